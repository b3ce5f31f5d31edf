/*
 * Builds, but does not show, an AlertDialog with a text field and a checkbox, and reports the
 * outcome through VerifyCodeInputListener. OK with a non-blank code passes the code and the
 * checkbox state. OK with blank input, or Cancel, calls the error callback, so each button press
 * gives exactly one of the two callbacks.
 */
package com.lanvirel.android.ezopen.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lanvirel.android.smarthome.house.R;

/**
 * 设备验证码输入框: 确定且已输入时 onInputVerifyCode(验证码, 勾选), 勾选表示把验证码保存到平台;
 * 取消或未输入时 onInputVerifyCodeError
 */
public class VerifyCodeInput {

    public interface VerifyCodeInputListener {
        void onInputVerifyCode(String verifyCode, boolean isCheck);

        void onInputVerifyCodeError();
    }

    public static AlertDialog VerifyCodeInputDialog(Context context, final VerifyCodeInputListener listener) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText input = new EditText(context);
        input.setId(R.id.verify_code_input);
        // The capital-letter flag only affects the soft keyboard; lowercase that is typed or
        // pasted is passed on unchanged.
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        input.setHint(R.string.a_register_enter_verifycode);
        layout.addView(input);
        final CheckBox check = new CheckBox(context);
        // Starts checked, so a user who leaves the box alone sends isCheck true.
        check.setChecked(true);
        layout.addView(check);
        // Because the dialog is not cancellable, Back and taps outside do not dismiss it, and the
        // user has to press one of the buttons.
        return new AlertDialog.Builder(context)
                .setTitle(R.string.a_register_enter_verifycode)
                .setView(layout)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The input is trimmed, so " AB12 " arrives as "AB12" and whitespace-only
                        // input counts as empty.
                        String code = input.getText().toString().trim();
                        if (TextUtils.isEmpty(code)) {
                            listener.onInputVerifyCodeError();
                        } else {
                            listener.onInputVerifyCode(code, check.isChecked());
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onInputVerifyCodeError();
                    }
                })
                .create();
    }
}
