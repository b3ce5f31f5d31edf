package com.lanvirel.android.smarthome.house.util;

import com.lanvirel.android.nativehost.lib.file.MultiCard;
import com.lanvirel.android.nativehost.lib.utils.StringUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A plugin file is downloaded to HOME_PATH + extension under splitUrl's name, and read back
 * through MultiCard under the url's name: both must name one file.
 */
@RunWith(RobolectricTestRunner.class)
public class MmwFileFormatConstsTest {

    @Test
    public void downloadLandsWhereMultiCardReadsIt() throws Exception {
        // HOME_PATH is fixed when the class loads; each test gets new storage, so point it back
        ShadowEnvironment.setExternalStorageDirectory(new File(MmwFileFormatConsts.HOME_PATH).getParentFile().toPath());
        MultiCard.init(RuntimeEnvironment.getApplication(), NoFormatConsts.FILE_NAME);
        for (String[] download : new String[][]{{"http://127.0.0.1/p/637_v2.zip?sign=1", "zip"},
                {"http://127.0.0.1/p/agent.jar", "jar"}, {"http://127.0.0.1/p/plugin.apk", "apk"}}) {
            String url = download[0];
            File saved = new File(MmwFileFormatConsts.HOME_PATH + download[1], MmwFileFormatConsts.splitUrl(url, download[1]));
            saved.getParentFile().mkdirs();
            assertTrue(saved.createNewFile());
            assertEquals(saved.getPath(), MultiCard.getInstance().getReadPath(StringUtils.getNameByUrl(url)));
            MmwFileFormatConsts.deleteOldFile(url, download[1]);
            assertFalse(saved.exists());
        }
    }

    @Test
    public void sceneImageNameIsTheSameWhicheverExtensionComesFirst() {
        String url = "http://127.0.0.1/img/scene_1.png?t=5";
        assertEquals("scene_1.png", MmwFileFormatConsts.splitUrl(url, "jpg", "png"));
        assertEquals("scene_1.png", MmwFileFormatConsts.splitUrl(url, new String[]{"png", "jpg"}));
    }
}
