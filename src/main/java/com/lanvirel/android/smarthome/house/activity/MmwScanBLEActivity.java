/*
 * Searches for nearby Bluetooth devices and lists them so the user can pick one to put on the
 * network, choosing one of three scan paths from the code in the incoming device's qrcode. Code
 * "6" scans through BlueManager with the current Wi-Fi BSSID into a BTAdapter list, code "7" scans
 * through EvrivexBluetoothSDK and keeps devices matching the qrcode's model, and any other code,
 * including an absent device, runs an LE scan through MiotBluetoothManager into the ListView. The
 * LE scan also reads kind and model ids from each advertisement. Every path posts a 10-second
 * timeout on mHandler that shows the "not found" state when nothing arrived, and the same handler
 * drives the blinking dots. Tapping a row fills an MmwDevice and opens a configuration page, and
 * onDestroy stops the scans and drops pending handler work.
 */
package com.lanvirel.android.smarthome.house.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lanvirel.android.BlueManager;
import com.lanvirel.android.bluetooth.MiotBluetoothManager;
import com.lanvirel.android.nativehost.lib.utils.ToastUtil;
import com.lanvirel.android.receiver.BlueDeviceOnReceiver;
import com.lanvirel.android.smarthome.house.R;
import com.lanvirel.android.smarthome.house.adapter.BTAdapter;
import com.lanvirel.android.smarthome.house.adapter.BleDeviceAdapter;
import com.lanvirel.android.smarthome.house.adapter.BluetoothDeviceAdapter;
import com.lanvirel.android.smarthome.house.base.BaseActivity;
import com.lanvirel.android.smarthome.house.com.miot.orm.BleModel;
import com.lanvirel.android.smarthome.house.com.miot.orm.MmwDevice;
import com.lanvirel.android.smarthome.house.com.miot.orm.MmwQrcode;
import com.lanvirel.android.smarthome.house.util.IntentUtils;
import com.lanvirel.android.smarthome.house.util.MmwParseUartUtils;
import com.lanvirel.android.smarthome.house.util.StatusBarUtils;
import com.lanvirel.android.smarthome.house.view.LinearDividerItemDecoration;
import com.evrivex.EvrivexBluetoothSDK;
import com.evrivex.ble.listener.ILinkBlueScanCallBack;
import com.evrivex.ble.model.BleModelDevice;
import com.rtk.btconfigbluetooth.ScanResults.ScanObj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 名称：蓝牙配网，搜索蓝牙界面；包括自动搜索蓝牙以及未搜索到设备时的提示界面。
 * 思路：打开界面自动搜索蓝牙，若蓝牙未开启则请求开启，已开启则开始扫描蓝牙，
 * 扫描到的设备显示在列表中（判断蓝牙信号名称），Item点击跳转至配置页面中。
 */
@ContentView(R.layout.activity_scan_ble)
public class MmwScanBLEActivity extends BaseActivity {

    @ViewInject(R.id.find_ble_listview_ble_list)
    ListView ble_list;

    @ViewInject(R.id.find_ble_recyclerView_ble_list)
    RecyclerView recyclerView;

    @ViewInject(R.id.scan_ble_rl_scan_tip)
    RelativeLayout scan_ble_rl_scan_tip;

    @ViewInject(R.id.scan_ble_rl_result)
    RelativeLayout scan_ble_rl_result;

    @ViewInject(R.id.scan_ble_ll_marquee)
    LinearLayout scan_ble_ll_marquee;

    @ViewInject(R.id.scan_ble_tv_tip)
    TextView scan_ble_tv_tip;

    @ViewInject(R.id.scan_ble_tv_reason)
    TextView scan_ble_tv_reason;

    @ViewInject(R.id.scan_ble_iv_none)
    ImageView scan_ble_iv_none;

    @ViewInject(R.id.dot_1)
    ImageView tv_1;
    @ViewInject(R.id.dot_2)
    ImageView tv_2;
    @ViewInject(R.id.dot_3)
    ImageView tv_3;
    @ViewInject(R.id.dot_4)
    ImageView tv_4;
    @ViewInject(R.id.dot_5)
    ImageView tv_5;
    @ViewInject(R.id.scan_ble_tv_scan_again)
    TextView tv_scan_again;

