/*
 * Screen that collects network details for the device being added, attaches them to the device as
 * an MmwRoute and forwards it to the configuring screen. onCreate reads the device from the intent
 * and takes one of two paths. SIM devices (mCode "5", except models 655, 683 and 676) get two
 * identifier fields. Other devices get the current Wi-Fi SSID and a password field, filled through
 * WifiAdmin and saved routes. For mCode "0", ScanApAsyncTask collects device hotspot names off the
 * UI thread, and handler_activity message 7001 shows them in a dropdown. The Next click validates
 * input and picks the next activity by model and mCode.
 */
package com.lanvirel.android.smarthome.house.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.wifi.ScanResult;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braverix.wifiapconnection.util.WifiUtils;
import com.lanvirel.android.autolayout.view.utils.AutoUtils;
import com.lanvirel.android.nativehost.lib.utils.ToastUtil;
import com.lanvirel.android.smarthome.callback.NetworkCallBack;
import com.lanvirel.android.smarthome.house.R;
import com.lanvirel.android.smarthome.house.adapter.APListAdapter;
import com.lanvirel.android.smarthome.house.base.BaseActivity;
import com.lanvirel.android.smarthome.house.com.miot.orm.MmwDevice;
import com.lanvirel.android.smarthome.house.com.miot.orm.MmwRoute;
import com.lanvirel.android.smarthome.house.system.MmwRouteManager;
import com.lanvirel.android.smarthome.house.util.AndroidSoftkeyboardUtils;
import com.lanvirel.android.smarthome.house.util.IntentUtils;
import com.lanvirel.android.smarthome.house.util.StatusBarUtils;
import com.lanvirel.android.smarthome.receiver.NetworkBroadcastReceiver;
import com.lanvirel.android.smarthome.wifi.WifiAdmin;
import com.evrivex.ble.model.BleModelDevice;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_config_net_new)
public class MmwConfigNetNewActivity extends BaseActivity implements NetworkCallBack {

    @ViewInject(R.id.config_net_rl_ap)
    RelativeLayout config_net_rl_ap;

    @ViewInject(R.id.config_net_ap_device_name)
    TextView ap_device_name;

    @ViewInject(R.id.config_net_ap_name)
    TextView tv_ap_name;

    @ViewInject(R.id.config_net_iv_arrow_1)
    ImageView iv_arrow;

    @ViewInject(R.id.config_net_new_ap_list)
    RelativeLayout ap_list;

    @ViewInject(R.id.config_net_ap_listView)
    ListView ap_listView;

    @ViewInject(R.id.config_net_new_wifi_tip)
    RelativeLayout config_net_new_wifi_tip;

    @ViewInject(R.id.config_net_new_wifi_layout)
    LinearLayout config_net_new_wifi_layout;

    @ViewInject(R.id.config_input_gsm_layout)
    LinearLayout config_input_gsm_layout;

    @ViewInject(R.id.config_search_btn)
    TextView config_search_btn;

    @ViewInject(R.id.fragment_config_net_et_ssid)
    TextView et_ssid;
    @ViewInject(R.id.config_smart_net_tv)
    TextView config_smart_net_tv;
    @ViewInject(R.id.fragment_config_net_iv_eye)
    CheckBox iv_eye;
    @ViewInject(R.id.fragment_config_net_et_pwd)
    EditText et_pwd;

    @ViewInject(R.id.fragment_config_net_et_sim)
    EditText fragment_config_net_et_sim;
    @ViewInject(R.id.fragment_config_net_et_sim_again)
    EditText fragment_config_net_et_sim_again;
    @ViewInject(R.id.config_net_new_btn_next)
    TextView config_net_new_btn_next;

    @ViewInject(R.id.config_net_new_iv_right)
    ImageView config_net_new_iv_right;

    /**
     * Read from the intent extras and only forwarded in the mCode "7" branches, inside a Bundle
     * together with the device.
     */
    BleModelDevice bluetoothLeDevice = null;

    @ViewInject(R.id.dot_1)
    ImageView dot_1;
    @ViewInject(R.id.dot_2)
    ImageView dot_2;

    @ViewInject(R.id.dot_3)
    ImageView dot_3;
    @ViewInject(R.id.dot_4)
    ImageView dot_4;
    @ViewInject(R.id.dot_5)
    ImageView dot_5;

