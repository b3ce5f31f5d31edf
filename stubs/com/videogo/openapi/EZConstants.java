/*
 * Stand-in for the videogo EZOpen SDK (EZVIZ cameras): the enums its calls take and give.
 */
package com.videogo.openapi;

/**
 * The SDK's EZPTZCommand also has zoom commands; this stub has only the four directions, whose
 * order controlPTZ indexes by.
 */
public class EZConstants {

    public enum EZPTZCommand {
        EZPTZCommandUp, EZPTZCommandDown, EZPTZCommandLeft, EZPTZCommandRight
    }

    public enum EZPTZAction {
        EZPTZActionSTART, EZPTZActionSTOP
    }

    public enum EZVideoLevel {
        VIDEO_LEVEL_FLUNET(0), VIDEO_LEVEL_BALANCED(1), VIDEO_LEVEL_HD(2);

        private final int level;

        EZVideoLevel(int level) {
            this.level = level;
        }

        public int getVideoLevel() {
            return level;
        }
    }

    public enum EZTalkbackCapability {
        EZTalkbackNoSupport, EZTalkbackFullDuplex, EZTalkbackHalfDuplex
    }

    public enum EZWifiConfigStatus {
        DEVICE_WIFI_CONNECTING, DEVICE_WIFI_CONNECTED, DEVICE_PLATFORM_REGISTED
    }

    public enum EZDefenceStatus {
        EZDefence_IPC_CLOSE, EZDefence_IPC_OPEN
    }

    public enum EZPTZDisplayCommand {
        EZPTZDisplayCommandFlip
    }
}
