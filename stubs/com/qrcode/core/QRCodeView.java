/*
 * Replacement for BGAQRCode's QRCodeView (renamed com.qrcode): a camera preview under a scan box.
 * While spotting, preview frames go one at a time to the subclass's decoder on a worker thread; a
 * code found goes to the delegate on the main thread, and the frame brightness tells it when the
 * scene is too dark.
 */
package com.qrcode.core;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@SuppressWarnings("deprecation")
public abstract class QRCodeView extends FrameLayout implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /** mean luma below which a frame counts as dark */
    private static final int DARK_LUMA = 60;

    protected final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService decoder = Executors.newSingleThreadExecutor();
    private final SurfaceView surfaceView;
    private final ScanBoxView scanBoxView;
    private Delegate delegate;
    private Camera camera;
    private boolean surfaceReady = false;
    private boolean spotting = false;
    private Boolean lastDark = null;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        scanBoxView = new ScanBoxView(context);
        addView(scanBoxView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public ScanBoxView getScanBoxView() {
        return scanBoxView;
    }

    /** Opens the back camera and shows its preview; nothing is decoded until startSpot. */
    public void startCamera() {
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open();
            if (camera == null) {
                throw new IllegalStateException("no back camera");
            }
            camera.setDisplayOrientation(90);
            startPreview();
        } catch (Exception e) {
            camera = null;
            if (delegate != null) {
                delegate.onScanQRCodeOpenCameraError();
            }
        }
    }

    public void stopCamera() {
        spotting = false;
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void startSpot() {
        spotting = true;
        requestFrame();
    }

    public void startSpotAndShowRect() {
        scanBoxView.setVisibility(VISIBLE);
        startSpot();
    }

    public void openFlashlight() {
        setTorch(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public void closeFlashlight() {
        setTorch(Camera.Parameters.FLASH_MODE_OFF);
    }

    public void onDestroy() {
        stopCamera();
        delegate = null;
        decoder.shutdownNow();
    }

    private void setTorch(String mode) {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        }
    }

    private void startPreview() throws Exception {
        if (camera != null && surfaceReady) {
            camera.setPreviewDisplay(surfaceView.getHolder());
            camera.startPreview();
            requestFrame();
        }
    }

    private void requestFrame() {
        if (camera != null && spotting) {
            camera.setOneShotPreviewCallback(this);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        try {
            startPreview();
        } catch (Exception e) {
            stopCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        if (!spotting || decoder.isShutdown()) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        final int width = size.width;
        final int height = size.height;
        final Rect area = scanBoxView.isOnlyDecodeScanBoxArea() ? frameArea(width, height) : null;
        decoder.execute(new Runnable() {
            @Override
            public void run() {
                final boolean dark = meanLuma(data, width, height) < DARK_LUMA;
                final String result = processData(data, width, height, area);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onFrameDecoded(dark, result);
                    }
                });
            }
        });
    }

    private void onFrameDecoded(boolean dark, String result) {
        if (delegate != null && (lastDark == null || lastDark != dark)) {
            lastDark = dark;
            delegate.onCameraAmbientBrightnessChanged(dark);
        }
        if (!spotting) {
            return;
        }
        if (!TextUtils.isEmpty(result)) {
            spotting = false;
            if (delegate != null) {
                delegate.onScanQRCodeSuccess(result);
            }
        } else {
            requestFrame();
        }
    }

    /** Hands a decoded picture's text (or null) to the delegate on the main thread. */
    protected void postResult(final String result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (delegate != null) {
                    delegate.onScanQRCodeSuccess(result);
                }
            }
        });
    }

    protected void decodeInBackground(Runnable task) {
        decoder.execute(task);
    }

    /**
     * The scan box in the coordinates of a landscape camera frame, whose preview is turned 90
     * degrees clockwise on screen: frame x runs down the view, frame y runs from its right edge.
     */
    private Rect frameArea(int frameWidth, int frameHeight) {
        Rect box = scanBoxView.getFramingRect();
        int viewWidth = Math.max(1, scanBoxView.getWidth());
        int viewHeight = Math.max(1, scanBoxView.getHeight());
        Rect area = new Rect(box.top * frameWidth / viewHeight, (viewWidth - box.right) * frameHeight / viewWidth,
                box.bottom * frameWidth / viewHeight, (viewWidth - box.left) * frameHeight / viewWidth);
        return area.isEmpty() ? null : area;
    }

    private static int meanLuma(byte[] data, int width, int height) {
        long sum = 0;
        int count = 0;
        int pixels = Math.min(width * height, data.length);
        for (int i = 0; i < pixels; i += 16) {
            sum += data[i] & 0xff;
            count++;
        }
        return count == 0 ? 0 : (int) (sum / count);
    }

    /**
     * Decodes one NV21 preview frame; area is the part to look in, or null for the whole frame.
     * Returns the text, or null when the frame holds no code.
     */
    protected abstract String processData(byte[] data, int width, int height, Rect area);

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }
}
