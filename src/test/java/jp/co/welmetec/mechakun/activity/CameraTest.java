package jp.co.welmetec.mechakun.activity;

import static jp.co.welmetec.mechakun.common.Host.awake;
import static jp.co.welmetec.mechakun.common.Host.db;
import static jp.co.welmetec.mechakun.common.Host.idle;
import static jp.co.welmetec.mechakun.common.Host.runUntil;
import static jp.co.welmetec.mechakun.common.Host.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.GridView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import androidhost.HostCamera;
import jp.co.welmetec.mechakun.R;
import jp.co.welmetec.mechakun.common.GlobalSettings;
import jp.co.welmetec.mechakun.common.ProfileThread;
import jp.co.welmetec.mechakun.object.Basic;
import jp.co.welmetec.mechakun.view.CameraOverLayView;
import jp.co.welmetec.mechakun.view.CharactorIntroductionView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraTest {
    private ActivityController<?> screen;

    @Before
    public void setUp() throws Exception {
        awake(true);
        Bitmap red = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        File picture = File.createTempFile("picture", ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.setProperty(HostCamera.PICTURE_PROPERTY, picture.getPath());
    }

    @After
    public void tearDown() {
        System.clearProperty(HostCamera.PICTURE_PROPERTY);
        if (screen != null) {
            screen.pause().stop().destroy();
        }
    }

    private static File newest(String prefix) {
        File newest = null;
        for (File f : new File(GlobalSettings.EXTERNAL_STRAGE_PATH).listFiles()) {
            if (f.getName().startsWith(prefix) && (newest == null || f.lastModified() >= newest.lastModified())) {
                newest = f;
            }
        }
        return newest;
    }

    /** Reads a saved photo the way a gallery would, from its bytes. */
    private static Bitmap decode(File photo) throws Exception {
        byte[] jpeg = java.nio.file.Files.readAllBytes(photo.toPath());
        return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
    }

    /** Opens the camera, takes a photo with Mechakun in it and taps save. */
    private CameraActivity savePhoto() {
        ActivityController<CameraActivity> c = Robolectric.buildActivity(CameraActivity.class, new Intent()).setup();
        screen = c;
        CameraActivity camera = c.get();
        CameraOverLayView overlay = camera.findViewById(R.id.camera_overlay);
        runUntil("Mechakun in the preview", 5000, () -> {
            Basic mechakun = overlay.getOverLayObject();
            return mechakun != null && mechakun.getDrawBitmap() != null;
        });
        camera.findViewById(R.id.camera_shoot_button).performClick();
        runUntil("the confirm screen", 5000, camera::isConfirmFlg);
        camera.findViewById(R.id.camera_save_button).performClick();
        return camera;
    }

    /** Opens the frame camera as the gallery asks, takes a framed photo and taps save. */
    private PhotoFrameActivity saveFramedPhoto(Intent next) {
        ActivityController<PhotoFrameActivity> c = Robolectric.buildActivity(PhotoFrameActivity.class, next).setup();
        screen = c;
        PhotoFrameActivity frame = c.get();
        idle();
        frame.findViewById(R.id.photo_frame_shoot_button).performClick();
        runUntil("the framed photo", 5000, () -> frame.findViewById(R.id.photo_frame_save_button).isShown());
        frame.findViewById(R.id.photo_frame_save_button).performClick();
        return frame;
    }

    @Test
    public void aPhotoWithMechakunIsSavedWithItsRotation() throws Exception {
        CameraActivity camera = savePhoto();
        Intent result = shadowOf(camera).getResultIntent();
        File photo = new File(result.getStringExtra("IMAGE_PATH"));
        assertTrue(photo.getName().startsWith("camera_"));
        assertEquals(ExifInterface.ORIENTATION_ROTATE_90,
                new ExifInterface(photo.getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0));
        Bitmap saved = decode(photo);
        assertEquals(GlobalSettings.getInstance().getCameraPictWidth(), saved.getWidth());
        int corner = saved.getPixel(2, 2);
        assertTrue(Color.red(corner) > 200 && Color.green(corner) < 60);
    }

    @Test
    public void aFramedPhotoIsSaved() throws Exception {
        db().updatePresentGetflagTrue("photoframe001", "2026-01-01 10:00");
        ImageSelectActivity gallery = Robolectric.buildActivity(ImageSelectActivity.class,
                new Intent().putExtra("MODE", 1)).setup().get();
        GridView grid = gallery.findViewById(R.id.gridview);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_save_button).performClick();
        Intent next = shadowOf(gallery).getNextStartedActivity();
        assertEquals(R.drawable.photoframe001, next.getIntExtra("RESOURCE_ID", 0));

        PhotoFrameActivity frame = saveFramedPhoto(next);
        File photo = new File(shadowOf(frame).getResultIntent().getStringExtra("IMAGE_PATH"));
        assertTrue(photo.getName().startsWith("frame_"));
        // The whole frame lies over the picture, its top edge too, and the picture shows within.
        Bitmap saved = decode(photo);
        int w = saved.getWidth(), h = saved.getHeight();
        for (int edge : new int[] {saved.getPixel(w / 2, 2), saved.getPixel(w / 2, h - 3), saved.getPixel(2, h / 2), saved.getPixel(w - 3, h / 2)}) {
            assertTrue(Integer.toHexString(edge), Color.green(edge) > 100);
        }
        assertTrue(Color.green(saved.getPixel(w / 2, h / 2)) < 60);
    }

    @Test
    public void aPhotoThatCannotBeWrittenIsNotHandedOn() throws Exception {
        // A file stands where the photo folder should be, so the folder cannot be made.
        File folder = new File(GlobalSettings.EXTERNAL_STRAGE_PATH);
        if (folder.isDirectory()) {
            for (File f : folder.listFiles()) {
                f.delete();
            }
            folder.delete();
        }
        folder.getParentFile().mkdirs();
        assertTrue(folder.createNewFile());
        try {
            CameraActivity camera = savePhoto();
            assertEquals(camera.getString(R.string.msg_sd_card_error), ShadowToast.getTextOfLatestToast());
            assertEquals(Activity.RESULT_CANCELED, shadowOf(camera).getResultCode());
            screen.pause().stop().destroy();

            PhotoFrameActivity frame = saveFramedPhoto(new Intent().putExtra("RESOURCE_ID", R.drawable.photoframe001));
            assertEquals(frame.getString(R.string.msg_sd_card_error), ShadowToast.getTextOfLatestToast());
            assertEquals(Activity.RESULT_CANCELED, shadowOf(frame).getResultCode());
        } finally {
            folder.delete();
        }
    }

    @Test
    public void withoutACameraThePhotoButtonSaysSo() {
        GlobalSettings.getInstance().setCameraSupport(false);
        ActivityController<TopActivity> c = Robolectric.buildActivity(TopActivity.class, new Intent()).setup();
        screen = c;
        c.get().findViewById(R.id.photo_button).performClick();
        assertEquals(c.get().getString(R.string.msg_camera_error), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(c.get()).getNextStartedActivity());
        GlobalSettings.getInstance().setCameraSupport(true);
    }

    private static Object field(Object owner, Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    @Test
    public void eachProfileShowsItsCharacterAndADragStepsIt() throws Exception {
        ProfileActivity list = Robolectric.buildActivity(ProfileActivity.class, new Intent()).setup().get();
        list.findViewById(R.id.profile03ImageButton).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals("profile03", next.getStringExtra("charactorMode"));
        ActivityController<CharactorIntroductionActivity> c =
                Robolectric.buildActivity(CharactorIntroductionActivity.class, next).setup();
        screen = c;
        CharactorIntroductionView view = c.get().findViewById(R.id.charactorIntroductionView);
        ProfileThread thread = (ProfileThread) field(view, CharactorIntroductionView.class, "mProfileThread");
        Basic profile = (Basic) field(thread, ProfileThread.class, "mProfile");
        assertEquals("profile03", field(profile, profile.getClass(), "mState"));

        long down = SystemClock.uptimeMillis();
        touch(view, MotionEvent.ACTION_DOWN, 150, 50, down);
        touch(view, MotionEvent.ACTION_UP, 150, 50, down);
        runUntil("a still frame", 2000, () -> profile.getDrawBitmap() != null);
        Thread.sleep(300);
        Bitmap still = profile.getDrawBitmap();
        Thread.sleep(300);
        assertEquals(still, profile.getDrawBitmap());
        touch(view, MotionEvent.ACTION_DOWN, 150, 50, down);
        touch(view, MotionEvent.ACTION_MOVE, 100, 50, down);
        touch(view, MotionEvent.ACTION_MOVE, 50, 50, down);
        runUntil("the next frame", 2000, () -> profile.getDrawBitmap() != still);
        assertNotEquals(still, profile.getDrawBitmap());
        assertFalse(c.get().isFinishing());
    }
}
