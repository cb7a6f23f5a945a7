/*
 * Plays the app's music and sound effects through one shared instance. getInstance creates it with
 * a single-stream SoundPool, and setContext must run next, because every play method reads the
 * effect map and the DBManager that it fills. Each play or resume checks the "soundSettings" game
 * status and makes sound only when it equals "1". Music uses one looping MediaPlayer at a time,
 * while mSeId carries the last effect id from loopPlaySe to stopSe.
 */
package jp.co.welmetec.mechakun.manager;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import jp.co.welmetec.mechakun.MechakunApplication;
import jp.co.welmetec.mechakun.R;
import jp.co.welmetec.mechakun.db.DBManager;

public class SoundManager {

	private static SoundManager instance;
	/**
	 * Built with room for one stream, so starting a new effect can cut off one that is still
	 * playing.
	 */
	private static SoundPool mSoundPool;
	/**
	 * Maps each SE_ name to the sound id that SoundPool.load returned; playSe and loopPlaySe
	 * ignore names that are not in it.
	 */
	private static Map<String,Integer> seMap;
	private MediaPlayer mBgm;
	/**
	 * Holds either a sound id (after playSe) or a stream id returned by play (after loopPlaySe);
	 * stopSe and the se003 resume in loopPlaySe act on whichever was stored last.
	 */
	private int mSeId;
	private MechakunApplication context;
	/**
	 * Only stored and returned by the accessor pair at the end of the class.
	 */
	private boolean stopAction = false;
	/**
	 * Set by stopSe and cleared when loopPlaySe resumes se003, so the next loopPlaySe of se003
	 * resumes the paused stream instead of starting a new one.
	 */
	private boolean se003flg = false;
	
	/**
	 * Name of the music last requested; it stays set after stopBgm and also when no player could
	 * be made.
	 */
	private String nowBgm;
	
	private DBManager dbmanager;
	
	public static final String SE_SE001 = "se001";
	public static final String SE_SE002 = "se002";
	public static final String SE_SE003 = "se003";
	public static final String SE_SE004 = "se004";
	public static final String SE_SE005 = "se005";
	public static final String SE_SE006 = "se006";
	public static final String BGM_BGM000 = "bgm000";
	public static final String BGM_BGM001 = "bgm001";
	public static final String BGM_BGM002 = "bgm002";
	public static final String BGM_BGM003 = "bgm003";
	public static final String BGM_BGM004 = "bgm004";
	public static final String BGM_BGM005 = "bgm005";
	
	public static synchronized SoundManager getInstance() {
		if (instance == null) {
			instance = new SoundManager();
			// The pool is created once, together with the instance; no sounds are in it until
			// setContext loads them.
			mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		}
		
		return instance;
	}
	
	public void setContext(MechakunApplication context) {
		this.context = context;
		this.dbmanager = this.context.getDbmanager();
		
		// Each call builds a fresh map and loads all six raw effects again; SoundPool loads
		// asynchronously, so an effect played before its load completes may not sound.
		seMap = new HashMap<String, Integer>();
		seMap.put(SE_SE001, mSoundPool.load(context, R.raw.se001, 0));
		seMap.put(SE_SE002, mSoundPool.load(context, R.raw.se002, 0));
		seMap.put(SE_SE003, mSoundPool.load(context, R.raw.se003, 0));
		seMap.put(SE_SE004, mSoundPool.load(context, R.raw.se004, 0));
		seMap.put(SE_SE005, mSoundPool.load(context, R.raw.se005, 0));
		seMap.put(SE_SE006, mSoundPool.load(context, R.raw.se006, 0));
		
	}
	
