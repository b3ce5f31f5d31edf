/*
 * Writes a 3000-byte file, posts it with two user fields through PostFile.post to the cloud's
 * upload path, and checks two things: the JSON answer reports resultCode "1", and its data.imgUrl
 * serves back exactly the same bytes. The same call to a path the cloud does not serve must throw
 * IOException rather than return a body. The cloud is started once and shared by the class; each
 * test gets its own temporary folder.
 */
package com.lanvirel.android.smarthome.house.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.android.miot.webservice.PlatformCloud;

import standin.CloudStandIn;

/**
 * A photo upload as the avatar screen sends it: user fields and the file in one multipart POST; the
 * server's answer names where the file now is.
 */
public class PostFileTest {

    private static CloudStandIn cloud;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = PlatformCloud.start();
    }

    @Test
    public void uploadsAFileAndFailsOnAnError() throws Exception {
        File photo = folder.newFile("head.png");
        byte[] bytes = new byte[3000];
        for (int i = 0; i < bytes.length; i++) {
            // i * 7 cast to byte wraps modulo 256 (index 40 gives 280, stored as 24), so the file
            // holds a varied pattern, not zeros.
            bytes[i] = (byte) (i * 7);
        }
        Files.write(photo.toPath(), bytes);
        Map<String, String> params = new HashMap<>();
        params.put("username", "13800000000");
        params.put("requestTime", "1700000000000");
        Map<String, File> files = new HashMap<>();
        files.put(photo.getName(), photo);

        JSONObject answer = new JSONObject(PostFile.post(cloud.url() + "/upload/image", params, files));
        assertEquals("1", answer.getString("resultCode"));
        try (InputStream in = new URL(answer.getJSONObject("data").getString("imgUrl")).openStream()) {
            // One byte longer than expected: reading stops when the buffer is full (a read of
            // length 0 returns 0) or at end of stream, so an over-long reply shows up as n = 3001.
            byte[] back = new byte[bytes.length + 1];
            int n = 0;
            for (int r; (r = in.read(back, n, back.length - n)) > 0; ) {
                n += r;
            }
            assertEquals(bytes.length, n);
            assertArrayEquals(bytes, java.util.Arrays.copyOf(back, n));
        }

        try {
            PostFile.post(cloud.url() + "/upload/missing", params, files);
            fail("an HTTP error must not pass as an answer");
        } catch (IOException expected) {
        }
    }
}
