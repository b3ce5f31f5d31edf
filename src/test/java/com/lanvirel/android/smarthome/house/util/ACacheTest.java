package com.lanvirel.android.smarthome.house.util;

import com.lanvirel.android.smarthome.house.entity.PushBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The cache behind the push hand-off of the start screen and the pages' cached service tokens.
 */
@RunWith(RobolectricTestRunner.class)
public class ACacheTest {

    private final ACache cache = ACache.get(RuntimeEnvironment.getApplication());

    @Test
    public void entryWithLifetimeExpires() throws Exception {
        cache.put("token", "abc", 1);
        cache.put("kept", "xyz");
        assertEquals("abc", cache.getAsString("token"));
        Thread.sleep(1100);
        assertNull(cache.getAsString("token"));
        assertEquals("xyz", cache.getAsString("kept"));
    }

    @Test
    public void pushIsHandedOnOnce() {
        // as the push receiver leaves it and the start screen takes it (then blanks it)
        cache.put(PushBean.PUSH_KEY, new PushBean("title", "content", "{\"k\":1}"));
        PushBean push = (PushBean) ACache.get(RuntimeEnvironment.getApplication()).getAsObject(PushBean.PUSH_KEY);
        assertEquals("{\"k\":1}", push.extraMap);
        cache.put(PushBean.PUSH_KEY, "");
        assertNull(cache.getAsObject(PushBean.PUSH_KEY));
    }
}
