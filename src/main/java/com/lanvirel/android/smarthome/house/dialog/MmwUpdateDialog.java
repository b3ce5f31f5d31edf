/*
 * Offers an update of the base framework APK, reading the version data stored as JSON in shared
 * preferences. showUpdateDialog decides whether to show the dialog, and initContent fills in the
 * message and the cancel label. initContent looks up its views, so the layout must already be set,
 * either by the themed constructor or by onCreate. onClick either closes the dialog, ending the
 * app for a forced update, or starts the download through the MmwUpdateFrameworkApk given to
 * setFrameworkApk. mEnforceUpdate is set only by initContent, so until that runs, cancel behaves
 * as if the update were optional.
 */
package com.lanvirel.android.smarthome.house.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.android.miot.service.ServiceBind;
import com.google.gson.Gson;
import com.lanvirel.android.nativehost.lib.utils.ToastUtil;
import com.lanvirel.android.smarthome.house.R;
import com.lanvirel.android.smarthome.house.application.PubApplication;
import com.lanvirel.android.smarthome.house.entity.VersionBean;
import com.lanvirel.android.smarthome.house.util.AppSystemUtils;
import com.lanvirel.android.smarthome.house.util.MmwUpdateFrameworkApk;
import com.lanvirel.android.smarthome.house.util.NetworkHelper;
import com.lanvirel.android.smarthome.house.util.SharedPreferencesUtil;

