package com.lanvirel.android.smarthome.house.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import com.lanvirel.android.smarthome.house.R;

/**
 * Base of the app's floating dialogs (no title, transparent window around the content).
 */
public class RxDialog extends Dialog {

    protected Context mContext;

    public RxDialog(Context context) {
        this(context, R.style.commonDialog);
    }

    public RxDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    public RxDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * @param alpha   opacity of the dialog window, 0 to 1
     * @param gravity where the window sits, e.g. Gravity.CENTER
     */
    public RxDialog(Context context, float alpha, int gravity) {
        this(context);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = alpha;
        params.gravity = gravity;
        getWindow().setAttributes(params);
    }
}
