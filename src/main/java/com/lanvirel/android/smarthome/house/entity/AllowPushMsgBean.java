/*
 * Builds the reply a page gets to its allow-push-message query, nested three levels deep under the
 * common envelope. The part classes are non-static inner classes, so each one belongs to an
 * existing outer bean. Only allow can be read back, and every other field is write-only here.
 */
package com.lanvirel.android.smarthome.house.entity;

/**
 * The answer to a page's allowPushMsg / getAllowPushMsg: {container, seq, containerData:{code,
 * data:{resultCode, resultMsg, data:{allow}}}}. The parts are inner classes, made with bean.new X().
 */
public class AllowPushMsgBean {

    private String container;
    private String seq;
    private ContainerData containerData;

    public void setContainer(String container) {
        this.container = container;
    }

    public void setSeq(String seq) {
        this.seq = seq;
    }

    public void setContainerData(ContainerData containerData) {
        this.containerData = containerData;
    }

    /**
     * Pairs the reply code with its Data part.
     */
    public class ContainerData {
        private String code;
        private Data data;

        public void setCode(String code) {
            this.code = code;
        }

        public void setData(Data data) {
            this.data = data;
        }
    }

    /**
     * Carries the result code and message next to the nested ResultData.
     */
    public class Data {
        private String resultCode;
        private String resultMsg;
        private ResultData data;

        public void setResultCode(String resultCode) {
            this.resultCode = resultCode;
        }

        public void setResultMsg(String resultMsg) {
            this.resultMsg = resultMsg;
        }

        public void setData(ResultData data) {
            this.data = data;
        }
    }

    /**
     * allow is kept as text, so callers compare strings, not booleans.
     */
    public class ResultData {
        /** "1" when push messages are allowed, "0" when not */
        private String allow;

        public String getAllow() {
            return allow;
        }

        public void setAllow(String allow) {
            this.allow = allow;
        }
    }
}
