package jp.co.welmetec.mechakun;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;

import jp.co.welmetec.mechakun.activity.TopActivity;
import jp.co.welmetec.mechakun.common.GlobalSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a launcher does, inside Robolectric, and saves what the screen shows to
 * target/screen.png. Run with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher =
                (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity title = Robolectric.buildActivity(launcher, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        save(title, "target/screen.png");
        System.out.println("Started " + launcher.getSimpleName() + "; screen saved to target/screen.png");

        // Start the game as the player does, let it run for a moment, and show the scene.
        title.findViewById(R.id.startImageButton).performClick();
        Intent next = shadowOf(title).getNextStartedActivity();
        Activity game = Robolectric.buildActivity(TopActivity.class, next).setup().get();
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        save(game, "target/room.png");
        GlobalSettings settings = GlobalSettings.getInstance();
        System.out.println("Game mode: " + settings.getGameMode() + ", points: " + settings.getPoint()
                + "; screen saved to target/room.png");
    }

    static void save(Activity activity, String path) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
