/*
 * Checks a cached version record for a newer base framework APK, downloads it and hands it to the
 * system package installer. The constructor loads the record from SharedPreferencesUtil once.
 * updateBaseFrameworkApk parses it, decides whether an update is due, deletes any earlier copy and
 * starts the download: at once on Wi-Fi, or after a confirmation tip dialog on mobile data.
 * Download callbacks post messages to mHandler, which moves the progress dialog or dismisses it,
 * and completion launches installAPK. The download, tip and progress dialog are torn down through
 * dissmisDialog and onDestory, and each finishing path resets the static first_time to 0.
 */
package com.lanvirel.android.smarthome.house.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lanvirel.android.nativehost.lib.utils.ToastUtil;
import com.lanvirel.android.smarthome.house.R;
import com.lanvirel.android.smarthome.house.activity.MmwMainActivity;
import com.lanvirel.android.smarthome.house.callback.DownCallBack;
import com.lanvirel.android.smarthome.house.dialog.DownLoadTipDialog;
import com.lanvirel.android.smarthome.house.dialog.MmwUpdateFrameApkDialog;
import com.lanvirel.android.smarthome.house.entity.VersionBean;
import com.multithreaddownload.CallBack;
import com.multithreaddownload.core.DownloadException;

import java.io.File;

/**
 * Download and update BaseFrameworkAPCK
 */
public class MmwUpdateFrameworkApk {

	private Context mContext;
	/**
	 * framework_VERSION
	 */
	private String mVersionId;
	private String mUrl;
	private boolean mUpdate;
	/**
	 * True when the record's enforce field is non-empty and not "0". It decides the progress
	 * dialog's cancel-view setting and whether cancelling the tip reopens the main activity's
	 * update dialog.
	 */
	private boolean mEnforeUpdate;
	private VersionBean mVersionBean;
	/**
	 * Download the base_framework_apk
	 */
	@Nullable
	private MmwUpdateFrameApkDialog mApkDialog = null;
	/**
	 * Download the tip
	 */
	@Nullable
	private DownLoadTipDialog mTipDialog = null;
	/**
	 * RxDownLoadUtils
	 */
	@Nullable
	private RxDownLoadUtils mRxDownLoadUtils = null;
	/**
	 * Update FrameWork Json
	 */
	private String updateJson = "";
	/**
	 * Handler message codes: PROGRESS carries the percentage in arg1, and COMMON dismisses the
	 * progress dialog after completion or failure.
	 */
	public static final int FRAME_WORK_PROGRESS = 0;
	public static final int FRAME_WORK_COMMON = 2;
	/**
	 * Used both as the download subfolder under HOME_PATH and as the second argument to splitUrl,
	 * so the delete, download and install paths all agree.
	 */
	@NonNull
	private String MMW_APK = "apk";
	/**
	 * Static, so it is shared by every instance; this class only writes 0 to it, on completion, on
	 * failure and on each cancel path.
	 */
	public static int first_time = 0;

	/**
	 * The record is read only here, so a record saved after construction is not seen by
	 * updateBaseFrameworkApk.
	 */
	public MmwUpdateFrameworkApk(Context context) {
		mContext = context;
		updateJson = SharedPreferencesUtil.getInstance(mContext).getFrame_Html_Version();
	}

	public void updateBaseFrameworkApk() {
		// With no network at all the user gets a toast and nothing is parsed.
		if (NetworkHelper.judgeMobileNetState1(mContext).equals("other_unable")) {
			ToastUtil.alert(mContext, mContext.getString(R.string.t_loading_no_net));
			return;
		}
		try {
			// Any failure while parsing or walking body, data and baseFramework ends in the same
			// toast and skips the update, for example malformed JSON or a missing level that
			// yields null.
			mVersionBean = new Gson().fromJson(updateJson, VersionBean.class);
			VersionBean.BodyBean.DataBean.BaseFrameworkBean baseFramework = mVersionBean.getBody().getData().getBaseFramework();
			mUrl = baseFramework.getUrl();
			mUpdate = baseFramework.getUpdate();
			mVersionId = baseFramework.getVersionId();
			// For example "1" gives true, while "0", "" or null give false.
			mEnforeUpdate = TextUtils.isEmpty(baseFramework.getBaseFrameworkEnforceUpdate()) ? false : !("0".equals(baseFramework.getBaseFrameworkEnforceUpdate()));
		} catch (Exception e) {
			ToastUtil.alert(mContext, mContext.getString(R.string.t_main_get_version_fail));
			return;
		}
		if (isNeedUpdateBaseFrameApk()) {
			deleteMiaojuApk();
			// The downloader must be set here before any download starts, because both the Wi-Fi
			// branch and the tip dialog's confirm listener call it.
			mRxDownLoadUtils = RxDownLoadUtils.getInstance(mContext);
			downLoadBaseFrameworkApk(mUrl);
		}
	}