    /**
     * List adapter for the code "6" path, created in onCreate and filled from
     * blueDeviceOnReceiver.
     */
    private BTAdapter adapter = null;
    /**
     * Selects the scan path. It stays "" when no device extra was passed, which sends the page
     * down the LE-scan branch.
     */
    String mCode = "";

    /**
     * Latest device list reported for code "6"; the timeout checks its size, so it is reset at the
     * start of each scan.
     */
    private List<ScanObj> scanObjs1 = new ArrayList<ScanObj>();

    /**
     * Raw SDK devices accepted during a code "7" scan, cleared together with modelIdResList.
     */
    private List<BleModelDevice> bleModelDevices = new ArrayList<>();
    /**
     * Rows shown for code "7"; the same list object is handed to bleDeviceAdapter, and the timeout
     * tests whether it is still empty.
     */
    private List<BleModel> modelIdResList = new ArrayList<BleModel>();
    private BluetoothDeviceAdapter bleDeviceAdapter = null;

    /**
     * The five dots of the page's own scanning animation, addressed by index through message 1001.
     */
    private List<ImageView> mList;
    /**
     * The five dots inside the list footer, addressed through message 1002; built once together
     * with mView.
     */
    private ArrayList<ImageView> mArrayList;
    /**
     * Footer view inflated once and reused each time the footer is added again.
     */
    private View mView;

    //添加传送的设备信息
    private MmwDevice mDevice;
    /**
     * Qrcode of the passed device. For code "7" its ids decide which scanned devices are accepted,
     * and its name and image fill each row.
     */
    private MmwQrcode mmwQrcode = null;           // 二维码实体

    private BleDeviceAdapter mDeviceAdapter;
    /**
     * Devices found by the LE scan; the contains check in mLeScanCallback keeps each device here
     * only once.
     */
    private ArrayList<BluetoothDevice> mBluetoothDeviceList;

    /**
     * One single-entry map per device whose advertisement yielded kind/model hex, keyed by the
     * device address.
     */
    private ArrayList<Map<String, String>> mMapArrayList;      //设备地址对应的kind/model数据
    /**
     * 请求打开蓝牙的 requestCode
     */
    private final static int REQUEST_ENABLE_BT = 200;

