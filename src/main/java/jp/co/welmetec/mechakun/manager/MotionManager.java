/*
 * Builds frame-by-frame Motions from database records and drawable resources, caches them by
 * motion id, and releases groups of them when the game mode changes. getInstance creates the
 * shared instance and, on that first call only, fills four static lists of motion-set names, one
 * per mode. getMotionSetData reads a set's comma-separated motion ids and resolves each through
 * getMotion, which builds a Motion with createMotion only on a cache miss. freeMotions takes the
 * lists that do not belong to the given mode, looks up each set's motion ids again, and frees and
 * removes the cached Motions.
 */
package jp.co.welmetec.mechakun.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import jp.co.welmetec.mechakun.common.GlobalSettings;
import jp.co.welmetec.mechakun.common.Motion;
import jp.co.welmetec.mechakun.common.MotionData;
import jp.co.welmetec.mechakun.common.MotionSetData;
import jp.co.welmetec.mechakun.object.FriendWalk;

public class MotionManager {
    /**
     * シングルトン
     */
    private static MotionManager instance = null;

    /**
     * Motion-set names that getInstance places in the house list.
     */
    public static final String MOTION_PROFILE01 = "profile01";
    public static final String MOTION_PROFILE02 = "profile02";
    public static final String MOTION_PROFILE03 = "profile03";
    public static final String MOTION_PROFILE04 = "profile04";

    public static final String MOTIONID_WALK_1 = "preset_1";
    public static final String MOTIONID_WALK_2 = "preset_2";
    public static final String MOTIONID_WALK_3 = "preset_3";
    public static final String MOTIONID_WALK_4 = "preset_4";
    public static final String MOTIONID_WALK_5 = "preset_5";
    public static final String MOTIONID_WALK_6 = "preset_6";
    public static final String MOTIONID_WALK_7 = "preset_7";
    public static final String MOTIONID_WALK_8 = "preset_8";
    public static final String MOTIONID_PROFILE01 = "preset_9";
    public static final String MOTIONID_PROFILE02 = "preset_10";
    public static final String MOTIONID_PROFILE03 = "preset_11";
    public static final String MOTIONID_PROFILE04 = "preset_12";
    public static final String MOTION_DEFAULT = "Default";
    public static final String MOTION_SLEEP = "Sleep";
    public static final String MOTION_SLEEP_T1 = "Sleep_t1";
    public static final String MOTION_SLEEP_T2 = "Sleep_t2";
    public static final String MOTION_DOWN_UP = "Down_Up";
    public static final String MOTION_GORON_ZZZ = "Goron_Zzz";
    public static final String MOTION_BYEBYE = "ByeBye";
    public static final String MOTION_JUMP = "Jump";
    public static final String MOTION_DANCE = "Dance";
    public static final String MOTION_TSUMASAKI = "Tsumasaki";
    public static final String MOTION_KYA = "Kya-";
    public static final String MOTION_IYAIYA = "Iyaiya";
    public static final String MOTION_PRESENT = "Present";
    public static final String MOTION_ONIGIRI = "Onigiri";
    public static final String MOTION_DONUT = "Donut";
    public static final String MOTION_NUT = "Nut";
    public static final String MOTION_MILK = "Milk";
    public static final String MOTION_FOOD_MAX = "Food_max";
    public static final String MOTION_FOOD_MIN = "Food_min";
    public static final String MOTION_SHOP_01_0001 = "shop_01_0001";
    public static final String MOTION_SHOP_01_0002 = "shop_01_0002";
    public static final String MOTION_SHOP_01_0003 = "shop_01_0003";
    public static final String MOTION_SHOP_01_0004 = "shop_01_0004";
    public static final String MOTION_SHOP_01_0005 = "shop_01_0005";
    public static final String MOTION_WALK_1 = "walk_1";
    public static final String MOTION_WALK_2 = "walk_2";
    public static final String MOTION_WALK_3 = "walk_3";
    public static final String MOTION_WALK_4 = "walk_4";
    public static final String MOTION_WALK_5 = "walk_5";
    public static final String MOTION_WALK_6 = "walk_6";
    public static final String MOTION_WALK_7 = "walk_7";
    public static final String MOTION_WALK_8 = "walk_8";
    public static final String MOTION_WALK_TURN_2 = "walk_turn_2";
    public static final String MOTION_WALK_TURN_3 = "walk_turn_3";
    public static final String MOTION_WALK_TURN_4 = "walk_turn_4";
    public static final String MOTION_WALK_TURN_5 = "walk_turn_5";
    public static final String MOTION_WALK_TURN_6 = "walk_turn_6";
    public static final String MOTION_WALK_TURN_7 = "walk_turn_7";
    public static final String MOTION_WALK_TURN_8 = "walk_turn_8";