	/**
	 * download
	 *
	 * @param url
	 */
	private void downLoadBaseFrameworkApk(@NonNull String url) {
		// Only "mobile_enable" and "wifi_enable" act; any other state returns without showing
		// anything. On mobile data the download waits for the tip dialog's confirm in
		// mLoadTipImpl.
		if (NetworkHelper.judgeMobileNetState1(mContext).equals("mobile_enable")) {
			showDialogTip();
		} else if (NetworkHelper.judgeMobileNetState1(mContext).equals("wifi_enable")) {
			showDialog();
			mRxDownLoadUtils.rxDownLoad(url,
					MmwFileFormatConsts.splitUrl(url, MMW_APK),
					MmwFileFormatConsts.HOME_PATH + MMW_APK, apkCallBack);
		}
	}

	private void enforeDownLoadBaseFrameworkApk(@NonNull String url) {
		if (!NetworkHelper.judgeMobileNetState1(mContext).equals("wifi_enable")) {
			showDialogTip();
		} else if (NetworkHelper.judgeMobileNetState1(mContext).equals("wifi_enable")){
			showDialog();
			mRxDownLoadUtils.rxDownLoad(url,
					MmwFileFormatConsts.splitUrl(url, MMW_APK),
					MmwFileFormatConsts.HOME_PATH + MMW_APK, apkCallBack);
		}
	}

	private boolean compareVersionCode() {
		// Both values are parsed as decimal integers. Installed "12" against record "13" gives
		// true, while equal versions or an empty id give false.
		boolean result = !TextUtils.isEmpty(mVersionId) && Integer.parseInt(AppSystemUtils.getVersionCode()) < Integer.parseInt(mVersionId);
		return result;
	}

	private boolean isNeedUpdateBaseFrameApk() {
		return mUpdate && !TextUtils.isEmpty(mUrl) && compareVersionCode();
	}

	/**
	 * delete old apk when needed
	 */
	private void deleteMiaojuApk() {
		// An empty file name means no path can be built, so nothing is deleted; otherwise the
		// stale file is removed before the new download.
		String fileName = MmwFileFormatConsts.splitUrl(mUrl, MMW_APK);
		if (!fileName.equals("")) {
			File file = new File(MmwFileFormatConsts.HOME_PATH + MMW_APK + "/" + fileName);
			if (file != null && file.exists()) {
				file.delete();
			}
		}
	}

