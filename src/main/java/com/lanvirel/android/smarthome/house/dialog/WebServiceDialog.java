/*
 * Shows a centered, wrap-content loading popup with a FadingCircle spinner and an optional
 * message. It is built on the first showDilaog call and reused afterwards. The back key closes it
 * through a key listener on the content view, and cancelPopupWindow closes it from code. context
 * must be an Activity, because showing first checks that the Activity isn't finishing.
 */
package com.lanvirel.android.smarthome.house.dialog;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.ybq.android.spinkit.sprite.Sprite;
import com.github.ybq.android.spinkit.style.FadingCircle;
import com.lanvirel.android.smarthome.house.R;

public class WebServiceDialog {
    private Context context;

    @Nullable
    private PopupWindow popupWindow;

    @Nullable
    private TextView textView = null;

    public WebServiceDialog(Context context) {
        this.context = context;
    }

    /**
     * The inflated content view, which also serves as the anchor passed to showAtLocation.
     */
    @Nullable
    View view = null;

    public void showDilaog() {
        if (popupWindow == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.dialog_loading, null);
            popupWindow = new PopupWindow(view, ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
            // Outside touches don't close the popup. Focus on the window and the view lets the key
            // listener see the back key.
            popupWindow.setOutsideTouchable(false);
            popupWindow.setFocusable(true);

            view.setFocusable(true);
            view.setFocusableInTouchMode(true);

            // Returns false even after dismissing, so the back event is not consumed and other
            // handlers still receive it.
            view.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK
                            &&popupWindow.isShowing()
                            ) {
                        popupWindow.dismiss();
                    }
                    return false;
                }
            });
            ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progress_test);
            textView = (TextView) view.findViewById(R.id.text_test);
            Sprite Sprite = new FadingCircle();
            progressBar.setIndeterminateDrawable(Sprite);
        }
        // Skipped when the popup is already visible or the Activity is finishing, so repeated
        // calls show it at most once.
        if (!popupWindow.isShowing() && !((Activity) context).isFinishing()) {
            popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        }
    }


    /**
     * A null text leaves the current message in place. textView is only assigned by the first
     * showDilaog call, so that call has to come first.
     */
    public void setMessage(@Nullable String text) {
        if (text != null)
            textView.setText(text);
    }


    /**
     * Does nothing when the popup was never built or is already hidden.
     */
    public void cancelPopupWindow() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
