/*
 * Runs the startup screen and decides whether the user goes to the main page or the login page. On
 * create it reads the cached ad JSON to set the background, the ad mark and the countdown length,
 * then binds the service and either opens the login page at once or schedules a version request
 * and asks for coarse location permission. Presenter results come back through systemCommonRes.
 * The frame-version result goes to LoadingUtils.checkH5FrameForNetType, whose download callbacks
 * and unzip callback lead to launchLogin. launchLogin, miotUserLogin and the ProgressView
 * callbacks then pick the next page, and mFullTimeSecond decides whether that happens at once or
 * when the ad countdown ends.
 */
package com.lanvirel.android.smarthome.house.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.miot.service.ServiceBind;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.brivono.app.LocationApplication;
import com.brivono.callback.LocationCallBack;
import com.brivono.result.BDLocResult;
import com.lanvirel.android.nativehost.lib.utils.ToastUtil;
import com.lanvirel.android.smarthome.house.R;
import com.lanvirel.android.smarthome.house.activity.loading.LoadingContract;
import com.lanvirel.android.smarthome.house.activity.loading.LoadingModel;
import com.lanvirel.android.smarthome.house.activity.loading.LoadingPresenter;
import com.lanvirel.android.smarthome.house.activity.loading.LoadingUtils;
import com.lanvirel.android.smarthome.house.base.BaseUrlActivity;
import com.lanvirel.android.smarthome.house.callback.FrameworkCallback;
import com.lanvirel.android.smarthome.house.dialog.DownLoadH5FailDialog;
import com.lanvirel.android.smarthome.house.dialog.DownLoadH5FrameDialog;
import com.lanvirel.android.smarthome.house.entity.PictureBean;
import com.lanvirel.android.smarthome.house.system.PermissionManager;
import com.lanvirel.android.smarthome.house.util.MmwWebServiceCode;
import com.lanvirel.android.smarthome.house.util.ResourceHelper;
import com.lanvirel.android.smarthome.house.view.ProgressView;
import com.lanvirel.android.xutils.lib.app.utils.MyActivityManager;
import com.lanvirel.orm.Cu;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Describe：启动页
 */

