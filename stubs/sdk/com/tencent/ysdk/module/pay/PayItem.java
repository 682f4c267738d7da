// Stand-in for the billing SDK's item (not the real SDK).
package com.tencent.ysdk.module.pay;

public class PayItem {
    public String id;
    public String name;
    public String desc;
    // in jiao
    public int price;
    public int num;
    public String unit;
}
