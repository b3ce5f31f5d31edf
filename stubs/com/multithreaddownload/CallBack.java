/*
 * Replacement for MultiThreadDownload's download callback (renamed package), with the members the
 * app's downloaders implement; RxDownLoadUtils drives it from an RxDownload subscription.
 */
package com.multithreaddownload;

import com.multithreaddownload.core.DownloadException;

public interface CallBack {

    void onDownloadStart();

    void onConnected(long total, boolean isRangeSupport);

    void onProgress(long finished, long total, int progress);

    void onComplete();

    void onDownloadPause();

    void onDownloadCancel();

    void onFailure(DownloadException e);
}
