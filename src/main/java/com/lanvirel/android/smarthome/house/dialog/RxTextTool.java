package com.lanvirel.android.smarthome.house.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;

/**
 * Builds styled text piece by piece: each append starts a new piece, and setBold / setUrl style
 * the piece last started. A url piece is a URLSpanView whose key goes to the listener on a tap.
 */
public class RxTextTool {

    public static Builder getBuilder(CharSequence text, URLSpanView.TextViewUrlOnClickListener listener) {
        return new Builder(text, listener);
    }

    public static class Builder {
        private final SpannableStringBuilder builder = new SpannableStringBuilder();
        private final URLSpanView.TextViewUrlOnClickListener listener;
        private CharSequence text;
        private boolean bold;
        private String url;

        private Builder(CharSequence text, URLSpanView.TextViewUrlOnClickListener listener) {
            this.text = text;
            this.listener = listener;
        }

        /** The styles used here (bold, link) need no resources, so the context is not kept. */
        public Builder setmContext(Context context) {
            return this;
        }

        public Builder append(CharSequence text) {
            commit();
            this.text = text;
            return this;
        }

        public Builder setBold() {
            bold = true;
            return this;
        }

        /** Makes the piece a link whose key is handed to the listener when tapped. */
        public Builder setUrl(String key) {
            url = key;
            return this;
        }

        public SpannableStringBuilder create() {
            commit();
            return builder;
        }

        private void commit() {
            int start = builder.length();
            builder.append(text);
            int end = builder.length();
            if (bold) {
                builder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (url != null) {
                URLSpanView span = new URLSpanView(url);
                span.setOnClickListener(listener);
                builder.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            text = "";
            bold = false;
            url = null;
        }
    }
}
