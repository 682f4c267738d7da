// Stand-in for the ad SDK's settings (not the real SDK).
package com.qq.e.comm.managers.setting;

public class GlobalSetting {
    private static int sChannel;

    public static void setChannel(int channel) {
        sChannel = channel;
    }

    public static int getChannel() {
        return sChannel;
    }
}
