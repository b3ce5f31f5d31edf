/*
 * A URLSpan whose click first runs the default URLSpan handling. It then passes the span's URL
 * string as a key to an optional TextViewUrlOnClickListener, and only prints any exception that
 * listener throws.
 */
package com.lanvirel.android.smarthome.house.dialog;

import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.style.URLSpan;
import android.view.View;

public class URLSpanView extends URLSpan {
    private TextViewUrlOnClickListener onClickListener = null;

    public URLSpanView(String url) {
        super(url);
    }

    public void setOnClickListener(TextViewUrlOnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void onClick(View widget) {
        // The default URLSpan click runs before the listener, and the listener is skipped when
        // none is set.
        super.onClick(widget);
        String key = getURL();
        if (onClickListener != null) {
            try {
                onClickListener.textViewUrlOnClick(key);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public interface TextViewUrlOnClickListener {
        void textViewUrlOnClick(String key) throws Exception;
    }


}
