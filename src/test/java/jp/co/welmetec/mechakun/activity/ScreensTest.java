package jp.co.welmetec.mechakun.activity;

import static jp.co.welmetec.mechakun.common.Host.awake;
import static jp.co.welmetec.mechakun.common.Host.db;
import static jp.co.welmetec.mechakun.common.Host.idle;
import static jp.co.welmetec.mechakun.common.Host.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import jp.co.welmetec.mechakun.R;
import jp.co.welmetec.mechakun.common.GlobalSettings;
import jp.co.welmetec.mechakun.common.ShopItemData;
import jp.co.welmetec.mechakun.manager.SoundManager;
import jp.co.welmetec.mechakun.view.SlideButton;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private final GlobalSettings settings = GlobalSettings.getInstance();

    @Before
    public void setUp() {
        awake(true);
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void theGalleryShowsUnlockedWallpapersAndSavesOne() {
        db().updatePresentGetflagTrue("wallpaper006", "2026-01-01 10:00");
        ImageSelectActivity gallery = open(ImageSelectActivity.class, new Intent().putExtra("MODE", 0));
        GridView grid = gallery.findViewById(R.id.gridview);
        assertEquals(20, grid.getAdapter().getCount());
        View unlocked = grid.getAdapter().getView(0, null, grid);
        View locked = grid.getAdapter().getView(1, null, grid);
        assertEquals(R.drawable.wallpaper006, unlocked.findViewById(R.id.imageView1).getTag());
        assertEquals(R.drawable.no_thumb, locked.findViewById(R.id.imageView1).getTag());

        grid.performItemClick(locked, 1, 1);
        assertNull(ShadowDialog.getLatestDialog());
        grid.performItemClick(unlocked, 0, 1);
        File saved = new File(GlobalSettings.EXTERNAL_STRAGE_PATH + "wallpaper006.jpg");
        saved.delete();
        // Back and save stand side by side: a tap on Back closes the dialog and saves nothing.
        tapOnScreen(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_back_button);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(saved.exists());
        grid.performItemClick(unlocked, 0, 1);
        tapOnScreen(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_save_button);
        assertTrue(saved.exists());
    }

    @Test
    public void theShopSellsWhatThePointsPayFor() {
        settings.setPoint(1000);
        ShopActivity shop = open(ShopActivity.class, new Intent());
        assertEquals("1000p", ((TextView) shop.findViewById(R.id.pointTextView)).getText().toString());
        GridView grid = shop.findViewById(R.id.itemGridView);

        // Yummy donuts: 500p x 3 is more than there is.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.shop_item_image_button).performClick();
        ImageButton buy = (ImageButton) ShadowDialog.getLatestDialog().findViewById(R.id.shop_dialog_buy_button);
        assertFalse(buy.isEnabled());

        // Juice: 100p x 3.
        grid.getAdapter().getView(3, null, grid).findViewById(R.id.shop_item_image_button).performClick();
        assertTrue(buy.isEnabled());
        buy.performClick();
        assertEquals(700, settings.getPoint());
        assertEquals("700", db().getGameStatusValue("point"));
        ShopItemData juice = db().getShopItemList().get(3);
        assertEquals("Juice", juice.getShopItemName());
        assertEquals(3, (int) juice.getStock());
    }

    private static void tap(View view) {
        long down = SystemClock.uptimeMillis();
        touch(view, MotionEvent.ACTION_DOWN, 5, 5, down);
        touch(view, MotionEvent.ACTION_UP, 5, 5, down);
    }

    /** Taps the middle of a view where its window shows it, as a finger does. */
    private static void tapOnScreen(View window, int id) {
        idle();
        View view = window.findViewById(id);
        int[] xy = new int[2];
        view.getLocationInWindow(xy);
        float x = xy[0] + view.getWidth() / 2f, y = xy[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        touch(window, MotionEvent.ACTION_DOWN, x, y, down);
        touch(window, MotionEvent.ACTION_UP, x, y, down);
        idle();
    }

    @Test
    public void settingsAreStoredAndShownAgain() {
        List<MediaPlayer> players = new ArrayList<MediaPlayer>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        SoundManager.getInstance().playBgm("bgm001");
        MediaPlayer bgm = players.get(players.size() - 1);
        assertTrue(bgm.isPlaying());

        SettingsActivity screen = open(SettingsActivity.class, new Intent());
        SlideButton sound = screen.findViewById(R.id.slideButton1);
        tap(sound);
        assertEquals("0", db().getGameStatusValue("soundSettings"));
        assertFalse(bgm.isPlaying());
        tap(sound);
        assertEquals("1", db().getGameStatusValue("soundSettings"));
        assertTrue(bgm.isPlaying());

        tap(screen.findViewById(R.id.foodStatusSlideButton));
        assertEquals("1", db().getGameStatusValue("foodNotifications"));

        // The last hour of each row lies on the screen and takes the tap.
        tapOnScreen(screen.getWindow().getDecorView(), R.id.wakeup9);
        tapOnScreen(screen.getWindow().getDecorView(), R.id.sleep23);
        assertEquals("9", db().getGameStatusValue("wakeUpTime"));
        assertEquals("23", db().getGameStatusValue("sleepTime"));
        SettingsActivity again = open(SettingsActivity.class, new Intent());
        assertTrue(((RadioButton) again.findViewById(R.id.wakeup9)).isChecked());
        assertTrue(((RadioButton) again.findViewById(R.id.sleep23)).isChecked());
        SoundManager.getInstance().stopBgm();
    }

    @Test
    public void theAuthorPageLinksOpenTheSiteAndTheBlog() {
        AuthorProfileActivity author = open(AuthorProfileActivity.class, new Intent());
        author.findViewById(R.id.homePageLinkImageView).performClick();
        Intent site = shadowOf(author).getNextStartedActivity();
        author.findViewById(R.id.blogLinkImageView).performClick();
        Intent blog = shadowOf(author).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals(Uri.parse(author.getString(R.string.url_site)), site.getData());
        assertEquals(Uri.parse(author.getString(R.string.url_blog)), blog.getData());
    }

    @Test
    public void theCreditsOpenFromTheTitleAndBackClosesThem() {
        TitleActivity title = open(TitleActivity.class, new Intent());
        title.findViewById(R.id.creditImageButton).performClick();
        Intent next = shadowOf(title).getNextStartedActivity();
        assertEquals(CreditActivity.class.getName(), next.getComponent().getClassName());
        CreditActivity credits = open(CreditActivity.class, next);
        assertEquals(View.VISIBLE, credits.findViewById(R.id.creditImageView).getVisibility());
        credits.onBackPressed();
        assertTrue(credits.isFinishing());
    }

    @Test
    public void adsRotateByTheMinute() {
        for (int tries = 0; tries < 2; tries++) {
            int minute = Calendar.getInstance().get(Calendar.MINUTE);
            TitleActivity title = open(TitleActivity.class, new Intent());
            idle();
            if (minute != Calendar.getInstance().get(Calendar.MINUTE)) {
                continue;
            }
            boolean mediba = (11 <= minute && minute <= 19) || (41 <= minute && minute <= 49);
            boolean nend = (21 <= minute && minute <= 29) || (51 <= minute && minute <= 59);
            assertEquals(View.VISIBLE, title.findViewById(R.id.adMobView).getVisibility());
            assertEquals(minute % 10 != 0, title.findViewById(R.id.adLantisView).getVisibility() == View.VISIBLE);
            assertEquals(mediba, title.findViewById(R.id.masAdViewLayout).getVisibility() == View.VISIBLE);
            assertEquals(nend, title.findViewById(R.id.nendAdView).getVisibility() == View.VISIBLE);
            return;
        }
    }
}
