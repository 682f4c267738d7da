// Stand-in for the sign-in SDK's login record (not the real SDK).
package com.tencent.ysdk.module.user;

public class UserLoginRet {
    // 0 when logged in; flag says why not.
    public int ret;
    public int flag;
    public int platform;
    public String open_id = "";
}
