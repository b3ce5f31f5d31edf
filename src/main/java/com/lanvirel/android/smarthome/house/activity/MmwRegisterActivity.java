/*
 * Phone-number registration screen: the user requests a verification code, then enters that code
 * and a password, accepts the agreement and submits. The activity checks input locally and hands
 * request bodies to the presenter. Replies come back through the View callbacks. A successful
 * registration starts a login with the same phone number and password. A successful login saves
 * the user, opens the main screen and posts an event. A 60-second countdown locks the code button
 * after each successful code request.
 */
package com.lanvirel.android.smarthome.house.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.miot.service.ServiceBind;
import com.google.gson.Gson;
import com.lanvirel.android.autolayout.view.utils.AutoUtils;
import com.lanvirel.android.nativehost.lib.utils.ToastUtil;
import com.lanvirel.android.smarthome.house.R;
import com.lanvirel.android.smarthome.house.activity.register.RegisterContract;
import com.lanvirel.android.smarthome.house.activity.register.RegisterModel;
import com.lanvirel.android.smarthome.house.activity.register.RegisterPresenter;
import com.lanvirel.android.smarthome.house.base.BaseUrlActivity;
import com.lanvirel.android.smarthome.house.entity.EventBean;
import com.lanvirel.android.smarthome.house.util.EditListenerUtils;
import com.lanvirel.android.smarthome.house.util.MmwWebServiceCode;
import com.lanvirel.android.smarthome.house.util.NetworkHelper;
import com.lanvirel.android.smarthome.house.util.StatusBarUtils;
import com.lanvirel.android.smarthome.house.util.SystemFramworkUtils;
import com.lanvirel.android.smarthome.house.view.CustomEditText;
import com.lanvirel.orm.Cu;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * @描述: 注册、登录
 */

@ContentView(R.layout.activity_register)
public class MmwRegisterActivity extends BaseUrlActivity<RegisterPresenter, RegisterModel> implements RegisterContract.View {

