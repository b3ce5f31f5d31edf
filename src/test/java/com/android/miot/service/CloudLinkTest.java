/*
 * Three Robolectric tests drive the real platform service against a local cloud started in every
 * setUp. One checks login and send codes across a good login, a bad password, an unreachable
 * server and logout. One sends UART hex, a JSON payload and a message to the user itself, waiting
 * for each echo through the listener callbacks this class implements. One feeds a split JSON reply
 * to packMlccs out of order. Callbacks append to heard and await polls it.
 */
package com.android.miot.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.miot.bind.Bind;
import com.android.miot.webservice.PlatformCloud;
import com.android.miot.webservice.PlatformManager;
import com.lanvirel.android.Result;
import com.lanvirel.android.smarthome.house.application.PubApplication;
import com.lanvirel.android.smarthome.house.util.MmwParseUartUtils;
import com.lanvirel.orm.Cu;
import com.lanvirel.orm.Pu;
import com.ralvolin.qiaoqiao.VspOperation;
import com.ralvolin.qiaoqiao.listener.VspIReceiverListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.CloudStandIn;

/**
 * The cloud link as the screens use it: the platform service bound through ServiceBind, whose binder
 * logs a cu in to the VSP stand-in (against the platform replacement's accounts) and carries the
 * pages' device commands; what comes back is heard as BaseActivity hears it, through the
 * VspIReceiverListener given to VspOperation.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudLinkTest implements VspIReceiverListener {

    private static final String PHONE = "13900000501";
    private static final String PASSWORD = "secret5";
    /**
     * Static so that only the first setUp registers the account; later tests in the class reuse
     * its id.
     */
    private static String cuId;
    /**
     * Callbacks add from other threads while await iterates, which a copy-on-write list allows
     * without ConcurrentModificationException.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();
    private CloudStandIn cloud;
    private Bind bind;

    @Before
    public void setUp() throws Exception {
        cloud = PlatformCloud.start();
        // Login reads the VSP address from this property at each attempt, which the
        // network-failure step below relies on.
        System.setProperty("vsp.url", cloud.url() + "/vsp");
        if (cuId == null) {
            cuId = register();
        }
        VspOperation.setIVspStateListener(this);
        bind = bindPlatformService();
    }

    @After
    public void tearDown() {
        bind.logoutCu(null);
    }

    @Test
    public void logsInThroughTheBoundService() throws Exception {
        Cu cu = cu(PASSWORD);
        assertEquals(1, bind.loginCu(cu).getCode());
        assertEquals(cuId, cu.getId());
        await("login " + PHONE);

        assertEquals(VspIReceiverListener.Costans.LOGIN_PASSWORD_ERROR, bind.loginCu(cu("wrong")).getCode());
        // The socket frees its port on closing, so the next login is refused there and reports a
        // network failure.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("vsp.url", "http://127.0.0.1:" + closed.getLocalPort() + "/vsp");
        }
        assertEquals(VspIReceiverListener.Costans.LOGIN_NETWORK_FAIL, bind.loginCu(cu(PASSWORD)).getCode());

        System.setProperty("vsp.url", cloud.url() + "/vsp");
        assertEquals(1, bind.loginCu(cu(PASSWORD)).getCode());
        assertEquals(1, bind.send(pu("2001"), "00").getCode());
        bind.logoutCu(null);
        assertEquals(0, bind.send(pu("2001"), "00").getCode());
    }

    @Test
    public void deviceCommandsAreAnsweredThroughTheListener() throws Exception {
        assertEquals(1, bind.loginCu(cu(PASSWORD)).getCode());
        Result sent = bind.send(page("2001", "9F0800FFFFFFFF010800FFFFFFFFFE9F"));
        assertEquals(1, sent.getCode());
        assertEquals(VspOperation.sendCode, sent.getData());
        // The hex frame is expected back as order 2 from puId 2001, and doLinkBindParse must turn
        // it into the same hex that was sent.
        await("state 2001 1");
        String frame = await("tt 2 2001 ");
        assertEquals("9F0800FFFFFFFF010800FFFFFFFFFE9F", MmwParseUartUtils.byteToStr(MmwParseUartUtils.doLinkBindParse(frame)));

        String json = "{\"code\":\"smartMusic\",\"song\":\"月光\"}";
        // Cleared so the next await can't match the frame of the hex send.
        heard.clear();
        assertEquals(1, bind.send(page("2001", json)).getCode());
        frame = await("tt 2 2001 ");
        assertTrue(MmwParseUartUtils.isJsonMlcc(frame));
        // doLinkBindParse gives one char per byte, so re-reading those chars as ISO-8859-1 bytes
        // and decoding UTF-8 restores the non-ASCII title.
        assertEquals(json, new String(MmwParseUartUtils.doLinkBindParse(frame).getBytes("ISO-8859-1"), "UTF-8"));

        String toSelf = "{\"container\":\"vsp\",\"containerData\":{\"code\":\"cuToCu\",\"data\":{\"toCuId\":\"" + cuId + "\",\"ttData\":\"hi\"}}}";
        assertEquals(1, bind.sendCu(toSelf).getCode());
        // A message to the user's own id comes back as order 1 with that id.
        await("tt 1 " + cuId + " hi");
    }

    @Test
    public void jsonRepliesInPacketsArePackedBeforeTheyAreRead() throws Exception {
        String json = "{\"code\":\"smartMusic\",\"list\":[1,2,3]}";
        String data = MmwParseUartUtils.buildJsonLinkBindMake(json);
        data = data.substring(data.indexOf("&Data=") + 6);
        // Len counts bytes at two characters each; the Data part is split after its first 20
        // characters, that is 10 bytes.
        String head = "CodeName=ReceiverJSON&Chn=7&total=2&Len=" + data.length() / 2;
        // Part 2 arrives first; packMlccs answers empty until part 1 completes the set, then
        // returns the joined packet.
        assertEquals("", MmwParseUartUtils.packMlccs(head + "&serial=2&Data=" + data.substring(20)));
        String packed = MmwParseUartUtils.packMlccs(head + "&serial=1&Data=" + data.substring(0, 20));
        assertEquals(json, new String(MmwParseUartUtils.doLinkBindParse(packed).getBytes("ISO-8859-1"), "UTF-8"));
    }

    /** Binds the service by its action, as ServiceBind.startBind does. */
    private Bind bindPlatformService() {
        // Makes Robolectric run the real service on bind; it is cleared right after the bind.
        System.setProperty("robolectric.bindRealServices", "true");
        PubApplication app = (PubApplication) RuntimeEnvironment.getApplication();
        ServiceBind.getInstance().startBind(app);
        // Idling the main looper delivers the service connection, after which the application
        // holds the Bind.
        shadowOf(Looper.getMainLooper()).idle();
        System.clearProperty("robolectric.bindRealServices");
        return app.getBind();
    }

    private static String register() {
        PlatformManager pm = PlatformManager.getInstance();
        // Registration needs the verification code the local cloud records for the phone, so
        // getVCode must be requested first.
        pm.sendRegCode(pm.getBuildWebServiceParmas(map("code", "getVCode"),
                map("contact", PHONE, "type", "register", "appId", "mmw-qw", "lang", "ch")));
        pm.regiestCu(pm.getBuildWebServiceParmas(map("code", "userRegistration"),
                map("username", PHONE, "password", PASSWORD, "vCode", PlatformCloud.smsCode(PHONE))));
        return String.valueOf(standin.PlatformService.checkLogin(PHONE, PASSWORD));
    }

    private static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        // Arguments alternate name and value; an odd count throws on the last name.
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    private static Cu cu(String password) {
        Cu cu = new Cu();
        cu.setName(PHONE);
        cu.setPassword(password);
        return cu;
    }

    private static Pu pu(String id) {
        Pu pu = new Pu();
        pu.setId(id);
        return pu;
    }

    /** A page's sendUartdata call, as HomePlane hands it on. */
    private static String page(String puId, String uart) throws Exception {
        // Gives
        // {"container":"vsp","containerData":{"code":"sendUartdata","data":{"puId":...,"uartData":...}}}.
        org.json.JSONObject data = new org.json.JSONObject().put("puId", puId).put("uartData", uart);
        return new org.json.JSONObject().put("container", "vsp")
                .put("containerData", new org.json.JSONObject().put("code", "sendUartdata").put("data", data)).toString();
    }

    /** The rest of the first thing heard that starts with prefix, waiting for it up to 5 s. */
    private String await(String prefix) throws InterruptedException {
        // 250 rounds of 20 ms give the 5 s limit; each round rescans heard from the start, so the
        // earliest match wins.
        for (int i = 0; i < 250; i++) {
            for (String h : heard) {
                if (h.startsWith(prefix)) {
                    return h.substring(prefix.length());
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("not heard: " + prefix + " in " + heard);
    }

    @Override
    public void onReceiverLogin(String user) {
        heard.add("login " + user);
    }

    @Override
    public void onReceiverLogout(String state) {
        heard.add("logout " + state);
    }

    @Override
    public void onReceiverPuStateMessage(String puId, String state, String seq) {
        heard.add("state " + puId + " " + state);
    }

    @Override
    public void onReceiverServicePlatformDisconnect(String missed) {
        heard.add("heartbeat " + missed);
    }

    @Override
    public void onReceiverTTdataMeaasge(int order, String puId, String data) {
        // Recorded as "tt <order> <puId> <data>", the form that prefixes such as "tt 2 2001 "
        // match.
        heard.add("tt " + order + " " + puId + " " + data);
    }
}
