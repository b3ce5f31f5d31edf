/*
 * Shows a short toast with an icon and a message for camera events such as recording, screenshots
 * and talk state, picked by the integer type passed to show. updatePositionByPortrait stores a
 * centre point taken from a view. The setCustomView overloads read that point to place the toast
 * near it, or centre the toast on screen when no point is set. Call updatePositionByPortrait
 * before show for the placement to apply; one Toast object is reused for every show.
 */
package com.lanvirel.android.smarthome.house.hkipc.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvirel.android.autolayout.view.utils.AutoUtils;
import com.lanvirel.android.smarthome.house.R;

public class CustomToast {
    /**
     * Type codes accepted by show; any other value keeps the default success icon with empty text.
     */
    public static int MMW_RECORD_START        = 0;
    public static int MMW_RECORD_END          = 1;
    public static int MMW_PHOTO_SAVE          = 2;
    public static int MMW_TALK_START        = 3;
    public static int MMW_TALKING           = 4;
    public static int MMW_TALK_END          = 5;
    public static int MMW_TALKING_HALH_DUPLEX          = 6;
    public static int MMW_TALKING_LOADING          = 7;
    public static int MMW_TALKING_SUCCESS          = 8;

    private Context mContext;
    private Toast mToast;

    /**
     * Anchor point set by updatePositionByPortrait; an X of zero means no anchor, so the toast is
     * centred.
     */
    private int mCenterX;
    private int mCenterY;

    public CustomToast(Context context){
        mContext = context;
        mToast = new Toast(mContext);
    }

    /**
     * Inflates the icon-and-text layout, fills both views and shows it. With an anchor, the toast
     * is pinned top-left and its X is moved left by 125 units scaled by AutoUtils; for example,
     * mCenterX 540 with a scale of 1.0 gives an offset of 415. Duration 0 is Toast.LENGTH_SHORT.
     */
    private CustomToast setCustomView(int resourceId, String content) {
        View mView = ((LayoutInflater) this.mContext.getSystemService("layout_inflater")).inflate(R.layout.toast_custom_tip, null);
        ImageView mToastIv = (ImageView) mView.findViewById(R.id.toast_iv);
        TextView mToastTv = (TextView) mView.findViewById(R.id.toast_tv);
        mToastIv.setImageResource(resourceId);
        mToastTv.setText(content);
        mToast.setGravity(mCenterX > 0 ? (Gravity.START | Gravity.TOP) : Gravity.CENTER, mCenterX > 0 ? ((int) ((float) mCenterX - 125.0f * AutoUtils.getPercentWidth1px())) : 0, mCenterX > 0 ? mCenterY : 0);
        mToast.setDuration(0);
        mToast.setView(mView);
        mToast.show();
        return this;
    }

    /**
     * Uses the same placement as the text variant, but for a layout with no fields to fill, and
     * moves X left by the caller's customWidth instead of 125.
     */
    private CustomToast setCustomView(int layout, int customWidth) {
        View mView = ((LayoutInflater) this.mContext.getSystemService("layout_inflater")).inflate(layout, null);
        mToast.setGravity(mCenterX > 0 ? (Gravity.START | Gravity.TOP) : Gravity.CENTER, mCenterX > 0 ? ((int) ((float) mCenterX - ((float) customWidth) * AutoUtils.getPercentWidth1px())) : 0, mCenterX > 0 ? mCenterY : 0);
        mToast.setDuration(0);
        mToast.setView(mView);
        mToast.show();
        return this;
    }

    /**
     * In portrait the centre of the view's visible rectangle becomes the anchor, so a rect of
     * 0,0,1080,600 gives 540,300. Any other orientation resets both values to 0, so later toasts
     * are centred.
     */
    public CustomToast updatePositionByPortrait(int currentOrientation, View view) {
        int tempCenterX = 0;
        int tempCenterY = 0;
        if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
            Rect mRect = new Rect();
            view.getLocalVisibleRect(mRect);
            tempCenterX = mRect.centerX();
            tempCenterY = mRect.centerY();
        }
        mCenterX = tempCenterX;
        mCenterY = tempCenterY;

        return this;

    }

    public void show(int type){
        int resId = R.mipmap.success;
        String content = "";

        if (type == MMW_RECORD_START) {
            resId = R.mipmap.toast_record;
            content = this.mContext.getString(R.string.t_camera_record);
        }

        if (type == MMW_RECORD_END) {
            resId = R.mipmap.toast_record;
            content = this.mContext.getString(R.string.t_camera_save_video);
        }

        if (type == MMW_PHOTO_SAVE) {
            resId = R.mipmap.toast_screenshot;
            content = this.mContext.getString(R.string.t_camera_save_photo);
        }

        if (type == MMW_TALK_START) {
            resId = R.mipmap.talk_1;
            content = this.mContext.getString(R.string.t_camera_talking);
        }

        if (type == MMW_TALKING) {
            resId = R.mipmap.talk_1;
            content = this.mContext.getString(R.string.t_camera_talk_end);
        }

        if (type == MMW_TALK_END) {
            resId = R.mipmap.talk_1;
            content = this.mContext.getString(R.string.camera_talk_end);
        }

        if (type == MMW_TALKING_LOADING) {
            resId = R.mipmap.loading_talk_1;
            content = this.mContext.getString(R.string.camera_loading_talk);
        }

        if (type == MMW_TALKING_SUCCESS) {
            resId = R.mipmap.talk_success;
            content = this.mContext.getString(R.string.camera_talk_success);
        }

        // Runs for every type, including unmatched ones, with whatever icon and text the checks
        // above left.
        setCustomView(resId, content);

        // The half-duplex type also shows a second layout, offset by 180 units.
        if (type == MMW_TALKING_HALH_DUPLEX) {
            setCustomView(R.layout.toast_custom_tip_1, 180);
        }

    }
}
