package com.lanvirel.android.smarthome.house.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.miot.bind.Bind;
import com.lanvirel.android.Result;
import com.lanvirel.orm.Cu;
import com.lanvirel.orm.Model;
import com.lanvirel.orm.Pu;
import com.lanvirel.pu.IAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** Device plugins: download, unpack and record a plugin; load a model's device agent. */
@RunWith(RobolectricTestRunner.class)
public class PluginTest {

    @Test
    public void bindLoadsTheAgentThePluginNames() throws Exception {
        IAgent agent = bind().getPuAgent(RuntimeEnvironment.getApplication(),
                model("{\"apk\":\"\",\"jar\":\"\",\"className\":\"" + TestAgent.class.getName() + "\"}"));
        assertTrue(agent instanceof TestAgent);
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
        return new Bind() {
            public Result sendCu(String content) { return null; }
            public Result send(String content) { return null; }
            public Result loginCu(Cu cu) { return null; }
            public Result logoutCu(Cu cu) { return null; }
            public Result send(Pu pu, String content) { return null; }
        };
    }
}
