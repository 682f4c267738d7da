// Stand-in for the device (not part of the game): under Robolectric it starts the services stand-in,
// launches ew5Activity as the launcher does (Host) and reads typed commands, one a line, printing after each
// what the screen, dialogs, toasts, opened pages, the clipboard and the SDK's calls now show. Engine
// calls print themselves.
package ew5.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.tencent.tmgp.ew5s.ew5Activity;
import com.tencent.ysdk.api.YSDKApi;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Device extends Host {
    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(Device.class).wasSuccessful() ? 0 : 1);
    }

    private static int idOf(String name) {
        ew5Activity a = controller.get();
        int id = a.getResources().getIdentifier(name, "id", a.getPackageName());
        return id != 0 ? id : a.getResources().getIdentifier(name, "id", "android");
    }

    // A tappable span whose text is the string resource of this name, for links inside a text.
    private static boolean tapLink(String name) {
        ew5Activity a = controller.get();
        int res = a.getResources().getIdentifier(name, "string", a.getPackageName());
        for (View root : windows()) {
            for (TextView t : textViews(root, new ArrayList<TextView>())) {
                int at = res == 0 ? -1 : t.getText().toString().indexOf(a.getString(res));
                ClickableSpan[] spans = at < 0 || !(t.getText() instanceof Spanned) ? new ClickableSpan[0]
                        : ((Spanned) t.getText()).getSpans(at, at, ClickableSpan.class);
                if (spans.length > 0) {
                    spans[0].onClick(t);
                    settle();
                    return true;
                }
            }
        }
        return false;
    }

    private static List<TextView> textViews(View v, List<TextView> out) {
        if (v instanceof TextView) {
            out.add((TextView) v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                textViews(((ViewGroup) v).getChildAt(i), out);
            }
        }
        return out;
    }

    private static void describe(View v, StringBuilder out) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof WebView) {
            out.append(" page<").append(shadowOf((WebView) v).getLastLoadedUrl()).append('>');
        } else if (v instanceof ImageButton) {
            out.append(" [").append(v.getResources().getResourceEntryName(v.getId())).append(']');
        } else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            String text = ((TextView) v).getText().toString().replace('\n', ' ');
            out.append(v instanceof CheckBox ? (((CheckBox) v).isChecked() ? " [x] " : " [ ] ") + text
                    : v instanceof Button ? " [" + text + "]" : v instanceof EditText ? " edit<" + text + ">" : " " + text);
        } else if (v instanceof EditText) {
            out.append(" edit<>");
        } else if (v.getId() > 0 && !"android".equals(v.getResources().getResourcePackageName(v.getId()))
                && ((View) v.getParent()).getId() == android.R.id.content) {
            out.append(" screen ").append(v.getResources().getResourceEntryName(v.getId())).append(':');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                describe(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    private String lastScreen = "";
    private CharSequence lastClip;
    private int sdkReports = 0;
    private int toasts = 0;

    private void report() {
        StringBuilder now = new StringBuilder();
        for (View root : windows()) {
            describe(root, now.append(now.length() > 0 ? "\n" : "").append("window:"));
        }
        if (!now.toString().equals(lastScreen)) {
            System.out.println(now);
            lastScreen = now.toString();
        }
        if (toasts < ShadowToast.shownToastCount()) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        ClipData clip = ((ClipboardManager) controller.get().getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
        CharSequence text = clip == null ? null : clip.getItemAt(0).getText();
        if (text != null && !text.equals(lastClip)) {
            System.out.println("clipboard: " + text);
            lastClip = text;
        }
        for (; sdkReports < YSDKApi.reports.size(); sdkReports++) {
            System.out.println("sdk: " + YSDKApi.reports.get(sdkReports));
        }
        Intent started;
        while ((started = shadowOf(controller.get()).getNextStartedActivity()) != null) {
            System.out.println("opened: " + started.getAction() + " " + started.getData());
        }
    }

    @Test
    public void run() throws Exception {
        Services.start();
        launch();
        report();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        String line;
        while ((line = in.readLine()) != null) {
            String[] w = line.trim().split("\\s+");
            if (w[0].isEmpty() || w[0].startsWith("#")) {
                continue;
            }
            System.out.println("> " + line.trim());
            try {
                switch (w[0]) {
                    case "tap":
                        if (find(idOf(w[1])) != null) {
                            tap(idOf(w[1]));
                        } else if (!tapLink(w[1])) {
                            System.out.println("nothing to tap: " + w[1]);
                        }
                        break;
                    case "text":
                        View focused = controller.get().getWindow().getDecorView().findFocus();
                        if (focused instanceof EditText) {
                            ((EditText) focused).append(line.trim().substring(4).trim());
                        } else {
                            System.out.println("no edit box has the focus");
                        }
                        break;
                    case "back":
                        back();
                        break;
                    case "scroll":
                        scroll(Float.parseFloat(w[1]));
                        break;
                    case "pause":
                        controller.pause();
                        break;
                    case "resume":
                        controller.resume();
                        break;
                    case "engine":
                        Object result = engine(w[1], Arrays.copyOfRange(w, 2, w.length));
                        if (result != null) {
                            System.out.println("returns: " + result);
                        }
                        break;
                    case "ad":
                        RewardVideoAD.closeShowing();
                        break;
                    case "wait":
                        pass((long) (Double.parseDouble(w[1]) * 1000));
                        break;
                    case "quit":
                        return;
                    default:
                        System.out.println("commands: tap ID, text STRING, back, scroll AMOUNT, pause, resume, "
                                + "engine NAME ARGS..., ad close, wait SECONDS, quit");
                }
            } catch (Exception e) {
                System.out.println("failed: " + (e.getCause() != null ? e.getCause() : e));
            }
            settle();
            report();
            if (controller.get().isFinishing()) {
                System.out.println("the app has finished");
                return;
            }
        }
    }
}
