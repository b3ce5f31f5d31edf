/*
 * Sends the page's db container messages through DBManager.getDBDealData and checks the replies.
 * call() builds the envelope with seq 7, asserts the seq is echoed and returns containerData.data.
 * The test inserts rows, queries them with a where object, deletes one row and queries another
 * table. A direct dbUpdate SQL statement between the insert and the query shows that a native
 * write appears in the page's reads.
 */
package com.lanvirel.android.nativehost.lib.db;

import static org.junit.Assert.assertEquals;

import com.lanvirel.android.nativehost.lib.db.DBUtils.DBManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBManagerTest {

    private static JSONObject call(String code, String data) throws Exception {
        String json = "{\"container\":\"db\",\"seq\":\"7\",\"containerData\":{\"code\":\"" + code + "\",\"data\":" + data + "}}";
        JSONObject answer = new JSONObject(DBManager.getInstance(RuntimeEnvironment.getApplication()).getDBDealData(json));
        assertEquals("7", answer.getString("seq"));
        return answer.getJSONObject("containerData").getJSONObject("data");
    }

    /** A page stores its pu list, reads back its own rows, and the app's state update shows in them. */
    @Test
    public void pageInsertsThenQueries() throws Exception {
        call("insert", "{\"table\":\"native_h5_pu\",\"values\":[{\"_id\":5,\"cuId\":\"1\",\"name\":\"lamp\",\"state\":\"0\"},"
                + "{\"_id\":6,\"cuId\":\"2\",\"name\":\"fan\",\"state\":\"0\"}]}");
        DBManager.getInstance(RuntimeEnvironment.getApplication()).dbUpdate("update native_h5_pu set state = 1 where _id=5");

        // where cuId 1 narrows the result to the lamp row; its state reads back as the string "1"
        // after the SQL update.
        JSONArray rows = call("query", "{\"table\":\"native_h5_pu\",\"where\":{\"cuId\":\"1\"}}").getJSONArray("rows");
        assertEquals(1, rows.length());
        assertEquals("lamp", rows.getJSONObject(0).getString("name"));
        assertEquals("1", rows.getJSONObject(0).getString("state"));

        // delete returns the count of removed rows; _id is given as the string "6" and still
        // matches the row inserted with 6.
        assertEquals(1, call("delete", "{\"table\":\"native_h5_pu\",\"where\":{\"_id\":\"6\"}}").getInt("count"));
        // Unlike the pu table, a query on mmw_route is answered with resultCode "0".
        assertEquals("0", call("query", "{\"table\":\"mmw_route\"}").getString("resultCode"));
    }
}