@ContentView(R.layout.activity_loading_layout)
public class MmwLoadingActivity extends BaseUrlActivity<LoadingPresenter, LoadingModel>
        implements LoadingContract.View, ProgressView.OnProgressListener,
        PermissionManager.PermissionGrantListener, LocationCallBack, FrameworkCallback {


    /**
     * Each injected view is touched only after super.onCreate, through initADData and the
     * presenter callbacks.
     */
    @ViewInject(R.id.loading_bg)
    ImageView loading_bg;
    @ViewInject(R.id.loading_tv_mark)
    TextView loading_tv_mark;
    @ViewInject(R.id.loading_progress)
    ProgressView loading_progress;
    //是否从登录页过来的
    public static boolean MMW_TO_LOGIN_MAIN = false;
    private boolean isClickable = false;
    private String mUrl;
    /**
     * Ad countdown length in seconds, where 0 means no full-screen ad. It shortens the startup
     * delay, picks the ad branch in launchLogin, stops miotUserLogin from opening the main page at
     * once, and lets onProgressFinish navigate.
     */
    private float mFullTimeSecond = 0;

    private float mCancelTimeSecond = 0;

    /**
     * Created on the start event (what 0). The progress, success and failure events all act on
     * this same instance.
     */
    private DownLoadH5FrameDialog mH5FrameDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // From KitKat on, the status bar turns translucent so the background draws under it. Older
        // versions hide the status bar with full screen instead. Both flags are set before
        // super.onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        super.onCreate(savedInstanceState);
        // Asks the shared screen manager to pop MmwWelcomeActivity, so the welcome page does not
        // stay under this one.
        MyActivityManager.getScreenManager().popSpecificActivity(MmwWelcomeActivity.class);
        // Must run before initData, because isNeedDelay in initData reads mFullTimeSecond, which
        // this call sets.
        initADData();
        initData();
    }

    /**
     * 初始化广告数据
     */
    private void initADData() {
        MMW_TO_LOGIN_MAIN = false;
        // A null or empty string skips the whole block and keeps the defaults: no URL, not
        // clickable, no countdown, and the layout's own background.
        String advertisingMsg = sharedPreferencesUtil.getAdvertisingMsg();
        if (!TextUtils.isEmpty(advertisingMsg)) {
            // Gson gives null for a JSON literal null, hence the check below.
            PictureBean pictureBean = new Gson().fromJson(advertisingMsg, PictureBean.class);
            if (pictureBean != null) {
                if (pictureBean.getLoading() != null) {
                    PictureBean.LoadingBean item = pictureBean.getLoading();
                    // Only the exact type "AD" shows the ad mark label.
                    boolean isLoadingAD = TextUtils.equals("AD", item.getType());
                    mUrl = item.getUrl();
                    isClickable = !TextUtils.isEmpty(mUrl);
                    // The value is a decimal number string; "5" gives 5.0 seconds, and an empty or
                    // unparseable value gives 0 (no full-screen ad).
                    mFullTimeSecond = TextUtils.isEmpty(item.getFullTime()) ? 0 : parseSeconds(item.getFullTime());
                    mCancelTimeSecond = TextUtils.isEmpty(item.getCancelTime()) ? 0 : parseSeconds(item.getCancelTime());
                    // Loads the ad image into the background, with the welcome image as the
                    // fallback on error.
                    Glide.with(context).load(item.getImg()).error(R.mipmap.welcome).into(loading_bg);
                    loading_tv_mark.setVisibility(isLoadingAD ? View.VISIBLE : View.GONE);
                }
            }
        }
        // Disabled until a countdown starts in launchLogin or miotUserLogin, which then apply
        // isClickable.
        loading_bg.setEnabled(false);
    }

    /**
     * Float.parseFloat would throw on null, so callers check for empty first. A malformed value
     * such as "abc" gives 0, and "2.5" gives 2.5.
     */
    private static float parseSeconds(String value) {
        try {
            return Float.parseFloat(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }


    /**
     * Without auto-logon it stops after opening the login page, so no version request and no
     * location permission request are made.
     */
    private void initData() {
        //启动Service
        ServiceBind.getInstance().startBind(application);
        //判断是否自动登录
        if (!sharedPreferencesUtil.getAutoLogon()) {
            // This activity is not finished here; MmwLoginActivity pops it in its own onCreate.
            toLoginPage();
            return;
        }
        //获取版本信息，需要延时时等待2s
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                // The answer comes back through systemCommonRes.
                mPresenter.getSystemVersion(LoadingUtils.getVersionParams());
            }
        }, isNeedDelay() ? 2000 : 100);
        //授权当前位置信息
        PermissionManager.setGrantListener(this);
        PermissionManager.requestEachRxPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
        // On Android M and later, shows a toast when ResourceHelper.isOPen returns false.
        if (!ResourceHelper.isOPen(context) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ToastUtil.alert(context, getString(R.string.t_location_content));
        }
    }

    //是否需要延时，最少2s展示启动图，显示全屏广告时无需延时
    private boolean isNeedDelay() {
        // For example, mFullTimeSecond 5 gives false and a 100 ms wait. mFullTimeSecond 0 with
        // both flags false gives true and a 2000 ms wait.
        return !(mFullTimeSecond > 0 || MmwMainActivity.LOGOUT_CU || MmwWelcomeActivity.FIRST_OPEN);
    }

    private void toLoginPage() {
        Intent intent1 = new Intent(this, MmwLoginActivity.class);
        startActivity(intent1);
    }

    //进入登录
    private void launchLogin() {
        // Reached from onFrameworkUnzipCallBack on success. A saved Cu with auto-logon leads to a
        // login call, an ad leads to a countdown, and anything else opens the login page.
        Cu cu = sharedPreferencesUtil.getCu();
        if (cu != null && sharedPreferencesUtil.getAutoLogon()) {
            //本地保存了账号，并且为自动登录
            mPresenter.login(cu.getName(), cu.getPassword());
        } else if (mFullTimeSecond > 0) {
            //全屏广告
            loading_bg.setEnabled(isClickable);
            // This countdown runs without a login. onProgressFinish and onClickSkip open the login
            // page unless they are told an auto-login succeeded.
            loading_progress.isAutoLogin(false);
            loading_progress.setOnProgressListener(this);
            loading_progress.setTimingSecond(mFullTimeSecond);
            loading_progress.startTiming();
        } else {
            toLoginPage();
        }
    }

    /**
     * Reads the saved Cu twice without a null check, so it is called only after a successful
     * login. The appId is a fixed string.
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
        // A result code of "0" counts as success, and only then is the whole result saved as JSON.
        // Any other code is ignored.
        if (TextUtils.equals("0", bdLocResult.getResultCode())) {
            //返回成功
            sharedPreferencesUtil.setLocation(new Gson().toJson(bdLocResult));
        }
    }

    //家庭框架H5下载--开始、进度、成功、失败
    @Override
    public void onDownLoadFramework(int what, int bodyCode) {
        // The what codes are 0 start, 1 progress (bodyCode is the progress value), 2 success and 3
        // failure. The checks are separate ifs, but the values cannot overlap.
        if (what == 0) {
            mH5FrameDialog = new DownLoadH5FrameDialog(context);
            mH5FrameDialog.show();
        }
        if (what == 1) {
            mH5FrameDialog.setDownLoadH5Progress(bodyCode);
        }
        if (what == 2) {
            mH5FrameDialog.dismiss();
        }
        if (what == 3) {
            mH5FrameDialog.dismiss();
            DownLoadH5FailDialog downLoadH5FailDialog = new DownLoadH5FailDialog(context);
            // The failure dialog gets this activity as its FrameworkCallback listener.
            downLoadH5FailDialog.setDownLoadH5FrameListener(this);
            downLoadH5FailDialog.show();
        }
    }

    //家庭框架H5解压完成回调
    @Override
    public void onFrameworkUnzipCallBack(boolean success, String data) {
        // On failure nothing happens here, and the screen stays as it is.
        if (success) {
            launchLogin();
        }
    }


    //是否同意权限申请，申请定位权限成功时开始定位
    @Override
    public void permissionGranted(int requestCode, String permission) {
        // Location starts only for a coarse-location grant with request code 1000, and the fix
        // arrives in location().
        if (TextUtils.equals(Manifest.permission.ACCESS_COARSE_LOCATION, permission)
                && requestCode == 1000) {
            LocationApplication locationApp = LocationApplication.getInstance();
            locationApp.init(application);
            locationApp.setCallBack(this);
            locationApp.start();
        }
    }

    @Override
    public void systemCommonRes(int type, int error_code, String error_message, String jsonObject) {
        // The types are 3000001 version, 3000002 frame version and 3000003 ad; an error_code of 1
        // is success. An error_code of -1 shows a network toast for every type except the ad type.
        if (error_code == -1 && type != 3000003) {
            //取广告失败时不提示
            ToastUtil.alert(context, context.getString(R.string.t_login_net_error));
        }
        //版本信息
        if (type == 3000001 && error_code == 1) {
            // Saves the server time parsed from the version response.
            long currentTime = MmwWebServiceCode.getSystemTime(jsonObject);
            sharedPreferencesUtil.setSystemTime(currentTime);
        }
        //校验家庭框架版本
        if (type == 3000002) {
            if (error_code == 1) {
                sharedPreferencesUtil.setFrame_Html_Version(jsonObject);
            }
            // A failed check passes an empty string instead of the response. LoadingUtils then
            // reports back through onDownLoadFramework and onFrameworkUnzipCallBack.
            LoadingUtils.checkH5FrameForNetType(context, error_code == 1 ? jsonObject : "", this);
        }
        //广告
        if (type == 3000003 && error_code == 1) {
            LoadingUtils.initAdversitingData(context, jsonObject);
        }
    }

    //自动登录执行任务
    @Override
    public void miotUserLogin(int error_code, String error_message, Cu cu) {
        // The progress view learns the outcome before any navigation. 1001 is the only success
        // code.
        loading_progress.isLoginSuccess(error_code == 1001);
        if (error_code == 1001) {
            if (cu != null) {
                MMW_TO_LOGIN_MAIN = true;
                // Without a full-screen ad the main page starts at once (onProgressFinish then starts
                // nothing); with one, it starts when the ad's countdown ends or it is skipped.
                if (mFullTimeSecond <= 0) {
                    Intent intent = new Intent(MmwLoadingActivity.this, MmwMainTestActivity.class);
                    startActivity(intent);
                }
                //自动登录成功，进入当前页启动全屏广告倒计时
                loading_bg.setEnabled(isClickable);
                loading_progress.isAutoLogin(true);
                loading_progress.setOnProgressListener(this);
                loading_progress.setTimingSecond(mFullTimeSecond);
                loading_progress.startTiming();
                //请求operting代码
                getOpertingInfo();
            } else {
                toLoginPage();
            }
        } else {
            // Any other code opens the login page and shows a toast with the message mapped from
            // the code.
            toLoginPage();
            ToastUtil.alert(context, MmwWebServiceCode.getVspLoading(context, error_code));
        }
    }

    //完成进度条UI结束，1-若自动登录成功，进入首页，2-登录失败，进入登录页
    @Override
    public void onProgressFinish(boolean isAutoLogin, boolean isLoginSuccess) {
        // With no ad, navigation already happened in miotUserLogin or launchLogin. With an ad of 5
        // s and a successful auto-login, the main page opens; the launchLogin ad branch opens the
        // login page.
        if (mFullTimeSecond > 0) {
            Intent intent;
            if (isAutoLogin && isLoginSuccess) {
                intent = new Intent(MmwLoadingActivity.this, MmwMainTestActivity.class);
            } else {
                intent = new Intent(MmwLoadingActivity.this, MmwLoginActivity.class);
            }
            startActivity(intent);
        }
    }

    //全屏广告，点击“跳过”时进入下一页
    @Override
    public void onClickSkip(boolean isAutoLogin, boolean isLoginSuccess) {
        // Unlike onProgressFinish, this does not check mFullTimeSecond, because a skip can only
        // come from a running countdown.
        Intent intent;
        if (isAutoLogin && isLoginSuccess) {
            intent = new Intent(MmwLoadingActivity.this, MmwMainTestActivity.class);
        } else {
            intent = new Intent(MmwLoadingActivity.this, MmwLoginActivity.class);
        }
        startActivity(intent);
    }

}
