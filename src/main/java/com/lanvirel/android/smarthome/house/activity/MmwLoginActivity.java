/*
 * Runs the login page. On create it pops the loading page, links the keyboard helper to the
 * layout, fills in the saved account, loads the login ad image and sets up the input listeners.
 * The login button and the keyboard Done action both go through launchLogin. launchLogin checks
 * the name, the password and the network, then checkLogin shows a dialog and calls the presenter.
 * The result arrives in miotUserLogin. On success it turns on auto-logon, saves the Cu as JSON,
 * opens the main page, requests operating info and may restart location.
 */
package com.lanvirel.android.smarthome.house.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.brivono.app.LocationApplication;
import com.brivono.callback.LocationCallBack;
import com.brivono.result.BDLocResult;
import com.lanvirel.android.autolayout.view.utils.AutoUtils;
import com.lanvirel.android.nativehost.lib.utils.ToastUtil;
import com.lanvirel.android.smarthome.house.R;
import com.lanvirel.android.smarthome.house.activity.loading.LoadingContract;
import com.lanvirel.android.smarthome.house.activity.loading.LoadingModel;
import com.lanvirel.android.smarthome.house.activity.loading.LoadingPresenter;
import com.lanvirel.android.smarthome.house.activity.loading.LoadingUtils;
import com.lanvirel.android.smarthome.house.base.BaseUrlActivity;
import com.lanvirel.android.smarthome.house.entity.PictureBean;
import com.lanvirel.android.smarthome.house.util.AndroidSoftkeyboardUtils;
import com.lanvirel.android.smarthome.house.util.EditListenerUtils;
import com.lanvirel.android.smarthome.house.util.MmwWebServiceCode;
import com.lanvirel.android.smarthome.house.util.NetworkHelper;
import com.lanvirel.android.smarthome.house.view.CustomEditText;
import com.lanvirel.android.xutils.lib.app.utils.MyActivityManager;
import com.lanvirel.orm.Cu;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Describe：登录页
 */

