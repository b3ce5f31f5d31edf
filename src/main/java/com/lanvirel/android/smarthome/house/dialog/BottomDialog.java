/*
 * Bare Dialog subclass that only forwards its context to the default Dialog constructor.
 */
package com.lanvirel.android.smarthome.house.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;

public class BottomDialog extends Dialog {

    public BottomDialog(@NonNull Context context) {
        super(context);
    }
}
