/*
 * Decides whether a device model's plugin must be fetched again. It weighs the plugin mode stored
 * with the model, whether the plugin files resolve to local paths through MultiCard, the locally
 * recorded plugin version, and the version in the model's plugin JSON. One lazily created shared
 * instance holds the MultiCard handle and the most recently resolved zip, apk and jar paths, which
 * each check overwrites.
 */
package com.lanvirel.android.smarthome.house.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.lanvirel.android.nativehost.lib.file.MultiCard;
import com.lanvirel.android.nativehost.lib.utils.StringUtils;
import com.lanvirel.android.smarthome.house.com.miot.orm.DbModel;
import com.lanvirel.android.smarthome.house.com.miot.orm.MmwNativeVersion;
import com.lanvirel.android.smarthome.house.entity.PluginBean;
import com.lanvirel.android.smarthome.house.system.MmwModelManager;
import com.lanvirel.android.smarthome.house.system.MmwNativeVersionManager;
import com.lanvirel.orm.Pu;

/**
 * <pre>
 *
 *     desc   : 插件业务类处理
 * </pre>
 */

public class DownLoadHelperUtils {

    /**
     * These are the plugin mode strings the switch matches. Any other mode leaves the result
     * false.
     */
    private static final String MMW_APK = "apk";
    private static final String MMW_HTML = "nativeH5";
    private static final String MMW_CLOUD = "cloudH5";
    /** 单例 */
    @Nullable
    private static DownLoadHelperUtils mDownLoadHelperUtils = null;
    /** ZIP路径 */
    private String pathZip = "";
    /** APK路径 */
    private String pathApk = "";
    /**
     * Like pathZip and pathApk, this is written only inside judgeDownPluginNetType and holds the
     * result of the latest call.
     */
    private String pathJar = "";
    /** 外存管理 */
    @Nullable
    private MultiCard multiCard = null;


    public DownLoadHelperUtils() {
        multiCard = MultiCard.getInstance();
    }

    /**
     * The instance is created on the first call and reused afterwards; the public constructor
     * still allows separate instances.
     */
    @Nullable
    public static DownLoadHelperUtils getInstance() {
        if (mDownLoadHelperUtils == null) {
            mDownLoadHelperUtils = new DownLoadHelperUtils();
        }
        return mDownLoadHelperUtils;
    }

    /**
     * 判断模型是否需要下载插件
     *
     * @param pu      模型
     * @param dbModel 模型数据
     * @return true：下载插件,false:不下载
     */
    public boolean judgeDownPluginNetType(@NonNull Pu pu, @Nullable DbModel dbModel) {
        boolean isDownLoad = false;
        // A caller may pass null to have the model looked up by the Pu's model id. If that also
        // finds nothing, false is returned.
        if (dbModel == null) {
            dbModel = MmwModelManager.getInstance().getById(String.valueOf(pu.getModelId()));
        }
        if (dbModel != null) {
            // Any exception inside, such as a NumberFormatException from a non-numeric version, is
            // caught silently. Because every true assignment is followed directly by break, an
            // exception always leaves the result false.
            try {
                MmwNativeVersion mmwNativeVersion = MmwNativeVersionManager.getInstance().getVersionById("" + dbModel.getModelId());
                PluginBean pluginBean = new Gson().fromJson(dbModel.getPlugin(), PluginBean.class);
                // Each break inside a case leaves the switch, so the first check that fails
                // decides the result. Reaching the end of a case means the plugin is current.
                switch (dbModel.getPluginMode()) {
                    case MMW_HTML://读取Html路径
                        // An empty nativeH5Url leaves nothing to check, so there is no download.
                        if (!pluginBean.getNativeH5Url().isEmpty()) {
                            //1.文件是否存在
                            pathZip = multiCard.getReadPath(StringUtils.getNameByUrl(pluginBean.getNativeH5Url()));
                            if (pathZip.isEmpty()) {
                                isDownLoad = true;
                                break;
                            } else {
                                //2.数据库没值
                                if (mmwNativeVersion == null) {
                                    isDownLoad = true;
                                    break;
                                }
                                //3.数据Hzip版本为空
                                if (mmwNativeVersion.getVersion().isEmpty()) {
                                    isDownLoad = true;
                                    break;

                                }
                                //4.数据库服务器版本比较
                                if (Integer.parseInt(mmwNativeVersion.getVersion()) < Integer.parseInt(pluginBean.getNativeH5Version())) {
                                    isDownLoad = true;
                                    break;
                                }
                                //5.到解压目录查询解压后的文件是否存在
                                if (!MmwFileFormatConsts.isPluginHtmlIsExit(dbModel.getModelId())) {
                                    isDownLoad = true;
                                    break;
                                }
                            }
                        }
                        break;
                    case MMW_CLOUD:
                        // Cloud plugins never trigger a download.
                        break;
                    case MMW_APK:
                        // Both the apk and jar URLs must be present for any check. Unlike the HTML
                        // case, there is no unpacked-directory check.
                        if (!pluginBean.getApk().isEmpty() && !pluginBean.getJar().isEmpty()) {
                            //1.文件存在？
                            pathApk = multiCard.getReadPath(StringUtils.getNameByUrl(pluginBean.getApk()));
                            pathJar = multiCard.getReadPath(StringUtils.getNameByUrl(pluginBean.getJar()));
                            if (pathApk.isEmpty() || pathJar.isEmpty()) {
                                isDownLoad = true;
                                break;
                            } else {
                                //2.当前数据库有值？
                                if (mmwNativeVersion == null) {
                                    isDownLoad = true;
                                    break;
                                }
                                if (mmwNativeVersion.getVersion().isEmpty()) {
                                    isDownLoad = true;
                                    break;
                                }
                                //3.版本比较
                                if (Integer.parseInt(mmwNativeVersion.getVersion()) < Integer.parseInt(pluginBean.getApkVersion())) {
                                    isDownLoad = true;
                                    break;
                                }
                            }

                        }
                        break;

                }
            } catch (Exception e) {

            }
        }
        return isDownLoad;
    }
}
