/*
 * Lists the device models of one kind, given by the "kindId" extra, and sends the user to a setup
 * screen for the model they tap. onCreate sets up the list adapter and sends a model request
 * through the presenter with type 0. Pull-to-refresh repeats that request, and reuses the stored
 * token when this kind has models saved locally. parseKindOrModelRes puts the returned list into
 * the adapter and replaces the stored models for the kind. A tap either opens MmwRestoreActivity
 * directly, or splits the model's qrCode into qrcode, modelId and fcMode and sends it to the
 * presenter; parseQRCodeRes reads those three fields to pick the next activity, so it depends on a
 * tap having set them.
 */
package com.lanvirel.android.smarthome.house.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.miot.webservice.PlatformParseParmas;
import com.chanven.lib.cptr.loadmore.SwipeRefreshHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanvirel.android.nativehost.lib.utils.ToastUtil;
import com.lanvirel.android.smarthome.house.R;
import com.lanvirel.android.smarthome.house.activity.home.HomeUtils;
import com.lanvirel.android.smarthome.house.activity.qrcode.QrcodeContract;
import com.lanvirel.android.smarthome.house.activity.qrcode.QrcodeModel;
import com.lanvirel.android.smarthome.house.activity.qrcode.QrcodePresenter;
import com.lanvirel.android.smarthome.house.adapter.ModelAdapter;
import com.lanvirel.android.smarthome.house.base.BaseUrlActivity;
import com.lanvirel.android.smarthome.house.com.miot.orm.DeviceModel;
import com.lanvirel.android.smarthome.house.com.miot.orm.MmwDevice;
import com.lanvirel.android.smarthome.house.com.miot.orm.MmwQrcode;
import com.lanvirel.android.smarthome.house.system.DeviceKindManager;
import com.lanvirel.android.smarthome.house.util.IntentUtils;
import com.lanvirel.android.smarthome.house.util.JsonUtils;
import com.lanvirel.android.smarthome.house.util.MmwWebServiceCode;
import com.lanvirel.android.smarthome.house.util.StatusBarUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Presenter and model types come from the base class, and this activity is the view that receives
 * both presenter callbacks below.
 */
