/*
 * Stand-in for the EZVIZ cloud behind the videogo EZOpen SDK stand-in: it knows the simulated
 * cameras (install puts one out of its box, off the Wi-Fi and free), takes an access token as the
 * account, and checks each request the way the app's callers expect (owner, online, verify code).
 */
package com.videogo.sim;

import com.videogo.exception.BaseException;

import java.util.HashMap;
import java.util.Map;

public class SimCloud {

    // The codes the app reads (add, probe, PTZ limits, play) are the ones its callers test for.
    public static final int TOKEN_INVALID = 10002;
    public static final int DEVICE_OFFLINE = 20007;
    public static final int NOT_YOUR_DEVICE = 20018;
    public static final int NOT_SUPPORTED = 20015;
    public static final int PARAM_ERROR = 10001;
    public static final int DEVICE_NOT_EXIST = 120002;
    public static final int VERIFY_CODE_ERROR = 120010;
    public static final int ADDED_BY_YOU = 120020;
    public static final int ADDED_BY_OTHER = 120022;
    public static final int OFFLINE_NOT_ADDED = 120023;
    public static final int OFFLINE_ADDED_BY_YOU = 120029;
    public static final int PTZ_LIMIT_UP = 380515, PTZ_LIMIT_DOWN = 380516,
            PTZ_LIMIT_LEFT = 380517, PTZ_LIMIT_RIGHT = 380518;
    public static final int PLAY_CONNECT_FAIL = 400034;
    public static final int PLAY_CODE_NEEDED = 400035;
    public static final int PLAY_CODE_WRONG = 400036;
    public static final int PLAY_NO_RECORD = 400024;

    private static final Map<String, SimCamera> CAMERAS = new HashMap<>();

    /** Puts a new camera next to the phone: not on the Wi-Fi yet and added to no account. */
    public static synchronized SimCamera install(String serial, String verifyCode) {
        SimCamera camera = new SimCamera(serial, verifyCode);
        CAMERAS.put(serial, camera);
        return camera;
    }

    public static synchronized SimCamera camera(String serial) {
        return CAMERAS.get(serial);
    }

    /** The camera of the token's account, online unless anyState. */
    public static SimCamera owned(String token, String serial, boolean anyState) throws BaseException {
        checkToken(token);
        SimCamera camera = camera(serial);
        if (camera == null || !token.equals(camera.owner)) {
            throw error(NOT_YOUR_DEVICE, "device not in this account");
        }
        if (!anyState && !camera.online) {
            throw error(DEVICE_OFFLINE, "device offline");
        }
        return camera;
    }

    public static void checkToken(String token) throws BaseException {
        if (token == null || token.isEmpty()) {
            throw error(TOKEN_INVALID, "no access token");
        }
    }

    public static BaseException error(int code, String description) {
        return new BaseException(description, code);
    }
}
