// Stand-in for the billing SDK's result (not the real SDK).
package com.tencent.ysdk.module.pay;

public class PayRet {
    // ret 0: payState 0 paid, 1 cancelled, 2 failed, -1 unknown; otherwise flag says why.
    public int ret;
    public int flag;
    public int payState;
    public int realSaveNum;
    public int payChannel;
    public int provideState;
    public String extendInfo = "";

    @Override
    public String toString() {
        return "PayRet{ret=" + ret + ", flag=" + flag + ", payState=" + payState + ", realSaveNum="
                + realSaveNum + ", extendInfo=" + extendInfo + "}";
    }
}
