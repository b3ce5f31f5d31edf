/*
 * Downloads and installs a model's plugin files and the shared H5 framework, showing progress
 * dialogs and reporting results through callbacks. init reads the model's plugin JSON and, by
 * plugin mode, either reports completion at once or starts a download: apk mode fetches the apk
 * and then the jar in turn, and nativeH5 mode fetches a zip and unzips it into a folder for the
 * model. initFrameWork gets the framework zip from the URL in a platform JSON, and
 * initAssetsFramework gets it from a bundled asset; both unzip it into the framework folder.
 * Download callbacks post message codes to a Handler on the main looper, and that Handler runs
 * each next step, so the work forms a chain of messages. The shared isDown flag changes value at
 * each stage so that each completion is acted on only once.
 */
package com.lanvirel.android.smarthome.house.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.lanvirel.android.nativehost.lib.file.MultiCard;
import com.lanvirel.android.nativehost.lib.utils.StringUtils;
import com.lanvirel.android.nativehost.lib.utils.ToastUtil;
import com.lanvirel.android.smarthome.house.R;
import com.lanvirel.android.smarthome.house.activity.MmwMainActivity;
import com.lanvirel.android.smarthome.house.callback.DownCallBack;
import com.lanvirel.android.smarthome.house.callback.FrameworkCallback;
import com.lanvirel.android.smarthome.house.com.miot.orm.DbModel;
import com.lanvirel.android.smarthome.house.com.miot.orm.MmwNativeVersion;
import com.lanvirel.android.smarthome.house.dialog.DownLoadH5FrameDialog;
import com.lanvirel.android.smarthome.house.dialog.DownLoadTipDialog;
import com.lanvirel.android.smarthome.house.dialog.DownloadProssDialog;
import com.lanvirel.android.smarthome.house.entity.PluginBean;
import com.lanvirel.android.smarthome.house.entity.VersionBean;
import com.lanvirel.android.smarthome.house.system.MmwModelManager;
import com.lanvirel.android.smarthome.house.system.MmwNativeVersionManager;
import com.lanvirel.orm.Pu;
import com.multithreaddownload.CallBack;
import com.multithreaddownload.core.DownloadException;

import java.io.IOException;

/**
 * Fields such as the paths, the model, the parsed plugin description and the stored version are
 * filled by init and read later by the Handler steps, so one instance carries one download at a
 * time.
 */
public class DownLoadHtmlPlugin {
    /**
     * onDistory sets this to null, and it is also where dialogs, toasts and preferences get their
     * context.
     */
    @Nullable
    private Context context = null;
    @Nullable
    private MultiCard multiCard = null;
    /**
     * Local paths read back from MultiCard for the downloaded files; an empty string is taken to
     * mean the file is not present, and that triggers a download.
     */
    private String pathZip = "";
    private String pathApk = "";
    private String pathJar = "";
    /**
     * Created lazily by showDialog and reused; cancelDialog drops it, so the next showDialog
     * builds a fresh one.
     */
    protected DownloadProssDialog downloadDialog = null;
    /**
     * The Pu passed to the latest init, handed back to downCallBack when the Handler finishes an
     * apk or html download.
     */
    private Pu mPu = null;
    /**
     * Set through setTipDialog or setDbModel, or looked up in init; the Handler sets it to null
     * after a successful apk or html finish, so the next init looks the model up again.
     */
    private DbModel dbModel = null;
    /**
     * Parsed from the model's plugin JSON in init; the Handler steps read its jar URL, html URL
     * and versions later.
     */
    private PluginBean pluginBean = null;
    /**
     * Stored version for this model, or null if there is none; init compares it with the plugin
     * versions and isSaveNativeVersion writes it.
     */
    private MmwNativeVersion mmwNativeVersion = null;
    private RxDownLoadUtils mRxDownLoadUtils = null;
    private DownCallBack downCallBack = null;
    /**
     * Stage flag shared by every download callback. The apk, html and framework starters set it to
     * true, their completions flip it to false, and the jar completion flips it back to true, so a
     * repeated onComplete posts nothing.
     */
    private boolean isDown = true;
    /**
     * Limits the asset framework path to one extra copy-and-unzip attempt after a failure;
     * initAssetsFramework resets it.
     */
    private boolean isAssetsRetried = false;
    /**
     * Replaced by each getInstance(Context) call and cleared by onDistory.
     */
    public static DownLoadHtmlPlugin instance = null;

    /**
     * Mode strings compared with dbModel.getPluginMode() and passed back as the type argument of
     * DownCallBack.onComplete; MMW_FRAMEWORK is also the folder name the framework unzips into.
     */
    private static final String MMW_ZIP = "zip";
    private static final String MMW_APK = "apk";
    private static final String MMW_JAR = "jar";
    private static final String MMW_FRAMEWORK = "framework";
    private static final String MMW_HTML = "nativeH5";
    private static final String MMW_CLOUD = "cloudH5";