public class MmwUpdateDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    /**
     * True when the update is forced; cancel then ends the process instead of just closing.
     */
    private boolean mEnforceUpdate;
    MmwUpdateFrameworkApk frameworkApk;
    public void setFrameworkApk(MmwUpdateFrameworkApk frameworkApk){
        this.frameworkApk=frameworkApk;
    }

    public MmwUpdateDialog(Context context) {
        super(context, R.style.DeleteDialog);
        this.mContext = context;
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
    }

    public MmwUpdateDialog(Context context, int themeResId) {
        super(context, R.style.DeleteDialog);
        // This constructor sets the layout at once, unlike the single-argument one, so views can
        // be looked up before the first show.
        setContentView(R.layout.dialog_update);
        this.mContext = context;
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update);
        initView();
    }

    private void initView() {
        TextView device_cancel = (TextView) findViewById(R.id.dialog_add_device_cancel);
        TextView device_sure = (TextView) findViewById(R.id.dialog_add_device_sure);
        device_cancel.setOnClickListener(this);
        device_sure.setOnClickListener(this);
    }

    public void initContent() {
        Gson gson = new Gson();

        VersionBean versionBean = gson.fromJson(SharedPreferencesUtil.getInstance(mContext).getFrame_Html_Version(), VersionBean.class);
        String chUpdateContent = versionBean.getBody().
                getData().getBaseFramework().getUpdateContent();
        String enUpdateContent = versionBean.getBody().
                getData().getBaseFramework().getEnUpdateContent();
        String baseFrameworkEnforceUpdate = versionBean.getBody().
                getData().getBaseFramework().getBaseFrameworkEnforceUpdate();
        // A null, empty or "0" value means optional; any other value, such as "1", makes the
        // update forced.
        mEnforceUpdate = TextUtils.isEmpty(baseFrameworkEnforceUpdate) || "0".equals(baseFrameworkEnforceUpdate) ? false : true;


        TextView tv_updateContent = (TextView) findViewById(R.id.dialog_delete_room_content);
        TextView tv_cancel= (TextView) findViewById(R.id.dialog_add_device_cancel);
        // For a forced update, cancel is relabelled as exit, matching the exit path in onClick.
        tv_cancel.setText(mEnforceUpdate?mContext.getString(R.string.main_exit):mContext.getString(R.string.cancel));


        tv_updateContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        // 1 中文 其他 英文
        String updateContent = SharedPreferencesUtil.getInstance(mContext).getLanguage() == 1 ? chUpdateContent : enUpdateContent;
        // The localized content is appended after the main_update_new_apk_ text.
        tv_updateContent.setText(mContext.getString(R.string.main_update_new_apk_) + updateContent);

    }
    /**
     * Returns the stored update flag, or false when the parsed bean, its body or its data is null.
     */
    public boolean isNeedUpdate(){
        Gson gson = new Gson();
        VersionBean versionBean = gson.fromJson(SharedPreferencesUtil.getInstance(mContext).getFrame_Html_Version(), VersionBean.class);
        if (versionBean != null && versionBean.getBody() != null && versionBean.getBody().getData() != null) {
            return versionBean.getBody().getData().getBaseFramework().getUpdate();
        }
        return false;
    }
    public void showUpdateDialog() {
        Gson gson = new Gson();
        SharedPreferencesUtil mSpUtil= SharedPreferencesUtil.getInstance(mContext);

        boolean mBaseUpdate;
        String mBaseFrameworkEnforceUpdate,verId;
        // Any failure while reading the stored JSON, including missing fields, leaves the dialog
        // hidden.
        try{
            VersionBean versionBean = gson.fromJson(mSpUtil.getFrame_Html_Version(), VersionBean.class);
            mBaseFrameworkEnforceUpdate = versionBean.getBody().getData().getBaseFramework().getBaseFrameworkEnforceUpdate();
            verId = versionBean.getBody().getData().getBaseFramework().getVersionId();
            mBaseUpdate = versionBean.getBody().getData().getBaseFramework().getUpdate();
        }catch (Exception e){
            e.printStackTrace();
            return;
        }
//        framework 更新
        if (mBaseUpdate) {
            {
                // When the stored data marks an update, the dialog shows with no version
                // comparison.
                if (!isShowing()) {
                    show();
                }
            }
        }else if(Integer.parseInt(AppSystemUtils.getVersionCode())
                <Integer.parseInt(TextUtils.isEmpty(verId)?"0":verId)){
//            判断强制更新
            if (!TextUtils.isEmpty(mBaseFrameworkEnforceUpdate) && !"0".equals(mBaseFrameworkEnforceUpdate)) {
                // This branch needs a verId newer than the installed version code: installed "5"
                // with verId "7" gets here, while an empty verId counts as "0" and never does. A
                // non-zero enforce value then shows the dialog on every call.
                if (!isShowing()) {
                    show();
                }
            }else if(TextUtils.isEmpty(mBaseFrameworkEnforceUpdate) || "0".equals(mBaseFrameworkEnforceUpdate)){
//                不是强制更新。
                if(Integer.parseInt(verId)>Integer.parseInt(mSpUtil.getBaseFrameworkVersionId())){
                    // An optional update shows once per version: with stored id "6" and verId "7"
                    // it shows, then 7 is saved below, so the next call compares 7 > 7 and stays
                    // hidden.
                    if(!isShowing()){
                        show();
                    }
                }
                // Saved whether or not the dialog was shown.
                mSpUtil.setBaseFrameworkVersionId(verId);
            }
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.dialog_add_device_cancel:

                if (isShowing()) {
                    dismiss();
                }

                // A forced update can't be declined: cancel stops the bound service, pops the
                // activities and exits the process.
                if(mEnforceUpdate) {
                    if (ServiceBind.getInstance() != null) {
                        ServiceBind.getInstance().stopBind();
                    }
                    PubApplication.getInstance().getActivityManager().popAllActivityExceptOne(null);
                    System.exit(0);
                }
                break;
            case R.id.dialog_add_device_sure:
                // With no network, a toast is shown and the dialog stays open; it closes only when
                // the download can be attempted.
                if (NetworkHelper.judgeMobileNetState1(mContext).equals("other_unable")) {
                    ToastUtil.alert(mContext, mContext.getString(R.string.t_loading_no_net));
                    break;
                }
                if (isShowing()) {
                    dismiss();
                }

                // With no framework updater set, confirm only closes the dialog.
                if (frameworkApk!=null){
                    frameworkApk.updateBaseFrameworkApk();
                }
                break;
        }
    }

}
