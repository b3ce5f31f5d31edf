package com.qrcode.zxing;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * The code a provisioning screen shows (QRCodeEncoder) is read by the scan screen's decoder from a
 * camera frame (ZXingView.processData, NV21), in the whole frame and in the scan box; a frame
 * without a code gives null.
 */
@RunWith(RobolectricTestRunner.class)
public class QRCodeRoundTripTest {

    private static final int SIZE = 240;

    @Test
    public void encodedCodeDecodesFromCameraFrame() {
        String content = "{\"ssid\":\"home\",\"pwd\":\"secret\",\"userId\":\"eyJjdUlkIjoiMTIifQ==\"}";
        Bitmap code = QRCodeEncoder.syncEncodeQRCode(content, SIZE, Color.parseColor("#ff0000"));
        assertNotNull(code);
        ZXingView view = new ZXingView(RuntimeEnvironment.getApplication(), null);
        // the code in the middle of a frame twice its size, as a camera would see it
        byte[] frame = frame(code, 2 * SIZE);
        assertEquals(content, view.processData(frame, 2 * SIZE, 2 * SIZE, null));
        assertEquals(content, view.processData(frame, 2 * SIZE, 2 * SIZE,
                new Rect(SIZE / 2 - 10, SIZE / 2 - 10, 3 * SIZE / 2 + 10, 3 * SIZE / 2 + 10)));
        assertNull(view.processData(frame(null, 2 * SIZE), 2 * SIZE, 2 * SIZE, null));
    }

    /** A white NV21 frame of side x side with the picture in its middle. */
    private static byte[] frame(Bitmap picture, int side) {
        byte[] nv21 = new byte[side * side * 3 / 2];
        java.util.Arrays.fill(nv21, (byte) 255);
        java.util.Arrays.fill(nv21, side * side, nv21.length, (byte) 128);
        if (picture != null) {
            int[] pixels = new int[SIZE * SIZE];
            picture.getPixels(pixels, 0, SIZE, 0, 0, SIZE, SIZE);
            int offset = (side - SIZE) / 2;
            for (int y = 0; y < SIZE; y++) {
                for (int x = 0; x < SIZE; x++) {
                    int p = pixels[y * SIZE + x];
                    int luma = (Color.red(p) * 299 + Color.green(p) * 587 + Color.blue(p) * 114) / 1000;
                    nv21[(y + offset) * side + x + offset] = (byte) luma;
                }
            }
        }
        return nv21;
    }
}