@ContentView(R.layout.activity_choose_model)
public class MmwChooseDeviceModelActivity extends BaseUrlActivity<QrcodePresenter, QrcodeModel>
        implements QrcodeContract.View {

    // 请求列表
    @ViewInject(R.id.choose_model_listview)
    ListView choose_model_listview;
    @ViewInject(R.id.sryt_swipe_listview)
    SwipeRefreshLayout sryt_swipe_listview;
    private SwipeRefreshHelper mSwipeRefreshHelper;
    private ModelAdapter modelAdapter = null;

    /**
     * Replaced on every refresh by whatever DeviceKindManager has stored for this kind; in
     * onCreate it is reset to an empty list before the adapter gets it.
     */
    private ArrayList<DeviceModel> deviceModels = null;
    /**
     * Keys the model request, the stored model list and the per-kind token saved by
     * setModelTocken.
     */
    private String id = "";  // 类型Id

    // 蓝牙配置
    public static final String MMW_CONFIGBLUETOOTH = "configBluetooth";
    // 路由配置
    public static final String MMW_CONFIGROUTER = "configRouter";
    // 描述，二维码
    public static final String MMW_CONFIGDESCANDSCAN = "configDescAndScan";
    // 文字描述。
    public static final String MMW_CONFIGDESC = "configDesc";

    // 二维码键
    private String qrcode = "";
    // 标准ModelId
    private String modelId = "655";
    // 配网模式
    private String fcMode = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setColor(context, ContextCompat.getColor(this, R.color.color_white_100));
        StatusBarUtils.setTextDark(this, true);
        // The helper wraps the swipe layout, so it must exist before autoRefresh and before the
        // refresh listener is set.
        mSwipeRefreshHelper = new SwipeRefreshHelper(sryt_swipe_listview);

        id = getIntent().getStringExtra("kindId");

        // Nothing is set up for an empty kind id, so the list gets no adapter and no click
        // handling.
        if (!id.equals("")) {
            // 网络请求参数值表
            Map<String, Object> mapValue = new HashMap<>();

            deviceModels = (ArrayList<DeviceModel>) DeviceKindManager.getInstance().getDeviceModelList(id);
            // The first load therefore always starts with an empty list and sends an empty
            // reqToken, whatever is stored.
            deviceModels = new ArrayList<>();
            mapValue.put("reqToken", "");
            modelAdapter = new ModelAdapter(this, deviceModels);
            choose_model_listview.setAdapter(modelAdapter);
            // The refresh state started here is ended by refreshComplete in parseKindOrModelRes.
            mSwipeRefreshHelper.autoRefresh();

            mapValue.put("cuId", sharedPreferencesUtil.getCu().getId());
            mapValue.put("kindId", id);
            // Language setting 1 maps to "ch"; any other value maps to "en".
            mapValue.put("lang", sharedPreferencesUtil.getLanguage() == 1 ? "ch" : "en");
            // This screen passes type 0 and reads "modelList" from the reply, while the kind
            // screen passes 1 and reads "kindList".
            mPresenter.paresKindOrModel(0, mapValue);

            mSwipeRefreshHelper.setOnSwipeRefreshListener(new SwipeRefreshHelper.OnSwipeRefreshListener() {
                @Override
                public void onfresh() {
                    // 网络请求参数值表
                    Map<String, Object> mapValue = new HashMap<>();

                    // 获取Token
                    deviceModels = (ArrayList<DeviceModel>) DeviceKindManager.getInstance().getDeviceModelList(id);
                    // The saved per-kind token is sent only when models for this kind are stored;
                    // otherwise the token is empty and the list starts empty.
                    if (deviceModels != null && deviceModels.size() > 0) {
                        mapValue.put("reqToken", sharedPreferencesUtil.getModelTocken(id));
                    } else {
                        deviceModels = new ArrayList<>();
                        mapValue.put("reqToken", "");
                    }

                    mapValue.put("cuId", sharedPreferencesUtil.getCu().getId());
                    mapValue.put("kindId", id);
                    mapValue.put("lang", sharedPreferencesUtil.getLanguage() == 1 ? "ch" : "en");
                    mPresenter.paresKindOrModel(0, mapValue);
                }
            });

            choose_model_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A null item skips all handling, so nothing happens on that tap.
                    DeviceModel deviceModel = (DeviceModel) parent.getItemAtPosition(position);
                    try {
                        // 设备详细配置
                        if (null != deviceModel) {
                            // If the detailData JSON is malformed, the exception lands in the
                            // catch below, which shows the not-supported toast.
                            DeviceModel.Data data = new Gson().fromJson(deviceModel.getDetailData(),
                                    DeviceModel.Data.class);
                            // Support "0" shows a toast. Support "1" with any next step except
                            // configRouter opens the restore screen. Every other case, including
                            // support "1" with configRouter, goes on to parse the QR code.
                            if (TextUtils.equals("0", deviceModel.getSupport())) {
                                ToastUtil.alert(context, getString(R.string.choose_model_not_support));
                            } else if (TextUtils.equals("1", deviceModel.getSupport())
                                    && !TextUtils.equals(MMW_CONFIGROUTER, deviceModel.getNext())) {
                                MmwDevice mmwDevice = new MmwDevice();
                                MmwQrcode mmwQrcode = new MmwQrcode();
                                // Gson returns null for a null or empty detailData, so the reset
                                // image and text fall back to empty strings.
                                mmwQrcode.setResetImg(null == data ? "" : data.configDescImg);
                                mmwQrcode.setResetText(null == data ? "" : data.configDescText);
                                mmwDevice.setNext(deviceModel.getNext());
                                mmwDevice.setConfigParentModel(deviceModel.getConfigParentModel());
                                mmwDevice.setMmwQrcode(mmwQrcode);
                                IntentUtils.startSmartIntent(MmwChooseDeviceModelActivity.this, mmwDevice,
                                        MmwRestoreActivity.class);
                            } else {
                                // 解析二维码
                                showDialog();
                                // If data is null or qrCode is too short, an exception is thrown
                                // here or in the substrings below; the catch closes the dialog and
                                // shows the not-supported toast.
                                qrcode = data.qrCode;

                                Map<String, Object> body = new HashMap<>();
                                // Characters 0–3 give the kind and 4–7 give the model, with
                                // leading zeros dropped by parseInt. For example "001206551" gives
                                // kindId "12", modelId "655" and fcMode "1". A non-digit in the
                                // first eight characters throws NumberFormatException.
                                String kindId = String.valueOf(Integer.parseInt(qrcode.substring(0, 4)));
                                modelId = String.valueOf(Integer.parseInt(qrcode.substring(4, 8)));
                                // Models 284 and 285 always get fcMode "1", so for them only the
                                // first eight characters are read.
                                if (modelId.equals("284") || modelId.equals("285")) {
                                    fcMode = "1";
                                } else {
                                    fcMode = qrcode.substring(8, 9);
                                }
                                body.put("kindId", kindId);
                                body.put("modelId", modelId);
                                body.put("fcMode", fcMode);
                                body.put("cuId", sharedPreferencesUtil.getCu().getId());
                                body.put("QRCode", qrcode);
                                body.put("lang", sharedPreferencesUtil.getLanguage() == 1 ? "ch" : "en");
                                // The reply arrives in parseQRCodeRes, which reads qrcode, modelId
                                // and fcMode as set just above.
                                mPresenter.parseQRCode(body);
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Closes the dialog in case showDialog ran before the failure.
                        MmwChooseDeviceModelActivity.this.dissMessDialog();
                        ToastUtil.alert(context, getString(R.string.choose_model_not_support));
                    }
                }
            });
        }
    }

    @Event(value = {2131821177}, type = View.OnClickListener.class)
    private void onTitleBack(View view) {
        IntentUtils.romveActivity(this);
    }

    @Override
    public void initPresenter() {
        // Binds this view and the model to the presenter, so paresKindOrModel and parseQRCode
        // results come back to the callbacks below.
        mPresenter.setVM(this, mModel);
    }

    @Override
    public void parseQRCodeRes(int errorCode, String errorMessage, String data) {
        // The dialog opened by the tap is closed before any branch runs.
        dissMessDialog();
        // A transport errorCode other than 1 gives a generic toast; only after that is the server
        // code inside data checked for "1".
        if (errorCode != 1) {
            ToastUtil.alert(context, getString(R.string.t_scan_parse_qrcode));
        } else {
            if (MmwWebServiceCode.getWebServiceErrorCode(data).equals("1")) {
                MmwQrcode device = HomeUtils.getQrcode(data);
                // Carries the mode chosen at tap time, including the forced "1" for models 284 and
                // 285, into the next screen.
                device.setmCode(fcMode);
                // 预留二维码
                device.setQrcode(qrcode);
                // The branches are tried in order. Model 655 goes to network setup. A result that
                // is neither empty nor "[]" goes to restore. Mode "5" or "A", or model 554, also
                // goes to restore. Anything else shows an error. For example, model 300 with mode
                // "5" and result "[]" reaches the third branch.
                if (modelId.equals("655")) {
                    MmwDevice mmwDevice = new MmwDevice();
                    mmwDevice.setMmwQrcode(device);
                    IntentUtils.startSmartIntent(this, mmwDevice, MmwConfigNetNewActivity.class);
                } else if (!device.getResult().equals("") && !device.getResult().equals("[]")) {
                    MmwDevice mmwDevice = new MmwDevice();
                    mmwDevice.setMmwQrcode(device);
                    IntentUtils.startSmartIntent(this, mmwDevice, MmwRestoreActivity.class);
                } else if (fcMode.equals("5") || fcMode.equals("A") || modelId.equals("554")) {
                    MmwDevice mmwDevice = new MmwDevice();
                    mmwDevice.setMmwQrcode(device);
                    IntentUtils.startSmartIntent(this, mmwDevice, MmwRestoreActivity.class);
                } else {
                    ToastUtil.alert(context, getString(R.string.t_mmw_scan_qrcode_list_error));
                }
            } else {
                ToastUtil.alert(context, MmwWebServiceCode.getErrorMessage(context,
                        MmwWebServiceCode.getWebServiceErrorCode(data), data));
            }
        }
    }

    @Override
    public void parseKindOrModelRes(int errorCode, String errorMessage, String data) {
        // Stops the refresh indicator on every reply, including failed ones.
        mSwipeRefreshHelper.refreshComplete();
        PlatformParseParmas platformParseParmas = PlatformParseParmas.getInstance();
        Log.e("data", data);
        if (errorCode == 1) {
            try {
                platformParseParmas.parse(data);
                if (platformParseParmas.getErrorCode().equals("1")) {
                    // 获取响应Token
                    String respToken = platformParseParmas.getObject("respToken");
                    // The token is saved before the list is checked, so it is stored even when
                    // modelList comes back empty.
                    sharedPreferencesUtil.setModelTocken(id, respToken);
                    // 品牌类型列表
                    ArrayList<DeviceModel> deviceModels = (ArrayList<DeviceModel>) JsonUtils.jsonToList(
                            platformParseParmas.getObject("modelList"), new TypeToken<List<DeviceModel>>() {
                            }.getType());
                    // A null or empty list leaves the adapter and the stored models unchanged. A
                    // non-empty one updates the adapter and replaces this kind's stored models:
                    // delete first, then save.
                    if (deviceModels != null && deviceModels.size() > 0) {
                        modelAdapter.notiyModeAdapterUI(deviceModels);
                        DeviceKindManager.getInstance().deleteDeviceModelById(id);
                        DeviceKindManager.getInstance().saveOrUpdateDeviceModle(id, deviceModels);
                    }

                }
            } catch (Exception e) {

                // Parse failures are only printed, so the list shown stays as it was.
                e.printStackTrace();
            }
        }
    }

}
