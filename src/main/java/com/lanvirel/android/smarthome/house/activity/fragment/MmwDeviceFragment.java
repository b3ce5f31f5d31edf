package com.lanvirel.android.smarthome.house.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.lanvirel.android.smarthome.house.R;
import com.lanvirel.android.smarthome.house.activity.loading.LoadingModel;
import com.lanvirel.android.smarthome.house.activity.loading.LoadingPresenter;
import com.lanvirel.android.smarthome.house.base.BaseFragment;

import org.xutils.view.annotation.ViewInject;

/**
 * Hosts a WebView inside the fragment_common layout; initPresenter here sets nothing up.
 */
public class MmwDeviceFragment extends BaseFragment<LoadingPresenter, LoadingModel> {


    /**
     * Bound by xUtils from the layout. It must be bound before onHiddenChanged runs, because that
     * method dereferences it.
     */
    @ViewInject(R.id.xWalkView)
    WebView mWalkView;
    public MmwDeviceFragment() {

    }

    @Override
    public void initPresenter() {


    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_common, container, false);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initWebview runs when the view is first created and again each time the fragment is
        // shown.
        initWebview();
    }

    /**
     * 初始化webview
     */
    public void initWebview() {


    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The WebView is hidden together with the fragment.
        mWalkView.setVisibility(hidden ? View.GONE : View.VISIBLE);
        if (!hidden) {
            initWebview();
        }
    }


    @Override
    public void synLoad(final String type) {
        super.synLoad(type);
        // getActivity() returns null once the fragment is detached, so this call needs the
        // fragment to be attached.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });

    }



}
