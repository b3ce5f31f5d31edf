/*
 * Covers two plugin paths. The first is an H5 plugin for model 12: DownLoadHelperUtils first
 * judges that a download is needed, RxDownLoadUtils fetches the zip, ZipUtils unpacks it, and
 * MmwNativeVersionManager records the version. After that the same judgement says no, until the
 * plugin names a newer version. The second path has Bind load a device agent by the class name in
 * a model's plugin JSON.
 */
package com.lanvirel.android.smarthome.house.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.android.miot.bind.Bind;
import com.lanvirel.android.Result;
import com.lanvirel.android.nativehost.lib.file.MultiCard;
import com.lanvirel.android.nativehost.lib.utils.StringUtils;
import com.lanvirel.android.smarthome.house.com.miot.orm.DbModel;
import com.lanvirel.android.smarthome.house.com.miot.orm.MmwNativeVersion;
import com.lanvirel.android.smarthome.house.system.MmwNativeVersionManager;
import com.lanvirel.orm.Cu;
import com.lanvirel.orm.Model;
import com.lanvirel.orm.Pu;
import com.lanvirel.pu.IAgent;
import com.multithreaddownload.CallBack;
import com.multithreaddownload.core.DownloadException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.android.miot.webservice.PlatformCloud;

import standin.CloudStandIn;

/** Device plugins: a plugin downloaded, unpacked and recorded; a model's device agent loaded. */
@RunWith(RobolectricTestRunner.class)
public class PluginTest {

    /** As DownLoadHtmlPlugin does for a native H5 plugin: needed, fetched with progress, unpacked, recorded. */
    @Test
    public void downloadUnpackAndRecordAnH5Plugin() throws Exception {
        // The server serves the plugin zip under /files.
        CloudStandIn cloud = PlatformCloud.start();
        Context context = RuntimeEnvironment.getApplication();
        // the storage card under the app's folder that MmwFileFormatConsts fixed when first loaded
        ShadowEnvironment.setExternalStorageDirectory(new File(MmwFileFormatConsts.HOME_PATH).getParentFile().toPath());
        // MultiCard must be initialised with the storage set just above, or getReadPath below
        // resolves elsewhere.
        MultiCard.init(context, NoFormatConsts.FILE_NAME);
        String url = cloud.url() + "/files/plugin_12.zip";
        DbModel model = new DbModel();
        model.setModelId("12");
        model.setPluginMode("nativeH5");
        // The plugin JSON names the zip's address and version 2; judgeDownPluginNetType compares
        // that version with the one stored.
        model.setPlugin("{\"nativeH5Url\":\"" + url + "\",\"nativeH5Version\":\"2\",\"cloudUrl\":\"\"}");
        Pu pu = new Pu();
        pu.setModelId(12);
        DownLoadHelperUtils helper = DownLoadHelperUtils.getInstance();
        // Nothing has been unpacked or recorded yet, so a download is needed.
        assertTrue(helper.judgeDownPluginNetType(pu, model));

        final List<Integer> progress = new ArrayList<>();
        final List<String> end = new ArrayList<>();
        // The file goes to HOME_PATH + zip under the name splitUrl gives, which is where
        // MultiCard's read path looks.
        RxDownLoadUtils.getInstance(context).rxDownLoad(url, MmwFileFormatConsts.splitUrl(url, "zip"), MmwFileFormatConsts.HOME_PATH + "zip", new CallBack() {
            public void onDownloadStart() { }
            public void onConnected(long total, boolean isRangeSupport) { }
            public void onProgress(long finished, long total, int present) { progress.add(present); }
            public void onComplete() { end.add("complete"); }
            public void onDownloadPause() { }
            public void onDownloadCancel() { }
            public void onFailure(DownloadException e) { end.add("failure"); }
        });
        // Waits at most 200 rounds of 50 ms main-looper time plus 20 ms sleep, stopping at the
        // first complete or failure.
        for (int i = 0; i < 200 && end.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertEquals(Collections.singletonList("complete"), end);
        // The last progress percentage reported must be 100.
        assertEquals(100, (int) progress.get(progress.size() - 1));

        // Unpacks into PATH_URL followed by the model id, where isPluginHtmlIsExit looks.
        ZipUtils.unzip(MultiCard.getInstance().getReadPath(StringUtils.getNameByUrl(url)), MmwFileFormatConsts.PATH_URL + "12");
        assertTrue(MmwFileFormatConsts.isPluginHtmlIsExit("12"));
        MmwNativeVersion version = new MmwNativeVersion();
        version.setModelId("12");
        version.setVersion("2");
        MmwNativeVersionManager.getInstance().save(version);
        // Both the unpacked files and the recorded version 2 are now present, so no download is
        // judged necessary.
        assertFalse(helper.judgeDownPluginNetType(pu, model));

        // a newer version on the server is fetched again
        model.setPlugin(model.getPlugin().replace("\"2\"", "\"3\""));
        // Raising the named version to 3 makes the stored 2 out of date.
        assertTrue(helper.judgeDownPluginNetType(pu, model));
    }

    @Test
    public void bindLoadsTheAgentThePluginNames() throws Exception {
        // The apk and jar entries are empty, and the agent class named is still found and loaded.
        IAgent agent = bind().getPuAgent(RuntimeEnvironment.getApplication(),
                model("{\"apk\":\"\",\"jar\":\"\",\"className\":\"" + TestAgent.class.getName() + "\"}"));
        assertTrue(agent instanceof TestAgent);
        // The agent answers the switch action with on true with the data 0101.
        assertEquals("0101", agent.doAction(new Pu(), "switch", Collections.<String, Object>singletonMap("on", true)).getData());
    }

    private static Model model(String plugin) {
        Model model = new Model();
        model.setModelId("284");
        model.setPluginMode("apk");
        model.setPlugin(plugin);
        return model;
    }

    private static Bind bind() {
        // Every Bind method answers null; getPuAgent needs only an instance here.
        return new Bind() {
            public Result sendCu(String content) { return null; }
            public Result send(String content) { return null; }
            public Result loginCu(Cu cu) { return null; }
            public Result logoutCu(Cu cu) { return null; }
            public Result send(Pu pu, String content) { return null; }
        };
    }
}