    /**
     * Handler message codes, each naming the step the Handler runs next; the three public codes
     * are the steps of the asset framework path. Progress updates use the literal 2000010 instead
     * of a constant.
     */
    private static final int MMW_DOWNLOAD_APK = 200001;
    private static final int MMW_DOWNLOAD_JAR = 200002;
    private static final int MMW_DOWNLOAD_HTML = 200003;
    private static final int MMW_DOWNLOAD_FAIL = 200004;
    private static final int MMW_UNZIP_SUCCESS = 200005;
    private static final int MMW_UNZIP_FAIL = 200006;
    private static final int MMW_DOWNLOAD_FRAME_HTML = 200007;
    private static final int MMW_UNZIP_FRAME_HTML = 200008;
    private static final int MMW_UNZIP_FRAME_FAIL = 200012;
    private static final int MMW_DOWNLOAD_FRAME_FAIL = 200013;
    private static final int MMW_DOWNLOAD_FRAME_PROGRESS = 200011;
    public static final int MMW_COPY_SUCCESS = 200014;
    public static final int MMW_ASSETS_UNZIP_FAIL = 200015;
    public static final int MMW_ASSETS_UNZIP_SUCCESS = 200016;
    private FrameworkCallback mFrameworkCallback;
    private DownCallBack mDownCallBack;
    @Nullable
    protected DownLoadH5FrameDialog mDownLoadH5FrameDialog;

    private DownLoadTipDialog mTipDialog;

    /**
     * The callback receives onDownLoadFramework with stage 0 at start, 1 with a percentage, 2 with
     * 100 on completion and 3 on failure, and then the final unzip result.
     */
    public void setFrameworkCallback(FrameworkCallback execute) {
        this.mFrameworkCallback = execute;
    }

    /**
     * Storing the model here means the next init skips its lookup by model id.
     */
    public void setTipDialog(DownLoadTipDialog downLoadTipDialog, DbModel dbModel) {
        this.dbModel = dbModel;
        mTipDialog = downLoadTipDialog;

    }

    public DownLoadHtmlPlugin(Context context) {
        this.context = context;
        multiCard = MultiCard.getInstance();
    }

    /**
     * Never creates an object, so the result is null until getInstance(Context) has run, and again
     * after onDistory.
     */
    public static DownLoadHtmlPlugin getInstance() {
        return instance == null ? null : instance;
    }

    /**
     * Always builds a new object and overwrites the static field; any earlier instance is not
     * cancelled here and stays with whoever holds it.
     */
    public static DownLoadHtmlPlugin getInstance(Context context) {
        instance = new DownLoadHtmlPlugin(context);
        return instance;
    }

    public void setDownCallBack(DownCallBack callBack) {
        downCallBack = callBack;
    }

    public void setDbModel(DbModel dbModel) {
        this.dbModel = dbModel;
    }

    /**
     * Only a showing dialog is dismissed, so repeated calls do nothing.
     */
    protected void dismissDialogTip() {
        if (mTipDialog != null) {
            if (mTipDialog.isShowing())
                mTipDialog.dismiss();
        }
    }

    /**
     * Creates the dialog on first use, wires its cancel button to mListener on each call, and
     * shows it if hidden; setDialogProgress and setDialogMessage have no effect until this has
     * shown it.
     */
    protected void showDialog() {
        if (downloadDialog == null)
            downloadDialog = new DownloadProssDialog(context, R.style.fullscreen_dialog);
        downloadDialog.setListener(mListener);
        if (!downloadDialog.isShowing()) {
            downloadDialog.show();
        }
    }

    /**
     * Updates the bar and its text together; calls are dropped while the dialog is missing or
     * hidden, for example progress messages that arrive after the user cancelled.
     */
    protected void setDialogProgress(int presss) {
        if (downloadDialog != null && downloadDialog.isShowing()) {
            downloadDialog.setSeleteProgressBar(presss);
            downloadDialog.setPrsssBarText(presss);
        }
    }

    protected void setDialogMessage(String text) {
        if (downloadDialog != null && downloadDialog.isShowing()) {
            downloadDialog.setText(text);
        }
    }

    /**
     * Closes a showing dialog but keeps the object, so showDialog can reuse it.
     */
    protected void cancle() {
        if (downloadDialog != null) {
            if (downloadDialog.isShowing()) {
                downloadDialog.cancel();
            }
        }
    }

