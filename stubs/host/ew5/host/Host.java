// Stand-in for the device's part that runs the app (not part of the game): under Robolectric it
// launches ew5Activity as the launcher does, lets the main looper and the GL thread run, finds and taps
// what is on screen, and calls the engine's entry points by name. The device and the tests share it.
package ew5.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;

import com.lanmerix.RewardedVideo.RewardedVideoTool;
import com.tencent.tmgp.ew5s.ew5Activity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class Host {
    public static ActivityController<ew5Activity> controller;

    public static ew5Activity launch() {
        controller = Robolectric.buildActivity(ew5Activity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        settle();
        return controller.get();
    }

    // Lets the main looper and the GL thread run what they have, a few rounds back and forth.
    public static void settle() {
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            glIdle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Waits until the GL thread has run every event queued before this call.
    public static void glIdle() {
        if (ew5Activity.mGLView == null) {
            return;
        }
        CountDownLatch done = new CountDownLatch(1);
        ew5Activity.mGLView.queueEvent(done::countDown);
        try {
            done.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    // The looper clock runs on by ms, in steps, the GL thread and other threads getting their turn.
    public static void pass(long ms) {
        // Simulated time moves only here and in direct idleFor calls, unlike a device, whose clock
        // runs by itself. The GL and network threads get only about 5 ms of real time per 100 ms
        // step.
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, ms - t)));
            glIdle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        settle();
    }

    // The windows on screen, the top one last.
    public static List<View> windows() {
        List<View> roots = new ArrayList<>();
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            View root = WindowManagerGlobal.getInstance().getRootView(name);
            if (root != null && root.isShown()) {
                roots.add(root);
            }
        }
        return roots;
    }

    // The view with this id in the top window that holds one.
    public static View find(int id) {
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = roots.get(i).findViewById(id);
            if (v != null && v.isShown()) {
                return v;
            }
        }
        return null;
    }

    public static void tap(int id) {
        View v = find(id);
        if (v == null) {
            throw new IllegalStateException("nothing on screen with id " + id);
        }
        v.performClick();
        settle();
    }

    public static void back() {
        controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle();
    }

    // A mouse wheel turned by amount.
    public static void scroll(float amount) {
        MotionEvent.PointerProperties[] pp = {new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] pc = {new MotionEvent.PointerCoords()};
        pc[0].setAxisValue(MotionEvent.AXIS_VSCROLL, amount);
        controller.get().dispatchGenericMotionEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_SCROLL,
                1, pp, pc, 0, 0, 1f, 1f, 0, 0, InputDevice.SOURCE_MOUSE, 0));
        settle();
    }

    // Calls an entry point by name on the main thread, as the engine does through JNI.
    public static Object engine(String name, String... args) throws Exception {
        for (Class<?> c : new Class<?>[] {ew5Activity.class, RewardedVideoTool.class}) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                    Object[] values = new Object[args.length];
                    for (int i = 0; i < args.length; i++) {
                        Class<?> p = m.getParameterTypes()[i];
                        values[i] = p == int.class ? Integer.valueOf(args[i]) : p == float.class ? Float.valueOf(args[i])
                                : p == boolean.class ? Boolean.valueOf(args[i]) : args[i];
                    }
                    m.setAccessible(true);
                    Object result = m.invoke(c == ew5Activity.class ? controller.get() : null, values);
                    settle();
                    return result;
                }
            }
        }
        throw new NoSuchMethodException(name + " with " + args.length + " arguments");
    }
}
