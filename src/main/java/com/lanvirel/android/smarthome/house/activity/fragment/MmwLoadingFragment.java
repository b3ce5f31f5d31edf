/*
 * Runs the startup screen. On first use it waits for the user agreement. It then reads a cached
 * JSON splash configuration, binds the service and asks the presenter for version data on a timer.
 * systemCommonRes handles replies by request type: type 3000002 either checks the H5 framework
 * through LoadingUtils, whose progress and unzip results arrive in onDownLoadFramework and
 * onFrameworkUnzipCallBack, or goes straight to launchLogin. launchLogin tries an auto-login, runs
 * the ProgressView countdown, or calls removeFragment(0) on the host MmwMainActivity; the
 * countdown and login callbacks later pick index 0 or 1. initADData must run before initData,
 * because isNeedDelay, launchLogin and the progress callbacks read the fields it sets.
 */
package com.lanvirel.android.smarthome.house.activity.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.lanvirel.android.smarthome.house.activity.MmwAdvertisingActivity;
import com.lanvirel.android.smarthome.house.activity.MmwMainActivity;
import com.lanvirel.android.smarthome.house.activity.MmwWelcomeActivity;
import com.lanvirel.android.smarthome.house.activity.loading.LoadingContract;
import com.lanvirel.android.smarthome.house.activity.loading.LoadingModel;
import com.lanvirel.android.smarthome.house.activity.loading.LoadingPresenter;
import com.lanvirel.android.smarthome.house.activity.loading.LoadingUtils;
import com.lanvirel.android.smarthome.house.application.PubApplication;
import com.lanvirel.android.smarthome.house.base.BaseFragment;
import com.lanvirel.android.smarthome.house.callback.FrameworkCallback;
import com.lanvirel.android.smarthome.house.dialog.DownLoadH5FailDialog;
import com.lanvirel.android.smarthome.house.dialog.DownLoadH5FrameDialog;
import com.lanvirel.android.smarthome.house.dialog.UserAgreementDialog;
import com.lanvirel.android.smarthome.house.entity.EventBean;
import com.lanvirel.android.smarthome.house.entity.PictureBean;
import com.lanvirel.android.smarthome.house.system.PermissionManager;
import com.lanvirel.android.smarthome.house.util.MmwWebServiceCode;
import com.lanvirel.android.smarthome.house.util.NoFormatConsts;
import com.lanvirel.android.smarthome.house.util.PermissionUtils;
import com.lanvirel.android.smarthome.house.util.SharedPreferencesUtil;
import com.lanvirel.android.smarthome.house.util.StatusBarUtils;
import com.lanvirel.android.smarthome.house.view.ProgressView;
import com.lanvirel.android.xutils.lib.app.utils.MyActivityManager;
import com.lanvirel.orm.Cu;
import com.tbruyelle.rxpermissions2.Permission;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Several callbacks cast context to MmwMainActivity, so this fragment must be attached to that
 * activity.
 */
