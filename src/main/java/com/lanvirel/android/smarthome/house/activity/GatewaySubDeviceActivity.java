/*
 * Shows the sub-devices of one gateway and lets the user add or delete them, working through
 * GateWayPresenter with the gateway id puId and the current user id cuId. Every list request sends
 * these two ids, and each result arrives in getGateWaySubDeviceList. That callback stops the
 * refresh spinner, fills the adapter and compares the count with the previous result. Adding sends
 * a fixed command to the gateway, then opens a GateWayDialog whose countdown reloads the list.
 * Deleting may first send a command to the gateway, then asks the server to delete; its success
 * callback deleteGateWay reloads the list.
 */
package com.lanvirel.android.smarthome.house.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.box.common.util.ToastUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lanvirel.android.smarthome.house.R;
import com.lanvirel.android.smarthome.house.activity.gateway.GateWayContract;
import com.lanvirel.android.smarthome.house.activity.gateway.GateWayModel;
import com.lanvirel.android.smarthome.house.activity.gateway.GateWayPresenter;
import com.lanvirel.android.smarthome.house.adapter.GatewaySubDeviceAdapter;
import com.lanvirel.android.smarthome.house.base.BaseUrlActivity;
import com.lanvirel.android.smarthome.house.dialog.GateWayDeleteDialog;
import com.lanvirel.android.smarthome.house.dialog.GateWayDialog;
import com.lanvirel.android.smarthome.house.entity.GateWaySubDevice;
import com.lanvirel.android.smarthome.house.entity.GateWaySubPu;
import com.lanvirel.android.smarthome.house.system.DeviceKindManager;
import com.lanvirel.android.smarthome.house.util.IntentUtils;
import com.lanvirel.android.smarthome.house.util.MmwParseUartUtils;
import com.lanvirel.android.smarthome.house.util.StatusBarUtils;
import com.lanvirel.android.smarthome.house.view.LinearDividerItemDecoration;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_gateway_subdevice)
public class GatewaySubDeviceActivity extends BaseUrlActivity<GateWayPresenter, GateWayModel> implements GateWayContract.View {
    @ViewInject(R.id.gateway_sub_list)
    RecyclerView mRecyclerView;
    @ViewInject(R.id.device_title_tv_title)
    TextView device_title_tv_title;
    @ViewInject(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    GatewaySubDeviceAdapter gatewayAdapter = null;

    /**
     * The previous non-null list result, used as the baseline for counting newly found
     * sub-devices. It stays null until the first result arrives, so the first load never reports
     * new devices.
     */
    private GateWaySubDevice gateSubDevice = null;
    /**
     * Gateway id from the "puId" extra. It is sent with every list request and is the target of
     * each add and delete command.
     */
    String puId = "";
    String cuId = "";
    String gateway = "";

    @Override
    public void initPresenter() {
        // Hands this view and the model to the presenter, so presenter results come back through
        // getGateWaySubDeviceList and deleteGateWay.
        mPresenter.setVM(this, mModel);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setColor(context, ContextCompat.getColor(this, R.color.color_white_100));
        StatusBarUtils.setTextDark(this, true);

        // 获取Intent 参数
        this.puId = getIntent().getStringExtra("puId");
        // Id of the stored current user. It is sent with each list request and compared against a
        // sub-device's ownerCuId before a delete command goes to the gateway.
        this.cuId = sharedPreferencesUtil.getCu().getId();
        this.gateway = getIntent().getStringExtra("name");

        IntentUtils.addActivity(this);

        // The title shows the "name" extra, and the same value is later passed on to
        // GateWayMoreActivity.
        this.device_title_tv_title.setText(this.gateway);
        // 初始化View
        initView();

        // 刷新组件
        initRefresh();

        // 获取设备列表
        Map<String, Object> map = new HashMap<>();
        map.put("puId", this.puId);
        map.put("cuId", this.cuId);
        // initView and initRefresh run first because the result callback fills gatewayAdapter and
        // clears the spinner. Since gateSubDevice is still null, this first result only sets the
        // baseline.
        mPresenter.getGateWaySubDeviceList(map);

        // 添加子设备
        mPresenter.addGateWaySubDevice(puId, "9F0800FFFFFFFF010800FFFFFFFFFE9F");
        // The command goes out before the dialog opens. When the dialog's countdown ends, the
        // listener reloads the list, and any rise in count is reported by getGateWaySubDeviceList.
        GateWayDialog gateWayDialog = new GateWayDialog(this, 0.8f, Gravity.CENTER);
        gateWayDialog.setLinstener(linstener);
        gateWayDialog.show();
    }
    // 添加子设备对话框倒计时回调：刷新子设备列表
    GateWayDialog.GateWayLinstener linstener = new GateWayDialog.GateWayLinstener() {
        @Override
        public void countDownTimer() {
            // A new map is built from the current fields on each call, so the reload uses the same
            // gateway and user as the first request.
            Map<String, Object> map = new HashMap<>();
            map.put("puId", puId);
            map.put("cuId", cuId);
            mPresenter.getGateWaySubDeviceList(map);
        }

    };


    /**
     * 点击事件
     */
    @Event(value = {R.id.edit_back_title_tv_login, R.id.device_more_tv_title}, type = View.OnClickListener.class)
    private void onEventClick(View view) {
        switch (view.getId()) {
            // 返回
            case R.id.edit_back_title_tv_login:
                finishAct();
                break;
            case R.id.device_more_tv_title:
                // Only the gateway's display name is passed on, not puId.
                Intent intent = new Intent(this, GateWayMoreActivity.class);
                intent.putExtra("name", gateway);
                startActivity(intent);
                break;
        }
    }

    /**
     * 初始化下拉刷新
     */
    private void initRefresh() {
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(this, R.color.color_3AD1BE));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner started by the pull gesture is cleared when the reload result
                // reaches getGateWaySubDeviceList.
                Map<String, Object> map = new HashMap<>();
                map.put("puId", puId);
                map.put("cuId", cuId);
                mPresenter.getGateWaySubDeviceList(map);

            }
        });
        //第一次进入显示刷新状态
        swipeRefreshLayout.setRefreshing(true);
    }


    /**
     * 显示加号
     */
    private View getFooterView(int i, View.OnClickListener listener) {
        View view;
        // With attachToRoot false the RecyclerView only supplies layout params, so the view can be
        // added as the adapter's footer.
        view = getLayoutInflater().inflate(R.layout.zgb_foot_list, mRecyclerView, false);
        TextView addDeviceTextView = (TextView) view.findViewById(R.id.zgb_foot_add);
        // The label is set only if the inflated layout holds that view, but the click listener
        // below is attached to the whole footer either way.
        if (addDeviceTextView != null) {
            addDeviceTextView.setText(getResources().getString(R.string.gateway_add_sub));
        }
        view.setOnClickListener(listener);
        return view;
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * 初始化View
     */
    private void initView() {
        // Sets up the list with a divider and a footer row that starts the add flow. It also wires
        // the adapter's delete callback to a confirmation dialog.
        LinearDividerItemDecoration decoration = new LinearDividerItemDecoration(this, LinearLayoutManager.VERTICAL);
        decoration.setDivider(ContextCompat.getDrawable(this, R.drawable.list_item_divider));
        gatewayAdapter = new GatewaySubDeviceAdapter(this);
        mRecyclerView.addItemDecoration(decoration);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(gatewayAdapter);
        // The footer repeats the add flow from onCreate and shares the same countdown listener, so
        // each add is followed by a list reload.
        gatewayAdapter.addFooterView(getFooterView(0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 添加子设备
                mPresenter.addGateWaySubDevice(puId, "9F0800FFFFFFFF010800FFFFFFFFFE9F");
                GateWayDialog gateWayDialog = new GateWayDialog(GatewaySubDeviceActivity.this, 0.8f, Gravity.CENTER);
                gateWayDialog.setLinstener(linstener);
                gateWayDialog.show();
            }
        }));
        gatewayAdapter.setOnDelGateWaySubDevice(new GatewaySubDeviceAdapter.OnDelGateWaySubDevice() {
            @Override
            public void delete(GateWaySubDevice.SubPuListBean item) throws Exception {
                GateWayDeleteDialog wayDeleteDialog = new GateWayDeleteDialog(context);
                wayDeleteDialog.setSubPuListBean(item);
                wayDeleteDialog.setGateWayDelOnClickLinstener(new GateWayDeleteDialog.GateWayDelOnClickLinstener() {
                    @Override
                    public void onDelOnClick(GateWaySubDevice.SubPuListBean puListBean) {
                        // 读取数据库
                        List<Map<String, String>> maps = DeviceKindManager.getInstance().getPuList(cuId, puListBean.getId());
                        if (maps != null && maps.size() > 0) {
                            Map<String, String> mapValue = maps.get(0);

                            // The delete command is sent to the gateway only when the stored
                            // ownerCuId equals cuId, so sub-devices shared to this user skip it.
                            if (mapValue != null && mapValue.containsKey("ownerCuId")) {
                                // Integer.parseInt throws NumberFormatException if the sub-device
                                // id is not a decimal integer. The id, run through
                                // MmwParseUartUtils.lowHighFill, sits between fixed hex text in
                                // the command.
                                String ownerName = mapValue.get("ownerCuId");
                                //本人才能删除，如果是分享的 则不能删除
                                if (TextUtils.equals(cuId, ownerName)) {
                                    // 拼接删除指令
                                    String instruction = "951500" + MmwParseUartUtils.lowHighFill(Integer.parseInt(puListBean.getId()))
                                            + "011500FFFFFFFFFE950C02FFFFFFFFFFFFFFFFFFFFFF";
                                    // 发送删除请求
                                    mPresenter.addGateWaySubDevice(puId, instruction);
                                }
                            }
                        }
                        // 删除服务端
                        Map<String, Object> map = new HashMap<>();
                        // Server deletion is requested whatever the ownership check decided. It is
                        // keyed by the sub-device's own id, not by the gateway's puId.
                        map.put("puId", puListBean.getId());
                        map.put("cuId", cuId);
                        mPresenter.deleteGateWay(map);
                        // The spinner stays on until the reload started by deleteGateWay returns.
                        swipeRefreshLayout.setRefreshing(true);

                    }
                });
                wayDeleteDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                    }
                });
                wayDeleteDialog.show();
            }
        });
        gatewayAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });


    }

    @Override
    public void getGateWaySubDeviceList(String sign, String msg, GateWaySubDevice gateWaySubDevice) {
        try {
            // The spinner is stopped even when the result is null. Any exception thrown below,
            // such as from a null sub-device list, is caught and printed.
            swipeRefreshLayout.setRefreshing(false);
            if (gateWaySubDevice != null) {
                Log.e("GateWaySubDevice", gateWaySubDevice.getSubPuList().size() + "个设备");
                // Replaces the adapter data rather than appending. getItemCount in
                // BaseQuickAdapter includes the footer, so the scroll lands on the add row.
                gatewayAdapter.setNewData(gateWaySubDevice.getSubPuList());
                //滚动到最后一行
                mRecyclerView.scrollToPosition(gatewayAdapter.getItemCount() - 1);

                if (gateSubDevice != null) {
                    // Example: a previous result of 3 and a new result of 5 give size 2, so the
                    // event is posted and the toast is formatted with 2. Equal or lower counts
                    // show nothing.
                    int size = gateWaySubDevice.getSubPuList().size() - gateSubDevice.getSubPuList().size();
                    if (size > 0) { //发一个事件，通知主界面
                        EventBus.getDefault().post(new GateWaySubPu(true));
                        ToastUtil.alert(context, String.format(getResources().getString(R.string.gateway_sub_find), size));
                    }
                }
                // The baseline moves on every non-null result, so after a deletion the lower count
                // becomes the new reference.
                this.gateSubDevice = gateWaySubDevice;
            }


        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void deleteGateWay() {
        // 通知主页面更新布局
        EventBus.getDefault().post(new GateWaySubPu(true));
        // Runs after a successful server delete. It reloads the gateway's list with the gateway
        // puId, and that result clears the spinner turned on in the delete handler.
        Map<String, Object> map = new HashMap<>();
        map.put("puId", puId);
        map.put("cuId", cuId);
        mPresenter.getGateWaySubDeviceList(map);


    }


}