    public static final String MOTION_B_CLEAN = "B_clean";
    public static final String MOTION_B_CLEAN_MAX = "B_clean_max";
    public static final String MOTION_B_DEFAULT = "B_default";
    public static final String MOTION_B_IN = "B_in";
    public static final String MOTION_B_OUT = "B_out";
    public static final String MOTION_BATH_BUBBLE = "Bath_bubble";
    public static final String MOTION_EMPTY = "Empty_image";
    /**
     * Motion-set names for the walk mode. The S_C_ names below are suffixes that get a character
     * prefix from FriendWalk.CHARACTOR_SET.
     */
    public static final String MOTION_S_WALK = "S_walk";
    public static final String MOTION_S_WALK_END = "S_walk_end";
    public static final String MOTION_S_C_DEFAULT = "S_c_default";
    public static final String MOTION_S_C_PRESENT = "S_c_present";
    public static final String MOTION_S_C_BYEBYE = "S_c_byebye";
    public static final String MOTION_S_C_DOWN_UP = "S_c_down_up";
    public static final String MOTION_S_C_M1 = "S_c_m1";
    public static final String MOTION_S_C_M2 = "S_c_m2";
    public static final String MOTION_S_C_DEFAULT_S = "S_c_default_s";
    public static final String MOTION_S_C_PRESENT_E = "S_c_present_e";
    public static final String MOTION_S_DEFAULT = "S_default";
    public static final String MOTION_S_BYEBYE = "S_byebye";
    public static final String MOTION_S_DOWN_UP = "S_down_up";
    public static final String MOTION_S_NOBI = "S_nobi";
    public static final String MOTION_S_DANCE = "S_dance";

    /**
     * Cache of built Motions keyed by motion id, not by set name. getMotion fills it and
     * freeMotion empties it.
     */
    private Map<String, Motion> mMotionMap;
    /**
     * These lists hold motion-set names grouped by mode and are read only by freeMotions. They are
     * static but are filled only inside getInstance when no instance exists yet. An object made
     * with the public constructor alone therefore sees them empty until getInstance runs.
     */
    private static List<String> walkMotionList = new ArrayList<String>();
    private static List<String> bathMotionList = new ArrayList<String>();
    private static List<String> houseMotionList = new ArrayList<String>();
    private static List<String> sleepMotionList = new ArrayList<String>();

