package jp.co.welmetec.mechakun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.ImageButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import jp.co.welmetec.mechakun.activity.TitleActivity;
import jp.co.welmetec.mechakun.common.GlobalSettings;
import jp.co.welmetec.mechakun.db.DBManager;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launchShowsTitleAndSeedsDatabase() {
        ActivityController<TitleActivity> c = Robolectric.buildActivity(TitleActivity.class).setup();
        TitleActivity a = c.get();
        assertNotNull((ImageButton) a.findViewById(R.id.startImageButton));
        assertNotNull((ImageButton) a.findViewById(R.id.profileImageButton));
        assertNotNull((ImageButton) a.findViewById(R.id.creditImageButton));
        DBManager db = GlobalSettings.getInstance().getDBManager();
        assertEquals("1", db.getGameStatusValue("soundSettings"));
        assertEquals(5, db.getShopItemList().size());
    }
}
