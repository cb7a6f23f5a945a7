package jp.co.welmetec.mechakun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.media.MediaPlayer;
import android.widget.ImageButton;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import jp.co.welmetec.mechakun.activity.TitleActivity;
import jp.co.welmetec.mechakun.common.GlobalSettings;
import jp.co.welmetec.mechakun.db.DBManager;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launchShowsTitleSeedsDatabasePlaysMusicAndClearsReminders() {
        NotificationManager notifications = (NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        notifications.notify(12311, new Notification());
        List<MediaPlayer> players = new ArrayList<MediaPlayer>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));

        TitleActivity a = Robolectric.buildActivity(TitleActivity.class).setup().get();
        assertNotNull((ImageButton) a.findViewById(R.id.startImageButton));
        assertNotNull((ImageButton) a.findViewById(R.id.profileImageButton));
        assertNotNull((ImageButton) a.findViewById(R.id.creditImageButton));
        DBManager db = GlobalSettings.getInstance().getDBManager();
        assertEquals("1", db.getGameStatusValue("soundSettings"));
        assertEquals(5, db.getShopItemList().size());
        assertEquals(1, players.size());
        assertTrue(players.get(0).isPlaying());
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
        assertTrue(ShadowLog.getLogsForTag("GoogleAnalyticsTracker").get(0).msg.endsWith("/onCreate"));
    }
}
