/*
 * Sets up the app-wide singletons when the process starts and releases them when it ends. It
 * creates the database manager and hands it to GlobalSettings, and gives SoundManager the
 * application context. It also lets GlobalSettings derive its expansion ratio from this context.
 * On low memory it frees the motions for the current game mode, and on termination it closes the
 * database and stops the BGM. The database manager is kept in a static field, so the getter and
 * setter of every instance share one value.
 */
package jp.co.welmetec.mechakun;

import android.app.Application;
import android.util.Log;

import jp.co.welmetec.mechakun.common.GlobalSettings;
import jp.co.welmetec.mechakun.db.DBManager;
import jp.co.welmetec.mechakun.manager.MotionManager;
import jp.co.welmetec.mechakun.manager.SoundManager;

/**
 * アプリ起動中に常駐するクラス。
 */
public class MechakunApplication extends Application {

	/** DBManager */
	private static DBManager dbmanager = null;
	private static GlobalSettings globalSettings = null;
	private static SoundManager soundManager = null;

	@Override
	public void onCreate() {
		Log.d("MechakunApplication","onCreate");

        super.onCreate();
        dbmanager = new DBManager(this);
        soundManager = SoundManager.getInstance();
        globalSettings = GlobalSettings.getInstance();
        SoundManager.getInstance().setContext(this);
        GlobalSettings.getInstance().setDbManager(dbmanager);
        // The application itself is passed as the context from which GlobalSettings computes its
        // ratio.
        GlobalSettings.getInstance().setExpantionRatio(this);
    }

    /**
     * @return Returns the dbmanager.
     */
    public DBManager getDbmanager() {
    	return dbmanager;
    }

    /**
     * @param dbmanager The dbmanager to set.
     */
    public void setDbmanager(DBManager dbmanager) {
    	// Writes the shared static field, so any later getDbmanager call and onTerminate see the
    	// replacement.
    	MechakunApplication.dbmanager = dbmanager;
    }

	@Override
	public void onLowMemory() {
		Log.d("MechakunApplication","onLowMemory");
		// メモリを解放
		MotionManager.getInstance().freeMotions(GlobalSettings.getInstance().getGameMode());
		super.onLowMemory();
	}

	@Override
	public void onTerminate() {
		Log.d("MechakunApplication","onTerminate");
		// The field is checked because the setter can store null.
		if (dbmanager != null) {
			dbmanager.closeDB();
			Log.d("MechakunApplication","onTerminate DB Close");
		}

		// BGMを停止
		SoundManager.getInstance().stopBgm();

		super.onTerminate();
	}
}
