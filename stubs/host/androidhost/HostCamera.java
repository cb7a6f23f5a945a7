// Stand-in for the device's camera, for Robolectric runs of the app. autoFocus reports success,
// and both takePicture forms call the shutter callback, then the jpeg callback with the JPEG bytes
// of a picture of the current picture size. The picture is read from the image file named by the
// system property "mechakun.camera.picture"; without it the picture is a plain grey frame.
package androidhost;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

@Implements(Camera.class)
public class HostCamera extends ShadowCamera {
    public static final String PICTURE_PROPERTY = "mechakun.camera.picture";
    @RealObject private Camera camera;
    private final Handler main = new Handler(Looper.getMainLooper());

    @Implementation
    @Override
    protected void autoFocus(final Camera.AutoFocusCallback callback) {
        super.autoFocus(callback);
        main.post(new Runnable() {
            public void run() {
                callback.onAutoFocus(true, camera);
            }
        });
    }

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
            Camera.PictureCallback jpeg) {
        takePicture(shutter, raw, null, jpeg);
    }

    @Implementation
    protected void takePicture(final Camera.ShutterCallback shutter, Camera.PictureCallback raw,
            Camera.PictureCallback postview, final Camera.PictureCallback jpeg) {
        final byte[] picture = picture(getParameters().getPictureSize());
        main.post(new Runnable() {
            public void run() {
                if (shutter != null) {
                    shutter.onShutter();
                }
                if (jpeg != null) {
                    jpeg.onPictureTaken(picture, camera);
                }
            }
        });
    }

    private static byte[] picture(Camera.Size size) {
        Bitmap picture = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888);
        Bitmap source = null;
        String path = System.getProperty(PICTURE_PROPERTY);
        if (path != null) {
            try {
                byte[] file = Files.readAllBytes(Paths.get(path));
                source = BitmapFactory.decodeByteArray(file, 0, file.length);
            } catch (IOException e) {
                throw new IllegalStateException("no picture at " + path, e);
            }
        }
        if (source != null) {
            new Canvas(picture).drawBitmap(Bitmap.createScaledBitmap(source, size.width, size.height, true), 0, 0, null);
        } else {
            picture.eraseColor(Color.GRAY);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}
