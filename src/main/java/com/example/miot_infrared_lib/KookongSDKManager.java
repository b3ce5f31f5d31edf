/*
 * Wraps KookongSDK for an infrared library as a single shared instance. Catalog queries for
 * brands, remotes, areas, operators and set-top boxes go straight to KookongSDK, and their results
 * are reported through the callback set by setIRequestResult. getInfraredAcCode takes a JSON
 * request and fetches remote data through the internal iRequestResult callback. That callback
 * writes the key codes and extras back into the parsed request and returns it as JSON to an
 * InfraredAcCodeListener. Air-conditioner state lives in one KKACManagerV2 and is stored as a
 * string in DataStoreUtil, keyed by subPuId or, while matching, by the remote id kept in rid.
 */
package com.example.miot_infrared_lib;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.hzy.tvmao.KKACManagerV2;
import com.hzy.tvmao.KookongSDK;
import com.hzy.tvmao.interf.IRequestResult;
import com.hzy.tvmao.ir.ac.ACStateV2;
import com.hzy.tvmao.utils.DataStoreUtil;
import com.dalronix.entity.IrState;
import com.dalronix.entity.IrfraredState;
import com.dalronix.utils.IrDataBean;
import com.kookong.app.data.IrData;
import com.kookong.app.data.IrDataList;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state is per instance, so callers must go through getInstance to share the manager, its
 * listener and its stored remote id.
 */
public class KookongSDKManager {
    private static final String APP_KEY = "YOUR_KOOKONG_APP_KEY";  //这里填写你申请的APPKEY
    private static KookongSDKManager instance = null;
    /**
     * Shared by every catalog query method and replaced on each setIRequestResult call; it stays
     * null until that call is made.
     */
    private IRequestResult sIRequestResult;
    /**
     * Holds the currently loaded remote and its AC state; every state, save and pattern method
     * reads or writes this one object.
     */
    private KKACManagerV2 kkacManagerV2 = new KKACManagerV2();

    //当前操作控制标记
    private InfraredAcCodeListener listener = null;
    /**
     * Set by getInfraredAcCode and read again in iRequestResult, which fills it and serializes it
     * back, so a newer request replaces the one the callback will complete.
     */
    private IrDataBean irDataBean = null;
    Gson gson = new Gson();

    private KookongSDKManager() {
    }

    /**
     * The method is synchronized, so only one thread at a time runs the null check and creates the
     * instance.
     */
    public static synchronized KookongSDKManager getInstance() {
        if (null == instance) {
            synchronized (KookongSDKManager.class) {
                if (null == instance) instance = new KookongSDKManager();
            }
        }
        return instance;
    }