    /**
     * Synchronized so that creating the instance and filling the lists happen once, even when
     * threads call it at the same time. Because the lists are filled under the same lock, a second
     * caller never sees them half built.
     */
    public static synchronized MotionManager getInstance() {
        if (instance == null) {
            instance = new MotionManager();
            houseMotionList.add(MOTION_DEFAULT);
            houseMotionList.add(MOTION_DOWN_UP);
            houseMotionList.add(MOTION_GORON_ZZZ);
            houseMotionList.add(MOTION_BYEBYE);
            houseMotionList.add(MOTION_JUMP);
            houseMotionList.add(MOTION_DANCE);
            houseMotionList.add(MOTION_TSUMASAKI);
            houseMotionList.add(MOTION_KYA);
            houseMotionList.add(MOTION_IYAIYA);
            houseMotionList.add(MOTION_PRESENT);
            houseMotionList.add(MOTION_ONIGIRI);
            houseMotionList.add(MOTION_DONUT);
            houseMotionList.add(MOTION_NUT);
            houseMotionList.add(MOTION_MILK);
            houseMotionList.add(MOTION_FOOD_MAX);
            houseMotionList.add(MOTION_FOOD_MIN);
            houseMotionList.add(MOTION_PROFILE01);
            houseMotionList.add(MOTION_PROFILE02);
            houseMotionList.add(MOTION_PROFILE03);
            houseMotionList.add(MOTION_PROFILE04);
            houseMotionList.add(MOTION_WALK_1);
            houseMotionList.add(MOTION_WALK_2);
            houseMotionList.add(MOTION_WALK_3);
            houseMotionList.add(MOTION_WALK_4);
            houseMotionList.add(MOTION_WALK_5);
            houseMotionList.add(MOTION_WALK_6);
            houseMotionList.add(MOTION_WALK_7);
            houseMotionList.add(MOTION_WALK_8);
            houseMotionList.add(MOTION_WALK_TURN_2);
            houseMotionList.add(MOTION_WALK_TURN_3);
            houseMotionList.add(MOTION_WALK_TURN_4);
            houseMotionList.add(MOTION_WALK_TURN_5);
            houseMotionList.add(MOTION_WALK_TURN_6);
            houseMotionList.add(MOTION_WALK_TURN_7);
            houseMotionList.add(MOTION_WALK_TURN_8);

            sleepMotionList.add(MOTION_SLEEP);
            sleepMotionList.add(MOTION_SLEEP_T1);
            sleepMotionList.add(MOTION_SLEEP_T2);
            bathMotionList.add(MOTION_BATH_BUBBLE);
            bathMotionList.add(MOTION_B_CLEAN_MAX);
            bathMotionList.add(MOTION_B_DEFAULT);
            bathMotionList.add(MOTION_B_IN);
            bathMotionList.add(MOTION_B_OUT);
            bathMotionList.add(MOTION_B_CLEAN);

            // Because the empty-image set is listed under bath, every mode except bath frees it.
            bathMotionList.add(MOTION_EMPTY);

            walkMotionList.add(MOTION_S_WALK);
            walkMotionList.add(MOTION_S_WALK_END);
            walkMotionList.add(MOTION_S_DEFAULT);
            walkMotionList.add(MOTION_S_BYEBYE);
            walkMotionList.add(MOTION_S_DOWN_UP);
            walkMotionList.add(MOTION_S_NOBI);
            walkMotionList.add(MOTION_S_DANCE);

            // Builds walk set names for three friend characters, CHARACTOR_SET indexes 0 to 2,
            // each with the same eight suffixes, which gives 24 names. The prefix is joined
            // directly to the suffix with no separator.
            walkMotionList.add(FriendWalk.CHARACTOR_SET[0] + MOTION_S_C_DEFAULT);
            walkMotionList.add(FriendWalk.CHARACTOR_SET[0] + MOTION_S_C_PRESENT);
            walkMotionList.add(FriendWalk.CHARACTOR_SET[0] + MOTION_S_C_BYEBYE);
            walkMotionList.add(FriendWalk.CHARACTOR_SET[0] + MOTION_S_C_DOWN_UP);
            walkMotionList.add(FriendWalk.CHARACTOR_SET[0] + MOTION_S_C_M1);
            walkMotionList.add(FriendWalk.CHARACTOR_SET[0] + MOTION_S_C_M2);
            walkMotionList.add(FriendWalk.CHARACTOR_SET[0] + MOTION_S_C_DEFAULT_S);
            walkMotionList.add(FriendWalk.CHARACTOR_SET[0] + MOTION_S_C_PRESENT_E);

            walkMotionList.add(FriendWalk.CHARACTOR_SET[1] + MOTION_S_C_DEFAULT);
            walkMotionList.add(FriendWalk.CHARACTOR_SET[1] + MOTION_S_C_PRESENT);
            walkMotionList.add(FriendWalk.CHARACTOR_SET[1] + MOTION_S_C_BYEBYE);
            walkMotionList.add(FriendWalk.CHARACTOR_SET[1] + MOTION_S_C_DOWN_UP);
            walkMotionList.add(FriendWalk.CHARACTOR_SET[1] + MOTION_S_C_M1);
            walkMotionList.add(FriendWalk.CHARACTOR_SET[1] + MOTION_S_C_M2);
            walkMotionList.add(FriendWalk.CHARACTOR_SET[1] + MOTION_S_C_DEFAULT_S);
            walkMotionList.add(FriendWalk.CHARACTOR_SET[1] + MOTION_S_C_PRESENT_E);

            walkMotionList.add(FriendWalk.CHARACTOR_SET[2] + MOTION_S_C_DEFAULT);
            walkMotionList.add(FriendWalk.CHARACTOR_SET[2] + MOTION_S_C_PRESENT);
            walkMotionList.add(FriendWalk.CHARACTOR_SET[2] + MOTION_S_C_BYEBYE);
            walkMotionList.add(FriendWalk.CHARACTOR_SET[2] + MOTION_S_C_DOWN_UP);
            walkMotionList.add(FriendWalk.CHARACTOR_SET[2] + MOTION_S_C_M1);
            walkMotionList.add(FriendWalk.CHARACTOR_SET[2] + MOTION_S_C_M2);
            walkMotionList.add(FriendWalk.CHARACTOR_SET[2] + MOTION_S_C_DEFAULT_S);
            walkMotionList.add(FriendWalk.CHARACTOR_SET[2] + MOTION_S_C_PRESENT_E);

        }
        return instance;
    }

    /**
     * Each instance has its own cache, while the mode lists are static and shared.
     */
    public MotionManager() {
        mMotionMap = new HashMap<String, Motion>();
    }

    /**
     * Returns a new queue on each call, in the order the set lists its ids. The entries are the
     * shared cached Motions, so a list such as "a,b,a" produces three entries whose first and last
     * are the same object. doLoopMotion is applied to that shared instance, which means the change
     * reaches every other holder of it.
     */
    public Queue<Motion> getMotionSetData(String id, Context context) {
        Queue<Motion> motions = new LinkedList<Motion>();
        // DBManagerからMotionSetDataを取得
        MotionSetData motionSetData = GlobalSettings.getInstance().getDBManager().getMotionSetData(id);
        // The ids are split on commas with no trimming, so each one has to match a motion id
        // exactly.
        String[] motionIds = motionSetData.getMotionList().split(",");
        for (String motionId : motionIds) {
            Motion motion = getMotion(motionId, context);
            motion.doLoopMotion();
            motions.add(motion);
        }
        return motions;
    }