	/**
	 * install
	 */
	private void installAPK() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		File apkFile = new File(MmwFileFormatConsts.HOME_PATH + MMW_APK + "/" + MmwFileFormatConsts.splitUrl(mUrl, MMW_APK));
		// Needed because mContext may not be an Activity, and starting an activity from a
		// non-activity context requires a new task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (Build.VERSION.SDK_INT >= 24) {
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			Uri contentUri = FileProvider.getUriForFile(mContext, "com.lanvirel.android.smarthome.house.fileProvider", apkFile);
			intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
		} else {
			intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		}
		mContext.startActivity(intent);
	}

	/**
	 * stop download
	 */
	private void cancelUpdateAll() {
		if (!TextUtils.isEmpty(mUrl)) {
			if (mRxDownLoadUtils != null) {
				mRxDownLoadUtils.rxCancel();
			}
		}
	}

	/**
	 * show download dialog
	 */
	private void showDialog() {
		if (mApkDialog == null) {
			mApkDialog = new MmwUpdateFrameApkDialog(mContext, R.style.fullscreen_dialog_update_apk);
		}
		// The cancel listener and the enforce setting are applied only when the dialog goes from
		// hidden to shown.
		if (!mApkDialog.isShowing()) {
			mApkDialog.showDialog();
			mApkDialog.setCancelUpdateIml(mCancelUpdateIml);
			mApkDialog.setCancelViewGone(mEnforeUpdate);
		}
	}

	/**
	 * stop update
	 */
	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
	private void dissmisDialog() {
		// A failure from the downloader is swallowed so the dialog is still dismissed.
		try {
			cancelUpdateAll();
		} catch (Exception e) {
			//ignore
		}
		if (mApkDialog != null && mApkDialog.isShowing()) {
			// The dialog's context is unwrapped one level. When the base is an Activity that is
			// finishing or destroyed, the dismiss is skipped. isDestroyed needs API 17, hence the
			// annotation.
			Context context = ((ContextWrapper) mApkDialog.getContext()).getBaseContext();
			if (context instanceof Activity) {
				if (!((Activity) context).isFinishing() && !((Activity) context).isDestroyed()) {
					mApkDialog.dismiss();
				}
			} else {
				mApkDialog.dismiss();
			}
		}
	}

	/**
	 * Callback the base_framework_apk listener
	 */
	MmwUpdateFrameApkDialog.CancelUpdateIml mCancelUpdateIml = new MmwUpdateFrameApkDialog.CancelUpdateIml() {
		@Override
		@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
		public void cancelUpdate() {
			dissmisDialog();
			cancelUpdateAll();
			first_time = 0;
		}
	};

	/**
	 * rxdownload listener
	 */
	@NonNull
	CallBack apkCallBack = new CallBack() {
		public void onDownloadStart() {
		}

		public void onConnected(long fileLength, boolean isSupportRange) {
		}

		// Progress goes through mHandler so the dialog is updated on the handler's thread,
		// whatever thread the downloader calls back on.
		public void onProgress(long currentLength, long fileLength, int progress) {
			Message msg = Message.obtain();
			msg.what = FRAME_WORK_PROGRESS;
			msg.arg1 = progress;
			mHandler.sendMessage(msg);
		}

		public void onComplete() {
			first_time = 0;
			// The dismiss is queued on mHandler and then the installer is started. A failure while
			// building the URI or starting the installer ends in a toast instead of propagating.
			mHandler.sendEmptyMessage(FRAME_WORK_COMMON);
			try {
				installAPK();
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtil.alert(mContext, mContext.getString(R.string.t_main_miaoju_path_empty));
			}
		}

		public void onDownloadPause() {
		}

		public void onDownloadCancel() {
		}

		public void onFailure(DownloadException exception) {
			first_time = 0;
			mHandler.sendEmptyMessage(FRAME_WORK_COMMON);
		}
	};

	@NonNull
	Handler mHandler = new Handler() {
		@SuppressLint("NewApi")
		public void handleMessage(@NonNull Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case FRAME_WORK_PROGRESS:
					if (mApkDialog != null) {
						mApkDialog.setProgress(msg.arg1);
					}
					break;
				case FRAME_WORK_COMMON:
					dissmisDialog();
					break;
				default:
					break;
			}
		}
	};

	@SuppressLint("NewApi")
	public void onDestory() throws Exception {
		dismissDialogTip();
		// Dismissing the progress dialog also cancels the download. Nulling it makes the next
		// showDialog build a fresh one, while mTipDialog is kept.
		dissmisDialog();
		mApkDialog = null;
	}

	/**
	 * rxdownload tip listener
	 */
	@NonNull
	DownLoadTipDialog.DownLoadTipImpl mLoadTipImpl = new DownLoadTipDialog.DownLoadTipImpl() {
		@Override
		public void DownloadTipListener(Object tag, DownCallBack downCallBack) {
			// Confirm path of the tip dialog: after the network check it swaps the tip for the
			// progress dialog and downloads to the same path the Wi-Fi branch uses.
			if (NetworkHelper.judgeMobileNetState1(mContext).equals("other_unable")) {
				ToastUtil.alert(mContext, mContext.getString(R.string.t_loading_no_net));
				return;
			}
			dismissDialogTip();
			showDialog();
			mRxDownLoadUtils.rxDownLoad(mUrl,
					MmwFileFormatConsts.splitUrl(mUrl, MMW_APK),
					MmwFileFormatConsts.HOME_PATH + MMW_APK, apkCallBack);
		}

		/**
		 * cancel download tip auto
		 * run the task_forced_upgrade
		 */
		@Override
		public void DownloadTipCancelListener() {
			dismissDialogTip();
			cancelUpdateAll();
			first_time = 0;
			// For a forced update the main activity's update dialog is reopened 100 ms later; this
			// casts mContext, so it must be an MmwMainActivity on this path.
			if (mEnforeUpdate) {
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						((MmwMainActivity) mContext).showUpdateDialog();
					}
				}, 100);
			}
		}
	};


	protected void showDialogTip() {
		if (mTipDialog == null) {
			mTipDialog = new DownLoadTipDialog(mContext, R.style.DeleteDialog);
		}
		if (!mTipDialog.isShowing()) {
			mTipDialog.show();
		}
		// The update flag and the listener are re-applied on every call, even when the dialog was
		// already showing.
		mTipDialog.setUpdate(false);
		mTipDialog.setLoadTip(mLoadTipImpl, null);
	}

	@SuppressLint("NewApi")
	protected void dismissDialogTip() {
		if (mTipDialog != null && mTipDialog.isShowing()) {
			Context context = ((ContextWrapper) mTipDialog.getContext()).getBaseContext();
			if (context instanceof Activity) {
				if (!((Activity) context).isFinishing() && !((Activity) context).isDestroyed()) {
					mTipDialog.dismiss();
				}
			} else {
				mTipDialog.dismiss();
			}
		}
	}

}
