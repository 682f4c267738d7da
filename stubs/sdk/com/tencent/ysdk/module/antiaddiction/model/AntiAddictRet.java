// Stand-in for the anti-addiction SDK's notice (not the real SDK).
package com.tencent.ysdk.module.antiaddiction.model;

public class AntiAddictRet {
    public int ret;
    public String ruleFamily = "";
    // 1, 2: a dialog with title and content; 3: a web page at url. modal 1: the game must close.
    public int type;
    public int modal;
    public String title = "";
    public String content = "";
    public String url = "";
}