public class MmwLoadingFragment extends BaseFragment<LoadingPresenter, LoadingModel>
        implements LoadingContract.View, ProgressView.OnProgressListener, PermissionManager.PermissionGrantListener, LocationCallBack, FrameworkCallback {

    @ViewInject(R.id.loading_bg)
    ImageView loading_bg;
    @ViewInject(R.id.loading_progress)
    ProgressView loading_progress;
    @ViewInject(R.id.loading_tv_mark)
    TextView loading_tv_mark;
    /**
     * Set to false in initADData and to true only after a successful login that returns a non-null
     * user. Because it is static, its value is shared by all instances and outlives this fragment.
     */
    public static boolean MMW_TO_LOGIN_MAIN = false;
    private SharedPreferencesUtil sharedPreferencesUtil = SharedPreferencesUtil.getInstance(PubApplication.getInstance());
    /**
     * Countdown length in seconds from the cached configuration. A value of 0 makes launchLogin
     * skip the countdown, makes onProgressFinish do nothing, and lets onShowDevicePage remove
     * fragment 1.
     */
    private float mFullTimeSecond = 0;
    private float mCancelTimeSecond = 0;
    /**
     * True only when the cached configuration has a non-empty url. It reaches loading_bg only when
     * a countdown starts.
     */
    private boolean isClickable = false;
    private String mUrl;
    /**
     * Created by download event type 0 and then used by types 1 to 3, so those events expect an
     * earlier type 0 call.
     */
    private DownLoadH5FrameDialog mH5FrameDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_loading_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
        StatusBarUtils.setTransparent(context);
        StatusBarUtils.setTextDark(context, true);
        // Until the agreement has been accepted, initADData and initData are held back until the
        // dialog answers. After that they run at once.
        if (!sharedPreferencesUtil.getFirstUseragreement()) {
            UserAgreementDialog userAgreementDialog = new UserAgreementDialog(context);
            userAgreementDialog.setmUserAgreementOnClick(new UserAgreementDialog.UserAgreementOnClick() {
                @Override
                public void userAgreementOnClick(boolean isAgreement) {
                    sharedPreferencesUtil.useragreement(isAgreement);
                    if (isAgreement) {
                        initADData();
                        initData();
                    } else {
                        // On this decline path initData, which calls startBind, has not run yet.
                        // That is why the instance is null-checked before stopBind.
                        if (ServiceBind.getInstance() != null) {
                            ServiceBind.getInstance().stopBind();
                        }
                        MyActivityManager.getScreenManager().finishAllActivity();
                        System.exit(0);
                    }
                }
            });
            userAgreementDialog.show();
        } else {
            initADData();
            initData();
        }
    }

    //Loading广告数据
    private void initADData() {
        // Cleared on every startup so a value left by an earlier login does not carry into this
        // session.
        MMW_TO_LOGIN_MAIN = false;
        String advertisingMsg = sharedPreferencesUtil.getAdvertisingMsg();   //获取广告数据
        if (!TextUtils.isEmpty(advertisingMsg)) {
            PictureBean bean = new Gson().fromJson(advertisingMsg, PictureBean.class);
            if (bean != null && bean.getLoading() != null) {
                //判断是广告还是图片
                PictureBean.LoadingBean loading = bean.getLoading();
                // Only an exact "AD" type shows loading_tv_mark; any other type shows just the
                // image.
                boolean isLoadingAD = TextUtils.equals("AD", loading.getType());
                mUrl = loading.getUrl();
                isClickable = !TextUtils.isEmpty(mUrl);
                // The value is a decimal number string. An empty or unparseable value means 0,
                // which turns the countdown off.
                mFullTimeSecond = TextUtils.isEmpty(loading.getFullTime()) ? 0 : parseSeconds(loading.getFullTime());
                mCancelTimeSecond = TextUtils.isEmpty(loading.getCancelTime()) ? 0 : parseSeconds(loading.getCancelTime());
                // If Glide cannot load the configured image, it falls back to R.mipmap.welcome.
                Glide.with(context)
                        .load(loading.getImg())
                        .error(R.mipmap.welcome)
                        .into(loading_bg); //加载广告图片
                loading_tv_mark.setVisibility(isLoadingAD ? View.VISIBLE : View.GONE);
            }
        }
        // Runs even when there is no cached data, so taps start out disabled. Only the countdown
        // setup in launchLogin or miotUserLogin enables them again, and only when a url exists.
        loading_bg.setEnabled(false);
    }

    /**
     * Example: "3" gives 3.0, "2.5" gives 2.5 and "abc" gives 0 instead of throwing. Callers pass
     * only non-empty strings.
     */
    private static float parseSeconds(String value) {
        try {
            return Float.parseFloat(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void initData() {
        ServiceBind.getInstance().startBind(application);
        // LOGOUT_CU is cleared as soon as it is read. So only the first launch after it was set
        // takes the one-second path to removeFragment(0), skipping the version request and
        // location.
        if (MmwMainActivity.LOGOUT_CU) {
            MmwMainActivity.LOGOUT_CU = false;  //退出登录 跳到登录页
            new Handler().postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            toLoginPage();
                        }
                    }, 1000);
        } else {
            //延时获取版本信息
            new Timer().schedule(
                    new TimerTask() {
                        @Override
                        public void run() {
                            // Runs on the Timer thread, after 1000 ms when isNeedDelay is true and
                            // after 100 ms otherwise.
                            mPresenter.getSystemVersion(LoadingUtils.getVersionParams());
                        }
                    }, isNeedDelay() ? 1000 : 100);
            // 初始化定位控件
            if(PermissionUtils.checkPermissions(context, Manifest.permission.ACCESS_COARSE_LOCATION)){
                LocationApplication.getInstance().init(application);
                LocationApplication.getInstance().setCallBack(this);
                LocationApplication.getInstance().start();
            }else{
                com.lanvirel.android.smarthome.house.util.PermissionManager.getInstance().openPermission(this, Manifest.permission.ACCESS_FINE_LOCATION, new com.lanvirel.android.smarthome.house.util.PermissionManager.PermissionOnListener() {
                    @Override
                    public void openPermission() {
                        LocationApplication.getInstance().init(application);
                        // MmwLoadingFragment.this is needed here because a plain this would mean
                        // the anonymous listener.
                        LocationApplication.getInstance().setCallBack(MmwLoadingFragment.this);
                        LocationApplication.getInstance().start();
                    }

                    @Override
                    public void grantedPermission(Permission permission) {

                    }
                });
            }
        }
    }

    //判断获取版本信息是否需要延时
    private boolean isNeedDelay() {
        // Example: with mFullTimeSecond 0 and both flags false, the result is true and the request
        // waits 1000 ms. A positive countdown or a set FIRST_OPEN gives 100 ms. LOGOUT_CU is
        // always false when called from initData, since that branch runs only after reading it
        // false.
        return !(mFullTimeSecond > 0) && !MmwMainActivity.LOGOUT_CU && !MmwWelcomeActivity.FIRST_OPEN;
    }

    private void toLoginPage() {
        // Posting through the view queues the removal on the UI thread, after the current work.
        loading_bg.post(
                new Runnable() {
                    @Override
                    public void run() {
                        ((MmwMainActivity) context).removeFragment(0);
                    }
                });
    }

    private void launchLogin() {
        // There are three outcomes. With a stored user and auto-logon on, the presenter logs in
        // and miotUserLogin handles the reply. Without that but with a positive countdown, the
        // countdown starts with isAutoLogin false. Otherwise removeFragment(0) runs at once.
        Cu cu = sharedPreferencesUtil.getCu();
        if (cu != null && sharedPreferencesUtil.getAutoLogon()) { //有用户信息 尝试自动登录
            mPresenter.login(cu.getName(), cu.getPassword());
        } else if (mFullTimeSecond > 0) {
            //初始化 设置界面
            loading_bg.setEnabled(isClickable);
            loading_progress.isAutoLogin(false);
            loading_progress.setOnProgressListener(this);
            loading_progress.setTimingSecond(mFullTimeSecond);
            loading_progress.startTiming();
        } else {
            //进行初始化登录页面
            toLoginPage();
        }
    }


    @Override
    public void initPresenter() {
        // Connects the presenter to this view and the model, so its results come back through the
        // LoadingContract.View methods.
        mPresenter.setVM(this, mModel);
    }

    /**
     * Clicks only arrive once loading_bg is enabled, which happens during a countdown when a url
     * is present.
     */
    @Event(value = {R.id.loading_bg}, type = View.OnClickListener.class)
    private void toHyperlink(View view) {
        Bundle bundle = new Bundle();
        loading_progress.stopTiming();
        bundle.putString("url", mUrl);
        Intent intent = new Intent(context, MmwAdvertisingActivity.class);
        // The url travels in a nested Bundle: extra "loading", key "url".
        intent.putExtra("loading", bundle);
        startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
    }

    @Override
    protected void onShowDevicePage() {
        super.onShowDevicePage();
        // Applies only when there is no countdown; otherwise the countdown callbacks choose the
        // fragment index. The removal waits 200 ms.
        if (mFullTimeSecond == 0) {
            loading_bg.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((MmwMainActivity) context).removeFragment(1);
                }
            }, 200);
        }
    }

    //////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////
    //////////////////////////////updateView/////////////////////////////////////////////


    @Override
    public void systemCommonRes(int paramType, int errorCode, String errMsg, String args) {
        // Shows a network error toast for every request type except 3000003, whose failures stay
        // silent.
        if (errorCode == -1 && paramType != 3000003) {
            ToastUtil.alert(context, context.getString(R.string.t_login_net_error));
        }
        // In this method errorCode 1 means success.
        if (paramType == 3000001 && errorCode == 1) {
            long systemTime = MmwWebServiceCode.getSystemTime(args);
            sharedPreferencesUtil.setSystemTime(systemTime);
        }

        // Type 3000002 moves startup forward whether it succeeds or not. The version is stored
        // only on success, and on failure an empty string goes to the framework check. Without
        // storage permission the check is skipped and launchLogin runs directly.
        if (paramType == 3000002) {
            if (errorCode == 1) {
                sharedPreferencesUtil.setFrame_Html_Version(args);
            }
            if (PermissionUtils.checkPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                LoadingUtils.checkH5FrameForNetType(context, errorCode == 1 ? args : "", this);
            } else {
                launchLogin();
            }
        }
        if (paramType == 3000003 && errorCode == 1) {
            LoadingUtils.initAdversitingData(context, args);
        }
    }

    @Override
    public void miotUserLogin(int errorCode, String errMsg, Cu cu) { //登录返回结果
        // Login success here is code 1001, not the 1 used in systemCommonRes.
        loading_progress.isLoginSuccess(errorCode == 1001);
        if (errorCode == 1001) {
            if (cu != null) {
                NoFormatConsts.isLoadLogin = true;
                MMW_TO_LOGIN_MAIN = true;
                isShowMainPlane = true;
                EventBus.getDefault().post(new EventBean(true).setType(EventBean.INITWEBVIEW));
                //登录成功 启动广告页 并延时跳转到主页
                loading_bg.setEnabled(isClickable);
                loading_progress.isAutoLogin(true);
                loading_progress.setOnProgressListener(this);
                // When mFullTimeSecond is 0 the countdown still starts here. onProgressFinish then
                // ignores its end, and onShowDevicePage is what removes fragment 1.
                loading_progress.setTimingSecond(mFullTimeSecond);
                loading_progress.startTiming();
                getOpertingInfo(mPresenter);
            } else {
                toLoginPage();
            }
        } else {
            // On failure it calls removeFragment(0) and shows a message chosen from the error
            // code.
            toLoginPage();
            ToastUtil.alert(context, MmwWebServiceCode.getVspLoading(context, errorCode));
        }
    }


    @Override
    public void onProgressFinish(boolean isAutoLogin, boolean isLoginSuccess) {//广告页结束
        // Uses the same guard as onShowDevicePage: with no countdown, nothing happens. Index 1 is
        // chosen only for an auto-login that succeeded. For example, (false, false) from a plain
        // countdown gives 0.
        if (mFullTimeSecond > 0) {
            ((MmwMainActivity) context).removeFragment(isAutoLogin && isLoginSuccess ? 1 : 0);
        }
    }

    @Override
    public void onClickSkip(boolean isAutoLogin, boolean isLoginSuccess) {
        ((MmwMainActivity) context).removeFragment(isAutoLogin && isLoginSuccess ? 1 : 0);
    }

    @Override
    public void onDownLoadFramework(int type, int progress) {
        // Type 0 creates and shows the dialog, 1 updates its progress and 2 closes it. Type 3
        // closes it and shows a failure dialog whose listener is this fragment, so its outcome
        // returns through the FrameworkCallback methods.
        if (type == 0) {
            mH5FrameDialog = new DownLoadH5FrameDialog(context);
            mH5FrameDialog.show();
        }
        if (type == 1) {
            mH5FrameDialog.setDownLoadH5Progress(progress);
        }
        if (type == 2) {
            mH5FrameDialog.dismiss();
        }
        if (type == 3) {
            mH5FrameDialog.dismiss();
            DownLoadH5FailDialog downLoadH5FailDialog = new DownLoadH5FailDialog(context);
            downLoadH5FailDialog.setDownLoadH5FrameListener(this);
            downLoadH5FailDialog.show();
        }
    }

    @Override
    public void onFrameworkUnzipCallBack(boolean isSuccess, String msg) {
        // Only success continues to launchLogin; when isSuccess is false this method does nothing
        // more.
        if (isSuccess) {
            launchLogin();
        }
    }

    @Override
    public void permissionGranted(int requestCode, String permission) {
        if (TextUtils.equals(Manifest.permission.ACCESS_COARSE_LOCATION, permission) && requestCode == 1000) {

        }
    }

    @Override
    public void location(BDLocResult bdLocResult) {
        // Only result code "0" is stored, and the whole result is saved as JSON.
        if(TextUtils.equals("0",bdLocResult.getResultCode())){
            sharedPreferencesUtil.setLocation(new Gson().toJson(bdLocResult));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in onViewCreated, so the bus keeps no reference to a destroyed
        // fragment.
        EventBus.getDefault().unregister(this);
    }
}
