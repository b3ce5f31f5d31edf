/*
 * Wraps RxDownload to fetch files on an IO thread and deliver events on the main thread.
 * rxDownLoad with a callback reports progress and retries once after a partial download; the
 * variant without a callback only deletes the file on failure; rxDownLoadSceneImg downloads a
 * batch of images and uses the static IMG_COUNT to tell the static listener when the batch is
 * done. Every download replaces mSubscription, so rxCancel stops only the most recent one.
 */
package com.lanvirel.android.smarthome.house.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.multithreaddownload.CallBack;

import java.io.File;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import zlc.season.rxdownload.DownloadStatus;
import zlc.season.rxdownload.RxDownload;

public class RxDownLoadUtils {
    @Nullable
    private static RxDownLoadUtils mRxDownLoadUtils = null;

    private Context mContext;
    public static int IMG_COUNT = 0;
    /**
     * Static, so setting the listener through any instance affects every instance.
     */
    private static  DownLoadSceneImgListener mSceneImgListener;

    private RxDownLoadUtils() {
    }

    private RxDownLoadUtils(Context context) {
        this.mContext = context;
    }

    public void setSceneImgListener(DownLoadSceneImgListener mSceneImgListener) {
        this.mSceneImgListener = mSceneImgListener;
    }

    public static RxDownLoadUtils getInstance() {
        // While mRxDownLoadUtils is null, each call returns a new object; this overload leaves
        // mContext null, so a failing rxDownLoad with a callback goes straight to onFailure.
        return mRxDownLoadUtils == null ? new RxDownLoadUtils() : mRxDownLoadUtils;
    }

    public static RxDownLoadUtils getInstance(Context context) {
        return mRxDownLoadUtils == null ? new RxDownLoadUtils(context) : mRxDownLoadUtils;
    }

    private Subscription mSubscription;

    /**
     * 下载文件，出错时若已有进度且网络可用则重新下载
     *
     * @param url      下载地址
     * @param saveName 保存的文件名
     * @param savePath 保存的地址
     * @param callBack 回调
     */
    public void rxDownLoad(@NonNull final String url, @NonNull final String saveName, final String savePath, @NonNull final CallBack callBack) {
        mSubscription = RxDownload.getInstance()
                .maxThread(10)
                .maxRetryCount(10)
                .download(url, saveName, savePath)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<DownloadStatus>() {
                    // Last reported byte count, which onError uses to tell whether anything
                    // arrived before the failure.
                    long progress = 0;

                    @Override
                    public void onCompleted() {
                        callBack.onComplete();
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();
                        // Checks run in order: no context, network state "other_unable", or zero
                        // bytes received each end in onFailure(null); only a partial download with
                        // a usable network goes to a second attempt.
                        if (mContext == null) {
                            callBack.onFailure(null);
                        } else if (NetworkHelper.judgeMobileNetState1(mContext).equals("other_unable")) {
                            callBack.onFailure(null);
                        } else if (progress == 0) {
                            callBack.onFailure(null);
                        } else {
                            rxDownLoadAgain(url, saveName, savePath, callBack);
                        }
                    }

                    @Override
                    public void onNext(@NonNull DownloadStatus downloadStatus) {
                        progress = downloadStatus.getDownloadSize();
                        // Percent is computed in long before the cast, e.g. 512 of 2048 bytes
                        // gives 51200 / 2048 = 25.
                        callBack.onProgress(downloadStatus.getDownloadSize(), downloadStatus.getTotalSize(), (int) (downloadStatus.getDownloadSize() * 100L / downloadStatus.getTotalSize()));
                    }
                });
    }

    /**
     * Second attempt with the same settings; its onError reports failure directly, so a download
     * is retried at most once.
     */
    private void rxDownLoadAgain(@NonNull final String url, @NonNull final String saveName, final String savePath, @NonNull final CallBack callBack) {
        mSubscription = RxDownload.getInstance()
                .maxThread(10)
                .maxRetryCount(10)
                .download(url, saveName, savePath)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<DownloadStatus>() {
                    @Override
                    public void onCompleted() {
                        callBack.onComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        callBack.onFailure(null);
                    }

                    @Override
                    public void onNext(@NonNull DownloadStatus downloadStatus) {
                        callBack.onProgress(downloadStatus.getDownloadSize(), downloadStatus.getTotalSize(), (int) (downloadStatus.getDownloadSize() * 100L / downloadStatus.getTotalSize()));
                    }
                });
    }

    /**
     * 下载文件，失败时删除已保存的文件
     */
    public void rxDownLoad(@NonNull final String url, @NonNull final String saveName, final String savePath) {
        mSubscription = RxDownload.getInstance()
                .maxThread(10)
                .maxRetryCount(10)
                .download(url, saveName, savePath)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<DownloadStatus>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Removes the file at savePath + "/" + saveName; no caller is told of the
                        // failure.
                        MmwFileFormatConsts.deleteFile(savePath + "/" + saveName);
                    }

                    @Override
                    public void onNext(DownloadStatus status) {

                    }
                });
    }

    /**
     * 本地不存在时下载场景图片，全部完成后通知监听者
     */
    public void rxDownLoadSceneImg(@NonNull final String url, @NonNull final String saveName, final String savePath,final int length) {
        // The existence check uses PATH_IMAGE_SCREEN and a name cut from the url, not saveName and
        // savePath, so it skips the download only when the caller saves into that same place under
        // that name.
        File file = new File(MmwFileFormatConsts.PATH_IMAGE_SCREEN + "/" + MmwFileFormatConsts.splitUrl(url, new String[]{"jpg", "png"}));
        if (file==null || !file.exists()) {
            mSubscription = RxDownload.getInstance()
                    .maxThread(3)
                    .maxRetryCount(3)
                    .download(url, saveName, savePath)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<DownloadStatus>() {
                        @Override
                        public void onCompleted() {
                            if(mSceneImgListener!=null){
                                // Each image counts once, whether downloaded or found locally;
                                // when the count reaches length it resets to 0 and success fires,
                                // e.g. length 3 with two files already present fires on the first
                                // completed download.
                                ++IMG_COUNT;
                                if(IMG_COUNT==length){
                                    IMG_COUNT = 0;
                                    mSceneImgListener.downSceneImgSuccess();
                                }
                            }
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                            e.printStackTrace();
                            // A failure does not advance IMG_COUNT, so this image never completes
                            // the batch; the listener gets length and the failed url instead.
                            if(mSceneImgListener!=null){
                                mSceneImgListener.downSceneImgFail(length,url);
                            }
                        }

                        @Override
                        public void onNext(DownloadStatus status) {

                        }
                    });
        } else if (mSceneImgListener != null) {
            // Counting here and in onCompleted happens only while a listener is set; with none,
            // images are not counted.
            ++IMG_COUNT;
            if (IMG_COUNT == length) {
                IMG_COUNT = 0;
                mSceneImgListener.downSceneImgSuccess();
            }
        }

    }

    public void rxCancel() {
        // Skips an absent or already finished subscription.
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
    }

    public interface DownLoadSceneImgListener {
        void downSceneImgSuccess();
        void downSceneImgFail(int length,String url);
    }
}
