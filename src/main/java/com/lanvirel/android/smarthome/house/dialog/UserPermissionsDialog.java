/*
 * Shows a dialog listing the permissions the app may use: device information, camera, storage and
 * location. Each entry is a bold heading followed by its purpose, assembled with RxTextTool from
 * literal strings plus the app name. It reuses the dialog_sure layout, relabels the buttons as
 * continue and skip, and greys the skip button. Both buttons dismiss the dialog and report true or
 * false to the UserAgreementOnClick set beforehand. With none set, the buttons do nothing.
 */
package com.lanvirel.android.smarthome.house.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lanvirel.android.smarthome.house.R;
import com.lanvirel.android.smarthome.house.application.PubApplication;

public class UserPermissionsDialog extends RxDialog implements URLSpanView.TextViewUrlOnClickListener {
    private TextView mTvSure;
    private TextView mTvCancel;
    private TextView mTvTitle;
    private TextView mTvContent;
    private UserAgreementOnClick mUserAgreementOnClick = null;

    /**
     * Only this constructor also calls setContent. After the theme or cancel-listener constructors
     * the caller must call setContent, and the alpha-and-gravity constructor sets up no views at
     * all.
     */
    public UserPermissionsDialog(Context context) {
        super(context);
        initView();
        setContent();
    }

    public UserPermissionsDialog(Context context, float alpha, int gravitys) {
        super(context, alpha, gravitys);
    }

    public UserPermissionsDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView();
    }

    public UserPermissionsDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView();
    }


    public void setmUserAgreementOnClick(UserAgreementOnClick mUserAgreementOnClick) {
        this.mUserAgreementOnClick = mUserAgreementOnClick;
    }

    /**
     * Each heading is followed by a "\r\r\n" append and then its description. Sections are
     * separated by "\r\n\n", so every heading sits on its own line above its text.
     */
    public void setContent() {


        mTvContent.setMovementMethod(LinkMovementMethod.getInstance());
        mTvContent.setText(RxTextTool.getBuilder("", this).setmContext(PubApplication.getInstance())
                .append("为向您提供完整的服务，" + mContext.getResources().getString(R.string.app_name) + "App可能会使用您以下权限")
                .append("\r\n\n")


                .append("设备信息")
                .setBold()
                .append("\r\r\n")
                .append("使用设备手机信息进行日志收集，便于我们分析问题")

                .append("\r\n\n")

                .append("拍照权限")
                .setBold()
                .append("\r\r\n")
                .append("使用手机拍照权限，使用于扫描智能设备上的二维码进行设备添加功能")

                .append("\r\n\n")

                .append("存储权限")
                .setBold()
                .append("\r\r\n")
                .append("用于加载本地智能家居设备控制页面、详情页面")

                .append("\r\r\n\n")

                .append("位置权限")
                .setBold()
                .append("\r\r\n")
                .append("用于主动发现蓝牙智能家居设备、设备配网、当前位置的天气信息")

                .create());


    }

    /**
     * Same layout and button behaviour as UserAgreementDialog. The difference is that labels,
     * title and cancel colour are overwritten here instead of coming from the layout.
     */
    private void initView() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.dialog_sure, null);
        mTvSure = (TextView) v.findViewById(R.id.tv_sure);
        mTvSure.setText("继续");
        mTvCancel = (TextView) v.findViewById(R.id.tv_cancle);
        mTvCancel.setTextColor(mContext.getResources().getColor(R.color.darkgray));
        mTvCancel.setText("跳过");
        mTvTitle = (TextView) v.findViewById(R.id.tv_title);
        mTvTitle.setText("可能使用您一下权限");
        mTvTitle.setTextIsSelectable(true);
        mTvContent = (TextView) v.findViewById(R.id.tv_content);
        mTvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        mTvContent.setTextIsSelectable(true);
        setContentView(v);
        setCanceledOnTouchOutside(false);

        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mUserAgreementOnClick != null) {
                    dismiss();
                    mUserAgreementOnClick.userAgreementOnClick(false);
                }
            }
        });
        mTvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mUserAgreementOnClick != null) {
                    dismiss();
                    mUserAgreementOnClick.userAgreementOnClick(true);
                }
            }
        });
    }

    /**
     * setContent calls no setUrl, so this dialog supplies no link keys for this method to receive.
     */
    @Override
    public void textViewUrlOnClick(String key) throws Exception {

    }

    /**
     * A separate interface from UserAgreementDialog.UserAgreementOnClick, though it has the same
     * single method. Callers of this dialog implement this one.
     */
    public interface UserAgreementOnClick {
        void userAgreementOnClick(boolean isSure);
    }
}