    /**
     * Lazy cache: the first request for an id builds the Motion and later requests return the same
     * object until freeMotion removes it.
     */
    public Motion getMotion(String id, Context context) {

        if (!mMotionMap.containsKey(id)) {
            mMotionMap.put(id, createMotion(id, context));
        }
        return mMotionMap.get(id);
    }

    /**
     * Reads the frame count as a string from the database record and loads one bitmap per frame.
     * Frame names are 1-based, so a count of "3" with file name "abc" loads abc_0001, abc_0002 and
     * abc_0003.
     */
    private Motion createMotion(String id, Context context) {
        // DBManagerからMotionDataを取得
        MotionData motionData = GlobalSettings.getInstance().getDBManager().getMotionData(id);
        Bitmap[] bitmaps = new Bitmap[Integer.parseInt(motionData.getFrame())];
        // The count is parsed again on each loop test. It yields the same number as the array
        // length, so the loop fills every slot exactly once.
        for (int i = 0; i < Integer.parseInt(motionData.getFrame()); i++) {
            bitmaps[i] = getBitmapResouce(createBitmapName(motionData, i + 1), context);
        }
        return new Motion(motionData, bitmaps);
    }

    public String createBitmapName(MotionData motionData, int index) {
        // %04d pads the index with zeros to four digits: 7 becomes "_0007" and 12 becomes "_0012".
        // An index above 9999 simply takes more digits.
        return motionData.getFileName() + String.format("_%04d", index);
    }

    /**
     * Looks up a drawable by its name at runtime instead of through a generated constant.
     * getIdentifier returns 0 when no drawable has that name. Decoding uses the shared
     * BitmapFactory options held by GlobalSettings.
     */
    public Bitmap getBitmapResouce(String name, Context context) {
        return BitmapFactory.decodeResource(context.getResources(),
                context.getResources().getIdentifier(name, "drawable",
                        context.getPackageName()), GlobalSettings.getInstance().getOptions());
    }

    /**
     * Frees every list that does not belong to the current mode. For example, "room" keeps the
     * house list and frees bath, walk and sleep, while "gift" frees all four lists. An
     * unrecognised mode frees nothing but still requests a collection. Removal works by motion id,
     * so a Motion shared by a kept set and a freed set is freed as well and is rebuilt on the next
     * getMotion.
     */
    public void freeMotions(String gameMode) {
        Log.d("MotinManager_free", "gamemode:" + gameMode);
        if ("room".equals(gameMode)) {
            freeMotion(bathMotionList);
            freeMotion(walkMotionList);
            freeMotion(sleepMotionList);
        } else if ("bath".equals(gameMode)) {
            freeMotion(houseMotionList);
            freeMotion(walkMotionList);
            freeMotion(sleepMotionList);
        } else if ("walk".equals(gameMode)) {
            freeMotion(houseMotionList);
            freeMotion(bathMotionList);
            freeMotion(sleepMotionList);
        } else if ("sleep".equals(gameMode)) {
            freeMotion(houseMotionList);
            freeMotion(walkMotionList);
            freeMotion(bathMotionList);
        } else if ("gift".equals(gameMode)) {
            freeMotion(houseMotionList);
            freeMotion(walkMotionList);
            freeMotion(bathMotionList);
            freeMotion(sleepMotionList);
        }
        // Asks the VM to collect the Motions just released. This is only a request, and the timing
        // is left to the runtime.
        System.gc();

    }

    /**
     * Looks up each set name in the database again to get its motion ids, because the cache stores
     * motions by id and does not record which set they came from.
     */
    private void freeMotion(List<String> list) {
        for (String motionSetName : list) {
            MotionSetData motionSetData = GlobalSettings.getInstance().getDBManager()
                    .getMotionSetData(motionSetName);
            String[] motionIds = motionSetData.getMotionList().split(",");

            for (String motionId : motionIds) {
                // Ids that were never loaded or were already freed are skipped, so a second call
                // for the same lists frees nothing.
                if (mMotionMap.containsKey(motionId)) {
                    Log.d("MotinManager_free", "motionid" + motionId);
                    Motion motion = mMotionMap.get(motionId);
                    // Free runs before the entry is removed, while the Motion can still be reached
                    // through the map. A later getMotion for this id builds a fresh Motion.
                    motion.Free();
                    mMotionMap.remove(motionId);
                }
            }
        }
    }
}
