/*
 * Replacement for RxDownload 1.x's download status (zlc.season.rxdownload): the bytes written so
 * far and the file's size, as RxDownload's Observable emits them.
 */
package zlc.season.rxdownload;

public class DownloadStatus {

    private final long downloadSize;
    private final long totalSize;

    DownloadStatus(long downloadSize, long totalSize) {
        this.downloadSize = downloadSize;
        this.totalSize = totalSize;
    }

    public long getDownloadSize() {
        return downloadSize;
    }

    public long getTotalSize() {
        return totalSize;
    }
}