	/**
	 * @param bgmMode(BGM_BGM000 .. BGM_BGM005)
	 * BGMを再生
	 */
	public void playBgm(String bgmMode) {
		Log.d("SoundManager", "playBgm bgmMode:"+bgmMode);
		Log.d("SoundManager", "nowBGM:"+nowBgm);
		if(mBgm != null) {
			// Any other mode, or no recorded mode, tears down the current player; asking again for
			// the music already loaded returns early and leaves that player as it is, paused or
			// not.
			if(nowBgm == null || "".equals(nowBgm) || !nowBgm.equals(bgmMode)) {
				stopBgm();	// 違ったら止める
				Log.d("SoundManager", "BGM STOP");
			} else {
				return;
			}
		}
		// Recorded before the player is built, so an unknown mode leaves nowBgm set while mBgm
		// stays null.
		nowBgm = bgmMode;
		// Example: "bgm003" maps to R.raw.bgm03; a mode outside the six leaves mBgm null.
		if (BGM_BGM000.equals(bgmMode)) {
			mBgm = MediaPlayer.create(context, R.raw.bgm00);
		} else if (BGM_BGM001.equals(bgmMode)) {
			mBgm = MediaPlayer.create(context, R.raw.bgm01);
		} else if (BGM_BGM002.equals(bgmMode)) {
			mBgm = MediaPlayer.create(context, R.raw.bgm02);
		} else if (BGM_BGM003.equals(bgmMode)) {
			mBgm = MediaPlayer.create(context, R.raw.bgm03);
		} else if (BGM_BGM004.equals(bgmMode)) {
			mBgm = MediaPlayer.create(context, R.raw.bgm04);
		} else if (BGM_BGM005.equals(bgmMode)) {
			mBgm = MediaPlayer.create(context, R.raw.bgm05);
		}
		
		if(mBgm != null) {
			mBgm.setLooping(true);
			// The player is always created and set to loop, but it starts only when the sound
			// setting is "1"; otherwise it waits for playBgm() to resume it.
			if ("1".equals(dbmanager.getGameStatusValue("soundSettings"))) {
				Log.d("SoundManager", "BGM start");
				mBgm.start();
			}
		}else{
			Log.d("EVENT", "not created bgm");
		}
		Log.d("SoundManager", "playBgm nowBGM:"+bgmMode);
	}
	
	public void pauseBgm() {
		if (mBgm != null && mBgm.isPlaying()) {
			Log.d("SoundManager", "pause");
			mBgm.pause();
			Log.d("SoundManager", "is Playing?:"+mBgm.isPlaying());
		}
	}

	/**
	 * Resumes the current player after pauseBgm, and only when sound is on; it never creates a
	 * player, so playBgm(String) must have run first.
	 */
	public void playBgm() {
		if (mBgm != null && "1".equals(dbmanager.getGameStatusValue("soundSettings"))) {
			Log.d("SoundManager", "restart");
			mBgm.start();
		} else {
			Log.d("SoundManager", "can not playing BGM");
			if(mBgm == null) {
				Log.d("SoundManager", "MediaPlayer is Null");
			} else if(!"1".equals(dbmanager.getGameStatusValue("soundSettings"))){
				Log.d("SoundManager", "MediaPlayer Sound Setting OFF");
			}
		}
	}

	// BGM終了時
	public void stopBgm() {
		// release frees the player, so the reference is dropped and the next playBgm(String)
		// creates a new one.
		if (mBgm != null) {
			mBgm.stop();
			mBgm.release();
			mBgm = null;
		}
	}
	
	public void playSe(String seMode) {
		// Unknown names do nothing; the id is stored even when sound is off.
		if(seMap.containsKey(seMode)) {
			mSeId = seMap.get(seMode);
			if ("1".equals(dbmanager.getGameStatusValue("soundSettings"))) {
				// Plays at volume 2 on both channels, with priority 0 and loop 0, which means a
				// single play.
				mSoundPool.play(mSeId, 2, 2, 0, 0, 0);
			}
		}
	}
	
	public void loopPlaySe(String seMode) {
		if ("1".equals(dbmanager.getGameStatusValue("soundSettings")) && seMap.containsKey(seMode)) {
			// Resume path: taken only after stopSe and only for se003; the flag clears, so a later
			// call starts a fresh stream.
			if(SE_SE003.equals(seMode) && se003flg) {
				mSoundPool.resume(mSeId);
				se003flg = false;
			} else {
				mSeId = seMap.get(seMode);
				if ("1".equals(dbmanager.getGameStatusValue("soundSettings"))) {
					// A loop count of 100 repeats the effect 100 more times; mSeId now holds the
					// returned stream id for stopSe.
					mSeId = mSoundPool.play(mSeId , 2, 2, 0, 100, 0);
					Log.d("SoundManager", "play:"+seMode +"mSeId:"+mSeId);
				}
			}
		}
	}
	
	public void stopSe() {
		if ("1".equals(dbmanager.getGameStatusValue("soundSettings"))) {
			// Pauses whatever id mSeId holds, and marks se003 as resumable even when the last
			// effect was a different one.
			mSoundPool.pause(mSeId);
			se003flg = true;
		}
	}

	public boolean isStopAction() {
		return stopAction;
	}

	public void setStopAction(boolean stopAction) {
		this.stopAction = stopAction;
	}

}
