// Stand-in for the sign-in SDK's string helper (not the real SDK).
package com.tencent.ysdk.a;

public class a {
    public static boolean ckIsEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
