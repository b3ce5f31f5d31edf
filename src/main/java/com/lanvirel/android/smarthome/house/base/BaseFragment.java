package com.lanvirel.android.smarthome.house.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;

import com.lanvirel.android.smarthome.house.activity.loading.LoadingPresenter;
import com.lanvirel.android.smarthome.house.application.PubApplication;
import com.lanvirel.android.smarthome.house.dialog.WebServiceDialog;
import com.lanvirel.android.smarthome.house.entity.EventDeviceBean;
import com.lanvirel.android.smarthome.house.util.NetworkHelper;
import com.lanvirel.android.smarthome.house.util.SharedPreferencesUtil;
import com.lanvirel.orm.Cu;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.x;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the main screen's fragments (loading, login and the tabs): binds the fragment's views
 * (xUtils @ViewInject / @Event) once its view is made, makes its presenter and model from the type
 * arguments P and M and calls initPresenter, and tells it the network state when it resumes. A
 * fragment registered on the EventBus hears the DEVICEPAGE event (the home page is ready) in
 * onShowDevicePage.
 */
public abstract class BaseFragment<P, M> extends Fragment {

    /** set when the home page is to be shown once it has loaded; MmwMainActivity clears it */
    public static boolean isShowMainPlane = false;

    protected Context context;
    protected PubApplication application;
    protected P mPresenter;
    protected M mModel;
    protected SharedPreferencesUtil sharedPreferencesUtil;
    protected Handler handler_frament = new Handler();
    private WebServiceDialog webServiceDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        application = (PubApplication) PubApplication.getInstance();
        sharedPreferencesUtil = SharedPreferencesUtil.getInstance(context);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        x.view().inject(this, view);
        mPresenter = BaseUrlActivity.newTypeArgument(getClass(), BaseFragment.class, 0);
        mModel = BaseUrlActivity.newTypeArgument(getClass(), BaseFragment.class, 1);
        if (mPresenter instanceof BasePresenter) {
            ((BasePresenter<?, ?>) mPresenter).context = context;
        }
        initPresenter();
    }

    @Override
    public void onResume() {
        super.onResume();
        int connectState = NetworkHelper.isConnected(context);
        judgeNetConnectionType(connectState != 0, connectState);
    }

    public abstract void initPresenter();

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventDevicePage(EventDeviceBean event) {
        if (EventDeviceBean.DEVICEPAGE.equals(event.mType)) {
            onShowDevicePage();
        }
    }

    /** The home page has loaded and is to be shown. */
    protected void onShowDevicePage() {
    }

    /** The network state: connected or not, and its kind as NetworkHelper.isConnected gives it. */
    protected void judgeNetConnectionType(boolean isConnect, int connectType) {
    }

    /** A message of the home page for this tab's page. */
    public void synLoad(String value) {
    }

    protected void showDialog() {
        if (webServiceDialog == null) {
            webServiceDialog = new WebServiceDialog(context);
        }
        webServiceDialog.showDilaog();
    }

    protected void dissMessDialog() {
        if (webServiceDialog != null) {
            webServiceDialog.cancelPopupWindow();
        }
    }

    /** Asks the platform for the user's operator information, as the login screen does. */
    protected void getOpertingInfo(LoadingPresenter presenter) {
        Cu cu = sharedPreferencesUtil.getCu();
        Map<String, Object> params = new HashMap<>();
        params.put("username", cu.getName());
        params.put("cuId", cu.getId());
        params.put("appId", "mmw-qw");
        presenter.getOpertingInfo(params);
    }
}
