package com.lanvirel.android.smarthome.utils;

import android.text.TextUtils;

import com.lanvirel.android.smarthome.entity.FirstData;
import com.lanvirel.commom.network.mlcc.agent.Parse;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class Mlcc_ParseUtils {

    /**
     * The configuration steps of a QR code's result, in the order of their index:
     * [{"index":"1","content":"CodeName=...&","contentAck_CodeName":"...Ack","contentAck_result":"1"}, ...].
     * Text that is not such a list gives no steps.
     */
    public static List<FirstData> getFirstData(String json) {
        List<FirstData> steps = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject step = array.getJSONObject(i);
                steps.add(new FirstData(step.getString("index"), step.getString("content"),
                        step.getString("contentAck_CodeName"), step.optString("contentAck_result")));
            }
            Collections.sort(steps, new Comparator<FirstData>() {
                @Override
                public int compare(FirstData a, FirstData b) {
                    return Integer.parseInt(a.getIndex()) - Integer.parseInt(b.getIndex());
                }
            });
        } catch (Exception e) {
            steps.clear();
        }
        return steps;
    }

    /** "CodeName=X&mac=..&model=.." as a map of its fields */
    public static Map<String, Object> getParseObject(String mlcc) {
        byte[] data = mlcc.getBytes(Charset.forName("UTF-8"));
        return Parse.parseMLCCPackage(data, 0, data.length).getResultMap();
    }

    /**
     * Checks a device's report against the QR code: 21 when it may be configured; 30 when the
     * report names no model, 40 when its kind differs, 50 when its model is neither the QR code's
     * nor one listed in validationModel (ids split by ',' ';' or '|'). An empty or "0"
     * validationModel checks nothing. Ids compare as numbers, so "0034" equals "34".
     */
    public static int isReportKindOrModel(String validationModel, String kindId, String modelId, Map<String, Object> report) {
        if (TextUtils.isEmpty(validationModel) || "0".equals(validationModel)) {
            return 21;
        }
        if (report.get("model") == null) {
            return 30;
        }
        Object kind = report.get("kind");
        if (kind != null && !sameId(kind.toString(), kindId)) {
            return 40;
        }
        String model = report.get("model").toString();
        if (sameId(model, modelId)) {
            return 21;
        }
        for (String allowed : validationModel.split("[,;|]")) {
            if (sameId(model, allowed)) {
                return 21;
            }
        }
        return 50;
    }

    private static boolean sameId(String a, String b) {
        try {
            return Integer.parseInt(a.trim()) == Integer.parseInt(b.trim());
        } catch (Exception e) {
            return a.trim().equals(b.trim());
        }
    }
}
