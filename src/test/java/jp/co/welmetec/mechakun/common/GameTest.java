/*
 * Robolectric tests that run the real room screen and its game loop thread. Each test writes
 * stored statuses to the database before the screen opens, then drives the screen with clicks and
 * touch events and waits for the loop to reach the expected state. Results are read from the
 * GlobalSettings singleton and the database, which outlive a single test. That is why setUp resets
 * the awake hours first and tearDown shuts the opened controller down last. Touch coordinates are
 * character positions in game units multiplied by the expansion ratio, which turns them into view
 * pixels.
 */
package jp.co.welmetec.mechakun.common;

import static jp.co.welmetec.mechakun.common.Host.awake;
import static jp.co.welmetec.mechakun.common.Host.db;
import static jp.co.welmetec.mechakun.common.Host.runUntil;
import static jp.co.welmetec.mechakun.common.Host.thread;
import static jp.co.welmetec.mechakun.common.Host.top;
import static jp.co.welmetec.mechakun.common.Host.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import jp.co.welmetec.mechakun.R;
import jp.co.welmetec.mechakun.activity.FoodActivity;
import jp.co.welmetec.mechakun.activity.TopActivity;
import jp.co.welmetec.mechakun.object.Mechakun;
import jp.co.welmetec.mechakun.object.MechakunWalk;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameTest {
    /**
     * Controller of the screen a test opened through play or top. tearDown shuts it down, so it
     * stays null in a test that opens its screen another way.
     */
    private ActivityController<TopActivity> game;
    /**
     * Singleton shared with the app. The tests read points, statuses, game mode and the loading
     * flag from it after the app has acted.
     */
    private final GlobalSettings settings = GlobalSettings.getInstance();

    @Before
    public void setUp() {
        // Every test starts awake. The night test switches to sleep itself before it opens the
        // screen.
        awake(true);
    }

    @After
    public void tearDown() {
        if (game != null) {
            // Pause, stop, destroy follows the lifecycle order, so the screen this test opened
            // does not stay live into the next test.
            game.pause().stop().destroy();
        }
    }

    private Activity play() {
        // Opens the room without the start-button extra and keeps its controller for tearDown.
        game = top(false);
        return game.get();
    }

    private void setStatus(String id, int value) {
        // Statuses are stored as strings. Tests call this before opening the screen, which reads
        // them at start.
        db().updateGameStatus(id, String.valueOf(value));
    }

    @Test
    public void startRestoresStatusWithDecayAndCountsTheStart() {
        setStatus("foodStatus", 100);
        setStatus("bathStatus", 100);
        // An hour ago, in the minute-precision pattern the launch date is stored in. From 100
        // each, the test expects food to lose 12 and bath 6 over that hour, giving 88 and 94.
        String hourAgo = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis() - 60 * 60 * 1000));
        db().updateGameStatus("launchDate", hourAgo);
        // Created only, so that the game loop's own decay does not run yet.
        ActivityController<TopActivity> created = Robolectric.buildActivity(TopActivity.class, new Intent()).create();
        assertEquals("room", settings.getGameMode());
        assertEquals(88, settings.getFoodStatus());
        assertEquals(94, settings.getBathStatus());
        assertEquals("1", db().getGameStatusValue("startingDateCounts"));
        assertEquals("1", db().getGameStatusValue("foodNotifications"));
        created.destroy();
    }

    @Test
    public void gameLoopAnimatesTheCharacter() {
        Activity top = play();
        GameThread loop = thread(top);
        Bitmap first = loop.mMechakun.getDrawBitmap();
        // Compares Bitmap identity, not pixels. The wait ends once the character hands out a
        // different Bitmap object than before.
        runUntil("a new frame", 5000, () -> loop.mMechakun.getDrawBitmap() != first);
    }

    @Test
    public void firstStartGivesThePresentAndItsDialogAddsFiftyPoints() {
        // Opening from the start button counts as the first start here. The test expects that
        // start to grant wallpaper006 and record it in the present list.
        game = top(true);
        assertEquals("wallpaper006", settings.getPresentName());
        assertTrue(db().getPresentWallpaperFilenameList().contains("wallpaper006"));
        thread(game.get()).changeFps(100);
        runUntil("the present dialog", 10000, () -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's image must come from the same drawable resource the present is named after.
        assertEquals(R.drawable.wallpaper006,
                shadowOf(((android.widget.ImageView) dialog.findViewById(R.id.present_dialog_image_view)).getDrawable()).getCreatedFromResId());
        int before = settings.getPoint();
        dialog.findViewById(R.id.present_dialog_ok_button).performClick();
        // Drains the main looper, so work the click queued there has run before the points are
        // read.
        Host.idle();
        assertEquals(before + 50, settings.getPoint());
        // Accepting the present adds 50 points and clears the present name to an empty string.
        assertEquals("", settings.getPresentName());
    }

    @Test
    public void dragOnTheCharacterPlaysKyaAndATapWalksThere() {
        Activity top = play();
        GameThread loop = thread(top);
        View view = top.findViewById(R.id.game_view);
        double r = settings.getExpantionRatio();
        Mechakun mechakun = loop.mMechakun;
        // Suspends the loop so nothing moves the character between setFirstPos and the touches.
        // Later the test steps him by hand with doMove.
        loop.suspentThread();
        mechakun.setFirstPos();
        int points = settings.getPoint();
        long down = SystemClock.uptimeMillis();
        // Game units times the expansion ratio give view pixels, so this touches the character's
        // own position.
        float x = (float) (mechakun.x * r), y = (float) (mechakun.y * r);
        touch(view, MotionEvent.ACTION_DOWN, x, y, down);
        // A 26-pixel move between down and up makes this a drag rather than a tap. The test
        // expects the Kya- state and 2 points for it.
        touch(view, MotionEvent.ACTION_MOVE, x + 26, y, down);
        touch(view, MotionEvent.ACTION_UP, x + 26, y, down);
        assertEquals("Kya-", mechakun.getmState());
        assertEquals(points + 2, settings.getPoint());

        mechakun.setFirstPos();
        // The tap target is 460,540 in game units, scaled to view pixels like the character's
        // position.
        float tx = (float) (460 * r), ty = (float) (540 * r);
        // Two taps 100 ms apart, each with its own down time. Together they are expected to start
        // a walk and add one more point, 3 above the start.
        for (int i = 0; i < 2; i++) {
            SystemClock.sleep(100);
            long d = SystemClock.uptimeMillis();
            touch(view, MotionEvent.ACTION_DOWN, tx, ty, d);
            touch(view, MotionEvent.ACTION_UP, tx, ty, d);
        }
        assertTrue(mechakun.getmState(), mechakun.getmState().startsWith("walk_"));
        assertEquals(points + 3, settings.getPoint());
        // He walks on until he stands 60 above the tapped point.
        for (int frame = 0; frame < 100 && !mechakun.getmState().startsWith("walk_turn"); frame++) {
            // One doMove per frame. The 100-frame cap ends the loop even if he never reaches a
            // turn state.
            mechakun.doMove();
        }
        // He must be within 5 game units of x 460 and of y 480.
        assertEquals(460, mechakun.x, 5);
        assertEquals(480, mechakun.y, 5);
    }

    /**
     * Clicks the food button and builds the menu screen from the intent the room started. It then
     * clicks the given cell, hands the menu's result back to the room through choose, and destroys
     * the menu.
     */
    private void feed(Activity top, int cell) {
        top.findViewById(R.id.food_button).performClick();
        // Robolectric only records started activities, so the test builds FoodActivity itself from
        // this intent.
        Intent food = shadowOf(top).getNextStartedActivity();
        ActivityController<FoodActivity> c = Robolectric.buildActivity(FoodActivity.class, food).setup();
        c.get().findViewById(cell).performClick();
        choose(top, food, c.get());
        c.destroy();
    }

    /** Pauses the room as Android does when another screen comes in front, and waits for its loop to stop. */
    private void pauseRoom(Activity top) {
        game.pause();
        runUntil("the loop to pause", 5000, () -> thread(top).getState() == Thread.State.WAITING);
    }

    /** Comes back from the food menu as Android does: the result arrives while the room is paused. */
    private void choose(Activity top, Intent food, Activity menu) {
        pauseRoom(top);
        // The menu's result intent reaches the room while the room is paused. Only afterwards does
        // resume restart it.
        shadowOf(top).receiveResult(food, Activity.RESULT_OK, shadowOf(menu).getResultIntent());
        game.resume();
    }

    @Test
    public void feedingRaisesFoodAndPointsAfterTheEatMotion() {
        // From 50, the test expects the rice ball to bring food to 150 and add 10 points once the
        // eat motion has run. The new value must also be saved as the string 150.
        setStatus("foodStatus", 50);
        Activity top = play();
        int points = settings.getPoint();
        thread(top).changeFps(100);
        feed(top, R.id.foodCell1);
        // The Onigiri state is expected right after the result arrives, before the eat motion has
        // played.
        assertEquals("Onigiri", thread(top).mMechakun.getmState());
        runUntil("the meal", 10000, () -> settings.getFoodStatus() == 150);
        assertEquals(points + 10, settings.getPoint());
        assertEquals("150", db().getGameStatusValue("foodStatus"));
    }

    @Test
    public void aShopFoodInStockIsOfferedAndUsedUp() {
        // With 3 Soup in stock, its shop row is expected to show in the food menu and the first
        // shop row to stay hidden.
        db().updateShopItemStock("Soup", 3);
        Activity top = play();
        top.findViewById(R.id.food_button).performClick();
        Intent food = shadowOf(top).getNextStartedActivity();
        FoodActivity menu = Robolectric.buildActivity(FoodActivity.class, food).setup().get();
        View soup = menu.findViewById(R.id.shop_01_0002_LinearLayout);
        assertEquals(View.VISIBLE, soup.getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.shop_01_0001_LinearLayout).getVisibility());
        assertEquals("3", ((android.widget.TextView) soup.findViewById(R.id.stockTextView)).getText().toString());
        soup.performClick();
        choose(top, food, menu);
        assertEquals("shop_01_0002", thread(top).mMechakun.getmState());
        // Index 1 of the shop list is read as Soup. Choosing it lowers its stock from 3 to 2.
        assertEquals(2, (int) db().getShopItemList().get(1).getStock());
    }

    @Test
    public void aFullCharacterRefusesFood() {
        // At 190 the character refuses food. Food stays 190 and the food button stays enabled.
        setStatus("foodStatus", 190);
        Activity top = play();
        feed(top, R.id.foodCell2);
        assertEquals("Iyaiya", thread(top).mMechakun.getmState());
        assertEquals(190, settings.getFoodStatus());
        assertTrue(top.findViewById(R.id.food_button).isEnabled());
    }

    /**
     * Clicks a room button, then the save button of the dialog it opens.
     */
    private void confirm(Activity top, int button) {
        top.findViewById(button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_save_button).performClick();
    }

    @Test
    public void scrubbingInTheBathCleansToTheTopAndAddsPoints() {
        setStatus("bathStatus", 100);
        Activity top = play();
        GameThread loop = thread(top);
        loop.changeFps(100);
        confirm(top, R.id.bath_button);
        // Waits until the bath character exists and loading has finished, so the touch coordinates
        // below belong to the bath scene.
        runUntil("the bath scene", 10000, () -> loop.mMechakunBath != null && !settings.isLoading());
        int points = settings.getPoint();
        int before = settings.getBathStatus();
        View view = top.findViewById(R.id.game_view);
        double r = settings.getExpantionRatio();
        float x = (float) (loop.mMechakunBath.x * r), y = (float) (loop.mMechakunBath.y * r);
        long down = SystemClock.uptimeMillis();
        touch(view, MotionEvent.ACTION_DOWN, x, y, down);
        // Each poll sends another move at the same point, so scrubbing goes on until bath reaches
        // 200.
        runUntil("a clean bath", 20000, () -> {
            touch(view, MotionEvent.ACTION_MOVE, x, y, down);
            return settings.getBathStatus() == 200;
        });
        // Points rise by half the cleaning done. From 100 to 200 gives 50.
        runUntil("the clean motion", 10000, () -> settings.getPoint() == points + (200 - before) / 2);
        touch(view, MotionEvent.ACTION_UP, x, y, down);
        // After the finger lifts, the scene is expected to end in room mode, with loading
        // finished.
        runUntil("the way back to the room", 20000, () -> "room".equals(settings.getGameMode()) && !settings.isLoading());
        assertEquals("200", db().getGameStatusValue("bathStatus"));
    }

    @Test
    public void aCleanCharacterRefusesTheBath() {
        setStatus("bathStatus", 170);
        Activity top = play();
        confirm(top, R.id.bath_button);
        // At 170 the bath is refused. The mode stays room and he plays Iyaiya.
        assertEquals("room", settings.getGameMode());
        assertEquals("Iyaiya", thread(top).mMechakun.getmState());
    }

    @Test
    public void aWalkCostsFoodAndBathAndGivesPoints() {
        setStatus("foodStatus", 100);
        setStatus("bathStatus", 100);
        Activity top = play();
        GameThread loop = thread(top);
        loop.changeFps(200);
        confirm(top, R.id.walk_button);
        assertEquals("walk", settings.getGameMode());
        runUntil("the walk scene", 10000, () -> !settings.isLoading());
        int points = settings.getPoint();
        // Food, bath and points are read after loading, so the drops of 25 and the 5 points are
        // measured from the walk's start.
        int food = settings.getFoodStatus(), bath = settings.getBathStatus();
        // The loop lowers both statuses before it adds the points.
        runUntil("the end of the walk", 30000, () -> settings.getFoodStatus() == food - 25
                && settings.getBathStatus() == bath - 25 && settings.getPoint() == points + 5);
    }

    @Test
    public void aPresentFoundOnAWalkIsShownOnceTheFriendHasGivenIt() throws Exception {
        setStatus("foodStatus", 100);
        // Opens the app's database file directly and sets rate 100 on every present whose sortNo
        // begins with S, so the walk is expected to meet a friend bearing one.
        SQLiteDatabase sql = SQLiteDatabase.openDatabase(
                RuntimeEnvironment.getApplication().getDatabasePath("mechakun.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        sql.execSQL("update presenttbl set rate = ? where sortNo like ?", new Object[] {100, "S%"});
        sql.close();
        Activity top = play();
        GameThread loop = thread(top);
        loop.changeFps(200);
        confirm(top, R.id.walk_button);
        Dialog walkDialog = ShadowDialog.getLatestDialog();
        // mStatus is private, so the goodbye state is read through reflection.
        Field status = MechakunWalk.class.getDeclaredField("mStatus");
        status.setAccessible(true);
        runUntil("the friend with the present", 30000, () -> loop.mFriendWalk != null && "S_c_present".equals(loop.mFriendWalk.getmStatus()));
        runUntil("the goodbye", 10000, () -> {
            try {
                return "S_byebye".equals(status.get(loop.mMechakunWalk));
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        // The friend is slower this time: its present starts again while he says goodbye.
        pauseRoom(top);
        // With the loop paused, the friend is put back into its present state.
        loop.mFriendWalk.setState("S_c_present");
        // Steps the walk 60 frames by hand, animation before move, while the loop is held.
        for (int frame = 0; frame < 60; frame++) {
            loop.mMechakunWalk.doAnimation();
            loop.mMechakunWalk.doMove();
        }
        game.resume();
        // Any dialog other than the walk confirmation ends the wait. The next check confirms it is
        // the present dialog through its OK button.
        runUntil("the present dialog", 10000, () -> ShadowDialog.getLatestDialog() != walkDialog);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.present_dialog_ok_button));
    }

    @Test
    public void aHungryCharacterDoesNotWalkAndTheLuckyFishIsWorthTwoHundred() {
        // At food 20 the walk is refused. The mode stays room and the state is Food_min.
        setStatus("foodStatus", 20);
        Activity top = play();
        GameThread loop = thread(top);
        confirm(top, R.id.walk_button);
        assertEquals("room", settings.getGameMode());
        assertEquals("Food_min", loop.mMechakun.getmState());

        setStatus("foodStatus", 100);
        // Raised in both the database and the singleton, since the screen is already open.
        settings.setFoodStatus(100);
        loop.changeFps(100);
        confirm(top, R.id.walk_button);
        runUntil("the walk scene", 10000, () -> loop.mLuckFish != null && !settings.isLoading());
        loop.suspentThread();
        // The loop is suspended, so the fish is shown by hand and stays at the position the
        // touches aim at.
        loop.mLuckFish.show();
        int points = settings.getPoint();
        double r = settings.getExpantionRatio();
        long down = SystemClock.uptimeMillis();
        View view = top.findViewById(R.id.game_view);
        touch(view, MotionEvent.ACTION_DOWN, (float) (loop.mLuckFish.x * r), (float) (loop.mLuckFish.y * r), down);
        touch(view, MotionEvent.ACTION_UP, (float) (loop.mLuckFish.x * r), (float) (loop.mLuckFish.y * r), down);
        // Waits 400 ms of real time and drains the main looper before checking the 200 points and
        // that the fish is hidden.
        SystemClock.sleep(400);
        Host.idle();
        assertEquals(points + 200, settings.getPoint());
        assertFalse(loop.mLuckFish.isDisp());
    }

    @Test
    public void atNightTheSleepSceneShowsAndTouchesWakeHimBriefly() {
        // Asleep at every hour, so the screen opens in sleep mode.
        awake(false);
        Activity top = play();
        GameThread loop = thread(top);
        assertEquals("sleep", settings.getGameMode());
        assertTrue(top.findViewById(R.id.photo_button).isEnabled());
        assertTrue(top.findViewById(R.id.gift_button).isEnabled());
        // Photo and gift stay usable while these four buttons are disabled.
        for (int id : new int[] {R.id.food_button, R.id.bath_button, R.id.walk_button, R.id.shop_button}) {
            assertFalse(top.findViewById(id).isEnabled());
        }
        loop.suspentThread();
        View view = top.findViewById(R.id.game_view);
        double r = settings.getExpantionRatio();
        float x = (float) (loop.mMechakunSleep.x * r), y = (float) (loop.mMechakunSleep.y * r);
        long down = SystemClock.uptimeMillis();
        touch(view, MotionEvent.ACTION_DOWN, x, y, down);
        touch(view, MotionEvent.ACTION_UP, x, y, down);
        assertEquals("Sleep_t1", loop.mMechakunSleep.getmState());
        // setFirstPos resets him and the 500 ms pause separates the touches. A second touch is
        // then expected to give Sleep_t2.
        loop.mMechakunSleep.setFirstPos();
        SystemClock.sleep(500);
        down = SystemClock.uptimeMillis();
        touch(view, MotionEvent.ACTION_DOWN, x, y, down);
        touch(view, MotionEvent.ACTION_UP, x, y, down);
        assertEquals("Sleep_t2", loop.mMechakunSleep.getmState());
    }
}
