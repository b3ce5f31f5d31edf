/*
 * Drives the password-reset screen: the user enters a phone number, requests a verification code,
 * types a new password twice and submits, after which the screen logs in with the new password and
 * opens the home screen. Clicks and the keyboard's done action run local checks first, then hand
 * request maps to the presenter. The presenter answers through the FindContract.View callbacks,
 * which close the progress dialog and either toast an error or move to the next step. A 60-second
 * TimeCount disables the get-code text after a code is sent, and the phone number is kept in a
 * field so the later login uses it.
 */
package com.lanvirel.android.smarthome.house.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.miot.service.ServiceBind;
import com.google.gson.Gson;
import com.lanvirel.android.autolayout.view.utils.AutoUtils;
import com.lanvirel.android.nativehost.lib.utils.ToastUtil;
import com.lanvirel.android.smarthome.house.R;
import com.lanvirel.android.smarthome.house.activity.findpass.FindContract;
import com.lanvirel.android.smarthome.house.activity.findpass.FindModel;
import com.lanvirel.android.smarthome.house.activity.findpass.FindPresenter;
import com.lanvirel.android.smarthome.house.base.BaseUrlActivity;
import com.lanvirel.android.smarthome.house.entity.EventBean;
import com.lanvirel.android.smarthome.house.util.EditListenerUtils;
import com.lanvirel.android.smarthome.house.util.MmwWebServiceCode;
import com.lanvirel.android.smarthome.house.util.NetworkHelper;
import com.lanvirel.android.smarthome.house.util.StatusBarUtils;
import com.lanvirel.android.smarthome.house.view.CustomEditText;
import com.lanvirel.orm.Cu;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_findpassword)
public class MmwFindPasswordActivity extends BaseUrlActivity<FindPresenter, FindModel> implements FindContract.View {
    //无网络提示栏
    @ViewInject(R.id.login_title_no_net)
    RelativeLayout login_title_no_net;
    //第一行手机号输入框
    @ViewInject(R.id.findpwd_input_first_et)
    CustomEditText et_phone;
    //第一行手机号输入框删除按钮
    @ViewInject(R.id.findpwd_phone_delete)
    RelativeLayout phone_delete;
    //第二行验证码输入框
    @ViewInject(R.id.findpwd_input_second_et)
    CustomEditText et_code;
    //获取验证码显示框
    @ViewInject(R.id.findpwd_input_first_tv)
    TextView tv_getCode;
    //第三行新密码输入框
    @ViewInject(R.id.findpwd_input_third_et)
    CustomEditText et_pwd;
    //第三行新密码输入框显示/隐藏按钮
    @ViewInject(R.id.findpwd_input_third_iv_eye)
    ImageButton iv_eye_one;
    //第四行确认密码输入框
    @ViewInject(R.id.findpwd_input_four_et)
    CustomEditText et_pwd_confirm;
    //第四行确认密码输入框显示/隐藏按钮
    @ViewInject(R.id.findpwd_input_four_iv_eye)
    ImageButton iv_eye_two;
    //倒数计时器
    private TimeCount timeCount;
    //找回密码的电话号码，更改密码成功后用该电话号码登录
    private String phone;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        context = this;
        // Counts down 60 s in 1 s ticks; it is created here but only started once the server
        // confirms a code was sent.
        timeCount = new TimeCount(60000, 1000);
        initView();
        initEditText();
        // The views must be injected before initView and initEditText touch them, or every
        // annotated field would still be null.
        initBindService();
    }

    private void initView() {
        //设置状态栏背景颜色、白色
        StatusBarUtils.setColor(context, ContextCompat.getColor(this, R.color.color_white_100));
        //设置状态栏文本、深色
        StatusBarUtils.setTextDark(this, true);
        //手机号输入框输入限制
        new EditListenerUtils(this, et_phone, 100, true);
        //设置输入法完成按钮的监听器
        et_pwd_confirm.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the done key submits; returning false lets the keyboard carry on with its
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    checkFindPwd();
                }
                return false;
            }
        });
    }

    private void initEditText() {
        //默认的编辑框文本输入类型为隐藏
        et_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        et_pwd_confirm.setTransformationMethod(PasswordTransformationMethod.getInstance());
        //操作为一个编辑框，且该编辑框有文本内容，则会显示删除按钮，功能为删除编辑框文字内容
        new EditListenerUtils(et_phone, phone_delete).setListener();
        //国际化操作
        if (sharedPreferencesUtil.getLanguage() == 1) {
            SpannableString ss = new SpannableString(getString(R.string.findpwd_set_new_pwd));
            // The hint is split into two sizes when language is 1: characters 0 to 5 at full size
            // and 6 to 16 at two thirds of it, e.g. 30 px scaled by the screen ratio for the first
            // span and 20 px for the second.
            ss.setSpan(new AbsoluteSizeSpan((int) (30 * AutoUtils.getPercentHeight1px())), 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置字体大小
            ss.setSpan(new AbsoluteSizeSpan((int) (30 * AutoUtils.getPercentHeight1px() / 3 * 2)), 6, 16, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            et_pwd.setHint(ss);
        }
    }

    private void initBindService() {
        //服务未绑定时重新绑定
        if (null != application && null == application.getBind()) {
            ServiceBind.getInstance().startBind(application);
        }
    }

    @Override
    public void initPresenter() {
        //初始化主持类
        mPresenter.setVM(this, mModel);
    }

    @Override
    public void onBackPressed() {//重写父类回退方法
        finishAct();
    }

    @Event(value = {R.id.login_title_no_net, R.id.findpwd_back_ll, R.id.findpwd_phone_delete, R.id.findpwd_input_first_tv,
            R.id.findpwd_input_third_iv_eye, R.id.findpwd_input_four_iv_eye, R.id.findpwd_input_five},
            type = View.OnClickListener.class
    )
    private void onItemClick(View v) {
        switch (v.getId()) {
            case R.id.login_title_no_net://无网络提示，点击进入系统设置网络界面
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                startActivity(intent);
                break;
            case R.id.findpwd_back_ll://返回
                finishAct();
                break;
            case R.id.findpwd_phone_delete://删除手机号码
                et_phone.setText("");
                break;
            case R.id.findpwd_input_first_tv://获取验证码
                checkCode();
                break;
            case R.id.findpwd_input_third_iv_eye://更改按钮显示/隐藏状态，及更改编辑框显示/隐藏状态
                // Drawable level 0 means hidden and 1 means shown. Revealing either field also
                // reveals the other, and hiding either also hides the other, so the two eye
                // buttons always end in the same state.
                if (iv_eye_one.getDrawable().getLevel() == 0) {
                    iv_eye_one.getDrawable().setLevel(1);
                    et_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    if (iv_eye_two.getDrawable().getLevel() == 0) {
                        iv_eye_two.getDrawable().setLevel(1);
                        et_pwd_confirm.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    }
                } else {
                    iv_eye_one.getDrawable().setLevel(0);
                    et_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    if (iv_eye_two.getDrawable().getLevel() == 1) {
                        iv_eye_two.getDrawable().setLevel(0);
                        et_pwd_confirm.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                }
                // Changing the transformation method resets the cursor, so it is moved back to the
                // end of both fields.
                et_pwd.setSelection(et_pwd.getText().toString().length());
                et_pwd_confirm.setSelection(et_pwd_confirm.getText().toString().length());
                break;
            case R.id.findpwd_input_four_iv_eye://更改按钮显示/隐藏状态，及更改编辑框显示/隐藏状态
                if (iv_eye_two.getDrawable().getLevel() == 0) {
                    iv_eye_two.getDrawable().setLevel(1);
                    et_pwd_confirm.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    if (iv_eye_one.getDrawable().getLevel() == 0) {
                        iv_eye_one.getDrawable().setLevel(1);
                        et_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    }
                } else {
                    iv_eye_two.getDrawable().setLevel(0);
                    et_pwd_confirm.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    if (iv_eye_one.getDrawable().getLevel() == 1) {
                        iv_eye_one.getDrawable().setLevel(0);
                        et_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                }
                // Same cursor reset as for the first eye button.
                et_pwd.setSelection(et_pwd.getText().toString().length());
                et_pwd_confirm.setSelection(et_pwd_confirm.getText().toString().length());
                break;
            case R.id.findpwd_input_five://找回密码
                checkFindPwd();
                break;
        }
    }

    /**
     * 检查用户是否可获取验证码
     */
    private void checkCode() {
        //获取用户输入手机号
        String phone = et_phone.getText().toString();
        // Only emptiness is checked here; any length or format limit comes from the input listener
        // set up in initView.
        if (phone.isEmpty()) {//判断手机号输入框是否有内容
            ToastUtil.alert(this, getString(R.string.a_register_enter_11_phone_empty));
            return;
        }
        //判断网络是否可用，且是否连接网络
        if (!NetworkHelper.isNetworkConnected(this) && !(NetworkHelper.isMobile(this) && NetworkHelper.isConnected(this) != 0)) {
            ToastUtil.alert(context, getString(R.string.a_login_check_net));
            return;
        }
        //获取验证码
        getVerifyCode();
    }

    private void getVerifyCode() {
        //显示一个圆形转动的进度框
        showDialog();
        Map<String, Object> params = new HashMap<>();
        //用户获取验证码的电话号码
        params.put("contact", et_phone.getText().toString());
        //语言只区分中文和英文
        MmwRegisterActivity.LANG = sharedPreferencesUtil.getLanguage() == 1 ? "ch" : "en";
        mPresenter.getVerifyCode(params);
    }

    /**
     * 修改密码前对用户输入进行验证
     */
    private void checkFindPwd() {
        //判断通过点击操作时，找回密码手机号输入框输入是否有内容
        phone = et_phone.getText().toString();
        if (phone.isEmpty()) {
            ToastUtil.alert(this, getString(R.string.a_register_enter_11_phone_empty));
            return;
        }
        //判断通过点击操作时，验证码发送框输入是否有内容
        if (et_code.getText().toString().isEmpty()) {
            ToastUtil.alert(this, getString(R.string.a_register_enter_verifycode));
            return;
        }
        //密码不能少于六位
        if (et_pwd.getText().toString().length() < 6 || et_pwd_confirm.getText().toString().length() < 6) {
            ToastUtil.alert(this, getString(R.string.a_register_enter_valid_password));
            return;
        }
        //验证用户两次输入密码是否一致
        if (!et_pwd.getText().toString().equals(et_pwd_confirm.getText().toString())) {
            ToastUtil.alert(this, getString(R.string.findpwd_pwd_not_equal));
            return;
        }
        //判断网络是否可用，且是否连接网络
        if (!NetworkHelper.isNetworkConnected(this) && !(NetworkHelper.isMobile(this) && NetworkHelper.isConnected(this) != 0)) {
            ToastUtil.alert(this, getString(R.string.a_login_check_net));
            return;
        }
        //开始修改密码
        findPassWord();
    }

    private void findPassWord() {
        showDialog();
        Map<String, Object> params = new HashMap<>();
        // The phone number is sent as the username, together with the code and only the first
        // password field, which has already been checked equal to the confirmation.
        params.put("username", et_phone.getText().toString());
        params.put("vCode", et_code.getText().toString());
        params.put("password", et_pwd.getText().toString());
        mPresenter.findPwd(params);
    }

    @Override
    public void getVcodeResult(String result) {
        dissMessDialog();
        // The countdown starts only on a successful reply, so a failed request leaves the get-code
        // text enabled for another try.
        if (MmwWebServiceCode.webserviceRequest(result)) {
            ToastUtil.alert(this, getString(R.string.a_register_resetpass_sendcode));
            timeCount.start();
        } else {
            ToastUtil.alert(context, MmwWebServiceCode.getErrorMessage(context, MmwWebServiceCode.getWebServiceErrorCode(result), result));
        }
    }

    @Override
    public void findPwdResult(String result) {
        dissMessDialog();
        if (MmwWebServiceCode.webserviceRequest(result)) {
            ToastUtil.alert(this, getString(R.string.findpwd_update_success));
            //修改密码成功后用新密码为用户登录
            mPresenter.login(phone, et_pwd.getText().toString());
        } else {
            ToastUtil.alert(context, MmwWebServiceCode.getErrorMessage(context, MmwWebServiceCode.getWebServiceErrorCode(result), result));
        }
    }

    @Override
    public void findPwdError(int errorAction, String msg) {
        dissMessDialog();
        // Transport-level failures are mapped from errorAction, not from a server result string.
        ToastUtil.alert(context, MmwWebServiceCode.getFindPwdOrLoginFail(context, errorAction));
    }

    @Override
    public void loginResult(int status, @Nullable Cu cu) {
        // A non-null Cu marks success; with null, status selects the error message.
        if (cu != null) {
            //修改密码后登陆成功的用户可以自动登陆操作
            sharedPreferencesUtil.setAutoLogon(true);
            // Stores the logged-in user as Cu JSON so later launches can log in automatically.
            sharedPreferencesUtil.setJsonLoginCu(new Gson().toJson(cu, Cu.class));
            //登录成功，结束该弹框
            dissMessDialog();
            //跳转到home页面并退出该页面
            Intent intent = null;
            // When LOAD_MODE is true the screen opens MmwMainActivity, otherwise
            // MmwMainTestActivity.
            if (MmwMainTestActivity.LOAD_MODE) {
                intent = new Intent(this, MmwMainActivity.class);
            } else {
                intent = new Intent(this, MmwMainTestActivity.class);
            }
            intent.putExtra("advertising", "main");
            startActivity(intent);
            finishAct();
            //在home页面初始化webview
            EventBus.getDefault().post(new EventBean(true).setType(EventBean.INITWEBVIEW));
            overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
        } else {
            dissMessDialog();
            ToastUtil.alert(context, MmwWebServiceCode.getVspLoading(context, status));
        }
    }

    @Override
    public void loginFail(int failVspCode, String message) {
        dissMessDialog();
        ToastUtil.alert(context, MmwWebServiceCode.getVspLoading(context, failVspCode));
    }

    @Override
    protected void judgeNetConnectionType(boolean isEnable, int connectionType) {
        super.judgeNetConnectionType(isEnable, connectionType);
        // The no-network bar is hidden while the connection is enabled and shown otherwise;
        // tapping it opens the Wi-Fi settings.
        login_title_no_net.setVisibility(isEnable == true ? View.GONE : View.VISIBLE);
    }

    /**
     * 自定义CountDownTimer
     */

    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程

            // Integer division truncates, e.g. 59500 ms shows 59 followed by the seconds string.
            tv_getCode.setEnabled(false);
            tv_getCode.setText(millisUntilFinished / 1000 + getString(R.string.a_register_seconds));

        }

        @Override
        public void onFinish() {// 计时完毕
            // Re-enables the text so the user can request a new code once the countdown ends.
            tv_getCode.setEnabled(true);
            tv_getCode.setText(getString(R.string.a_register_reverify));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //停止计时，避免页面销毁后继续回调
        timeCount.cancel();
        // onFinish is called directly after cancel so the text goes back to its re-verify state.
        timeCount.onFinish();
        timeCount = null;
    }
}
