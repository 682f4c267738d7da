// Stand-in for the sign-in SDK's wake-up notice (not the real SDK).
package com.tencent.ysdk.module.user;

public class WakeupRet {
    public int flag;
    public int platform;
}
