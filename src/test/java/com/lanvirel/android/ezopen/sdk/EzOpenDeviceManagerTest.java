/*
 * Checks EzOpenDeviceManager's page-facing JSON calls for cameras owned by two users. Each camera
 * is added under its own token, and AccessTockenUtils is taught which token belongs to which
 * phone. Snapshot, state and delete requests are then answered inside the same container envelope,
 * with the request's seq echoed back. parseData records the users named in a request's pus, and
 * getUserInfos returns those still without a token, so filling accessTocken from the platform
 * reply empties that list. pu() picks each camera's entry out of a reply by mac.
 */
package com.lanvirel.android.ezopen.sdk;

import com.lanvirel.android.ezopen.entity.EzvizAccessTokenBean;
import com.lanvirel.android.ezopen.utils.AccessTockenUtils;
import com.videogo.sim.SimCloud;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EzOpenDeviceManagerTest {

    /**
     * Request template whose %s is the code, getIPCSnapshot or getIPCState; the first pu gives its
     * id under id and the second under puId, and the snapshot reply still returns puId 11 for the
     * first.
     */
    private static final String REQUEST = "{\"container\":\"baseService\",\"seq\":\"s1\",\"containerData\":{\"code\":\"%s\","
            + "\"data\":{\"pus\":[{\"phone\":\"p1\",\"mac\":\"C400000001\",\"id\":\"11\"},{\"phone\":\"p2\",\"mac\":\"C400000002\",\"puId\":\"12\"}]}}}";

    /** The page's camera calls for two users' cameras, each with the token the platform gave its phone. */
    @Test
    public void snapshotStateAndDeleteWithATokenPerUser() throws Exception {
        EzOpenManager.getInstance().init(RuntimeEnvironment.getApplication());
        String[][] users = {{"p1", "token-p1", "C400000001"}, {"p2", "token-p2", "C400000002"}};
        for (String[] user : users) {
            SimCloud.install(user[2], "ABCDEF").online = true;
            EzOpenManager.getInstance().setAccToken(user[1]);
            EzCommonOpenSDK.getInstance().addDevice(user[2], "ABCDEF");
        }
        // The second camera goes offline after it has been added, which is why its snapshot path
        // comes back empty and its state 0.
        SimCloud.camera("C400000002").online = false;

        AccessTockenUtils.parseData(String.format(REQUEST, "getIPCSnapshot"));
        // Before any token is known, both phones are listed as still needing one.
        assertEquals(2, AccessTockenUtils.getUserInfos(AccessTockenUtils.userInfos).size());
        String reply = "{\"body\":{\"resultCode\":\"1\",\"data\":{\"accessTokenList\":"
                + "[{\"phone\":\"p1\",\"accessToken\":\"token-p1\"},{\"phone\":\"p2\",\"accessToken\":\"token-p2\"}]}}}";
        // getDataBeans reads accessTokenList out of the platform reply; storing each phone's token
        // in accessTocken is what makes the pending list empty.
        for (EzvizAccessTokenBean.BodyBean.DataBean bean : AccessTockenUtils.getDataBeans(reply)) {
            AccessTockenUtils.accessTocken.put(bean.getPhone(), bean.getAccessToken());
        }
        assertTrue(AccessTockenUtils.getUserInfos(AccessTockenUtils.userInfos).isEmpty());

        // Snapshots are written under the screen folder of the app cache, and the reply gives each
        // file's path.
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "screen");
        JSONObject snapshot = new JSONObject(EzOpenDeviceManager.getInstance().getSceneImages1(String.format(REQUEST, "getIPCSnapshot"), dir.getPath()));
        assertEquals("s1", snapshot.getString("seq"));
        assertEquals("getIPCSnapshotRes", snapshot.getJSONObject("containerData").getString("code"));
        JSONObject p1 = pu(snapshot, "C400000001");
        assertEquals("11", p1.getString("puId"));
        assertTrue(new File(p1.getString("path")).length() > 0);
        // An offline camera keeps its entry, with an empty path rather than a missing key.
        assertEquals("", pu(snapshot, "C400000002").getString("path"));

        JSONObject state = new JSONObject(EzOpenDeviceManager.getInstance().getYsState(String.format(REQUEST, "getIPCState")));
        assertEquals("1", pu(state, "C400000001").getString("state"));
        assertEquals("0", pu(state, "C400000002").getString("state"));

        // The delete acts with the current token, so p1's token is set before removing p1's
        // camera; combination wraps deleteIpcres's result in an envelope carrying seq s2.
        EzOpenManager.getInstance().setAccToken("token-p1");
        String delete = "{\"container\":\"baseService\",\"seq\":\"s2\",\"containerData\":{\"code\":\"delIPC\",\"data\":{\"mac\":\"C400000001\",\"puId\":\"11\"}}}";
        JSONObject deleted = new JSONObject(EzOpenDeviceManager.getInstance().combination(EzOpenDeviceManager.getInstance().deleteIpcres(delete)));
        assertEquals("s2", deleted.getString("seq"));
        assertEquals("1", deleted.getJSONObject("containerData").getJSONObject("data").getString("resultCode"));
        // A null owner shows the cloud released the camera.
        assertEquals(null, SimCloud.camera("C400000001").owner);
    }

    /**
     * Finds the entry with the given mac in containerData.data.pus; when none matches it throws an
     * AssertionError naming the mac, so a missing camera fails by serial.
     */
    private static JSONObject pu(JSONObject reply, String mac) throws Exception {
        JSONArray pus = reply.getJSONObject("containerData").getJSONObject("data").getJSONArray("pus");
        for (int i = 0; i < pus.length(); i++) {
            if (pus.getJSONObject(i).getString("mac").equals(mac)) {
                return pus.getJSONObject(i);
            }
        }
        throw new AssertionError(mac);
    }
}
