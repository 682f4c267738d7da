// Stand-in for the billing SDK's listener (not the real SDK).
package com.tencent.ysdk.module.pay;

public interface PayListener {
    void OnPayNotify(PayRet ret);
}
