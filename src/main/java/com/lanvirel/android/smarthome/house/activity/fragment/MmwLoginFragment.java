/*
 * Login screen fragment: it restores the saved user name and, with auto logon on, the password,
 * and shows a saved advertising image. It also opens Wi-Fi settings, the service and privacy
 * pages, registration and password recovery. A login starts from the bottom button or the keyboard
 * Done key and goes through launchLogin, which needs the agreement box checked, both fields filled
 * and a network; checkLogin then shows the dialog and calls the presenter. The presenter answers
 * in miotUserLogin, which saves the account and may restart location, whose result arrives in
 * location(), and onShowDevicePage later closes the dialog and removes this fragment from the main
 * activity. EventBus registration in onViewCreated is paired with unregistering in onDestroy.
 */
package com.lanvirel.android.smarthome.house.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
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
import com.lanvirel.android.smarthome.house.activity.MmwFindPasswordActivity;
import com.lanvirel.android.smarthome.house.activity.MmwMainActivity;
import com.lanvirel.android.smarthome.house.activity.MmwRegisterActivity;
import com.lanvirel.android.smarthome.house.activity.WebViewActivity;
import com.lanvirel.android.smarthome.house.activity.loading.LoadingContract;
import com.lanvirel.android.smarthome.house.activity.loading.LoadingModel;
import com.lanvirel.android.smarthome.house.activity.loading.LoadingPresenter;
import com.lanvirel.android.smarthome.house.activity.loading.LoadingUtils;
import com.lanvirel.android.smarthome.house.base.BaseFragment;
import com.lanvirel.android.smarthome.house.entity.EventBean;
import com.lanvirel.android.smarthome.house.entity.PictureBean;
import com.lanvirel.android.smarthome.house.util.AndroidSoftkeyboardUtils;
import com.lanvirel.android.smarthome.house.util.EditListenerUtils;
import com.lanvirel.android.smarthome.house.util.MmwWebServiceCode;
import com.lanvirel.android.smarthome.house.util.NetworkHelper;
import com.lanvirel.android.smarthome.house.util.NoFormatConsts;
import com.lanvirel.android.smarthome.house.util.StatusBarUtils;
import com.lanvirel.android.smarthome.house.util.SystemFramworkUtils;
import com.lanvirel.android.smarthome.house.view.CustomEditText;
import com.lanvirel.orm.Cu;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 登录页
 */
public class MmwLoginFragment extends BaseFragment<LoadingPresenter, LoadingModel> implements LoadingContract.View, LocationCallBack {

    //忘记密码请求码
    public static final int REQUEST_CODE_FINDPWD = 1000;
    //注册请求码
    public static final int REQUEST_CODE_REGISTER = 2000;

    /**
     * Must be checked before launchLogin sends anything; when it is unchecked, agreementLayout
     * shakes instead.
     */
    @ViewInject(R.id.agreement_check_box)
    CheckBox checkBox;

    @ViewInject(R.id.agreement_layout)
    RelativeLayout agreementLayout;

    @ViewInject(R.id.login_linear_layout)
    LinearLayout login_linear_layout;

    @ViewInject(R.id.login_iv_bg)
    ImageView login_iv_bg;

    //无网络提示栏
    @ViewInject(R.id.login_title_no_net)
    RelativeLayout login_title_no_net;

    /**
     * Acts as the login button: its click hides the keyboard and calls launchLogin.
     */
    @ViewInject(R.id.login_input_bottom)
    TextView login_input_bottom;
    //电话输入框
    @ViewInject(R.id.login_edit_id)
    CustomEditText et_userName;
    //密码输入框
    @ViewInject(R.id.login_edit_pwd)
    CustomEditText et_password;
    //清除电话号
    @ViewInject(R.id.login_phone_delete)
    RelativeLayout phone_delete;

