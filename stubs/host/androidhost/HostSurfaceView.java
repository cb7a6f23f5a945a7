// Stand-in for the device's display surface, for Robolectric runs of the app. A SurfaceView's
// holder calls surfaceCreated/surfaceChanged with the view's size once the view is attached and
// laid out, and surfaceDestroyed when it is detached, as a device does. lockCanvas hands out a
// canvas on a bitmap of the view's size; the frame given to unlockCanvasAndPost is what the view
// shows when its window is drawn.
package androidhost;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowView;

@Implements(SurfaceView.class)
public class HostSurfaceView extends ShadowView {
    @RealObject private SurfaceView view;
    private final Holder holder = new Holder();

    @Implementation
    protected SurfaceHolder getHolder() {
        return holder;
    }

    @Implementation
    protected void onAttachedToWindow() {
        final ViewTreeObserver.OnGlobalLayoutListener layout = new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                holder.layout(view.getWidth(), view.getHeight());
            }
        };
        view.getViewTreeObserver().addOnGlobalLayoutListener(layout);
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            public void onViewAttachedToWindow(View v) {
            }

            public void onViewDetachedFromWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                v.getViewTreeObserver().removeOnGlobalLayoutListener(layout);
                holder.destroy();
            }
        });
    }

    @Implementation
    protected void dispatchDraw(Canvas canvas) {
        Bitmap frame = holder.postedFrame();
        if (frame != null) {
            canvas.drawBitmap(frame, 0, 0, null);
        }
    }

    /** A surface of the view's size; frames are drawn by whatever thread locks it. */
    class Holder implements SurfaceHolder {
        private final List<Callback> callbacks = new ArrayList<Callback>();
        private int format;
        private int width;
        private int height;
        private boolean created;
        private Bitmap drawing;
        private Bitmap posted;

        void layout(int w, int h) {
            if (w <= 0 || h <= 0 || (created && w == width && h == height)) {
                return;
            }
            boolean first = !created;
            synchronized (this) {
                width = w;
                height = h;
                created = true;
            }
            for (Callback c : new ArrayList<Callback>(callbacks)) {
                if (first) {
                    c.surfaceCreated(this);
                }
                c.surfaceChanged(this, format, w, h);
            }
        }

        void destroy() {
            if (!created) {
                return;
            }
            for (Callback c : new ArrayList<Callback>(callbacks)) {
                c.surfaceDestroyed(this);
            }
            synchronized (this) {
                created = false;
            }
        }

        synchronized Bitmap postedFrame() {
            return posted;
        }

        public void addCallback(Callback callback) {
            callbacks.add(callback);
        }

        public void removeCallback(Callback callback) {
            callbacks.remove(callback);
        }

        /**
         * Always false in this stub. On Android it is true while the holder's surfaceCreated and
         * surfaceChanged callbacks run.
         */
        public boolean isCreating() {
            return false;
        }

        public void setType(int type) {
        }

        /**
         * Ignored here, so the surface always takes the view's size. Android's setFixedSize makes
         * the surface the given size instead.
         */
        public void setFixedSize(int width, int height) {
        }

        public void setSizeFromLayout() {
        }

        public void setFormat(int format) {
            this.format = format;
        }

        public void setKeepScreenOn(boolean screenOn) {
        }

        public Canvas lockCanvas() {
            return lockCanvas(null);
        }

        public synchronized Canvas lockCanvas(Rect dirty) {
            if (!created) {
                return null;
            }
            if (drawing == null || drawing.getWidth() != width || drawing.getHeight() != height) {
                drawing = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            }
            return new Canvas(drawing);
        }

        public void unlockCanvasAndPost(Canvas canvas) {
            synchronized (this) {
                if (drawing == null) {
                    return;
                }
                posted = drawing.copy(Bitmap.Config.ARGB_8888, false);
            }
            view.postInvalidate();
        }

        public synchronized Rect getSurfaceFrame() {
            return new Rect(0, 0, width, height);
        }

        /**
         * Returns null in this stub. Android's holder returns the view's Surface object.
         */
        public Surface getSurface() {
            return null;
        }
    }
}