    /**
     * Set in checkRegister and register, then read by registerResult for the follow-up login, so
     * that login uses the number that was submitted.
     */
    private String phone;
    @ViewInject(R.id.agreement_layout)
    RelativeLayout agreementLayout;
    @ViewInject(R.id.agreement_check_box)
    CheckBox checkBox;
    @ViewInject(R.id.login_title_no_net)
    RelativeLayout login_title_no_net;
    @ViewInject(value = R.id.register_phone_delete)
    RelativeLayout phone_delete;
    @ViewInject(value = R.id.register_input_first_et)
    CustomEditText et_phone;
    @ViewInject(value = R.id.register_input_third_iv_eye)
    ImageButton iv_eye;
    @ViewInject(value = R.id.register_input_third_et)
    CustomEditText et_passWord;
    @ViewInject(value = R.id.register_input_first_tv)
    TextView tv_getCode;
    @ViewInject(value = R.id.register_input_second_et)
    CustomEditText et_code;
    /**
     * Created in onCreate with a 60000 ms total and 1000 ms ticks, started only after a successful
     * code reply, and set to null in onDestroy.
     */
    private TimeCount timeCount;
    /**
     * Public and static, so it outlives the instance; getVerifyCode sets it from the stored
     * language just before each code request.
     */
    public static String LANG;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        timeCount = new TimeCount(60000, 1000);
        initView();
        initEditText();
        initBindService();
    }

    private void initView() {
        StatusBarUtils.setColor(context, ContextCompat.getColor(MmwRegisterActivity.this, R.color.color_white_100));
        StatusBarUtils.setTextDark(this, true);
        new EditListenerUtils(this, et_phone, 100, true);
        // The keyboard's Done key on the password field runs the same checks as the register
        // button; returning false leaves the default IME handling in place.
        et_passWord.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    checkRegister();
                }
                return false;
            }
        });
    }

    private void initEditText() {
        // The password starts masked, which matches eye drawable level 0 in onItemClick.
        et_passWord.setTransformationMethod(PasswordTransformationMethod.getInstance());
        new EditListenerUtils(et_phone, phone_delete).setListener();
        // Only for language setting 1, the hint is rebuilt with two text sizes. Characters 0–3 get
        // the full size, character 4 keeps the default size, and characters 5–14 get two thirds of
        // the full size. The hint string must be at least 15 characters long, or setSpan throws.
        if (sharedPreferencesUtil.getLanguage() == 1) {
            SpannableString ss = new SpannableString(getString(R.string.register_set_pwd));
            AbsoluteSizeSpan ass = new AbsoluteSizeSpan((int) (30 * AutoUtils.getPercentHeight1px()));
            ss.setSpan(ass, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Float arithmetic: with a scale of 1.0 this gives 30 / 3 * 2 = 20, against 30 for the
            // first span.
            AbsoluteSizeSpan asss = new AbsoluteSizeSpan((int) (30 * AutoUtils.getPercentHeight1px() / 3 * 2));
            ss.setSpan(asss, 5, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            et_passWord.setHint(ss);
        }
    }

    private void initBindService() {
        // Binding starts only when the application exists and holds no binding yet, so recreating
        // this screen does not bind again.
        if (application != null && application.getBind() == null) {
            ServiceBind.getInstance().startBind(application);
        }
    }

    @Override
    public void initPresenter() {
        mPresenter.setVM(this, mModel);
    }

    @Event(type = View.OnClickListener.class, value = {R.id.service_agreement_tv, R.id.service_private_tv,
            R.id.register_back_ll, R.id.register_phone_delete,
            R.id.register_input_first_tv, R.id.register_input_third_iv_eye,
            R.id.register_btn_login})
    private void onItemClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.register_back_ll://返回
                finishAct();
                break;
            case R.id.register_phone_delete://手机号删除按钮
                et_phone.setText("");
                break;
            case R.id.register_input_first_tv://验证码获取
                checkCode();
                break;
            case R.id.register_input_third_iv_eye:
                // The drawable level records the eye state: 0 means masked and 1 means plain text;
                // each tap flips both the level and the transformation method together.
                if (iv_eye.getDrawable().getLevel() == 0) {
                    iv_eye.getDrawable().setLevel(1);
                    et_passWord.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    iv_eye.getDrawable().setLevel(0);
                    et_passWord.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Changing the transformation method can move the cursor, so it is put back after
                // the last character.
                et_passWord.setSelection(et_passWord.getText().toString().length());
                break;
            case R.id.register_btn_login: //注册按钮
                checkRegister();
                break;
            case R.id.service_agreement_tv:
                intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("title", "service");
                context.startActivity(intent);
                break;
            case R.id.service_private_tv:
                intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("title", "privacy");
                context.startActivity(intent);
                break;

        }
    }

    private void checkCode() {
        String phone = et_phone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.alert(this, getString(R.string.a_register_enter_11_phone_empty));
        } else if (!NetworkHelper.isNetworkConnected(this) && !(NetworkHelper.isMobile(this) && NetworkHelper.isConnected(this) != 0)) {
            ToastUtil.alert(context, getString(R.string.a_login_check_net));
        } else {
            getVerifyCode();
        }
    }

    private void getVerifyCode() {
        showDialog();
        Map<String, Object> body = new HashMap<>();
        body.put("contact", et_phone.getText().toString());

        // Language 1 maps to "ch", and every other value maps to "en".
        if (sharedPreferencesUtil.getLanguage() == 1) {
            LANG = "ch";
        } else {
            LANG = "en";
        }
        mPresenter.getVerifyCode(body);
    }

    private void checkRegister() {
        // With the agreement unchecked, no field is validated: the phone vibrates and the
        // agreement row shakes instead. With 50 ms per pass, 10 repeats and reverse mode, the row
        // makes 11 passes (about 550 ms) between -5 and +5 px, with overshoot.
        if (!checkBox.isChecked()) {
            SystemFramworkUtils.btnVibrator(context, "50"); //按钮震动
            TranslateAnimation animation = new TranslateAnimation(-5f, 5f,0f, 0f);
            animation.setInterpolator( new OvershootInterpolator());
            animation.setDuration(50);
            animation.setRepeatCount(10);
            animation.setRepeatMode(Animation.REVERSE);
            agreementLayout.startAnimation(animation);
            SystemFramworkUtils.onDistory();
        } else {
            // Checks run in order: phone not empty, code not empty, password at least 6
            // characters, then network. The first failure shows its toast and stops. For example,
            // a filled phone and code with a 5-character password shows only the password message.
            phone = et_phone.getText().toString();
            if (phone.isEmpty()) {
                ToastUtil.alert(this, getString(R.string.a_register_enter_11_phone_empty));
            } else if (et_code.getText().toString().length() == 0) {
                ToastUtil.alert(this, getString(R.string.a_register_enter_verifycode));
            } else if (et_passWord.getText().toString().length() < 6) {
                ToastUtil.alert(this, getString(R.string.a_register_enter_valid_password));
            } else if (!NetworkHelper.isNetworkConnected(this) && !(NetworkHelper.isMobile(this) && NetworkHelper.isConnected(this) != 0)) {
                ToastUtil.alert(this, getString(R.string.a_login_check_net));
            } else {
                register();
            }
        }
    }

    /*注册*/
    private void register() {
        showDialog();
        // The phone is read again here and stored in the field, so registerResult later logs in
        // with exactly the number that was sent as "username".
        phone = et_phone.getText().toString();
        String passWord = et_passWord.getText().toString();
        String code = et_code.getText().toString();
        Map<String, Object> body = new HashMap<>();
        body.put("username", phone);
        body.put("password", passWord);
        body.put("vCode", code);
        mPresenter.register(body);
    }

    @Override
    public void onBackPressed() {
        finishAct();
    }

    /*验证码*/
    @Override
    public void getCodeResult(String result) {
        dissMessDialog();
        // Only a successful reply starts the countdown, so after a failure the code button stays
        // as it was and the user can retry at once.
        if (MmwWebServiceCode.webserviceRequest(result)) {
            ToastUtil.alert(context, getString(R.string.a_register_resetpass_sendcode));
            timeCount.start();
        } else {
            ToastUtil.alert(this, MmwWebServiceCode.getErrorMessage(context,
                    MmwWebServiceCode.getWebServiceErrorCode(result), result));
        }
    }

    @Override
    public void registerResult(String result) {
        dissMessDialog();
        if (MmwWebServiceCode.webserviceRequest(result)) {
            // The login uses the stored phone number but reads the password from the field at
            // reply time, so an edit made while the request was pending would be sent.
            mPresenter.login(phone, et_passWord.getText().toString());
            ToastUtil.alert(this, getString(R.string.a_register_success));
        } else {
            ToastUtil.alert(this, MmwWebServiceCode.getErrorMessage(context,
                    MmwWebServiceCode.getWebServiceErrorCode(result), result));
        }
    }

    @Override
    public void regirstError(int failCode, String message) {
        dissMessDialog();
        // Register failures are turned into text by getFindPwdOrLoginFail, while login failures
        // below use getVspLoading.
        ToastUtil.alert(context, MmwWebServiceCode.getFindPwdOrLoginFail(context, failCode));
    }

    @Override
    public void loginResult(int type, @Nullable Cu cu) {
        // A non-null user means the login succeeded. The app enables auto-logon, stores the user
        // as JSON, and picks the next screen from LOAD_MODE: true opens MmwMainActivity and false
        // opens MmwMainTestActivity. It then finishes this screen and posts the web-view init
        // event. A null user shows the message for the type code instead.
        if (cu != null) {
            sharedPreferencesUtil.setAutoLogon(true);
            sharedPreferencesUtil.setJsonLoginCu(new Gson().toJson(cu, Cu.class));
            dissMessDialog();
            Intent intent = new Intent(this,MmwMainTestActivity.LOAD_MODE ? MmwMainActivity.class: MmwMainTestActivity.class);
            intent.putExtra("advertising", "main");
            startActivity(intent);
            finishAct();
            EventBus.getDefault().post(new EventBean(true).setType(EventBean.INITWEBVIEW));
        } else {
            dissMessDialog();
            ToastUtil.alert(context, MmwWebServiceCode.getVspLoading(context, type));
        }
    }

    @Override
    public void loginFail(int failCode, String message) {
        dissMessDialog();
        ToastUtil.alert(context, MmwWebServiceCode.getVspLoading(context, failCode));
    }

    /**
     * An inner, non-static class, so its callbacks can update tv_getCode on this activity
     * directly.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            tv_getCode.setEnabled(true);
            tv_getCode.setText(getString(R.string.a_register_reverify));
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            tv_getCode.setEnabled(false);
            // Integer division truncates the remaining time: 59500 ms left shows 59 followed by
            // the seconds suffix.
            tv_getCode.setText(millisUntilFinished / 1000 + getString(R.string.a_register_seconds));
        }
    }

    @Override
    protected void judgeNetConnectionType(boolean type, int netInfo) {
        super.judgeNetConnectionType(type, netInfo);
        // The no-network banner is visible only while type is false.
        login_title_no_net.setVisibility(type ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancel stops further ticks, and the direct onFinish call re-enables the code button and
        // restores its text before the timer is dropped.
        timeCount.cancel();
        timeCount.onFinish();
        timeCount = null;
    }
}
