/*
 * Keeps the scene's drawable Basic objects in a TreeMap keyed by float and drives them each frame.
 * doMove advances the objects whose move flag is set. doDraw animates and draws them in ascending
 * key order, so an object with a higher key paints over one with a lower key. The keys therefore
 * act as layers, and put(Basic) stacks a new object on top.
 */
package jp.co.welmetec.mechakun.manager;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;

import java.util.Iterator;
import java.util.TreeMap;

import jp.co.welmetec.mechakun.object.Basic;

public class AnimationManager {
    /**
     * Iteration order follows the keys, which makes them the draw order. Putting a key that is
     * already present replaces the object stored under it.
     */
    private TreeMap<Float, Basic> mObjectMap = new TreeMap<Float, Basic>();

    public AnimationManager() {
    }

    public void doMove() {
        Iterator<Basic> basic = mObjectMap.values().iterator();
        while (basic.hasNext()) {
            Basic b = basic.next();
            if (b.isDoMove()) {
                b.doMove();
            }
        }

    }

    public void doDraw(Canvas canvas) {
        Iterator<Basic> basic = mObjectMap.values().iterator();
        while (basic.hasNext()) {
            Basic b = basic.next();
            if (b.isDoAnimation()) {
                b.doAnimation();
                Bitmap bitmap = b.getDrawBitmap();
                if (bitmap != null && !bitmap.isRecycled()) {
                    // Draws the bitmap centred on (x, y). For example, x=100 with width=40 gives a
                    // left edge of 80.
                    canvas.drawBitmap(bitmap, (int) (b.x - b.width / 2.0),
                            (int) (b.y - b.height / 2.0), null);
                } else {
                    Log.d("EVENT", "not created bitmap");
                }
            }
            if (b.isDoDrowText()) {
                b.doDrowText(canvas);
            }
        }

    }

    public void put(float key, Basic basic) {
        mObjectMap.put(key, basic);
    }

    /**
     * On an empty map the first object gets key 1. Otherwise it gets the largest key plus one, so
     * keys 1.0 and 2.5 lead to 3.5.
     */
    public void put(Basic basic) {
        if (mObjectMap.size() == 0) {
            mObjectMap.put(1f, basic);
        } else {
            Float lastIndex = mObjectMap.lastKey();
            lastIndex++;
            mObjectMap.put(lastIndex, basic);
        }

    }

    public void clear() {
        mObjectMap.clear();
    }

    /**
     * Calls Free on each object but leaves the entries in the map; call clear to drop them.
     */
    public void Free() {
        Iterator<Basic> basic = mObjectMap.values().iterator();
        while (basic.hasNext()) {
            Basic b = basic.next();
            b.Free();
        }
    }

    /**
     * Returns the live map, so changes made by the caller affect the next doMove and doDraw.
     */
    public TreeMap<Float, Basic> getMObjectMap() {
        return mObjectMap;
    }

}
