// Stand-in for the ad SDK's error (not the real SDK).
package com.qq.e.comm.util;

/**
 * Unlike the SDK's AdError, this stub has no getErrorCode or getErrorMsg.
 */
public class AdError {
    private final int code;
    private final String msg;

    public AdError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "AdError{" + code + ", " + msg + "}";
    }
}
