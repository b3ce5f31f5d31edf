/*
 * Attaches input helpers to EditText fields in three independent ways, chosen by constructor:
 * registration-time validation toasts for a phone number or password field, a watcher that shows a
 * companion view only while the field holds text, and an InputFilter that caps input at a weighted
 * length. The fields each mode uses are set only by its own constructor, so setListener works only
 * on an instance made with the (EditText, View) constructor.
 */
package com.lanvirel.android.smarthome.house.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.lanvirel.android.nativehost.lib.utils.ToastUtil;
import com.lanvirel.android.smarthome.house.R;

/**
 * <pre>
 *
 *     desc   : EditText监听事件
 * </pre>
 */

public class EditListenerUtils {
    /**
     * These are the type codes for the first constructor; any other value attaches nothing.
     */
    public static final int ET_USERNAME_TEXT = 100;
    public static final int ET_PASSWORD_TEXT = 101;

    /**
     * All checks fire only when isRegist is true. The listener or watcher is attached only for a
     * non-null editText, which is why the focus callback can read it without a null check.
     */
    public EditListenerUtils(@NonNull final Context context, @Nullable final EditText editText, int type, final boolean isRegist) {
        switch (type) {
            case ET_USERNAME_TEXT:
                //手机号
                mListener = new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean b) {
                        // The check runs when the field loses focus (b is false). Empty text
                        // prompts for a number; otherwise text that fails
                        // ResourceHelper.isMobileNO gets the correct-number toast.
                        if (isRegist && !b) {
                            if (editText.getText().toString().isEmpty()) {
                                //请输入手机号码
                                ToastUtil.alert(context, context.getString(R.string.t_login_input_phone_number));
                            } else {
                                //请输入正确的手机号码
                                if (!ResourceHelper.isMobileNO(editText.getText().toString())) {
                                    ToastUtil.alert(context, context.getString(R.string.t_login_input_correct_phone_number));
                                }
                            }
                        }
                    }
                };
                if (editText != null) {
                    editText.setOnFocusChangeListener(mListener);
                }
                break;
            case ET_PASSWORD_TEXT:
                //密码
                textWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count,
                                                  int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before,
                                              int count) {

                    }

                    @Override
                    public void afterTextChanged(@NonNull Editable s) {
                        // This runs after every edit, so each keystroke that leaves a non-empty,
                        // invalid password shows the toast again, while clearing the field shows
                        // none.
                        if (isRegist && !ResourceHelper.isPassword(s.toString()) && !TextUtils.isEmpty(s.toString())) {
                            //密码格式不正确
                            ToastUtil.alert(context, context.getString(R.string.t_login_password_type_error));
                        }
                    }
                };
                if (editText != null) {
                    editText.addTextChangedListener(textWatcher);
                }
                break;
        }

    }

    private TextWatcher textWatcher;
    private View.OnFocusChangeListener mListener;
    private View mView;
    private EditText mEditText;

    public EditListenerUtils(EditText editText, View view) {
        mEditText = editText;
        mView = view;
        // Visibility is set once here so that a prefilled field shows the view before any edit;
        // setListener keeps it in step afterwards.
        view.setVisibility(editText.getText().length() > 0 ? View.VISIBLE : View.GONE);
    }

    public void setListener() {
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mView.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    public EditListenerUtils() {

    }

    /**
     * The limit is in weighted units: characters below 128 count 1 and all others count 2, so 24
     * allows 24 ASCII characters or 12 Chinese characters.
     */
    int maxLen = 24;

    public InputFilter lengthFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            int dindex = 0;
            int count = 0;

            // First it counts the text that will remain in dest. dindex is already incremented, so
            // char i is skipped when dstart <= i < dend, the range being replaced. Counting stops
            // once the limit is passed.
            while (count <= maxLen && dindex < dest.length()) {
                char c = dest.charAt(dindex++);
                if (dindex > dstart && dindex <= dend) {
                    continue;
                }
                if (c < 128) {
                    count = count + 1;
                } else {
                    count = count + 2;
                }
            }

            // If the kept text alone already exceeds the limit, the whole insertion is rejected.
            if (count > maxLen) {
                return "";
            }

            int sindex = 0;
            while (count <= maxLen && sindex < source.length()) {
                char c = source.charAt(sindex++);
                if (c < 128) {
                    count = count + 1;
                } else {
                    count = count + 2;
                }
            }

            // The source character that passed the limit is dropped. With 23 ASCII characters
            // kept, an inserted Chinese character makes 25, sindex falls back to 0 and nothing is
            // inserted, whereas an ASCII character makes 24 and is kept.
            if (count > maxLen) {
                sindex--;
            }

            return source.subSequence(0, sindex);
        }
    };

    public void setMaxLength(EditText editText) {
        if (editText != null) {
            // setFilters replaces any filters already on the field, such as an XML maxLength, with
            // this one.
            editText.setFilters(new InputFilter[]{lengthFilter});
        }
    }

}