    //红外固件的deviceID
    public boolean initSDK(Context context, String deviceId) {
        // Stays false when init throws, since the catch leaves it unchanged; debug mode is
        // switched off only when init returned normally.
        boolean result = false;
        try {
            result = KookongSDK.init(context, APP_KEY, deviceId);
            KookongSDK.setDebugMode(false);
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * 通过固件启动返回的信息cus解析出subPuId
     *
     * @param cus
     * @return
     */
    public String getSubPuId(String cus) {
        // Returns subPuId only when the key exists and is not JSON null; a missing key or
        // unparsable text gives "", e.g. {"subPuId":"a1"} gives "a1" and {} gives "".
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(cus);
            if (!jsonObject.isNull("subPuId")) {
                return jsonObject.getString("subPuId");
            }
        } catch (final JSONException e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * 获取空调品牌列表
     *
     * @param Category 设备的类型的ID
     */
    public void getInfraredBrandList(int Category) {
        try {
            // Exceptions are swallowed here as in the other forwarding methods, so results or
            // failures reach the caller only through sIRequestResult.
            KookongSDK.getBrandListFromNet(Category, sIRequestResult);
        } catch (Exception e) {

        }
    }


    /**
     * 获取空调远程列表
     *
     * @param brandId  品牌id
     * @param Category 设备ID
     */
    public void getInfraredRemoteList(int Category, int brandId) {
        try {
            // Filters by category and brand, passing 0 for operator and area; the set-top box
            // remote list does the reverse.
            KookongSDK.getAllRemoteIds(Category, brandId, 0, 0, sIRequestResult);
        } catch (Exception e) {

        }
    }

    /**
     * 对码，通过testIRDataById(remoteId, Category, sIRequestResult)获取所需的数据
     *
     * @param Category 红外设备的种类
     * @param remoteId SDK中本型号的遥控器的id
     */
    public void matchingRemoteControl(int Category, String remoteId) {
        try {
            KookongSDK.testIRDataById(remoteId, Category, sIRequestResult);
        } catch (Exception e) {

        }
    }

    /**
     * 通过onSuccess()方法中的StrinOfIRdataInResult参数获取上面的IrData中获取的所需数据;
     *
     * @param sRemoteId 点击的远程的rid，（注，类型不是远程的名字或者是品牌的地址哦）
     * @param Category  设备的类型的ID
     */
    public void getCommenIRDataById(String sRemoteId, int Category) {
        try {
            KookongSDK.getIRDataById(sRemoteId, Category, sIRequestResult);
        } catch (Exception e) {

        }
    }

    /***
     * 红外解码。只要在这个方法中把该型号控制需要的代码数据提取出来即可。
     * @param irDataIdAndExtraInfo 远程编号信息
     * @param categoryId 红外设备类型
     */
    public void infraredDecode(String irDataIdAndExtraInfo, int categoryId) {
        // Same call as getCommenIRDataById but with no try/catch, so an exception from the SDK
        // reaches the caller.
        KookongSDK.getIRDataById(irDataIdAndExtraInfo, categoryId, sIRequestResult);
    }

    /**
     * 获取地址id
     *
     * @param province 省
     * @param city     市
     * @param area     地址
     */
    public void getInfraredAreaId(String province, String city, String area) {
        try {
            KookongSDK.getAreaId(province, city, area, sIRequestResult);
        } catch (Exception e) {

        }
    }

    /**
     * 获取机顶盒运营商列表
     *
     * @param areaId 大区id，用于匹配运营商
     */
    public void getInfraredBoxOperatorList(Integer areaId) {
        try {
            KookongSDK.getOperaters(areaId, sIRequestResult);
        } catch (Exception e) {

        }
    }

    /**
     * 获取机顶盒列表
     *
     * @param operatorId 运营商id
     */
    public void getInfraredBoxStbList(Integer operatorId) {
        try {
            KookongSDK.getIPTV(operatorId, sIRequestResult);
        } catch (Exception e) {

        }
    }

    /**
     * 获取机顶盒远程列表
     *
     * @param operatorId 运营商id
     * @param areaId     地区id
     */
    public void getInfraredBoxRemoteList(Integer operatorId, Integer areaId) {
        try {
            // Category is fixed at 1 with brand 0, so the list is filtered by operator and area
            // instead.
            KookongSDK.getAllRemoteIds(1, 0, operatorId, areaId, sIRequestResult);
        } catch (Exception e) {

        }
    }

    /**
     * 机顶盒关键字搜索
     *
     * @param keyWord 关键字字段
     * @param areaId  大区编号
     */
    public void getInfraredBoxKeyWordStbList(String keyWord, Integer areaId) {
        try {
            KookongSDK.searchSTB(keyWord, areaId, sIRequestResult);
        } catch (Exception e) {

        }
    }

    /**
     * 真生红外空调编码接口
     *
     * @param fun      需要编码的数据
     * @param listener 返回编码监听
     */
    public void getInfraredAcCode(String fun, InfraredAcCodeListener listener) {
        // Stored before parsing so the failure paths and the later iRequestResult callback report
        // to this listener.
        this.listener = listener;
        try {
            irDataBean = new Gson().fromJson(fun, IrDataBean.class);
            // The listener gets -1 here and the call ends. Any exception thrown after that
            // point is also reported to the listener as -1.
            if (irDataBean == null) {
                listener.getInfraredAcOnReceiver(-1, "");
                return;
            }
            IrDataBean.ChildTypesBean childTypesBean = irDataBean.getChildTypes();
            if (childTypesBean == null) {
                listener.getInfraredAcOnReceiver(-1, "");
                return;
            }
            // T3 is passed as the remote id and T1 as the category; an empty T1 leaves the
            // category at 0, while non-numeric text makes parseInt throw, reported as -1 below.
            String Rid = childTypesBean.getT3();
            int Category = 0;
            if (!childTypesBean.getT1().equals("")) Category = Integer.parseInt(childTypesBean.getT1());
            // Category 5 uses the stateless fetch with a false flag and every other category uses
            // getIRDataById; both report to iRequestResult, not to sIRequestResult.
            if (Category == 5) {
                KookongSDK.getNoStateIRDataById(Rid, Category, false, iRequestResult);
            } else {
                KookongSDK.getIRDataById(Rid, Category, iRequestResult);
            }
        } catch (Exception e) {
            if (listener != null) listener.getInfraredAcOnReceiver(-1, "");
        }
    }


    /**
     * Used only by getInfraredAcCode: turns the fetched keys into codec beans, puts the base64
     * extras into T5 and returns the updated request with code 1, or -10 with the SDK message on
     * failure.
     */
    IRequestResult iRequestResult = new IRequestResult<IrDataList>() {
        @Override
        public void onSuccess(String StrinOfIRdataInResult, IrDataList irDataList) {
            if (listener != null) {
                List<IrDataBean.InfraredCodecArrayBean> infraredCodecArrayBeans = new ArrayList<>();
                // Only the first IrData in the result is converted; any further entries are
                // ignored.
                IrData irData = irDataList.getIrDataList().get(0);
                if (irData != null) {
                    ArrayList<IrData.IrKey> keys = irData.keys;
                    if (keys != null) {
                        for (IrData.IrKey snms : keys) {
                            IrDataBean.InfraredCodecArrayBean arrayBean = new IrDataBean.InfraredCodecArrayBean();
                            arrayBean.setKey(snms.fkey);
                            // The pulse goes into both codec and pulse, and fkey into both key and
                            // fkey, so readers of either field see the same value.
                            arrayBean.setCodec(snms.pulse);
                            // Numeric fid and format are stored as text by concatenating with an
                            // empty string, e.g. 12 becomes "12".
                            arrayBean.setFid(snms.fid + "");
                            arrayBean.setDcode(snms.dcode);
                            arrayBean.setFkey(snms.fkey);
                            arrayBean.setFname(snms.fname);
                            arrayBean.setPulse(snms.pulse);
                            if (snms.exts != null) {
                                arrayBean.setExts(gson.toJson(snms.exts));
                            }
                            arrayBean.setScode(snms.scode);
                            arrayBean.setFormat(snms.format + "");
                            infraredCodecArrayBeans.add(arrayBean);
                        }
                    }
                }
                if (irDataBean == null) {
                    listener.getInfraredAcOnReceiver(-1, "");
                } else {
                    IrDataBean.ChildTypesBean childTypesBean = irDataBean.getChildTypes();
                    // Falls back to type 0 when no IrData was returned, which selects the key-0
                    // branch below.
                    int ty = irData == null ? 0 : irData.type;
                    if (irData != null && irData.exts != null) {
                        String ext = "";
                        // Type 1 serializes the whole extras map, while other types take only the
                        // entry under key 0, e.g. {0:"a",1:"b"} gives {"0":"a","1":"b"} for type 1
                        // and "a" otherwise.
                        if (ty == 1) {
                            ext = gson.toJson(irData.exts);
                        } else {
                            Map<Integer, String> tinMap = irData.exts;
                            if (tinMap != null && tinMap.containsKey(0)) ext = tinMap.get(0);
                        }
                        if (!TextUtils.isEmpty(ext)) {
                            try {
                                // Flag 0 is Base64.DEFAULT, which wraps long output and ends with
                                // a newline, e.g. "a" becomes "YQ==\n".
                                ext = new String(Base64.encode(ext.getBytes("UTF-8"), 0), "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                        // T5 is written only when the IrData has extras; otherwise it keeps
                        // whatever the request carried.
                        childTypesBean.setT5(ext);
                    }
                    irDataBean.setChildTypes(childTypesBean);
                    irDataBean.setInfraredCodecArray(infraredCodecArrayBeans);
                    // The reply is the request itself with its codec array replaced and T5
                    // updated, serialized with a fresh Gson.
                    listener.getInfraredAcOnReceiver(1, new Gson().toJson(irDataBean));
                }
            }
        }

        @Override
        public void onFail(Integer integer, String s) {
            if (listener != null) {
                // -10 keeps SDK failures apart from the -1 used for bad or unreadable requests.
                listener.getInfraredAcOnReceiver(-10, s);
            }
        }
    };

    /**
     * Passes the pause and resume lifecycle on to the state manager.
     */
    public void onPause() {
        kkacManagerV2.onPause();
    }

    public void onResume() {
        kkacManagerV2.onResume();
    }

    /**
     * 红外数据编码监听
     */
    public interface InfraredAcCodeListener {
        /**
         * Receives 1 with the result JSON, -1 with "" for a bad request, or -10 with the SDK's
         * failure message.
         */
        void getInfraredAcOnReceiver(int code, String msg);
    }


    public void setIRequestResult(IRequestResult iRequestResult) {
        this.sIRequestResult = iRequestResult;
    }

    /**
     * 设备重启后获取相应状态信息，如果存储的状态为空，则返回一个默认的空调状态结构体
     * 本地没有状态，第一次获取状态信息
     * 有状态，根据存储在本地的状态进行获取
     *
     * @param subPuId
     * @return
     * @throws Exception
     */
    public IrfraredState getInfraRedState(String subPuId) throws Exception {
        IrfraredState irfraredState = new IrfraredState();
        //通过mpu_id从本地获取存储的空调状态
        String acState = (String) DataStoreUtil.i().getString(subPuId, "");

        // The literal text "null" is treated the same as no stored state.
        if (acState.equals("null"))
            acState = "";

        //没有存储空调状态
        if (TextUtils.isEmpty(acState)) {
            //使用本地的状态
            kkacManagerV2.setACStateV2FromString(acState);
            //获取一个空调状态、并本地存储
            acState = kkacManagerV2.getACStateV2InString();
            //保存本地状态
            DataStoreUtil.i().putString(subPuId, acState);
            // Reloads the default state string just produced and saved, so the manager and the
            // store hold the same state.
            kkacManagerV2.setACStateV2FromString(acState);
        }
        //有空存储状态
        else
            kkacManagerV2.setACStateV2FromString(acState);

        // Returns a parsed snapshot of the state string now held by the manager.
        return getIRAcState(acState);
    }


    /**
     * 保存指令
     *
     * @param subPuId 空调的mpu_id
     */
    public void onSaveIRCode(String subPuId) {
        try {
            // With an empty subPuId nothing is saved; exceptions from reading or storing are only
            // printed.
            if (!TextUtils.isEmpty(subPuId)) {
                String accStateInString = kkacManagerV2.getACStateV2InString();
                //保存指令
                DataStoreUtil.i().putString(subPuId, accStateInString);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 用获取的遥控器数据初始化状态管理器
     *
     * @param subPuId 空调的mpu_id
     */
    public void initIRData(String subPuId, IrData irData) {
        //装置状态管理器(初始化对应的遥控器信息)
        kkacManagerV2.initIRData(irData.rid, irData.exts, irData.keys);
    }

    /**
     * Must run after the matching remote is chosen: it records rid and clears its stored state, so
     * the manager starts from default state when "" is read back.
     */
    public void initMachIrData(IrData irData) {
        rid = irData.rid + "";
        //这个rid主要是用来判断空调
        if (!TextUtils.isEmpty(irData.rid + ""))
            DataStoreUtil.i().putString(irData.rid + "", "");
        //装置状态管理器(初始化对应的遥控器信息)
        kkacManagerV2.initIRData(irData.rid, irData.exts, irData.keys);

        // Reads the empty value just written, so the manager loads state from "" just as
        // getInfraRedState does when nothing is stored.
        String accStateInString = DataStoreUtil.i().getString(irData.rid + "", "");
        kkacManagerV2.setACStateV2FromString(accStateInString);
    }

    /**
     * Remote id from the last initMachIrData call; it keys the temporary matching state used by
     * getTestInfraRedState and saveIrState.
     */
    private String rid = "";

    //只是一个临时的、需要保存才能保存
    public IrfraredState getTestInfraRedState(String subPuId) throws Exception {
        //通过mpu_id从本地获取存储的空调状态
        String acState = (String) DataStoreUtil.i().getString(rid, "");
        // State is read under rid, not under the subPuId argument, so this shows the temporary
        // matching state.
        kkacManagerV2.setACStateV2FromString(acState);

        if (TextUtils.isEmpty(acState)) {
            // When no state is stored yet, the manager's default state is saved under rid.
            DataStoreUtil.i().putString(rid, kkacManagerV2.getACStateV2InString());
        }
        if (TextUtils.isEmpty(acState)) {
            // Re-reads the value just saved, so the snapshot reflects the stored default instead
            // of the empty string.
            acState = (String) DataStoreUtil.i().getString(rid, "");
        }
        return getIRAcState(acState);
    }

    /**
     * Returns null for an empty string; otherwise the current model is picked from modelList by
     * curIndex and its temperature and wind fields are copied as text.
     */
    private IrfraredState getIRAcState(String acState) {
        IrfraredState irfraredState;
        if (TextUtils.isEmpty(acState)) return null;
        IrState irState = new Gson().fromJson(acState, IrState.class);
        irfraredState = new IrfraredState();
        if (irState != null) {
            //设备开关状态
            irfraredState.setCurPowerState(irState.getCurPowerState() + "");

            IrState.ModelListBean modelListBean = irState.getModelList().get(irState.getCurIndex());
            if (modelListBean != null) {
                // Wind state comes from the vertical direction, the same value later written as
                // curUDDirect.
                irfraredState.setWindState(irState.getCurUDDirect() + "");
                irfraredState.setCurTmp(modelListBean.getCurTmp() + "");   //温度
                irfraredState.setCurWindSpeed(modelListBean.getCurWindSpeed() + "");  //风速
                //温度调节范围
                irfraredState.setHighTmp(modelListBean.getHighTmp() + "");
                irfraredState.setLowTmp(modelListBean.getLowTmp() + "");
                irfraredState.setModelType(modelListBean.getModelType() + "");  //当前空调模式
                irfraredState.setTempCanControl(modelListBean.isTempCanControl());  //温度是否可以控制
                irfraredState.setWindSpeedCanControl(modelListBean.isWindSpeedCanControl());
                irfraredState.setWindSpeedList(modelListBean.getWindSpeedList());
            }
            irfraredState.setUdWindDirectList(irState.getUdWindDirectList());  //上下
            irfraredState.setCurUDDirect(irState.getCurUDDirect() + "");  //用于控制上下风向（只在只支持一种方向调整时有效。例如，不能调整上下方向时，根据这个状态在不断发送左右扫风码），左右
            irfraredState.setCurUDDirectType(irState.getCurUDDirectType());
            // The timing key map is stored as JSON text in the expand key map.
            String json = new Gson().toJson(irState.getTimeingkeyMap());
            irfraredState.setExpandKeyMap(json);
        }
        return irfraredState;
    }


    /**
     * Unlike onSaveIRCode there is no empty-key check; getACIRPattern uses this for the rid_ key
     * when no subPuId is given.
     */
    public void onMactSaveIRCode(String subPuId) {
        String accStateInString = kkacManagerV2.getACStateV2InString();
        //保存指令
        DataStoreUtil.i().putString(subPuId, accStateInString);
    }

    /**
     * Moves the temporary matching state from rid to subPuId and clears rid; with an empty subPuId
     * the state is just cleared.
     */
    public void saveIrState(String subPuId) throws Exception {
        String acState = (String) DataStoreUtil.i().getString(rid, "");
        if (!TextUtils.isEmpty(acState)) {
            DataStoreUtil.i().putString(rid, "");
            if (!TextUtils.isEmpty(subPuId))
                DataStoreUtil.i().putString(subPuId, acState);
        }
    }

    /**
     * 获取控制命令
     *
     * @param subPuId        空调的mpu_id
     * @param rid_           没有mpu_id时用于保存状态的rid
     * @param controlButtons 控制协议
     * @param curTemperature 控制温度
     * @return 控制码
     */
    public String getACIRPattern(String subPuId, String rid_, String controlButtons, String curTemperature) throws Exception {
        // Changes the manager state for one command, saves it, then builds the pattern; an
        // unsupported mode or temperature change returns null before anything is saved.
        String mirPattern = null;
        switch (controlButtons) {
            //开
            case "AC_POWER_ON":
                // Both ON and OFF call changePowerState, so the stored power state, not the
                // command name, decides the result.
                kkacManagerV2.changePowerState();
                break;
            //关
            case "AC_POWER_OFF":
                kkacManagerV2.changePowerState();
                break;
            //风量自动
            case "AC_WIND_SPEED_AUTO":
                // Auto calls changeWindSpeed, while low, medium and high set target speeds 1, 2
                // and 3.
                kkacManagerV2.changeWindSpeed();
                break;
            //风量低
            case "AC_WIND_SPEED_LOW":
                kkacManagerV2.setTargetWindSpeed(1);
                break;
            //风量中速
            case "AC_WIND_SPEED_MEDIUM":
                kkacManagerV2.setTargetWindSpeed(2);
                break;
            //风量高
            case "AC_WIND_SPEED_HIGH":
                kkacManagerV2.setTargetWindSpeed(3);
                break;
            //运转模式制冷
            case "AC_MODE_COOL":
                // Cool (0) and heat (1) are applied only when the remote supports that model; fan
                // (3) and dry (4) below are set without this check.
                if (kkacManagerV2.isContainsTargetModel(0))
                    kkacManagerV2.changeACTargetModel(0);
                else
                    return null;
                break;
            //供暖模式制暖
            case "AC_MODE_HEAT":
                if (kkacManagerV2.isContainsTargetModel(1))
                    kkacManagerV2.changeACTargetModel(1);
                else
                    return null;
                break;
            //自动
            case "AC_MODE_AUTO":
                // Auto calls changeACModel instead of setting a target model.
                kkacManagerV2.changeACModel();
                break;
            //送风
            case "AC_MODE_FAN":
                kkacManagerV2.changeACTargetModel(3);
                break;
            //除湿
            case "AC_MODE_DRY":
                kkacManagerV2.changeACTargetModel(4);
                break;
            //上下风向
            case "AC_UD_WIND_DIRECT_SWING":
                kkacManagerV2.changeUDWindDirect(ACStateV2.UDWindDirectKey.UDDIRECT_KEY_SWING);
                break;
            //左右风向
            case "AC_LR_WIND_DIRECT_SWING":
                // The left-right command also goes through changeUDWindDirect, with the FIX key.
                kkacManagerV2.changeUDWindDirect(ACStateV2.UDWindDirectKey.UDDIRECT_KEY_FIX);
                break;
            //降低温度
            case "FUNCTION_TEMPERATURE_DOWN":
                // Stepping the temperature works only when the current model allows temperature
                // control; otherwise null is returned.
                if (kkacManagerV2.isTempCanControl()) {
                    kkacManagerV2.decreaseTmp();
                } else {
                    return null;
                }
                break;
            //升高温度
            case "FUNCTION_TEMPERATURE_UP":
                if (kkacManagerV2.isTempCanControl()) {
                    kkacManagerV2.increaseTmp();
                } else {
                    return null;
                }
                break;
            // "26" sets the target to 26, while "" or non-numeric text leaves the temperature
            // unchanged and still saves and returns a pattern.
            case "Temperature":
                try {
                    if (!curTemperature.equals("")) {
                        kkacManagerV2.setTargetTemp(Integer.parseInt(curTemperature));
                    }
                } catch (Exception e) {
                    break;
                }
                break;
            // Unknown commands change nothing but still save and return the current pattern.
            default:
                break;
        }

        // State is saved under subPuId when given, otherwise under rid_.
        if (!TextUtils.isEmpty(subPuId))
            this.onSaveIRCode(subPuId);
        else
            this.onMactSaveIRCode(rid_);

        // The pattern is built after saving, from the updated state.
        mirPattern = kkacManagerV2.getACIRPattern();
        return mirPattern;
    }
}
