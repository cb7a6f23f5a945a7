/*
 * Robolectric tests that send the unlock broadcast and read what NotificationManager holds. Before
 * each broadcast they set the saved launch date, the food reminder switch and the awake hours in
 * the database. setUp turns the switch on and fills food and bath to 200, so the time away decides
 * which reminder appears.
 */
package jp.co.welmetec.mechakun.receiver;

import static jp.co.welmetec.mechakun.common.Host.awake;
import static jp.co.welmetec.mechakun.common.Host.db;
import static jp.co.welmetec.mechakun.common.Host.idle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.welmetec.mechakun.R;

@RunWith(RobolectricTestRunner.class)
public class FoodReminderTest {
    /**
     * A day in milliseconds, as a long, so the multiples and the subtraction in savedAgo stay in
     * long arithmetic.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        awake(true);
        db().updateGameStatus("foodNotifications", "1");
        db().updateGameStatus("foodStatus", "200");
        db().updateGameStatus("bathStatus", "200");
    }

    /**
     * Formats the moment the given milliseconds ago in the minute-precision pattern the launch
     * date is stored in.
     */
    private static String savedAgo(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis() - millis));
    }

    /** Unlocks the phone and returns the reminders the app has posted. */
    private List<Notification> unlock() {
        // The unlock broadcast is what the app is expected to answer. idle drains the main looper,
        // where the broadcast is delivered.
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        idle();
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private String text(Notification n) {
        return shadowOf(n).getContentText().toString();
    }

    @Test
    public void aWeekAwayBringsThePlayReminderOnceADay() {
        // Seven days and a minute away, just past a week. After the reminder is cancelled, a
        // second unlock is expected to post nothing.
        db().updateGameStatus("launchDate", savedAgo(7 * DAY + 60000));
        List<Notification> posted = unlock();
        assertEquals(1, posted.size());
        assertEquals(app.getString(R.string.notification_msg_play), text(posted.get(0)));
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        assertEquals(0, unlock().size());
    }

    @Test
    public void withinFourDaysAnEmptyStomachBringsTheFoodReminder() {
        // Two days away: food drops by 576, more than it can hold, so the food reminder is due.
        db().updateGameStatus("launchDate", savedAgo(2 * DAY));
        List<Notification> posted = unlock();
        assertEquals(1, posted.size());
        assertEquals(app.getString(R.string.notification_msg_food), text(posted.get(0)));
    }

    @Test
    public void nothingWhenSwitchedOffAsleepOrLongAway() {
        // Each step leaves one condition off. First the switch is at 0, then the hours are asleep,
        // then five days away, past the four-day range for the food reminder.
        db().updateGameStatus("foodStatus", "0");
        db().updateGameStatus("launchDate", savedAgo(2 * DAY));
        db().updateGameStatus("foodNotifications", "0");
        assertEquals(0, unlock().size());
        db().updateGameStatus("foodNotifications", "1");
        awake(false);
        assertEquals(0, unlock().size());
        awake(true);
        db().updateGameStatus("launchDate", savedAgo(5 * DAY));
        assertEquals(0, unlock().size());
    }
}
