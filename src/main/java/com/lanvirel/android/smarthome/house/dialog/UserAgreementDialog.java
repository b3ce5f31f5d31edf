/*
 * Shows the user agreement dialog, built from string resources with RxTextTool, in which the
 * privacy and service phrases are bold with setUrl keys "privacy" and "service". The dialog passes
 * itself to RxTextTool as the URL listener, and textViewUrlOnClick opens WebViewActivity with the
 * key as its title extra. The sure and cancel buttons dismiss the dialog and report true or false
 * to a UserAgreementOnClick. With no listener set, the buttons do nothing, and outside touches
 * never close the dialog.
 */
package com.lanvirel.android.smarthome.house.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lanvirel.android.smarthome.house.R;
import com.lanvirel.android.smarthome.house.activity.WebViewActivity;
import com.lanvirel.android.smarthome.house.application.PubApplication;

public class UserAgreementDialog extends RxDialog implements URLSpanView.TextViewUrlOnClickListener {
    private TextView mTvSure;
    private TextView mTvCancel;
    private TextView mTvTitle;
    private TextView mTvContent;
    private UserAgreementOnClick mUserAgreementOnClick = null;

    public UserAgreementDialog(Context context) {
        super(context);
        initView();
    }

    /**
     * Unlike the other constructors, this one does not call initView, so no content view, text or
     * button listeners are set up.
     */
    public UserAgreementDialog(Context context, float alpha, int gravitys) {
        super(context, alpha, gravitys);
    }

    public UserAgreementDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView();
    }

    public UserAgreementDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView();
    }


    public void setmUserAgreementOnClick(UserAgreementOnClick mUserAgreementOnClick) {
        this.mUserAgreementOnClick = mUserAgreementOnClick;
    }

    /**
     * The text is five resources joined in order: the body, the bold privacy link, a joining
     * phrase, the bold service link and a closing body.
     */
    public void setContent(String title) {
        // LinkMovementMethod replaces the ScrollingMovementMethod set in initView, which lets the
        // link spans receive taps.
        mTvContent.setMovementMethod(LinkMovementMethod.getInstance());
        mTvContent.setText(RxTextTool.getBuilder("", this).setmContext(PubApplication.getInstance())
                .append(mContext.getResources().getText(R.string.dialog_agreement_content))
                .append(mContext.getResources().getText(R.string.dialog_agreement_privacy))
                .setBold().setUrl("privacy")
                .append(mContext.getResources().getText(R.string.dialog_agreement_and))
                .append(mContext.getResources().getText(R.string.dialog_agreement_service))
                .setBold().setUrl("service")
                .append(mContext.getResources().getText(R.string.dialog_agreement_content_1))
                .create());


    }

    private void initView() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.dialog_sure, null);
        mTvSure = (TextView) v.findViewById(R.id.tv_sure);
        mTvCancel = (TextView) v.findViewById(R.id.tv_cancle);
        mTvTitle = (TextView) v.findViewById(R.id.tv_title);
        mTvTitle.setTextIsSelectable(true);
        mTvContent = (TextView) v.findViewById(R.id.tv_content);
        mTvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        mTvContent.setTextIsSelectable(true);
        setContentView(v);
        setCanceledOnTouchOutside(false);
        // Called only after mTvContent has been found, because setContent writes into it.
        setContent("");

        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog dismisses before the callback fires, and neither happens unless a
                // listener was set.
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

    @Override
    public void textViewUrlOnClick(String key) throws Exception {
        if (TextUtils.equals(key, "privacy")) {
        }
        // Both keys open the same WebViewActivity. The key ("privacy" or "service") is the only
        // thing passed to it, under the "title" extra.
        Intent url = new Intent(mContext, WebViewActivity.class);
        url.putExtra("title", key);
        mContext.startActivity(url);

    }

    public interface UserAgreementOnClick {
        void userAgreementOnClick(boolean isSure);
    }
}