    /**
     * The five dot views in order dot_1..dot_5. Message 1001 uses arg1 as an index into this list,
     * so initList fills it before it starts the thread that sends those messages.
     */
    private List<ImageView> list;
    private Dialog mDialog;
    private WifiAdmin wifiAdmin = null;
    /**
     * Raw SSID as WifiAdmin returns it, possibly with quotes; the display and the route lookup
     * strip them.
     */
    private String ssid = "";
    /**
     * routeName and routePass are captured on each Next click so the empty-password dialog's
     * confirm handler can reapply them.
     */
    private String routeName = "";
    private String routePass = "";
    private String bssid = "";
    private MmwDevice device = null;
    /**
     * Set only in onCreate, so the chosen path (SIM or Wi-Fi) holds for the life of this screen.
     */
    private boolean isSim = false;
    private String simName = "";
    private String simAgainName = "";
    private APListAdapter mListAdapter = null;
    /**
     * Latest unfiltered scan list, replaced on the UI thread together with evrivex_result; Next
     * uses it to find the BSSID of the chosen hotspot.
     */
    private List<ScanResult> scanResults = null;
    /**
     * Filtered hotspot names; null until the first scan posts its results. The 7001 handler and
     * the arrow click both treat null and empty as "nothing found".
     */
    private ArrayList<String> evrivex_result = null;
    /**
     * The dropdown's layout height before initPopWindow first changes it, captured once so short
     * lists can go back to it.
     */
    private Integer apListHeight = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setColor(context, ContextCompat.getColor(this, R.color.color_white_100));
        StatusBarUtils.setTextDark(this, true);
        device = (MmwDevice) getIntent().getSerializableExtra("device");
        bluetoothLeDevice = (BleModelDevice) getIntent().getParcelableExtra("bluetoothLeDevice");
        NetworkBroadcastReceiver.networkCallBack = this;
        final String modelId = device.getMmwQrcode().getModelId();
        // Runs before the branch, so the dots blink on both the SIM and the Wi-Fi path.
        initList();
        // Example: mCode "5" with model "700" takes the SIM path; mCode "5" with model "683", or
        // any other mCode, takes the Wi-Fi path.
        if (device.getMmwQrcode().getmCode().equals("5") && !modelId.equals("655") && !modelId.equals("683") && !modelId.equals("676")) {
            isSim = true;
            config_input_gsm_layout.setVisibility(View.VISIBLE);
            config_net_new_wifi_layout.setVisibility(View.GONE);
        } else {
            // wifiAdmin is created only here and in judgeNetConnectionType; scanAp and
            // initWifiAdmin both depend on it.
            wifiAdmin = new WifiAdmin(MmwConfigNetNewActivity.this);
            // Only mCode "0" devices are configured through a device hotspot. The 7001 message
            // fires 2000 ms later, or when a slower background scan finishes, and shows what the
            // scan has stored; if evrivex_result is still null or empty, nothing is preselected.
            if (device.getMmwQrcode().getmCode().equals("0")) {
                new ScanApAsyncTask().execute();
                // show the scanned device hotspots once the scan has had time to finish
                handler_activity.sendEmptyMessageDelayed(7001, 2000);
                config_net_rl_ap.setVisibility(View.VISIBLE);
                config_search_btn.setVisibility(View.VISIBLE);
                ap_device_name.setText(device.getMmwQrcode().getName());
            }
            // Failures are only logged, so initView still runs and the form stays usable with
            // whatever was filled.
            try {
                initWifiAdmin();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Only the Wi-Fi path calls this, so the eye toggle and password masking are set up
            // only there.
            initView(modelId);

        }

    }

