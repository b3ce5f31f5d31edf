/*
 * Builds, in code, a centred vertical layout with a spinner above a line of text, and sets it as
 * the content of a dialog with the given theme.
 */
package com.lanvirel.android.ezopen.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 等待框: 转圈与一行说明文字 (null 时不显示文字)
 */
public class WaitDialog extends Dialog {

    private final TextView mWaitText;

    public WaitDialog(Context context, int themeResId) {
        super(context, themeResId);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.addView(new ProgressBar(context));
        mWaitText = new TextView(context);
        mWaitText.setGravity(Gravity.CENTER);
        layout.addView(mWaitText);
        setContentView(layout);
    }

    public void setWaitText(String text) {
        mWaitText.setText(text);
        // An empty string still leaves the line visible, taking up space though blank; only null
        // collapses it.
        mWaitText.setVisibility(text == null ? TextView.GONE : TextView.VISIBLE);
    }
}