    /**
     * Decides from the plugin mode whether to download. In apk mode it downloads when the apk or
     * jar file is missing, when no version is stored, or when the stored version is empty or lower
     * than apkVersion; otherwise it reports completion. nativeH5 mode makes the same checks
     * against the zip and nativeH5Version and also checks that the model's unzipped folder exists.
     * cloudH5 completes at once. Any exception, including a version that is not numeric, ends in a
     * failure toast and closes the dialog.
     */
    public void init(@NonNull Pu pu) {
        // A language value of 1 adds the model name to the downloading message; any other value
        // shows the plain message.
        int language = SharedPreferencesUtil.getInstance(context).getLanguage();
        // Starts in the pre-download stage that the apk and html completion callbacks expect; the
        // download helpers set it again before starting.
        isDown = true;
        mPu = pu;
        String downTip = "";
        mRxDownLoadUtils = RxDownLoadUtils.getInstance(context);
        // A model given earlier through setDbModel or setTipDialog is used as it is; only when
        // none was given is it looked up by the Pu's model id.
        if (dbModel == null) {
            dbModel = MmwModelManager.getInstance().getById(String.valueOf(pu.getModelId()));
        }
        try {
            if (dbModel == null) {
                ToastUtil.alert(context, context.getString(R.string.t_main_no_kind));
                // Every failure path in this class sets MmwMainActivity.PLUGIN_SECOND_TIME_CLICK
                // back to false, while the success paths leave it unchanged.
                MmwMainActivity.PLUGIN_SECOND_TIME_CLICK = false;
            } else {
                mmwNativeVersion = MmwNativeVersionManager.getInstance().getVersionById("" + dbModel.getModelId());
                // A null or empty plugin string gives a null bean and the toast below; malformed
                // JSON throws instead and reaches the catch block.
                pluginBean = (new Gson()).fromJson(dbModel.getPlugin(), PluginBean.class);
                if (pluginBean == null) {
                    MmwMainActivity.PLUGIN_SECOND_TIME_CLICK = false;
                    ToastUtil.alert(context, context.getString(R.string.t_main_url_empty));
                } else {
                    switch (dbModel.getPluginMode()) {
                        case MMW_APK:
                            if (TextUtils.isEmpty(pluginBean.getApk())) {
                                MmwMainActivity.PLUGIN_SECOND_TIME_CLICK = false;
                                ToastUtil.alert(context, dbModel.getName() + context.getString(R.string.t_main_apk_path_no_empty));
                            } else {
                                // This check calls isEmpty() directly, so a null jar URL throws
                                // and ends in the catch block's failure toast.
                                if (pluginBean.getJar().isEmpty()) {
                                    MmwMainActivity.PLUGIN_SECOND_TIME_CLICK = false;
                                    ToastUtil.alert(context, dbModel.getName() + context.getString(R.string.t_main_jar_path_no_empty));
                                } else {
                                    // Each file is looked up by the last part of its URL; both
                                    // files must be found to skip the download.
                                    pathApk = multiCard.getReadPath(StringUtils.getNameByUrl(pluginBean.getApk()));
                                    pathJar = multiCard.getReadPath(StringUtils.getNameByUrl(pluginBean.getJar()));
                                    if (pathApk.isEmpty() || pathJar.isEmpty()) {
                                        // Only the apk download starts here; the jar download
                                        // follows from the Handler's MMW_DOWNLOAD_APK step once
                                        // the apk completes.
                                        showDialog();
                                        setDialogProgress(0);
                                        MmwFileFormatConsts.deleteOldFile(pluginBean.getApk(), "apk");
                                        rxdownLoadApk(pluginBean.getApk());
                                        if (language == 1) {
                                            downTip = dbModel.getName() + context.getString(R.string.t_main_apk_resources);
                                        } else {
                                            downTip = "";
                                        }
                                        setDialogMessage(context.getString(R.string.t_main_downing) + downTip);
                                    } else {
                                        if (mmwNativeVersion == null) {
                                            showDialog();
                                            setDialogProgress(0);
                                            MmwFileFormatConsts.deleteOldFile(pluginBean.getApk(), "apk");
                                            rxdownLoadApk(pluginBean.getApk());
                                            if (language == 1) {
                                                downTip = dbModel.getName() + context.getString(R.string.t_main_apk_resources);
                                            } else {
                                                downTip = "";
                                            }
                                            setDialogMessage(context.getString(R.string.t_main_downing) + downTip);
                                        } else {
                                            // The versions are compared as integers. For example,
                                            // a stored "3" against an apkVersion of "5" gives 3 <
                                            // 5, so the files are downloaded again; a stored "5"
                                            // against "5" is not lower, so completion is reported.
                                            if (TextUtils.isEmpty(mmwNativeVersion.getVersion()) || Integer.parseInt(mmwNativeVersion.getVersion()) < Integer.parseInt(pluginBean.getApkVersion())) {
                                                showDialog();
                                                setDialogProgress(0);
                                                MmwFileFormatConsts.deleteOldFile(pluginBean.getApk(), "apk");
                                                rxdownLoadApk(pluginBean.getApk());
                                                if (language == 1) {
                                                    downTip = dbModel.getName() + context.getString(R.string.t_main_apk_resources);
                                                } else {
                                                    downTip = "";
                                                }
                                                setDialogMessage(context.getString(R.string.t_main_downing) + downTip);
                                            } else {
                                                // Both files are present and the stored version is
                                                // not lower, so completion is reported with the Pu
                                                // straight away and no dialog is shown.
                                                if (downCallBack != null)
                                                    downCallBack.onComplete(MMW_APK, pu);
                                            }
                                        }
                                    }
                                }
                            }
                            break;
                        case MMW_HTML: {
                            if (TextUtils.isEmpty(pluginBean.getNativeH5Url())) {
                                MmwMainActivity.PLUGIN_SECOND_TIME_CLICK = false;
                                ToastUtil.alert(context, dbModel.getName() + context.getString(R.string.t_main_resources_path_no_empty));
                            } else {
                                // The zip is looked up locally by the last part of its URL; an
                                // empty result starts the download.
                                pathZip = multiCard.getReadPath(StringUtils.getNameByUrl(pluginBean.getNativeH5Url()));
                                if (pathZip.isEmpty()) {
                                    showDialog();
                                    setDialogProgress(0);
                                    MmwFileFormatConsts.deleteOldFile(pluginBean.getNativeH5Url(), "zip");
                                    rxdownLoadHtml(pluginBean.getNativeH5Url());
                                    if (language == 1) {
                                        downTip = dbModel.getName() + context.getString(R.string.t_main_resources);
                                    } else {
                                        downTip = "";
                                    }
                                    setDialogMessage(context.getString(R.string.t_main_downing) + downTip);
                                } else {
                                    if (mmwNativeVersion == null) {
                                        showDialog();
                                        setDialogProgress(0);
                                        MmwFileFormatConsts.deleteOldFile(pluginBean.getNativeH5Url(), "zip");
                                        rxdownLoadHtml(pluginBean.getNativeH5Url());
                                        if (language == 1) {
                                            downTip = dbModel.getName() + context.getString(R.string.t_main_resources);
                                        } else {
                                            downTip = "";
                                        }
                                        setDialogMessage(context.getString(R.string.t_main_downing) + downTip);
                                    } else {
                                        // An empty stored version forces a fresh download.
                                        if (mmwNativeVersion.getVersion().isEmpty()) {
                                            showDialog();
                                            setDialogProgress(0);
                                            MmwFileFormatConsts.deleteOldFile(pluginBean.getNativeH5Url(), "zip");
                                            rxdownLoadHtml(pluginBean.getNativeH5Url());
                                            if (language == 1) {
                                                downTip = dbModel.getName() + context.getString(R.string.t_main_resources);
                                            } else {
                                                downTip = "";
                                            }
                                            setDialogMessage(context.getString(R.string.t_main_downing) + downTip);
                                        } else {
                                            // For example, a stored "2" against a nativeH5Version
                                            // of "2" is not lower, so the check falls through to
                                            // the folder test below.
                                            if (Integer.parseInt(mmwNativeVersion.getVersion()) < Integer.parseInt(pluginBean.getNativeH5Version())) {
                                                showDialog();
                                                setDialogProgress(0);
                                                MmwFileFormatConsts.deleteOldFile(pluginBean.getNativeH5Url(), "zip");
                                                rxdownLoadHtml(pluginBean.getNativeH5Url());
                                                if (language == 1) {
                                                    downTip = dbModel.getName() + context.getString(R.string.t_main_resources);
                                                } else {
                                                    downTip = "";
                                                }
                                                setDialogMessage(context.getString(R.string.t_main_downing) + downTip);
                                            } else {
                                                // Even when the versions match, a missing unzipped
                                                // folder for this model id triggers a new download,
                                                // and the Handler then unzips it again.
                                                if (!MmwFileFormatConsts.isPluginHtmlIsExit(dbModel.getModelId())) {
                                                    showDialog();
                                                    setDialogProgress(0);
                                                    MmwFileFormatConsts.deleteOldFile(pluginBean.getNativeH5Url(), "zip");
                                                    rxdownLoadHtml(pluginBean.getNativeH5Url());
                                                    if (language == 1) {
                                                        downTip = dbModel.getName() + context.getString(R.string.t_main_resources);
                                                    } else {
                                                        downTip = "";
                                                    }
                                                    setDialogMessage(context.getString(R.string.t_main_downing) + downTip);

                                                } else {
                                                    if (downCallBack != null)
                                                        downCallBack.onComplete(MMW_HTML, pu);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        break;
                        // Cloud mode downloads nothing here and reports completion at once.
                        case MMW_CLOUD:
                            if (downCallBack != null)
                                downCallBack.onComplete(MMW_CLOUD, pu);
                            break;
                        // Any other mode does nothing and leaves the flag and dialog untouched.
                        default:
                            break;
                    }
                }
            }
        } catch (Exception e) {
            Log.e("error", e.getMessage());
            e.printStackTrace();
            MmwMainActivity.PLUGIN_SECOND_TIME_CLICK = false;
            ToastUtil.alert(context, context.getString(R.string.t_main_down_fail));
            cancle();
        }
    }

    /**
     * Set for the Handler's framework steps: url names the downloaded zip to unzip, and json
     * (stored by initFrameWork) supplies the version id saved after a successful unzip.
     */
    private String json = "";
    private String url = "";

    /**
     * Runs every step on the main looper, so dialogs and toasts are only touched from that thread.
     * Download callbacks only post codes here, and several steps post the next code after a 500 ms
     * delay (200 ms for one asset failure).
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // The download callback has already reported the failure, so this step only closes
                // the dialog and clears the activity flag.
                case MMW_DOWNLOAD_FAIL:
                    cancle();
                    MmwMainActivity.PLUGIN_SECOND_TIME_CLICK = false;
                    break;
                // The apk has finished, so the jar download starts into its own folder; isDown is
                // now false, which is the value callBackJar's completion requires.
                case MMW_DOWNLOAD_APK: {
                    String downTip = "";
                    MmwFileFormatConsts.deleteOldFile(pluginBean.getJar(), "jar");
                    rxdownLoadJar(pluginBean.getJar());
                    setDialogProgress(0);
                    int language = SharedPreferencesUtil.getInstance(context).getLanguage();
                    if (language == 1) {
                        downTip = dbModel.getName() + context.getString(R.string.t_main_jar_resources);
                    } else {
                        downTip = "";
                    }
                    setDialogMessage(context.getString(R.string.t_main_downing) + downTip);
                }
                break;
                // isSaveNativeVersion reads dbModel, so it must run before dbModel is cleared; the
                // apk and jar are now both in place, so apk completion is reported.
                case MMW_DOWNLOAD_JAR: {
                    cancle();
                    isSaveNativeVersion();
                    if (dbModel != null) {
                        dbModel = null;
                    }
                    if (downCallBack != null)
                        downCallBack.onComplete(MMW_APK, mPu);
                }
                break;
                // The zip path is read again from MultiCard and the zip is unzipped into PATH_URL
                // plus the model id, so model 12 would go to PATH_URL + "12". A failed unzip
                // deletes the zip so that the next init does not find it and downloads it again.
                case MMW_DOWNLOAD_HTML: {
                    try {
                        pathZip = multiCard.getReadPath(StringUtils.getNameByUrl(pluginBean.getNativeH5Url()));
                        ZipUtils.unzip(pathZip, MmwFileFormatConsts.PATH_URL + dbModel.getModelId());
                        handler.sendEmptyMessageDelayed(MMW_UNZIP_SUCCESS, 500);
                    } catch (IOException e) {
                        MmwFileFormatConsts.deleteFile(pathZip);
                        handler.sendEmptyMessageDelayed(MMW_UNZIP_FAIL, 500);
                        e.printStackTrace();
                    }
                }
                break;
                // Same order as the jar step: save the version, clear the model, then report html
                // completion with the stored Pu.
                case MMW_UNZIP_SUCCESS: {
                    cancle();
                    isSaveNativeVersion();
                    if (dbModel != null) {
                        dbModel = null;
                    }
                    if (downCallBack != null)
                        downCallBack.onComplete(MMW_HTML, mPu);
                }
                break;
                // Unzip failure is reported both through a toast and through
                // downCallBack.onFailure, because no download callback has reported it.
                case MMW_UNZIP_FAIL: {
                    cancle();
                    MmwMainActivity.PLUGIN_SECOND_TIME_CLICK = false;
                    ToastUtil.alert(context, context.getString(R.string.t_main_unzip_fail));
                    if (downCallBack != null)
                        downCallBack.onFailure(context.getString(R.string.t_main_unzip_fail));
                }
                break;
                // An empty url means initFrameWork never set one, so the step goes straight to
                // failure. Otherwise the old framework is deleted before the new zip is unzipped
                // into PATH_URL + "framework".
                case MMW_DOWNLOAD_FRAME_HTML: {
                    try {
                        if (url.isEmpty()) {
                            handler.sendEmptyMessageDelayed(MMW_UNZIP_FRAME_FAIL, 500);
                        } else {
                            MmwFileFormatConsts.delFrameWork();
                            pathZip = multiCard.getReadPath(StringUtils.getNameByUrl(url));
                            ZipUtils.unzip(pathZip, MmwFileFormatConsts.PATH_URL + MMW_FRAMEWORK);
                            handler.sendEmptyMessageDelayed(MMW_UNZIP_FRAME_HTML, 500);
                        }
                    } catch (IOException e) {
                        handler.sendEmptyMessageDelayed(MMW_UNZIP_FRAME_FAIL, 500);
                        e.printStackTrace();
                    }
                }
                break;
                // The framework version id is taken from the saved json and stored only after the
                // unzip succeeds.
                case MMW_UNZIP_FRAME_HTML: {
                    downFrameWorkCancle();
                    if (json.isEmpty()) {
                        ToastUtil.alert(context, context.getString(R.string.t_main_h5_framework_save_fail));
                    }
                    Gson gson = new Gson();
                    VersionBean versionBean = gson.fromJson(json, VersionBean.class);
                    String versionId = versionBean.getBody().getData().getAppFramework().getVersionId();
                    SharedPreferencesUtil.getInstance(context).setFrameworkVersionId(versionId);
                    if (mFrameworkCallback != null)
                        mFrameworkCallback.onFrameworkUnzipCallBack(true, "unZip from platform");
                }
                break;
                // The framework zip is removed and false is reported to the framework callback.
                case MMW_UNZIP_FRAME_FAIL: {
                    downFrameWorkCancle();
                    MmwFileFormatConsts.delFrameWorkZip();
                    ToastUtil.alert(context, context.getString(R.string.t_main_unzip_fail));
                    if (mFrameworkCallback != null)
                        mFrameworkCallback.onFrameworkUnzipCallBack(false, "unzip from platform");
                }
                break;
                case MMW_DOWNLOAD_FRAME_FAIL: {
                    MmwFileFormatConsts.delFrameWork();
                    downFrameWorkCancle();

                }
                break;
                // The bundled zip has been copied to FRAME_ZIP; it is unzipped into the framework
                // folder, and the success or failure step follows after a short delay.
                case MMW_COPY_SUCCESS: {
                    try {
                        ZipUtils.unzip(MmwFileFormatConsts.FRAME_ZIP, MmwFileFormatConsts.PATH_URL + MMW_FRAMEWORK);
                        handler.sendEmptyMessageDelayed(MMW_ASSETS_UNZIP_SUCCESS, 500);

                    } catch (IOException e) {
                        handler.sendEmptyMessageDelayed(MMW_ASSETS_UNZIP_FAIL, 200);
                        e.printStackTrace();
                    }
                }
                break;
                // On the first failure the asset is copied again and, if the copy works, the unzip
                // is retried. After that, or when that copy fails, false is reported.
                case MMW_ASSETS_UNZIP_FAIL: {
                    MmwFileFormatConsts.delFrameWorkZip();
                    if (!isAssetsRetried && MmwFileFormatConsts.copyFrameworkToMiotAllHouse(context, "framework.zip")) {
                        isAssetsRetried = true;
                        handler.sendEmptyMessage(MMW_COPY_SUCCESS);
                    } else if (mFrameworkCallback != null) {
                        mFrameworkCallback.onFrameworkUnzipCallBack(false, "unzip from assert");
                    }
                }

                break;
                // The asset path stores a fixed version id instead of one parsed from json.
                case MMW_ASSETS_UNZIP_SUCCESS: {
                    SharedPreferencesUtil.getInstance(context).setFrameworkVersionId(String.valueOf(197120));
                    if (mFrameworkCallback != null)
                        mFrameworkCallback.onFrameworkUnzipCallBack(true, "unzip from assert");
                }
                break;
                // Progress messages from the apk, jar and html callbacks carry the percentage in
                // obj; setDialogProgress drops them when the dialog is not showing.
                case 2000010: {
                    setDialogProgress(Integer.parseInt(msg.obj.toString()));
                }
                break;
                default:
                    break;
            }
        }
    };

    /**
     * Of the CallBack methods, only onProgress, onComplete and onFailure act here and in the
     * callbacks below; the rest are empty.
     */
    @Nullable
    CallBack callBackApk = new CallBack() {
        @Override
        public void onDownloadStart() {
        }

        @Override
        public void onConnected(long total, boolean isRangeSupport) {
        }

        @Override
        public void onProgress(long progress, long total, int present) {
            Message msg = Message.obtain();
            msg.obj = present;
            msg.what = 2000010;
            handler.sendMessage(msg);
        }

        @Override
        public void onComplete() {
            // Completion is accepted only in the pre-download stage, which it then leaves, so a
            // second onComplete posts nothing.
            if (isDown) {
                isDown = false;
                handler.sendEmptyMessage(MMW_DOWNLOAD_APK);
            }
        }

        @Override
        public void onDownloadPause() {
        }

        @Override
        public void onDownloadCancel() {
        }

        // Failure is reported to downCallBack and shown as a toast here; the Handler then closes
        // the dialog on the main looper.
        @Override
        public void onFailure(DownloadException e) {
            if (downCallBack != null)
                downCallBack.onFailure(context.getString(R.string.t_main_down_fail_for_apk_path_empty));
            ToastUtil.alert(context, context.getString(R.string.t_main_down_fail_for_apk_path_empty));
            handler.sendEmptyMessage(MMW_DOWNLOAD_FAIL);

        }
    };

    @NonNull
    CallBack callBackJar = new CallBack() {
        @Override
        public void onDownloadStart() {
        }

        @Override
        public void onConnected(long total, boolean isRangeSupport) {
        }

        @Override
        public void onProgress(long progress, long total, int present) {
            Message msg = Message.obtain();
            msg.obj = present;
            msg.what = 2000010;
            handler.sendMessage(msg);
        }

        @Override
        public void onComplete() {
            // Requires the stage left by the apk completion; flipping back to true readies the
            // flag for the next apk or html run.
            if (!isDown) {
                isDown = true;
                handler.sendEmptyMessage(MMW_DOWNLOAD_JAR);
            }
        }

        @Override
        public void onDownloadPause() {
        }

        @Override
        public void onDownloadCancel() {
        }

        @Override
        public void onFailure(DownloadException e) {
            if (downCallBack != null)
                downCallBack.onFailure(context.getString(R.string.t_main_down_fail_for_jar_path_empty));
            ToastUtil.alert(context, context.getString(R.string.t_main_down_fail_for_jar_path_empty));
            handler.sendEmptyMessage(MMW_DOWNLOAD_FAIL);

        }
    };

    @NonNull
    CallBack callBackHtml = new CallBack() {
        @Override
        public void onDownloadStart() {
        }

        @Override
        public void onConnected(long total, boolean isRangeSupport) {
        }

        @Override
        public void onProgress(long progress, long total, int present) {
            Message msg = new Message();
            msg.obj = present;
            msg.what = 2000010;
            handler.sendMessage(msg);
        }

        @Override
        public void onComplete() {
            // The same stage test as the apk callback; the unzip step is posted with a 500 ms
            // delay.
            if (isDown) {
                isDown = false;
                handler.sendEmptyMessageDelayed(MMW_DOWNLOAD_HTML, 500);
            }

        }

        @Override
        public void onDownloadPause() {
        }

        @Override
        public void onDownloadCancel() {
        }

        // Failure is reported to downCallBack and shown as a toast, and the Handler then closes
        // the dialog.
        @Override
        public void onFailure(DownloadException e) {
            if (downCallBack != null)
                downCallBack.onFailure(context.getString(R.string.t_main_down_fail_for_resources_path_empty));
            ToastUtil.alert(context, context.getString(R.string.t_main_down_fail_for_resources_path_empty));
            handler.sendEmptyMessage(MMW_DOWNLOAD_FAIL);
        }
    };

    /**
     * Sets the stage flag before starting so that callBackApk accepts its completion; the file
     * goes under HOME_PATH + "apk" with a name that splitUrl derives from the URL.
     */
    private void rxdownLoadApk(@NonNull String url) {
        isDown = true;
        String name = MmwFileFormatConsts.splitUrl(url, "apk");
        mRxDownLoadUtils.rxDownLoad(url, name, MmwFileFormatConsts.HOME_PATH + "apk", callBackApk);
    }

    /**
     * Leaves isDown alone, relying on callBackApk having set it to false.
     */
    private void rxdownLoadJar(@NonNull String url) {
        String name = MmwFileFormatConsts.splitUrl(url, "jar");
        mRxDownLoadUtils.rxDownLoad(url, name, MmwFileFormatConsts.HOME_PATH + "jar", callBackJar);

    }

    /**
     * Sets the stage flag before starting so that callBackHtml accepts its completion; the file
     * goes under HOME_PATH + "zip".
     */
    private void rxdownLoadHtml(@NonNull String url) {
        isDown = true;
        String name = MmwFileFormatConsts.splitUrl(url, "zip");
        mRxDownLoadUtils.rxDownLoad(url, name, MmwFileFormatConsts.HOME_PATH + "zip", callBackHtml);
    }

    /**
     * Progress and completion go straight to mFrameworkCallback instead of through the Handler;
     * only the completion posts the unzip step. On failure this callback deletes no files and
     * posts no Handler message.
     */
    CallBack callBackFrameWorkHtml = new CallBack() {
        @Override
        public void onDownloadStart() {
        }

        @Override
        public void onConnected(long total, boolean isRangeSupport) {
        }

        @Override
        public void onProgress(long progress, long total, int present) {
            if (mFrameworkCallback != null) {
                mFrameworkCallback.onDownLoadFramework(1, present);
            }
        }

        @Override
        public void onComplete() {
            // Shares isDown with the plugin callbacks; the completion is acted on once, and 100 is
            // reported before the delayed unzip.
            if (isDown) {
                isDown = false;
                if (mFrameworkCallback != null) {
                    mFrameworkCallback.onDownLoadFramework(2, 100);
                }
                handler.sendEmptyMessageDelayed(MMW_DOWNLOAD_FRAME_HTML, 500);
            }

        }

        @Override
        public void onDownloadPause() {
        }

        @Override
        public void onDownloadCancel() {
        }

        @Override
        public void onFailure(DownloadException e) {
            if (mFrameworkCallback != null) {
                mFrameworkCallback.onDownLoadFramework(3, 0);
            }
        }
    };

    /**
     * Writes into the same HOME_PATH + "zip" folder as plugin html downloads, using the same stage
     * flag.
     */
    private void rxdownLoadFrameHtml(@NonNull String url) {
        isDown = true;
        String name = MmwFileFormatConsts.splitUrl(url, "zip");
        mRxDownLoadUtils.rxDownLoad(url, name, MmwFileFormatConsts.HOME_PATH + "zip", callBackFrameWorkHtml);
    }

    /**
     * The framework dialog is separate from the plugin progress dialog; the Handler's framework
     * steps close it through downFrameWorkCancle.
     */
    protected void downFrameWorkShowDialog() {
        if (mDownLoadH5FrameDialog == null) {
            mDownLoadH5FrameDialog = new DownLoadH5FrameDialog(context, R.style.fullscreen_dialog);
        }
        if (!mDownLoadH5FrameDialog.isShowing()) {
            mDownLoadH5FrameDialog.show();
        }
    }

    protected void setdownFrameWorkDialogProgress(int progress) {
        if (mDownLoadH5FrameDialog != null && mDownLoadH5FrameDialog.isShowing()) {
            mDownLoadH5FrameDialog.setDownLoadH5Progress(progress);
        }
    }

    protected void downFrameWorkCancle() {
        if (mDownLoadH5FrameDialog != null && mDownLoadH5FrameDialog.isShowing()) {
            mDownLoadH5FrameDialog.cancel();
        }
    }

    /**
     * Confirming the tip dialog starts a plugin download for the given Pu, with MmwCheckPlugin as
     * the receiver of the result; the downCallBack argument is not used here.
     */
    public DownLoadTipDialog.DownLoadTipImpl loadTipImpl = new DownLoadTipDialog.DownLoadTipImpl() {
        @Override
        public void DownloadTipListener(Object pu, DownCallBack downCallBack) {
            dismissDialogTip();
            setDownCallBack(MmwCheckPlugin.getInstance(context));
            init((Pu) pu);

        }

        @Override
        public void DownloadTipCancelListener() {
            dismissDialogTip();
        }
    };

    /**
     * Confirming starts the framework flow with the json passed as the object and keeps the
     * caller's callback in mDownCallBack for a later cancel.
     */
    public DownLoadTipDialog.DownLoadTipImpl frameLoadTipImpl = new DownLoadTipDialog.DownLoadTipImpl() {
        @Override
        public void DownloadTipListener(Object object, DownCallBack downCallBack) {
            mDownCallBack = downCallBack;
            dismissDialogTip();
            setDownCallBack(downCallBack);
            initFrameWork((String) object);
        }

        @Override
        public void DownloadTipCancelListener() {
            dismissDialogTip();
            if (!MmwFileFormatConsts.isFrameWorkHtmlIsExit()) {
                // With no framework on disk, cancelling ends the whole process.
                System.exit(0);
            }
            // With a framework on disk, cancelling reports framework completion with the last Pu
            // through the callback saved when the dialog was confirmed.
            if (MmwFileFormatConsts.isFrameWorkHtmlIsExit()) {
                setDownCallBack(mDownCallBack);
                if (downCallBack != null) {
                    downCallBack.onComplete(MMW_FRAMEWORK, mPu);
                }

            }

        }
    };

    /**
     * Parses the platform version JSON. When the update flag is set, or when no framework is on
     * disk, it clears the old zip and downloads the new one; otherwise it does nothing and sends
     * no callback. Parse failures, including missing nested fields, end in a toast.
     */
    public void initFrameWork(@NonNull String json) {
        mRxDownLoadUtils = RxDownLoadUtils.getInstance(context);
        // Stored before parsing so that the Handler can read the version id after the unzip.
        this.json = json;
        try {
            if (json.isEmpty()) {
                ToastUtil.alert(context, context.getString(R.string.t_main_get_framework_information_fail));
            } else {
                Gson gson = new Gson();
                VersionBean versionbean = gson.fromJson(json, VersionBean.class);
                // Kept in a field because the Handler's unzip step finds the downloaded file by
                // the last part of this URL.
                url = versionbean.getBody().getData().getAppFramework().getUrl();
                boolean isUpdate = versionbean.getBody().getData().getAppFramework().getUpdate();
                if (isUpdate) {
                    if (mFrameworkCallback!=null){
                        mFrameworkCallback.onDownLoadFramework(0, 0);
                    }
                    MmwFileFormatConsts.delFrameWorkZip();
                    rxdownLoadFrameHtml(url);
                } else {
                    if (!MmwFileFormatConsts.isFrameWorkHtmlIsExit()) {
                        if (mFrameworkCallback!=null){
                            mFrameworkCallback.onDownLoadFramework(0, 0);
                        }
                        MmwFileFormatConsts.delFrameWorkZip();
                        rxdownLoadFrameHtml(url);
                    }

                }
            }
        } catch (Exception e) {
            ToastUtil.alert(context, context.getString(R.string.t_h5_device_system_error));
        }
    }

    /**
     * Restores the framework from the bundled framework.zip asset instead of the network; the json
     * argument is not read.
     */
    public void initAssetsFramework(String json) {
        // Reset so that this run gets its own single retry in the MMW_ASSETS_UNZIP_FAIL step.
        isAssetsRetried = false;
        MmwFileFormatConsts.delFrameWorkZip();
        // A failed copy still goes through the failure step, which gives it one more copy attempt.
        if (MmwFileFormatConsts.copyFrameworkToMiotAllHouse(context, "framework.zip")) {
            handler.sendEmptyMessage(MMW_COPY_SUCCESS);
        } else {
            handler.sendEmptyMessage(MMW_ASSETS_UNZIP_FAIL);
        }
    }

    /**
     * Records the version just installed: apkVersion in apk mode and nativeH5Version in any other
     * mode. An existing record is updated; a new record also gets the model id and updates the
     * model's time. Returns false if any step throws, for example when dbModel is null.
     */
    private boolean isSaveNativeVersion() {
        boolean isSaveFlag = true;
        try {
            if (mmwNativeVersion != null) {
                if (dbModel.getPluginMode().equals(MMW_APK))
                    mmwNativeVersion.setVersion(pluginBean.getApkVersion());
                else
                    mmwNativeVersion.setVersion(pluginBean.getNativeH5Version());
                MmwNativeVersionManager.getInstance().saveOrUpdate(mmwNativeVersion);
            } else {
                mmwNativeVersion = new MmwNativeVersion();
                if (dbModel.getPluginMode().equals(MMW_APK))
                    mmwNativeVersion.setVersion(pluginBean.getApkVersion());
                else
                    mmwNativeVersion.setVersion(pluginBean.getNativeH5Version());
                mmwNativeVersion.setModelId(dbModel.getModelId());
                MmwModelManager.getInstance().updateDbModelTime(dbModel, System.currentTimeMillis());
                MmwNativeVersionManager.getInstance().save(mmwNativeVersion);
            }
        } catch (Exception e) {
            Log.e("mmw_downLoadHtmlPlugin", "保存本地数据库失败");
            isSaveFlag = false;
        }
        return isSaveFlag;
    }

    /**
     * Cancels any download, removes every pending Handler message so that no queued step runs
     * later, and clears the static instance, the context and the downloader.
     */
    public void onDistory() {
        if (mRxDownLoadUtils != null) {
            mRxDownLoadUtils.rxCancel();
        }
        handler.removeCallbacksAndMessages(null);
        if (instance != null) {
            instance = null;
        }
        if (context != null) {
            context = null;
        }
        if (mRxDownLoadUtils != null) {
            mRxDownLoadUtils = null;
        }
    }

    /**
     * Acts only while a static instance is set: it closes the progress dialog, cancels the
     * download and drops the dialog, so the next showDialog creates a new one.
     */
    public void cancelDialog() {
        if (instance != null) {
            cancle();
            if (mRxDownLoadUtils != null) {
                mRxDownLoadUtils.rxCancel();
            }
            if (downloadDialog != null) {
                downloadDialog = null;
            }
        }
    }

    /**
     * Runs when the user cancels from the progress dialog: it clears the activity flag, stops the
     * download and closes the dialog. No failure callback is sent and isDown is not reset; the
     * next init sets it.
     */
    @NonNull
    private DownloadProssDialog.CancelListener mListener = new DownloadProssDialog.CancelListener() {
        @Override
        public void cancel() {
            MmwMainActivity.PLUGIN_SECOND_TIME_CLICK = false;
            if (mRxDownLoadUtils != null) {
                mRxDownLoadUtils.rxCancel();
            }
            cancle();

        }
    };
}
