package com.lanvirel.android.smarthome.house.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The input box of the account screens (phone, code, password), declared by their layouts.
 */
public class CustomEditText extends EditText {

    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