    private void initView(String modelId) {
        //设置wifi密码输入框字体
        et_pwd.setTypeface(Typeface.DEFAULT);
        et_pwd.setTransformationMethod(new PasswordTransformationMethod());
        iv_eye.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows plain text, unchecked masks it. Swapping the method can move the
                // cursor, so the next line puts it back at the end.
                et_pwd.setTransformationMethod(!isChecked ? PasswordTransformationMethod.getInstance() : HideReturnsTransformationMethod.getInstance());
                et_pwd.setSelection(et_pwd.getText().length());
            }
        });
        //图片显示
        if ("655".equals(modelId)) {
            // Model 655 shows a different device picture; every other model keeps the layout's
            // default image.
            config_net_new_iv_right.setImageResource(R.mipmap.xiaobai);
        }
    }

    private void initWifiAdmin() throws Exception {
        // With Wi-Fi off, only the tip is shown; ssid, bssid and the fields keep their earlier
        // values.
        if (wifiAdmin.getOpenState()) {
            config_net_new_wifi_tip.setVisibility(View.GONE);
            ssid = wifiAdmin.getSSID();
            if (TextUtils.isEmpty(ssid)) {
                // The Next click copies et_ssid's text into routeName, so this placeholder text
                // becomes the route name if the user goes on.
                et_ssid.setText("No SSID");
            } else {
                et_ssid.setText(ssid.replaceAll("\"", ""));
                // Example: a raw SSID "\"Home\"" is shown and looked up as Home. With no saved
                // route, the password field is left as it was.
                MmwRoute mmwRoute = MmwRouteManager.getInstance().getPassword(ssid.replaceAll("\"", ""));
                if (mmwRoute != null) {
                    et_pwd.setText(mmwRoute.getRoutePassword());
                    if (mmwRoute.getRoutePassword().length() > 0)
                        this.et_pwd.setSelection(mmwRoute.getRoutePassword().length());
                }
                // Opens the keyboard only if the password is still empty, so a restored saved
                // password suppresses it.
                showSoftInput();
                bssid = wifiAdmin.getBSSID();
                // Frequency in MHz. Anything from 4901 to 5899, e.g. 5180, disables Next and shows
                // the 5G tip. 2437 re-enables it with its label, which matters when this runs again
                // after a reconnect.
                int freq = wifiAdmin.getfrequency();
                // 5 GHz networks are not supported for configuration
                if (freq > 4900 && freq < 5900) {
                    config_net_new_wifi_tip.setVisibility(View.VISIBLE);
                    config_smart_net_tv.setText(R.string.t_wifi_5G);
                    config_smart_net_tv.setClickable(false);
                    config_net_new_btn_next.setBackgroundResource(R.color.color_b1bec2);
                } else {
                    config_smart_net_tv.setText(R.string.l_next);
                    config_smart_net_tv.setClickable(true);
                    config_net_new_btn_next.setBackgroundResource(R.drawable.btn_none_cyan_selector);
                }
            }
        } else {
            config_net_new_wifi_tip.setVisibility(View.VISIBLE);
        }
    }

    /**
     * While the 5 GHz check has made config_smart_net_tv unclickable, this handler does not run.
     */
    @Event(value = {R.id.config_smart_net_tv}, type = View.OnClickListener.class)
    private void onClickSetNetTvListener(View v) {
        String modeId = device.getMmwQrcode().getModelId();
        MmwRoute mmwRoute = new MmwRoute();
        if (isSim && !modeId.equals("655") && !modeId.equals("683") && !modeId.equals("676")) {
            simName = fragment_config_net_et_sim.getText().toString();
            simAgainName = fragment_config_net_et_sim_again.getText().toString();
            // Example: "123" and "124" give the mismatch toast, and an empty first field gives the
            // empty toast. In both cases the screen stays put.
            if (simName.equals("")) {
                ToastUtil.alert(context, getString(R.string.t_config_net_IMIE_empty));
            } else if (!simName.equals(simAgainName)) {
                ToastUtil.alert(context, getString(R.string.t_config_net_IMIE_again_empty));
            } else {
                // The SIM identifier is sent as the route name, with no password or BSSID.
                mmwRoute.setRouteName(simName);
                device.setMmwRoute(mmwRoute);
                IntentUtils.startSmartIntent(this, device, MmwConfigingNewActivity.class);
            }
        } else {
            if (device.getMmwQrcode().getmCode().equals("0")) {
                // A non-empty evrivex_result implies scanResults was assigned in the same posted
                // runnable, so the loop below has a list to read.
                if (evrivex_result != null && evrivex_result.size() > 0) {
                    String evrivex_ap = tv_ap_name.getText().toString();
                    if (TextUtils.isEmpty(evrivex_ap)) {
                        ToastUtil.alert(context, getString(R.string.t_config_net_choose_device_hot));
                        return;
                    } else {
                        // The first scan entry with the same SSID gives the hotspot BSSID in upper
                        // case. If none matches, the BSSID stays unset and only the name is sent.
                        for (ScanResult scanResult : scanResults) {
                            if (scanResult.SSID.equals(evrivex_ap)) {
                                mmwRoute.setEvrivex_apssId(scanResult.BSSID.toUpperCase());
                                break;
                            }
                        }
                        mmwRoute.setEvrivex_ap(evrivex_ap);
                    }

                } else {
                    ToastUtil.alert(context, getString(R.string.t_config_net_connect_ap));
                    return;
                }
            }
            // These go into fields as well as the route, because the dialog's confirm handler
            // reads the fields later.
            routeName = et_ssid.getText().toString();
            routePass = et_pwd.getText().toString();
            mmwRoute.setRouteName(routeName);
            mmwRoute.setRoutePassword(routePass);
            mmwRoute.setBssid(bssid);
            // An empty password is not rejected. initDialog asks for confirmation and does the
            // same navigation if the user accepts.
            if (routePass.equals("")) {
                initDialog(mmwRoute);
            } else {
                device.setMmwRoute(mmwRoute);
                // Model 655 goes to SmartQrcodeActivity. Everything else goes to
                // MmwConfigingNewActivity, with mCode "7" also carrying bluetoothLeDevice through
                // a Bundle.
                if (device.getMmwQrcode().getModelId().equals("655")) {
                    IntentUtils.startSmartIntent(this, device, SmartQrcodeActivity.class);
                } else {
                    // Clears the shown hotspot name; evrivex_result is kept, so the arrow can
                    // still reopen the list.
                    tv_ap_name.setText("");
                    if (device.getMmwQrcode().getmCode().equals("7")) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("device", device);
                        bundle.putParcelable("bluetoothLeDevice", bluetoothLeDevice);
                        IntentUtils.startIntent(this, bundle, MmwConfigingNewActivity.class);
                    } else {
                        IntentUtils.startSmartIntent(this, device, MmwConfigingNewActivity.class);
                    }
                }
            }
        }

    }

    @Override
    public void networkConnect(boolean isWifi, boolean isMob) {

    }

    @Override
    protected void onDestroy() {
        // Cleared only if it still points here, so a newer instance that registered itself is not
        // unhooked.
        if (NetworkBroadcastReceiver.networkCallBack == this) {
            NetworkBroadcastReceiver.networkCallBack = null;
        }
        super.onDestroy();
    }

    /**
     * 配网时，当前连接wifi密码为空，提示框
     */
    private void initDialog(final MmwRoute route) {
        // The dialog is built once and reused. The click listeners are set again on every call, so
        // the confirm handler always uses the latest route.
        if (mDialog == null) {
            mDialog = new Dialog(MmwConfigNetNewActivity.this, R.style.DeleteDialog);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setContentView(R.layout.dialog_wifi_tip);
            Window localWindow = mDialog.getWindow();
            localWindow.setGravity(Gravity.CENTER);
        }
        mDialog.findViewById(R.id.dialog_cancle_device_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }


            }
        });
        mDialog.findViewById(R.id.dialog_add_device_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                // Reapplies the field values; they equal what the Next click already put on this
                // route, since the dialog opens from that click.
                route.setRouteName(routeName);
                route.setRoutePassword(routePass);
                route.setBssid(bssid);
                device.setMmwRoute(route);
                // Same choice of target as the Next click. Here, 655 and the default use explicit
                // intents with a slide animation, and tv_ap_name is not cleared.
                if (device.getMmwQrcode().getModelId().equals("655")) {
                    Intent intent = new Intent(MmwConfigNetNewActivity.this, SmartQrcodeActivity.class);
                    intent.putExtra("device", device);
                    startActivity(intent);
                    overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
                } else if (device.getMmwQrcode().getmCode().equals("7")) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("device", device);
                    bundle.putParcelable("bluetoothLeDevice", bluetoothLeDevice);
                    IntentUtils.startIntent(MmwConfigNetNewActivity.this, bundle, MmwConfigingNewActivity.class);
                } else {
                    Intent intent = new Intent(MmwConfigNetNewActivity.this, MmwConfigingNewActivity.class);
                    intent.putExtra("device", device);
                    startActivity(intent);
                    overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
                }

            }
        });
        // Guards against calling show on a dialog that is already visible when Next is tapped
        // again.
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    @Override
    protected void judgeNetConnectionType(boolean isWifiConnect, int NET_CNNT_BAIDU_OK) {
        super.judgeNetConnectionType(isWifiConnect, NET_CNNT_BAIDU_OK);
        if (isWifiConnect) {
            try {
                wifiAdmin = new WifiAdmin(MmwConfigNetNewActivity.this);
                initWifiAdmin();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Event(value = R.id.config_net_btn, type = View.OnClickListener.class)
    private void onClickNetBtnListener(View v) {
        // Opens the system Wi-Fi settings so the user can join or switch networks outside the app.
        Intent mIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        startActivity(mIntent);
    }

    @Event(value = R.id.iv_title_back, type = View.OnClickListener.class)
    private void onTitleBack(View view) {
        finishAct();
        MmwConfigNetNewActivity.this.overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
    }

    @Event(value = R.id.ll_miot_exit, type = View.OnClickListener.class)
    private void exit(View view) {
        // Clears the activity stack through IntentUtils and then finishes this screen too.
        IntentUtils.romveAllActivity();
        finishAct();
    }

    @Event(value = R.id.config_search_btn, type = View.OnClickListener.class)
    private void onSearchMiot_AP(View v) {
        // The 7001 handler calls dissMessDialog whether or not anything was found. evrivex_result
        // is not cleared here, so a 7001 that fires before the new scan posts shows the previous
        // results.
        showDialog();
        ap_list.setVisibility(View.GONE);
        tv_ap_name.setText("");
        iv_arrow.setImageResource(R.mipmap.big_arrow_down);
        new ScanApAsyncTask().execute();
        // Trace: if the scan posts within 2000 ms, a 7001 is still pending, so the runnable adds
        // none and one 7001 fires at 2 s. If the scan is slower, the delayed 7001 fires first and
        // the runnable then sends a second one.
        handler_activity.sendEmptyMessageDelayed(7001, 2000);
    }

    @Event(value = R.id.config_net_iv_arrow_1, type = View.OnClickListener.class)
    private void showAp(View view) {

        // With no results the tap does nothing; the arrow stays pointing down and no list opens.
        if (evrivex_result != null && evrivex_result.size() > 0) {
            iv_arrow.setImageResource(R.mipmap.big_arrow_up);
            try {
                initPopWindow();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initPopWindow() {
        // A new adapter is built on every call. The item listener reads evrivex_result when an
        // item is tapped, so it sees the list current at that moment.
        mListAdapter = new APListAdapter(evrivex_result, this);
        ap_listView.setAdapter(mListAdapter);
        ap_listView.setVerticalScrollBarEnabled(true);
        mListAdapter.notifyDataSetChanged();

        ap_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Marks the tapped row as selected, shows its name in black and collapses the
                // list.
                mListAdapter.setSelectedPosition(position);
                mListAdapter.notifyDataSetInvalidated();

                tv_ap_name.setText(evrivex_result.get(position));
                tv_ap_name.setTextColor(getResources().getColor(R.color.color_1E232B));
                ap_list.setVisibility(View.GONE);
                iv_arrow.setImageResource(R.mipmap.big_arrow_down);
            }
        });

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ap_list.getLayoutParams();
        // Captured before the first override, so later calls can restore the original height.
        if (apListHeight == null) {
            apListHeight = params.height;
        }
        // Example: 5 entries give 360 scaled by AutoUtils.getPercentHeight1px, so the list
        // scrolls. 2 entries restore apListHeight.
        if (evrivex_result != null && evrivex_result.size() >= 4) {
            params.height = (int) (360 * AutoUtils.getPercentHeight1px());
        } else {
            params.height = apListHeight;
        }


        ap_list.setLayoutParams(params);
        if (evrivex_result != null && evrivex_result.size() > 0) {
            ap_list.setVisibility(View.VISIBLE);
        } else {
            ap_list.setVisibility(View.GONE);

        }

    }

    /**
     * Runs on the AsyncTask worker thread and hands new scanResults and evrivex_result to the UI
     * thread, which reads them. Results are read right after the scan is started, so they are
     * whatever list is available at that moment. If Wi-Fi is off, both fields keep their previous
     * values.
     */
    private void scanAp() {
        // With Wi-Fi off, nothing is posted, and only the delayed 7001 from the caller fires.
        if (wifiAdmin.getOpenState()) {
            wifiAdmin.startScan();
            final List<ScanResult> results = wifiAdmin.getWifiList();
            if (results != null) {
                final ArrayList<String> found = new ArrayList<String>();
                // Model 554 ignores the scan entries. It checks once for the "smallzhi-ap"
                // hotspot. Other models keep only SSIDs starting with "MLinkAp_" or
                // "EvriVexAp_".
                if (device.getMmwQrcode().getModelId().equals("554")) {
                    // WifiUtils.searchWifi gives the result for this model, not the scan entries,
                    // so the name may have no matching BSSID at Next.
                    boolean isSearch = WifiUtils.searchWifi(context, "smallzhi-ap");
                    if (isSearch) {
                        found.add("smallzhi-ap");
                    }
                } else {
                    for (ScanResult sr : results) {
                        if (sr.SSID.startsWith("MLinkAp_") || sr.SSID.startsWith("EvriVexAp_")) {
                            found.add(sr.SSID);
                        }
                    }
                }
                // Both fields are assigned on the UI thread, where the handler and the click
                // handlers read them, so each screen update sees a name list and the scan list it
                // came from.
                handler_activity.post(new Runnable() {
                    public void run() {
                        scanResults = results;
                        evrivex_result = found;
                        if (!handler_activity.hasMessages(7001)) {
                            handler_activity.sendEmptyMessage(7001);
                        }
                    }
                });

            }
        }

    }

    private void initList() {
        list = new ArrayList<ImageView>();
        list.add(dot_1);
        list.add(dot_2);
        list.add(dot_3);
        list.add(dot_4);
        list.add(dot_5);
        // start the blinking animation of the dots one after another
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Counting from 4 down to 0 starts dot_5 first and dot_1 last, 100 ms apart. The
                // dots therefore blink out of step over about 400 ms.
                for (int i = 4; i >= 0; i--) {
                    try {
                        Message msg = new Message();
                        msg.arg1 = i;
                        msg.what = 1001;
                        handler_activity.sendMessage(msg);
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        // An interrupt stops the loop, so the remaining dots never start blinking.
                        break;
                    }
                }
            }
        }).start();

    }

    @NonNull
    Handler handler_activity = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1001:
                    int index = msg.arg1;
                    // Fades from fully visible to invisible in 500 ms and back, repeating forever:
                    // a 1 s blink cycle per dot.
                    AlphaAnimation animation = new AlphaAnimation(1, 0);
                    animation.setRepeatCount(Animation.INFINITE);
                    animation.setRepeatMode(Animation.REVERSE);
                    animation.setDuration(500);
                    list.get(index).startAnimation(animation);
                    break;
                case 7001:
                    dissMessDialog();
                    if (evrivex_result != null && evrivex_result.size() > 0) {
                        // Preselects the first found hotspot and opens the list. Unless the user
                        // picks another, that first name is what Next sends.
                        tv_ap_name.setText(evrivex_result.get(0));
                        iv_arrow.setImageResource(R.mipmap.big_arrow_up);
                        try {
                            initPopWindow();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }


    };

    private void showSoftInput() {
        // Returns early if the password field is hidden or already has text.
        if (this.et_pwd.getVisibility() != View.VISIBLE || !TextUtils.isEmpty(this.et_pwd.getText())) {
            return;
        }
        // Posted 100 ms later rather than called directly, so the keyboard opens after the current
        // UI pass.
        this.handler_activity.postDelayed(new Runnable() {
            public void run() {
                AndroidSoftkeyboardUtils.showSoftInputWindow(et_pwd);
            }
        }, 100);
    }

    /**
     * Inner class that reads and writes the activity's fields through scanAp. It has no
     * onPostExecute; scanAp posts the results to handler_activity itself.
     */
    public class ScanApAsyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            scanAp();
            return null;
        }
    }
}
