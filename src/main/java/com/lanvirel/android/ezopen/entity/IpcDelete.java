/*
 * Models the page's delIPC message as parsed with Gson, and carries the delete result back.
 * EzOpenDeviceManager.deleteIpcres parses the message, deletes the device by data.mac and calls
 * setResult on data; combination then reads the result together with the copied container and seq
 * to build the delIPCRes reply.
 */
package com.lanvirel.android.ezopen.entity;

/**
 * 页面 delIPC 消息: {container, seq, containerData:{code, data:{mac, puId}}}。
 * 删除后 DataBean 带上 seq 与结果 resultCode("1" 成功)/resultMsg, 用于回复页面
 */
public class IpcDelete {
    private String container;
    private String seq;
    private ContainerDataBean containerData;

    public String getContainer() {
        return container;
    }

    public String getSeq() {
        return seq;
    }

    public ContainerDataBean getContainerData() {
        return containerData;
    }

    public static class ContainerDataBean {
        private String code;
        private DataBean data;

        public DataBean getData() {
            return data;
        }

        public static class DataBean {
            private String mac;
            private String puId;
            /**
             * transient keeps these four out of Gson in both directions, so an incoming message
             * cannot preset them and only setResult fills them.
             */
            private transient String container;
            private transient String seq;
            private transient String resultCode;
            private transient String resultMsg;

            public String getMac() {
                return mac;
            }

            public String getPuId() {
                return puId;
            }

            public String getContainer() {
                return container;
            }

            public String getSeq() {
                return seq;
            }

            public String getResultCode() {
                return resultCode;
            }

            public String getResultMsg() {
                return resultMsg;
            }

            /**
             * Copies container and seq down from the outer message so that this data object alone
             * is enough to build the reply.
             */
            public void setResult(String container, String seq, String resultCode, String resultMsg) {
                this.container = container;
                this.seq = seq;
                this.resultCode = resultCode;
                this.resultMsg = resultMsg;
            }
        }
    }
}