    /**
     * Handler created on the thread building the activity, so the dot animations are started on
     * that thread even though the messages come from background threads.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AlphaAnimation animation = null;
            int index;
            // Both cases start an endless fade from opaque to transparent that reverses every 500
            // ms on the dot at arg1; other message codes are ignored.
            switch (msg.what) {
                case 1001:
                    index = msg.arg1;
                    animation = new AlphaAnimation(1.0f, 0.0f);
                    animation.setRepeatCount(Animation.INFINITE);
                    animation.setRepeatMode(Animation.REVERSE);
                    animation.setDuration(500);
                    mList.get(index).startAnimation(animation);
                    break;
                case 1002:
                    index = msg.arg1;
                    animation = new AlphaAnimation(1.0f, 0.0f);
                    animation.setRepeatCount(Animation.INFINITE);
                    animation.setRepeatMode(Animation.REVERSE);
                    animation.setDuration(500);
                    mArrayList.get(index).startAnimation(animation);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // May be null; in that case mCode stays "" and the LE-scan branch is used.
        mDevice = (MmwDevice) getIntent().getSerializableExtra("device");

        StatusBarUtils.setColor(context, ContextCompat.getColor(this, R.color.color_white_100));
        StatusBarUtils.setTextDark(this, true);

        // Runs before the path is chosen, so every path gets the ListView adapter, its click
        // handler and the dot animation.
        initView();

        if (mDevice != null) {
            mCode = mDevice.getMmwQrcode().getmCode();
            mmwQrcode = mDevice.getMmwQrcode();
        }

        if (TextUtils.equals(mCode, "6")) {
            // BlueManager must be initialised before initViewWifi asks it whether Bluetooth is on.
            BlueManager.getInstance().init(getApplicationContext());
            recyclerView.setVisibility(View.VISIBLE);
            ble_list.setVisibility(View.GONE);
            final LinearDividerItemDecoration linearDividerItemDecoration = new LinearDividerItemDecoration(this, 1);
            linearDividerItemDecoration.setDivider(ContextCompat.getDrawable(this, R.drawable.list_item_divider));
            adapter = new BTAdapter(this);
            recyclerView.addItemDecoration(linearDividerItemDecoration);
            recyclerView.setHasFixedSize(true);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(adapter);
            // 开始扫描蓝牙
            initViewWifi();

            // The tapped row's MAC is copied into the passed device, and that same device goes on
            // to the configuration page; any exception is only printed.
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    ScanObj scanObj = (ScanObj) adapter.getItem(position);

                    if (scanObj != null) {
                        try {
                            if (mDevice != null)
                                mDevice.setMacCode(scanObj.getMac());
                            IntentUtils.startSmartIntent(MmwScanBLEActivity.this, mDevice, MmwConfigNetNewActivity.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } else if (TextUtils.equals(mCode, "7")) {
            recyclerView.setVisibility(View.VISIBLE);
            ble_list.setVisibility(View.GONE);
            final LinearDividerItemDecoration linearDividerItemDecoration = new LinearDividerItemDecoration(this, 1);
            linearDividerItemDecoration.setDivider(ContextCompat.getDrawable(this, R.drawable.list_item_divider));
            bleDeviceAdapter = new BluetoothDeviceAdapter();
            recyclerView.addItemDecoration(linearDividerItemDecoration);
            recyclerView.setHasFixedSize(true);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(bleDeviceAdapter);

            bleDeviceAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Builds the device for the next page from the row's kind, model, MAC and
                    // name, reusing the passed qrcode or creating one.
                    BleModel scanObj = (BleModel) adapter.getItem(position);
                    try {
                        if (mmwQrcode == null) {
                            mmwQrcode = new MmwQrcode();
                        }

                        // Looks up the scanned SDK device by MAC so its BLE address and the device
                        // itself can be passed along in the bundle.
                        BleModelDevice bluetoothLeDevice = EvrivexBluetoothSDK.getInstance().getBleModelDevice(scanObj.macCode);
                        mmwQrcode.setKindId(scanObj.kindId);
                        mmwQrcode.setModelId(scanObj.modelId);
                        mmwQrcode.setMacCode(scanObj.macCode);
                        mmwQrcode.setName(scanObj.name);
                        mmwQrcode.setmCode("7");

                        // The bundle carries three extras: the device under "device", the BLE
                        // address under "blueMac" and the SDK device under "bluetoothLeDevice".
                        Bundle bundle = new Bundle();
                        MmwDevice mmwDevice = new MmwDevice();
                        mmwDevice.setMmwQrcode(mmwQrcode);
                        bundle.putSerializable("device", mmwDevice);
                        bundle.putString("blueMac", bluetoothLeDevice.getBleAddress());
                        bundle.putParcelable("bluetoothLeDevice", bluetoothLeDevice);
                        IntentUtils.startIntent(MmwScanBLEActivity.this, bundle, MmwConfigNetNewActivity.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // The scan starts only after the click listener is attached.
            initView7Wifi();
        } else {
            // Replaces the adapter set in initView with a new one over the same device list.
            mDeviceAdapter = new BleDeviceAdapter(this, mBluetoothDeviceList);
            ble_list.setAdapter(mDeviceAdapter);
            // A failed init is only printed, so initData still runs.
            try {
                MiotBluetoothManager.getInstance().init(this);
            } catch (Exception e) {
                e.printStackTrace();
            }

            //判断蓝牙是否开启，未开启则请求打开，否则开始扫描
            initData();
        }
    }

    /**
     * Posts the 10-second timeout first, then shows the scanning UI, clears the old results and
     * starts the SDK scan. The timeout stops the scan in every case but shows the failure UI only
     * if no row was accepted.
     */
    private void initView7Wifi() {
        try {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 10秒后停止扫描
                    EvrivexBluetoothSDK.getInstance().onStopScan();
                    if (modelIdResList.size() == 0) {
                        try {
                            setScanFailUI();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, 1000 * 10);

            //1、设置扫描中UI界面
            setScaningUI();
            //2、清理下数据
            modelIdResList.clear();
            bleModelDevices.clear();
            //3、进行扫描蓝牙
            EvrivexBluetoothSDK.getInstance().startScan(iLinkBlueScanCallBack);
            // Binds the adapter to the same list object that onScanDevice appends to, so later
            // refreshes show every accepted row.
            bleDeviceAdapter.setNewData(modelIdResList);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With Bluetooth on, it schedules the timeout, shows the scanning UI and starts a scan tied to
     * the current Wi-Fi BSSID. With Bluetooth off, it asks the user to enable it under request
     * code 300, and onActivityResult calls this method again on success.
     */
    private void initViewWifi() {
        //先自动进行扫描
        if (BlueManager.getInstance().isBlueToothOpen()) {
            try {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Both the scan cancel and the failure UI happen only when no results
                        // arrived; otherwise the scan is left running.
                        if (scanObjs1.size() == 0) {
                            try {

                                BlueManager.getInstance().cancleScan();
                                setScanFailUI();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, 1000 * 10);
                //1、设置扫描中UI界面
                setScaningUI();
                // A fresh list, so the timeout sees only this run's results.
                scanObjs1 = new ArrayList<ScanObj>();
                //2、获取当前连接wifi的BSSID
                WifiManager wifi = (WifiManager) getApplicationContext().
                        getSystemService(Context.WIFI_SERVICE);
                //3、进行扫描蓝牙
                BlueManager.getInstance().startScan(wifi.getConnectionInfo().getBSSID());
                // The receiver is registered after startScan; results then arrive through
                // onReceiverBlueDevice.
                BlueManager.getInstance().setBlueDeviceOnReceiver(blueDeviceOnReceiver);

                //4.清理下数据
                adapter.setNewData(new ArrayList<ScanObj>());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else
            BlueManager.getInstance().startBluetooth(this, 300);
    }

    /**
     * Requests Bluetooth with REQUEST_ENABLE_BT when it is off, and scans when it is on; the
     * request result is handled in onActivityResult.
     */
    private void initData() {
        if (!MiotBluetoothManager.getInstance().isEnable()) {
            MiotBluetoothManager.getInstance().startBluetooth(this, REQUEST_ENABLE_BT);
        } else {
            startScanBluetooth();
        }
    }

    //初始化布局
    private void initView() {
        scan_ble_ll_marquee.setVisibility(View.INVISIBLE);
        scan_ble_tv_reason.setVisibility(View.GONE);
        scan_ble_iv_none.setVisibility(View.GONE);
        // Background level 1 marks "idle, may rescan" and level 0 "scan in progress";
        // startScanBluetooth and its timeout switch between them.
        this.tv_scan_again.getBackground().setLevel(1);
        mMapArrayList = new ArrayList<Map<String, String>>();
        //设置必要实体集合
        mBluetoothDeviceList = new ArrayList<BluetoothDevice>();
        //初始化集合（动画效果）
        initList();
        // Sends five 1001 messages 100 ms apart, index 4 down to 0, so the dots start out of step
        // and the animation appears to travel; an interrupt ends the loop early.
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 4; i >= 0; i--) {
                    Message message = new Message();
                    message.arg1 = i;
                    message.what = 1001;
                    mHandler.sendMessage(message);
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        break;
                    }
                }
            }
        }).start();
        //设置适配器
        mDeviceAdapter = new BleDeviceAdapter(context, mBluetoothDeviceList);
        ble_list.setAdapter(mDeviceAdapter);
        // Shared click handler for the ListView; it looks up the kind/model hex saved for the
        // tapped device, builds mDevice from it, opens the configuring page and closes this one.
        ble_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 点击的是FooterView（扫描动画）时不处理
                if (position >= mBluetoothDeviceList.size()) {
                    return;
                }
                String kindAndModel = "";
                //获取kindId and modelId
                for (Map<String, String> maps : mMapArrayList) {
                    if (maps.containsKey(mBluetoothDeviceList.get(position).getAddress())) {
                        kindAndModel = maps.get(mBluetoothDeviceList.get(position).getAddress());
                    }
                }
                //初始化实体
                initBluetoothInfo(mBluetoothDeviceList.get(position), kindAndModel);
                //跳转至配置界面
                IntentUtils.startSmartIntent(MmwScanBLEActivity.this, mDevice, MmwConfigingNewActivity.class);
                finishAct();
            }
        });
    }

    //初始化集合数据（动画效果）
    private void initList() {
        mList = new ArrayList<>();
        mList.add(tv_1);
        mList.add(tv_2);
        mList.add(tv_3);
        mList.add(tv_4);
        mList.add(tv_5);
    }

    //设置扫描中界面
    private void setScaningUI() {
        scan_ble_rl_result.setVisibility(View.GONE);
        scan_ble_rl_scan_tip.setVisibility(View.VISIBLE);
        scan_ble_ll_marquee.setVisibility(View.VISIBLE);
        scan_ble_tv_tip.setText(getString(R.string.bluetooth_searching));
        scan_ble_tv_reason.setVisibility(View.GONE);
        scan_ble_iv_none.setVisibility(View.GONE);
    }

    //设置未扫描到提示界面
    private void setScanFailUI() {
        scan_ble_ll_marquee.setVisibility(View.INVISIBLE);
        scan_ble_tv_tip.setText(getString(R.string.bluetooth_not_searched));
        scan_ble_tv_reason.setVisibility(View.VISIBLE);
        scan_ble_iv_none.setVisibility(View.VISIBLE);
    }

    //添加FooterView
    private void addFooterView() {
        // Adds the footer only when none is attached. Each addition restarts the 1002 animation
        // thread for the footer's dots.
        if (ble_list.getFooterViewsCount() <= 0) {
            if (mView == null) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                mView = inflater.inflate(R.layout.item_blinking, null);
                ImageView dot_1 = mView.findViewById(R.id.dot_1);
                ImageView dot_2 = mView.findViewById(R.id.dot_2);
                ImageView dot_3 = mView.findViewById(R.id.dot_3);
                ImageView dot_4 = mView.findViewById(R.id.dot_4);
                ImageView dot_5 = mView.findViewById(R.id.dot_5);
                // The dot list is built only together with the first inflation, since later calls
                // reuse mView.
                mArrayList = new ArrayList<>();
                mArrayList.add(dot_1);
                mArrayList.add(dot_2);
                mArrayList.add(dot_3);
                mArrayList.add(dot_4);
                mArrayList.add(dot_5);
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (int i = 4; i >= 0; i--) {
                        Message message = new Message();
                        message.arg1 = i;
                        message.what = 1002;
                        mHandler.sendMessage(message);
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            break;
                        }
                    }
                }
            }).start();
            ble_list.addFooterView(mView);
        }
    }

    //移除FooterView
    private void removeFooterView() {
        // Does nothing when the footer was never created or is not attached.
        if (mView != null) {
            if (ble_list.getFooterViewsCount() > 0) {
                ble_list.removeFooterView(mView);
            }
        }
    }

    /**
     * 重新扫描按钮
     */
    @Event(value = R.id.scan_ble_tv_scan_again, type = View.OnClickListener.class)
    private void startScanBle(View view) {
        // With no background drawable the tap does nothing, since the level check depends on it.
        if (this.tv_scan_again.getBackground() != null) {
            if (TextUtils.equals(mCode, "6")) {
                if (this.tv_scan_again.getBackground().getLevel() == 1) {
                    initViewWifi();
                } else
                    ToastUtil.alert(this, getString(R.string.bluetooth_scanning_click_tip));
            } else if (TextUtils.equals(mCode, "7")) {
                if (this.tv_scan_again.getBackground().getLevel() == 1) {
                    initView7Wifi();
                } else
                    ToastUtil.alert(this, getString(R.string.bluetooth_scanning_click_tip));
            } else {
                if (!MiotBluetoothManager.getInstance().isEnable()) {
                    MiotBluetoothManager.getInstance().startBluetooth(this, REQUEST_ENABLE_BT);
                } else {
                    if (this.tv_scan_again.getBackground().getLevel() == 1) {
                        startScanBluetooth();
                    } else
                        ToastUtil.alert(this, getString(R.string.bluetooth_scanning_click_tip));
                }
            }
        }
    }

    /**
     * 打开蓝牙配网失败界面
     */
    @Event(type = View.OnClickListener.class,
            value = {R.id.scan_ble_tv_which_to_connect})
    private void toSacnFailActivity(View view) {
        Intent intent = new Intent(context, MmwConfigBLEFailActivity.class);
        startActivity(intent);
    }

    @Event(type = View.OnClickListener.class,
            value = {R.id.base_back_bn})
    private void toBackActivity(View view) {
        finishAct();
    }

    /**
     * Code "7" results. A device is kept only when its mark is 1 and its model id equals the
     * qrcode's model id or is 0. Each kept device adds a row built from the qrcode's kind, model,
     * name and image plus the device's own MAC.
     */
    ILinkBlueScanCallBack iLinkBlueScanCallBack = new ILinkBlueScanCallBack() {
        @Override
        public void onScanDevice(BleModelDevice bleModelDevice) throws Exception {
            if (bleModelDevice != null) {
                if (bleModelDevice.getMark() == 1) {
                    if (TextUtils.equals(mmwQrcode.getModelId(), bleModelDevice.getModelId() + "") || bleModelDevice.getModelId() == 0) {
                        bleModelDevices.add(bleModelDevice);

                        BleModel modelIdRes = new BleModel();
                        modelIdRes.macCode = bleModelDevice.getMacAddress();
                        modelIdRes.catoImg = mmwQrcode.getCatoImg();
                        modelIdRes.kindId = mmwQrcode.getKindId();
                        modelIdRes.modelId = mmwQrcode.getModelId();
                        modelIdRes.name = mmwQrcode.getName();
                        modelIdResList.add(modelIdRes);

                        // Setting the same list again refreshes the view; the scanning tip is then
                        // swapped for the result area.
                        bleDeviceAdapter.setNewData(modelIdResList);
                        scan_ble_rl_result.setVisibility(View.VISIBLE);
                        scan_ble_rl_scan_tip.setVisibility(View.GONE);
                    }
                }
            }
        }
    };
    /**
     * Code "6" callbacks; only the device list callback acts, and the connect and result callbacks
     * are empty.
     */
    BlueDeviceOnReceiver blueDeviceOnReceiver = new BlueDeviceOnReceiver() {
        @Override
        public void onReceiverBlueConnect(int error, String errorMessage, String mac) throws Exception {
        }

        @Override
        public void onReceiverBlueDevice(List<ScanObj> scanObjs) throws Exception {
            //蓝牙回调
            if (scanObjs != null) {
                scan_ble_rl_result.setVisibility(View.VISIBLE);
                scan_ble_rl_scan_tip.setVisibility(View.GONE);

                // Each report replaces the whole list shown, and scanObjs1 keeps it for the
                // timeout's empty check; a null report is ignored.
                adapter.setNewData(scanObjs);
                scanObjs1 = scanObjs;
            }
        }

        @Override
        public void onReceiverSmartResult(int error, String errorMessage) throws Exception {
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_ENABLE_BT) {
            if (resultCode == RESULT_OK) {
                startScanBluetooth();
            }
            if (resultCode == RESULT_CANCELED) {
                MiotBluetoothManager.getInstance().startBluetooth(this, REQUEST_ENABLE_BT);
            }
        } else if (requestCode == 300) {
            if (resultCode == RESULT_OK) {
                initViewWifi();
            }
            if (resultCode == RESULT_CANCELED) {
                BlueManager.getInstance().startBluetooth(this, 300);
            }
        }

    }

    @Override
    public void onBackPressed() {
        finishAct();
    }

    @Override
    protected void onDestroy() {
        //退出页面停止扫描
        super.onDestroy();
        // The scans and pending delayed tasks are stopped when the page closes.
        MiotBluetoothManager.getInstance().stopSanBle();
        // Dropping pending messages and timeouts keeps them from touching this page's views after
        // it is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        // The LE stop above runs on every path, and the path-specific stop is added here; errors
        // are only printed.
        try {
            if (TextUtils.equals(mCode, "6")) {
                BlueManager.getInstance().cancleScan();
            } else if (TextUtils.equals(mCode, "7")) {
                EvrivexBluetoothSDK.getInstance().onStopScan();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * LE path results. A device is taken only if it is new, has a non-empty name and the name
     * starts with "MLBLE". Its kind/model hex is stored only when the advertisement yields one,
     * and each accepted device shows the result area, adds the footer animation and refreshes the
     * list.
     */
    BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            //rssi 信号强度
            if (!mBluetoothDeviceList.contains(device) && !TextUtils.isEmpty(device.getName()) && device.getName().startsWith("MLBLE")) {
                String kindAndModel = getKindAndModelStr(scanRecord);
                if (kindAndModel != null) {
                    Map<String, String> map = new HashMap<>();
                    map.put(device.getAddress(), kindAndModel);
                    mMapArrayList.add(map);
                }
                mBluetoothDeviceList.add(device);
                scan_ble_rl_result.setVisibility(View.VISIBLE);
                scan_ble_rl_scan_tip.setVisibility(View.GONE);
                addFooterView();
                mDeviceAdapter.notiyChange(mBluetoothDeviceList);
            }
        }
    };

    //从原始数据中获取蓝牙的kindID 和 modelID
    private String getKindAndModelStr(byte[] scanRecord) {
        String kindAndModelStr = null;
        // Spaces are stripped so every byte takes exactly two characters, which the even-index
        // test below relies on.
        String scanRecondStr = MmwParseUartUtils.bytesToHexString(scanRecord).replaceAll(" ", "").toUpperCase();
        //判断是否有"FF"
        if (scanRecondStr != null && scanRecondStr.contains("FF")) {
            int index = scanRecondStr.indexOf("FF");
            // Skips matches at odd positions, which straddle two bytes, and at position 0, which
            // has no length byte before it. In "1FF105FF0001000A" the "FF" at 1 is skipped and the
            // one at 6 is used, with length byte "05".
            while (index >= 0 && (index < 2 || index % 2 != 0)) {
                index = scanRecondStr.indexOf("FF", index + 1);
            }
            // indexOf returned -1 because no aligned match exists.
            if (index < 2) {
                return null;
            }
            // The byte before the first byte-aligned "FF" is read as the length of that record, and
            // it counts the FF type byte itself, hence the minus one; times two turns bytes into hex
            // characters. Example: "05FF0001000A" gives index 2, length byte 05, mLength (5 - 1) *
            // 2 = 8, and the result "0001000A".
            int mLength = (Integer.parseInt(scanRecondStr.substring(index - 2, index), 16) - 1) * 2;
            // A length byte of 00 gives mLength -2 and is rejected here, as is a record cut short,
            // so the result stays null.
            if (mLength >= 0 && scanRecondStr.length() >= (index + 2 + mLength)) {
                kindAndModelStr = scanRecondStr.substring(index + 2, index + 2 + mLength);
            }
        }
        return kindAndModelStr;
    }

    /**
     * Works only at background level 1, so a second call during a scan does nothing. It sets level
     * 0, clears the previous devices and their kind/model maps, attaches the callback before
     * starting the scan, and posts the 10-second timeout.
     */
    private void startScanBluetooth() {
        if (this.tv_scan_again.getBackground().getLevel() == 1) {
            this.tv_scan_again.getBackground().setLevel(0);
            setScaningUI();
            mMapArrayList.clear();
            mBluetoothDeviceList.clear();
            //开启蓝牙扫描
            try {
                MiotBluetoothManager.getInstance().setLeScanCallback(mLeScanCallback);
                MiotBluetoothManager.getInstance().scanBluetoothDevice(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            //蓝牙搜索超时（10s）
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Restores level 1 so rescans are accepted again. With devices found, the
                    // footer animation is removed; with none, the failure UI is shown.
                    tv_scan_again.getBackground().setLevel(1);
                    if (mBluetoothDeviceList.size() > 0) {
                        removeFooterView();
                        mDeviceAdapter.notiyChange(mBluetoothDeviceList);
                    } else {
                        setScanFailUI();
                    }
                }
            }, 1000 * 10);
        }
    }

    /**
     * Replaces mDevice with a new device built from the tapped Bluetooth device, marked with
     * comMode "bluetooth" and mCode "BLE"; a null device leaves mDevice as it was.
     */
    private void initBluetoothInfo(BluetoothDevice bluetoothDevice, String kindAndModel) {
        if (bluetoothDevice != null) {
            // The first four hex characters are the kind id and the next four the model id, so a
            // non-empty value must hold at least eight. With "0001000A" this gives kindId 1 and
            // modelId 10. An empty or shorter value gives 0 for both.
            int kindId = TextUtils.isEmpty(kindAndModel) || kindAndModel.length() < 8 ? 0 : Integer.parseInt(kindAndModel.substring(0, 4), 16);
            int modelId = TextUtils.isEmpty(kindAndModel) || kindAndModel.length() < 8 ? 0 : Integer.parseInt(kindAndModel.substring(4, 8), 16);
            mDevice = new MmwDevice();
            MmwQrcode qrcode = new MmwQrcode();
            qrcode.setKindId(kindId + "");
            qrcode.setModelId(modelId + "");
            qrcode.setComMode("bluetooth");
            qrcode.setName(bluetoothDevice.getName());
            qrcode.setMac(bluetoothDevice.getAddress());
            qrcode.setmCode("BLE");
            mDevice.setName(bluetoothDevice.getName());
            mDevice.setMacCode(bluetoothDevice.getAddress());
            mDevice.setMmwQrcode(qrcode);
        }
    }
}
