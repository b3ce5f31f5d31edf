/*
 * Data holder with two nested static beans: one for the type fields T1, T3 and T5, and one for a
 * single entry of the code list. The outer bean lets childTypes be read and written, but the code
 * list can only be written. ChildTypesBean has getters for T1 and T3 but no setters, so they get
 * values only from something that fills fields directly. T5 can be set but not read back.
 */
package com.dalronix.utils;

import java.util.List;

/**
 * 红外码库上传的数据：页面给出的遥控器类型（T1=设备类型，T3=遥控器rid），
 * KookongSDKManager补上T5（Base64的exts）和每个按键的码（infraredCodecArray），
 * 再由平台接口上传。
 */
public class IrDataBean {

    private ChildTypesBean childTypes;
    private List<InfraredCodecArrayBean> infraredCodecArray;

    public ChildTypesBean getChildTypes() {
        return childTypes;
    }

    public void setChildTypes(ChildTypesBean childTypes) {
        this.childTypes = childTypes;
    }

    public void setInfraredCodecArray(List<InfraredCodecArrayBean> infraredCodecArray) {
        this.infraredCodecArray = infraredCodecArray;
    }

    /**
     * Static nested class, so it can be created and filled without an IrDataBean instance.
     */
    public static class ChildTypesBean {
        private String T1;
        private String T3;
        private String T5;

        public String getT1() {
            return T1;
        }

        public String getT3() {
            return T3;
        }

        public void setT5(String T5) {
            this.T5 = T5;
        }
    }

    /**
     * Every field has a setter and none has a getter, so an entry is build-only from Java.
     */
    public static class InfraredCodecArrayBean {
        private String key;
        private String codec;
        private String fid;
        /**
         * Dcode and scode are ints, so an entry never given them carries 0, not null.
         */
        private int dcode;
        private String fkey;
        private String fname;
        private String pulse;
        private String exts;
        private int scode;
        private String format;

        public void setKey(String key) {
            this.key = key;
        }

        public void setCodec(String codec) {
            this.codec = codec;
        }

        public void setFid(String fid) {
            this.fid = fid;
        }

        public void setDcode(int dcode) {
            this.dcode = dcode;
        }

        public void setFkey(String fkey) {
            this.fkey = fkey;
        }

        public void setFname(String fname) {
            this.fname = fname;
        }

        public void setPulse(String pulse) {
            this.pulse = pulse;
        }

        public void setExts(String exts) {
            this.exts = exts;
        }

        public void setScode(int scode) {
            this.scode = scode;
        }

        public void setFormat(String format) {
            this.format = format;
        }
    }
}
