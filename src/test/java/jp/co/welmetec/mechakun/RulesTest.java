package jp.co.welmetec.mechakun;

import static jp.co.welmetec.mechakun.common.Host.db;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import jp.co.welmetec.mechakun.common.GameThread;
import jp.co.welmetec.mechakun.common.GlobalSettings;
import jp.co.welmetec.mechakun.common.Motion;
import jp.co.welmetec.mechakun.common.MotionData;
import jp.co.welmetec.mechakun.db.DBManager;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    private final GlobalSettings settings = GlobalSettings.getInstance();

    @Test
    public void statusSettersSaveTheClampedValueAtOnce() {
        settings.setFoodStatus(250);
        settings.setBathStatus(-5);
        assertEquals("200", db().getGameStatusValue("foodStatus"));
        assertEquals("0", db().getGameStatusValue("bathStatus"));
    }

    @Test
    public void pointsStopAtTheTotalAndTheDailyCap() {
        GameThread loop = new GameThread(RuntimeEnvironment.getApplication(), null, 10);
        settings.setDayPoint(0);
        settings.setPoint(9990);
        loop.setPlusScore(20);
        assertEquals(9999, settings.getPoint());
        assertEquals(9, settings.getDayPoint());
        settings.setPoint(100);
        settings.setDayPoint(950);
        loop.setPlusScore(100);
        assertEquals(150, settings.getPoint());
        assertEquals(1000, settings.getDayPoint());
        loop.setPlusScore(10);
        assertEquals(150, settings.getPoint());
        assertEquals("150", db().getGameStatusValue("point"));
    }

    @Test
    public void startPresentsGoByDateFirstThenByDayCount() {
        DBManager db = db();
        // Take the day-count presents that are left to chance, so that what is left is sure.
        for (String taken : new String[] {"wallpaper006", "photoframe001", "wallpaper001", "wallpaper002",
                "wallpaper003", "wallpaper005", "photoframe002", "photoframe014"}) {
            db.updatePresentGetflagTrue(taken, "");
        }
        assertEquals("", db.getPresentFilenameStartGame(99, 3, 15));
        assertEquals("photoframe003", db.getPresentFilenameStartGame(100, 3, 15));
        // New Year's wallpaper (rate 100) comes before the day count in sortNo order.
        assertEquals("wallpaper017", db.getPresentFilenameStartGame(100, 1, 1));
    }

    @Test
    public void aRecycledFrameGivesWayToTheNext() {
        Bitmap recycled = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        recycled.recycle();
        Bitmap next = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        assertSame(next, new Motion(new MotionData(), new Bitmap[] {recycled, next}).getDrawAnimationBitmap());
    }

    @Test
    public void theCameraSizesAreFourByThreeWithinTheDisplay() {
        // Robolectric's camera offers 320x240 and 640x480 previews; a 470x320 display takes the
        // narrower one, and the largest 4:3 picture up to 2560 wide.
        assertEquals("1", db().getGameStatusValue("cameraSupport"));
        assertEquals("320", db().getGameStatusValue("cameraPreviewWidth"));
        assertEquals("240", db().getGameStatusValue("cameraPreviewHeight"));
        assertEquals("800", db().getGameStatusValue("cameraPictWidth"));
    }

    @Test
    @Config(qualifiers = "de-w500dp-h700dp")
    public void aLargerDisplayTakesTheLargerPreviewWhereverTheDeviceIs() {
        // A German device writes 1,33 for the 4:3 ratio.
        assertEquals("640", db().getGameStatusValue("cameraPreviewWidth"));
        assertEquals("480", db().getGameStatusValue("cameraPreviewHeight"));
    }
}
