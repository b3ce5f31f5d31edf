/*
 * Replacement for RxDownload 1.x (zlc.season.rxdownload) over HttpURLConnection and RxJava 1:
 * download(url, saveName, savePath) is a cold Observable that fetches the file into
 * savePath/saveName, emitting DownloadStatus as it goes. When the server takes byte ranges the file
 * is fetched in up to maxThread pieces at once; a piece that breaks is fetched again from where it
 * stopped, up to maxRetryCount times. The file appears under its name only when complete.
 */
package zlc.season.rxdownload;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import rx.Observable;
import rx.Subscriber;

public class RxDownload {

    /** Below this a piece is not split further. */
    private static final long MIN_PIECE = 512 * 1024;

    private int maxThread = 3;
    private int maxRetryCount = 3;

    public static RxDownload getInstance() {
        return new RxDownload();
    }

    public RxDownload maxThread(int max) {
        maxThread = Math.max(1, max);
        return this;
    }

    public RxDownload maxRetryCount(int max) {
        maxRetryCount = Math.max(0, max);
        return this;
    }

    public Observable<DownloadStatus> download(final String url, final String saveName, final String savePath) {
        final int threads = maxThread;
        final int retries = maxRetryCount;
        return Observable.create(new Observable.OnSubscribe<DownloadStatus>() {
            @Override
            public void call(Subscriber<? super DownloadStatus> subscriber) {
                File file = new File(savePath, saveName);
                File part = new File(savePath, saveName + ".part");
                try {
                    fetch(url, part, threads, retries, subscriber);
                    if (subscriber.isUnsubscribed()) {
                        part.delete();
                        return;
                    }
                    file.delete();
                    if (!part.renameTo(file)) {
                        throw new IOException("can not write " + file);
                    }
                    subscriber.onCompleted();
                } catch (Exception e) {
                    part.delete();
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onError(e);
                    }
                }
            }
        });
    }

    private static void fetch(String url, File part, int threads, int retries,
                              Subscriber<? super DownloadStatus> subscriber) throws Exception {
        part.getParentFile().mkdirs();
        // This stub deletes any leftover partial file before it starts, so a new subscription
        // always downloads from the first byte. RxDownload instead keeps its download records so
        // that it can resume an interrupted download.
        part.delete();
        HttpURLConnection probe = open(url, -1, -1);
        final long total = probe.getContentLengthLong();
        boolean ranges = total > 0 && "bytes".equalsIgnoreCase(probe.getHeaderField("Accept-Ranges"));
        int count = ranges ? (int) Math.max(1, Math.min(threads, total / MIN_PIECE)) : 1;
        final AtomicLong written = new AtomicLong();
        List<Piece> pieces = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            long start = total / count * i;
            long end = i == count - 1 ? total - 1 : total / count * (i + 1) - 1;
            pieces.add(new Piece(url, part, start, total > 0 ? end : -1, ranges, retries, written, subscriber));
        }
        if (count == 1) {
            pieces.get(0).connection = probe;
        } else {
            probe.disconnect();
        }
        ExecutorService pool = Executors.newFixedThreadPool(count);
        try {
            List<Future<Void>> futures = new ArrayList<>();
            for (Piece piece : pieces) {
                futures.add(pool.submit(piece));
            }
            long reported = -1;
            for (Future<Void> future : futures) {
                while (!future.isDone() && !subscriber.isUnsubscribed()) {
                    reported = report(subscriber, written.get(), total, reported);
                    Thread.sleep(50);
                }
                if (subscriber.isUnsubscribed()) {
                    return;
                }
                try {
                    future.get();
                } catch (ExecutionException e) {
                    throw (Exception) e.getCause();
                }
            }
            report(subscriber, written.get(), total, reported);
        } finally {
            pool.shutdownNow();
            pool.awaitTermination(5, TimeUnit.SECONDS);
        }
    }

    /** Emits the status when bytes came in since the last report; the size is the count so far when the server gave none. */
    private static long report(Subscriber<? super DownloadStatus> subscriber, long size, long total, long reported) {
        if (size != reported && !subscriber.isUnsubscribed()) {
            subscriber.onNext(new DownloadStatus(size, total > 0 ? total : Math.max(size, 1)));
        }
        return size;
    }

    private static HttpURLConnection open(String url, long from, long to) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        if (from >= 0) {
            conn.setRequestProperty("Range", "bytes=" + from + "-" + (to >= 0 ? to : ""));
        }
        int code = conn.getResponseCode();
        if (code / 100 != 2 || (from >= 0 && code != HttpURLConnection.HTTP_PARTIAL)) {
            conn.disconnect();
            throw new IOException("HTTP " + code + " " + url);
        }
        return conn;
    }

    /** One byte range of the file, written at its place; fetched again from where it stopped when it breaks. */
    private static class Piece implements Callable<Void> {
        final String url;
        final File part;
        final long start;
        final long end;
        final boolean ranges;
        final int retries;
        final AtomicLong written;
        final Subscriber<?> subscriber;
        HttpURLConnection connection;

        Piece(String url, File part, long start, long end, boolean ranges, int retries,
              AtomicLong written, Subscriber<?> subscriber) {
            this.url = url;
            this.part = part;
            this.start = start;
            this.end = end;
            this.ranges = ranges;
            this.retries = retries;
            this.written = written;
            this.subscriber = subscriber;
        }

        @Override
        public Void call() throws Exception {
            long done = 0;
            for (int attempt = 0; ; attempt++) {
                try (RandomAccessFile out = new RandomAccessFile(part, "rw")) {
                    if (connection == null) {
                        connection = ranges ? open(url, start + done, end) : open(url, -1, -1);
                    }
                    out.seek(start + done);
                    byte[] buffer = new byte[8192];
                    try (InputStream in = connection.getInputStream()) {
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            if (subscriber.isUnsubscribed() || Thread.interrupted()) {
                                return null;
                            }
                            out.write(buffer, 0, n);
                            done += n;
                            written.addAndGet(n);
                        }
                    }
                    if (end >= 0 && done < end - start + 1) {
                        throw new IOException("connection closed at " + (start + done));
                    }
                    return null;
                } catch (IOException e) {
                    if (attempt >= retries) {
                        throw e;
                    }
                    if (!ranges) {
                        // without byte ranges the file starts over
                        written.addAndGet(-done);
                        done = 0;
                    }
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                        connection = null;
                    }
                }
            }
        }
    }
}
