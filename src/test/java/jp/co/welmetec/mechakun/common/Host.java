package jp.co.welmetec.mechakun.common;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import jp.co.welmetec.mechakun.R;
import jp.co.welmetec.mechakun.activity.TopActivity;
import jp.co.welmetec.mechakun.db.DBManager;
import jp.co.welmetec.mechakun.view.GameView;

/** Drives the app as a player does: screens, touches, and time for the game loop to run. */
public final class Host {
    private Host() {
    }

    public static DBManager db() {
        return GlobalSettings.getInstance().getDBManager();
    }

    /** Sets the stored wake and sleep hours so that Mechakun is awake, or asleep, at any hour. */
    public static void awake(boolean awake) {
        db().updateGameStatus("wakeUpTime", "0");
        db().updateGameStatus("sleepTime", awake ? "24" : "0");
        // The singletons outlive one test's application; a new game starts from a clean slate.
        GlobalSettings.getInstance().setPresentName("");
        GlobalSettings.getInstance().setLoading(false);
    }

    /** Opens the game screen, from the start button or not, and returns once its loop runs. */
    public static ActivityController<TopActivity> top(boolean fromStartButton) {
        Intent intent = new Intent();
        if (fromStartButton) {
            intent.putExtra("onstartbutton", "onstartbutton");
        }
        ActivityController<TopActivity> c = Robolectric.buildActivity(TopActivity.class, intent).setup();
        idle();
        return c;
    }

    public static GameThread thread(Activity top) {
        try {
            Field f = GameView.class.getDeclaredField("mGameThread");
            f.setAccessible(true);
            return (GameThread) f.get(top.findViewById(R.id.game_view));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the game loop and the main looper run until the condition holds. */
    public static void runUntil(String what, long millis, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        idle();
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    public static void touch(View view, int action, float x, float y, long downTime) {
        MotionEvent e = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
    }
}