@ContentView(R.layout.activity_login_layout)
public class MmwLoginActivity extends BaseUrlActivity<LoadingPresenter, LoadingModel>
        implements LoadingContract.View, LocationCallBack {

    /**
     * This placeholder is passed to AndroidSoftkeyboardUtils along with the layout and the login
     * button.
     */
    @ViewInject(R.id.login_top_view_gap)
    View top_view_gap;//软键盘弹出占位符
    @ViewInject(R.id.login_linear_layout)
    LinearLayout login_linear_layout;
    @ViewInject(R.id.login_title_no_net)
    RelativeLayout login_title_no_net;
    @ViewInject(R.id.login_iv_bg)
    ImageView login_iv_bg;
    @ViewInject(R.id.login_edit_id)
    CustomEditText et_userName;
    @ViewInject(R.id.login_edit_pwd)
    CustomEditText et_password;
    @ViewInject(R.id.login_phone_delete)
    RelativeLayout phone_delete;
    @ViewInject(R.id.login_iv_eye)
    ImageButton iv_eye;
    @ViewInject(R.id.login_input_bottom)
    TextView login_input_bottom;

    /*************请求code**********/
    public static final int REQUEST_CODE_FINDPWD = 1000;
    /**
     * Request codes for startActivityForResult on the register page and the find-password page
     * (REQUEST_CODE_FINDPWD is 1000).
     */
    public static final int REQUEST_CODE_REGISTER = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Uses the same window setup as the loading page, applied before super.onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        super.onCreate(savedInstanceState);
        // MmwLoadingActivity does not finish itself when it opens this page, so it is popped here.
        MyActivityManager.getScreenManager().popSpecificActivity(MmwLoadingActivity.class);
        AndroidSoftkeyboardUtils.assistActivity((Activity) context, login_linear_layout, top_view_gap, login_input_bottom);
        initView();
        initLoginAD();
        initEditListener();
        initEditText();

    }

    private void initEditText() {
        // The password starts out masked, and the eye button switches this later.
        et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // With language setting 1, the hint is split into two text sizes. If getPercentHeight1px
        // returns 1.5, characters 0–3 get 45 px and characters 5–14 get 30 px, while character 4
        // keeps the default size. The hint needs at least 15 characters, or setSpan throws.
        if (sharedPreferencesUtil.getLanguage() == 1) {
            Resources res = MmwLoginActivity.this.getResources();
            String pwdHint = res.getString(R.string.a_login_inout_pwd);
            SpannableString ss = new SpannableString(pwdHint);
            AbsoluteSizeSpan ass = new AbsoluteSizeSpan((int) (AutoUtils.getPercentHeight1px() * 30.0F));
            ss.setSpan(ass, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            AbsoluteSizeSpan ass2 = new AbsoluteSizeSpan((int) (AutoUtils.getPercentHeight1px() * 30.0F / 3.0F * 2.0F));
            ss.setSpan(ass2, 5, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            et_password.setHint(ss);
        }
    }

    private void initEditListener() {
        //输入监听软键盘回车IME_ACTION_DONE
        et_password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done runs the same checks as the login button. Returning false leaves the event
                // unconsumed.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    launchLogin();
                }
                return false;
            }
        });
        //输入监听，显示删除按钮
        new EditListenerUtils(et_userName, phone_delete).setListener();
    }

    private void initView() {
        //账号为最后一次登录账号，自动登录且网络可用时填入保存的密码
        et_password.setText("");
        if (sharedPreferencesUtil.getCu() != null) {
            Cu cu = sharedPreferencesUtil.getCu();
            if (!cu.getName().isEmpty()) {
                et_userName.setText(cu.getName());
                et_userName.setSelection(cu.getName().length());
                // The password is filled only when auto-logon is on and the network type is not
                // "other_unable". For example, with auto-logon on but the type "other_unable", the
                // field stays empty.
                String netType = NetworkHelper.judgeMobileNetState1(context);
                et_password.setText(sharedPreferencesUtil.getAutoLogon()
                        && !TextUtils.equals("other_unable", netType) ? cu.getPassword() : "");
                // Moves the cursor to the end of the filled-in text.
                et_password.setSelection(et_password.getText().length());
            }
        }
    }

    //登录页广告图
    private void initLoginAD() {
        // Reads the same cached ad JSON as the loading page, but uses its login section. On a load
        // error the image falls back to dlyphone.
        String advertisingMsg = sharedPreferencesUtil.getAdvertisingMsg();
        if (!TextUtils.isEmpty(advertisingMsg)) {
            PictureBean pictureBean = new Gson().fromJson(advertisingMsg, PictureBean.class);
            if (pictureBean != null) {
                if (pictureBean.getLogin() != null) {
                    Glide.with(context).load(pictureBean.getLogin().getImg()).error(R.mipmap.dlyphone).into(login_iv_bg);
                }
            }
        }
    }

    //登录验证
    private void checkLogin() {
        // The progress dialog is dismissed in miotUserLogin.
        showDialog();
        mPresenter.login(et_userName.getText().toString(), et_password.getText().toString());
    }

    //登录确定按钮，先判断账号密码不能为空，再判断是否有网络
    private void launchLogin() {
        //用户名，密码非空判断
        String name = et_userName.getText().toString();
        String password = et_password.getText().toString();
        // The checks run in order: name, then password, then network, and the first failure shows
        // its toast and stops.
        if (TextUtils.isEmpty(name)) {
            ToastUtil.alert(context, getString(R.string.a_login_toast_username));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtil.alert(context, getString(R.string.a_login_toast_password));
            return;
        }
        //无可用网络时提示检查网络
        if ((!NetworkHelper.isNetworkConnected(context)
                && (!NetworkHelper.isMobile(context)
                || NetworkHelper.isConnected(context) == 0))) {
            ToastUtil.alert(context, getString(R.string.a_login_check_net));
            return;
        }
        checkLogin();
    }

    /**
     * Reads the saved Cu twice without a null check, so it is called only after a successful
     * login.
     */
    protected void getOpertingInfo() {
        Map<String, Object> params = new HashMap<>();
        params.put("username", sharedPreferencesUtil.getCu().getName());
        params.put("cuId", sharedPreferencesUtil.getCu().getId());
        params.put("appId", "mmw-qw");
        mPresenter.getOpertingInfo(params);
    }

    @Override
    public void initPresenter() {
        mPresenter.setVM(this, mModel);
    }

    //定位信息回调
    @Override
    public void location(BDLocResult bdLocResult) {
        if (TextUtils.equals("0", bdLocResult.getResultCode())) {
            //返回成功
            sharedPreferencesUtil.setLocation(new Gson().toJson(bdLocResult));
        }
    }

    @Override
    public void systemCommonRes(int type, int error_code, String error_message, String jsonObject) {
        //广告
        if (type == 3000003 && error_code == 1) {
            LoadingUtils.initAdversitingData(context, jsonObject);
        }

    }

    //登录后执行任务
    @Override
    public void miotUserLogin(int error_code, String error_message, Cu cu) {
        // 1001 is the only success code, and the dialog from checkLogin is dismissed in both
        // branches. A success with a null Cu only dismisses it.
        if (error_code == 1001) {
            dissMessDialog();
            if (cu != null) {
                // With auto-logon on, the next start of MmwLoadingActivity logs in by itself with
                // the stored Cu.
                sharedPreferencesUtil.setAutoLogon(true);
                sharedPreferencesUtil.setJsonLoginCu(new Gson().toJson(cu, Cu.class));
                Intent intent = new Intent(MmwLoginActivity.this, MmwMainTestActivity.class);
                // This page is not finished after the main page starts.
                startActivity(intent);
                getOpertingInfo();
                //登陆成功重新定位
                LocationApplication locationApp = LocationApplication.getInstance();
                // Location restarts only when LocationApplication reports it is needed, and the
                // fix comes back through location().
                if (locationApp.isNeedReLocation()) {
                    locationApp.init(application);
                    locationApp.setCallBack(this);
                    locationApp.start();
                }
            }
        } else {
            dissMessDialog();
            // Shows the message mapped from the error code.
            ToastUtil.alert(context, MmwWebServiceCode.getVspLoading(context, error_code));
        }
    }

    /**
     * 判断网络连接/断开状态
     */
    @Override
    protected void judgeNetConnectionType(boolean connectState, int resType) {
        // The base class runs first, then the no-network banner is hidden when connected and shown
        // when not.
        super.judgeNetConnectionType(connectState, resType);
        login_title_no_net.setVisibility(connectState ? View.GONE : View.VISIBLE);
    }

    @Event(type = View.OnClickListener.class, value = {R.id.login_title_no_net, R.id.login_tv_forget_pwd,
            R.id.login_phone_delete, R.id.login_iv_eye, R.id.login_input_bottom, R.id.login_tv_new_user})
    private void onItemClick(View v) {
        Intent intent;
        // The ids this switch handles are the ones bound by the @Event annotation above.
        switch (v.getId()) {
            //无网络时点击小窗进入网络设置页面
            case R.id.login_title_no_net:
                intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                startActivity(intent);
                break;
            case R.id.login_phone_delete:
                et_userName.setText("");
                break;
            case R.id.login_iv_eye:
                // Drawable level 0 is the masked state. Clicking once shows the text and sets
                // level 1, and clicking again masks it and sets level 0.
                if (iv_eye.getDrawable().getLevel() == 0) {
                    iv_eye.getDrawable().setLevel(1);
                    et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    iv_eye.getDrawable().setLevel(0);
                    et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Puts the cursor back at the end of the text after the transformation changes.
                Editable etable = et_password.getText();
                int position = etable.toString().length();
                Selection.setSelection(etable, position);
                break;
            case R.id.login_tv_new_user:
                intent = new Intent(context, MmwRegisterActivity.class);
                // Opens the page with a right-in, left-out slide. No onActivityResult handles the
                // request code here.
                startActivityForResult(intent, REQUEST_CODE_REGISTER);
                ((Activity) context).overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
                break;
            case R.id.login_tv_forget_pwd:
                intent = new Intent(context, MmwFindPasswordActivity.class);
                startActivityForResult(intent, REQUEST_CODE_FINDPWD);
                ((Activity) context).overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
                break;
            //登录按钮点击事件
            case R.id.login_input_bottom:
                // Hides the keyboard and clears any padding on the layout before the same checks
                // that the Done action runs.
                AndroidSoftkeyboardUtils.hideSoftInputWindow((Activity) context);
                login_linear_layout.setPadding(0, 0, 0, 0);
                launchLogin();
                break;
        }
    }
}
