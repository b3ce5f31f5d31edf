/*
 * Stands in for the weather and PM2.5 server whose address the platform's resource config gives
 * (envHttpsUrl): GET ?code=getPm25AndWeather with province, city and district (URL-encoded twice,
 * as the app sends them) or with latitude and longitude (the nearest of a few cities). Readings are
 * simulated per city, following the time of day. Served under /weather.
 */
package standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class WeatherService implements HttpHandler {

    /** Latitude, longitude, province, city. */
    private static final Object[][] CITIES = {
            {39.9087, 116.3975, "北京市", "北京市"}, {31.2304, 121.4737, "上海市", "上海市"},
            {23.1291, 113.2644, "广东省", "广州市"}, {22.5431, 114.0579, "广东省", "深圳市"}};
    private static final String[] SKY = {"晴", "多云", "阴", "小雨"};

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                String value = URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                p.put(pair.substring(0, eq), URLDecoder.decode(value, "UTF-8"));
            }
        }
        byte[] body = answer(p).toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static JsonObject answer(Map<String, String> p) {
        JsonObject reply = new JsonObject();
        String province = p.getOrDefault("province", "");
        String city = p.getOrDefault("city", "");
        if (city.isEmpty() && p.containsKey("latitude") && p.containsKey("longitude")) {
            double lat = Double.parseDouble(p.get("latitude"));
            double lon = Double.parseDouble(p.get("longitude"));
            Object[] near = CITIES[0];
            for (Object[] c : CITIES) {
                if (Math.hypot(lat - (Double) c[0], lon - (Double) c[1])
                        < Math.hypot(lat - (Double) near[0], lon - (Double) near[1])) {
                    near = c;
                }
            }
            province = (String) near[2];
            city = (String) near[3];
        }
        reply.addProperty("city", city);
        if (!"getPm25AndWeather".equals(p.get("code")) || city.isEmpty()) {
            reply.addProperty("resultCode", "0");
            reply.addProperty("resultMsg", "no city");
            return reply;
        }
        Calendar now = Calendar.getInstance();
        int seed = Math.abs(city.hashCode());
        int hour = now.get(Calendar.HOUR_OF_DAY);
        // cleaner air in the afternoon, more in the morning and evening rush
        int pm25 = 15 + seed % 50 + (hour >= 7 && hour <= 9 || hour >= 17 && hour <= 20 ? 25 : 0);
        reply.addProperty("resultCode", "1");
        reply.addProperty("resultMsg", "success");
        reply.addProperty("province", province);
        reply.addProperty("district", p.getOrDefault("district", ""));
        reply.addProperty("pm25", String.valueOf(pm25));
        reply.addProperty("quality", pm25 <= 35 ? "优" : pm25 <= 75 ? "良" : "轻度污染");
        reply.addProperty("weather", SKY[(seed + now.get(Calendar.DAY_OF_YEAR)) % SKY.length]);
        reply.addProperty("temperature", String.valueOf(8 + seed % 15 + (hour >= 12 && hour <= 16 ? 5 : 0)));
        return reply;
    }
}