    /**
     * Its drawable level holds the visibility state: level 0 goes with a masked password and level
     * 1 with plain text.
     */
    @ViewInject(R.id.login_iv_eye)
    ImageButton iv_eye;
    @ViewInject(R.id.login_top_view_gap)
    View top_view_gap;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_login_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered here and unregistered in onDestroy; the two must stay paired so the bus keeps
        // no reference to a destroyed fragment.
        EventBus.getDefault().register(this);
        AndroidSoftkeyboardUtils.assistActivity(((Activity) context), login_linear_layout, top_view_gap, login_input_bottom);
        NoFormatConsts.isLoadLogin = false;
        initView();
        initLoginAD();
        initEditListener();
        initEditText();
    }

    /**
     * 点击事件
     * @param view
     */
    @Event(value = {R.id.login_title_no_net, R.id.login_phone_delete, R.id.login_iv_eye, R.id.login_input_bottom, R.id.service_agreement_tv, R.id.service_private_tv, R.id.login_tv_new_user, R.id.login_tv_forget_pwd})
    private void onItemClick(View view) {
        // xUtils delivers clicks only for the ids listed in @Event, so the default branch does
        // nothing.
        switch (view.getId()) {
            case R.id.login_title_no_net:
                //跳转到系统wlan界面：wlan_setting:WIFI_SETTINGS
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                startActivity(intent);
                break;
            case R.id.login_phone_delete:
                et_userName.setText("");
                break;
            case R.id.login_iv_eye:
                //0 closeEye 1 openEye
                if (iv_eye.getDrawable().getLevel() == 0) {
                    iv_eye.getDrawable().setLevel(1);
                    // HideReturnsTransformationMethod shows the password characters as plain text.
                    et_password.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                } else {
                    iv_eye.getDrawable().setLevel(0);
                    et_password.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                }
                // Swapping the transformation method moves the cursor, so it is put back after the
                // last character.
                et_password.setSelection(et_password.getText().toString().length());
                break;
            case R.id.login_input_bottom:
                AndroidSoftkeyboardUtils.hideSoftInputWindow((Activity) context);
                login_linear_layout.setPadding(0,0,0,0);
                launchLogin();
                break;
            case R.id.service_agreement_tv:
                // Both agreement links open WebViewActivity, and only the "title" extra differs:
                // "service" here, "privacy" below.
                Intent intent1 = new Intent(context, WebViewActivity.class);
                intent1.putExtra("title", "service");
                context.startActivity(intent1);
                break;
            case R.id.service_private_tv:
                Intent intent2 = new Intent(context, WebViewActivity.class);
                intent2.putExtra("title", "privacy");
                context.startActivity(intent2);
                break;
            case R.id.login_tv_new_user:
                Intent i = new Intent(context, MmwRegisterActivity.class);
                // Started for result from the fragment with REQUEST_CODE_REGISTER so the reply can
                // be matched to this request; the next line sets the slide-in transition.
                startActivityForResult(i, REQUEST_CODE_REGISTER);
                ((Activity)context).overridePendingTransition(R.anim.activity_right_in,R.anim.activity_left_out);
                break;
            case R.id.login_tv_forget_pwd:
                Intent intentFind = new Intent(context, MmwFindPasswordActivity.class);
                startActivityForResult(intentFind, REQUEST_CODE_FINDPWD);
                ((Activity)context).overridePendingTransition(R.anim.activity_right_in,R.anim.activity_left_out);
                break;
            default:
                break;
        }
    }

    @Override
    public void initPresenter() {
        // Binds this fragment as the presenter's view, so presenter results such as miotUserLogin
        // and systemCommonRes come back to it.
        mPresenter.setVM(this, mModel);
    }

    @Override
    protected void onShowDevicePage() {
        super.onShowDevicePage();
        // After 200 ms on handler_frament, the dialog opened by checkLogin is dismissed and the
        // main activity removes fragment 1; the cast requires context to be an MmwMainActivity.
        handler_frament.postDelayed(new Runnable() {
            @Override
            public void run() {
                MmwLoginFragment.this.dissMessDialog();
                ((MmwMainActivity)MmwLoginFragment.this.context).removeFragment(1);
            }
        },200L);
    }

    @Override
    public void systemCommonRes(int messageID, int errCode, final String errMessage, String data) {
        // Only a result with messageID 3000003 and errCode 1 is used, and its data goes to
        // LoadingUtils.initAdversitingData; all other results are ignored.
        if (messageID == 3000003 && errCode == 1) {
            LoadingUtils.initAdversitingData(context, data);
        }
    }

    @Override
    public void miotUserLogin(int messageID, final String msg, @Nullable Cu cu) {
        // Success needs both messageID 1001 and a non-null cu, and on success the dialog stays
        // open. Either failure dismisses the dialog and shows the message looked up from
        // messageID.
        if(messageID == 1001){
            if(cu != null){
                //保存用户信息
                sharedPreferencesUtil.setAutoLogon(true);
                // The account is stored as JSON along with the auto logon flag, which initView
                // reads on the next visit to refill the password.
                sharedPreferencesUtil.setJsonLoginCu(new Gson().toJson(cu, Cu.class));
                //刷新本地存着的首项
                isShowMainPlane = true;
                //更新首项内容数据
                EventBus.getDefault().post(new EventBean(true).setType(EventBean.INITWEBVIEW));
                getOpertingInfo(mPresenter);
                //重新保存地址信息
                LocationApplication instance = LocationApplication.getInstance();
                // Location restarts only when LocationApplication reports it is needed; the
                // callback is set before start, so the result comes back to location().
                if(instance.isNeedReLocation()){
                    instance.init(application);
                    instance.setCallBack(this);
                    instance.start();
                }
            }else{
                dissMessDialog();
                ToastUtil.alert(context, MmwWebServiceCode.getVspLoading(context, messageID));
            }
        }else{
            dissMessDialog();
            ToastUtil.alert(context, MmwWebServiceCode.getVspLoading(context, messageID));
        }
    }


    @Override
    protected void judgeNetConnectionType(boolean netConnected, int type) {
        super.judgeNetConnectionType(netConnected, type);
        // The no-network bar shows only while disconnected, and tapping it opens Wi-Fi settings.
        login_title_no_net.setVisibility(netConnected ? View.GONE : View.VISIBLE);
    }

    /**
     * 初始化editext
     */
    private void initEditText() {
        et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // Only for language setting 1 does the password hint get two font sizes. Example: if
        // getPercentHeight1px() returns 1.5, characters 0–3 get 45 px and characters 5–14 get 45 /
        // 3 * 2 = 30 px. The hint string needs at least 15 characters for these spans.
        if (sharedPreferencesUtil.getLanguage() == 1) {
            SpannableString ss = new SpannableString(getString(R.string.a_login_inout_pwd));
            //设置编辑框字体大小
            ss.setSpan(new AbsoluteSizeSpan((int) (30 * AutoUtils.getPercentHeight1px())), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); //4 文字的个数
            //设置EditText的提示字体大小
            ss.setSpan(new AbsoluteSizeSpan((int) ((30 * AutoUtils.getPercentHeight1px()) / 3 * 2)), 5, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            et_password.setHint(ss);
        }
    }

    /**
     * 回车键键盘监听  和  手机号输入框监听
     */
    private void initEditListener() {
        et_password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action starts a login; returning false leaves the event
                // unconsumed, so the editor's default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    launchLogin();
                }
                return false;
            }
        });
        //手机号输入框监听
        new EditListenerUtils(et_userName, phone_delete).setListener();
    }

    private void initView() {
        StatusBarUtils.setTransparent(context);
        StatusBarUtils.setTextDark(context,true);
        et_password.setText("");
        Cu cu;
        // Nothing is restored when no user is saved or the saved name is empty.
        if (sharedPreferencesUtil.getCu() != null) {
            cu = sharedPreferencesUtil.getCu();
            if (!cu.getName().isEmpty()) {
                et_userName.setText(cu.getName());
                et_userName.setSelection(cu.getName().length());
                String state = NetworkHelper.judgeMobileNetState1(context);
                // The saved password is filled in only when auto logon is on and the network state
                // is not "other_unable"; otherwise the field stays empty, and the cursor is placed
                // after whatever text is there.
                et_password.setText(sharedPreferencesUtil.getAutoLogon() && !TextUtils.equals("other_unable",state) ? cu.getPassword() : "");
                et_password.setSelection(et_password.getText().length());
            }
        }
    }

    private void initLoginAD() {
        String msg = sharedPreferencesUtil.getAdvertisingMsg();
        if (!TextUtils.isEmpty(msg)) {
            PictureBean bean = new Gson().fromJson(msg, PictureBean.class);
            // The background image loads with Glide only if the saved advertising JSON parses to a
            // bean with a login entry; a failed load shows R.mipmap.dlyphone.
            if (bean != null && bean.getLogin() != null) {
                Glide.with(context).load(bean.getLogin().getImg()).error(R.mipmap.dlyphone).into(login_iv_bg);
            }
        }
    }

    //发起登录
    private void checkLogin() {
        //开启dialog
        showDialog();
        // The credentials are read from the fields at this moment, the same text launchLogin has
        // just checked.
        mPresenter.login(et_userName.getText().toString(), et_password.getText().toString());
    }

    private void launchLogin() {
        // With the agreement unchecked, the phone vibrates and agreementLayout moves between -5
        // and 5 px in 50 ms passes, reversing, with 10 repeats: 11 passes, about 550 ms, and no
        // request is sent.
        if (!checkBox.isChecked()) {
            SystemFramworkUtils.btnVibrator(context, "50");
            TranslateAnimation animation = new TranslateAnimation(-5, 5, 0, 0);
            animation.setInterpolator(new OvershootInterpolator());
            animation.setDuration(50);
            animation.setRepeatCount(10);
            animation.setRepeatMode(Animation.REVERSE);
            agreementLayout.startAnimation(animation);
            SystemFramworkUtils.onDistory();
        } else {
            String userName = et_userName.getText().toString();
            String passWord = et_password.getText().toString();
            // Checks run in order and stop at the first failure: empty user name, empty password,
            // then network.
            if (TextUtils.isEmpty(userName)) {
                ToastUtil.alert(context, getString(R.string.a_login_toast_username));
            } else if (TextUtils.isEmpty(passWord)) {
                ToastUtil.alert(context, getString(R.string.a_login_toast_password));
            } else if (!NetworkHelper.isNetworkConnected(context) && (!NetworkHelper.isMobile(context) || NetworkHelper.isConnected(context) == 0)) {
                ToastUtil.alert(context, getString(R.string.a_login_check_net));
            } else {
                checkLogin();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void location(BDLocResult bdLocResult) {
        // Only result code "0" is saved, with the whole result stored as JSON; any other code
        // leaves the stored location unchanged.
        if(TextUtils.equals("0",bdLocResult.getResultCode())){
            sharedPreferencesUtil.setLocation(new Gson().toJson(bdLocResult));
        }
    }
}
