/*
 * Holds the game's shared runtime state in one lazily created instance, along with the key names,
 * limits and point values used across the game. Callers must supply a DBManager through
 * setDbManager first, because all loading and saving goes through getDBManager. setExpantionRatio
 * runs once to derive a screen scale from the title drawable and to load the camera settings.
 * setStartGameStatus then reads stored status, applies elapsed-time decay and resets the daily
 * points when the day changes. The food, bath and point setters clamp their input and write it
 * through, while setGameStatus saves the in-memory values together in one transaction.
 */
package jp.co.welmetec.mechakun.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import jp.co.welmetec.mechakun.R;
import jp.co.welmetec.mechakun.db.DBManager;

public class GlobalSettings {

    /** 外部ストレージの保存先 */
    public static final String EXTERNAL_STRAGE_PATH = Environment.getExternalStorageDirectory() + "/mechakun/";
    public static final int CAMERA_ACTIVITY_RESULT = 9999;
    /** カメラプレビューとしてサポートする比率 */
    public static final String CAMERA_SUPPORT_RATE = "1.33";
    /** 1日で得られるポイントの最大値 */
    public static final int DAY_MAX_POINT = 1000;
    /** 保持するポイントの最大値 */
    public static final int MAX_POINT = 9999;
    /** メカくんの状態インスタンスを識別子 */
    public static final String GAMESTATUSID_FOODSTATUS = "foodStatus";
    /**
     * These keys are passed to DBManager's getGameStatusValue and updateGameStatus; values go in
     * and out as strings and are parsed with Integer where numeric.
     */
    public static final String GAMESTATUSID_BATHSTATUS = "bathStatus";
    public static final String GAMESTATUSID_SLEEPTIME = "sleepTime";
    public static final String GAMESTATUSID_WAKEUPTIME = "wakeUpTime";
    public static final String GAMESTATUSID_FOODNOTIFICATIONS = "foodNotifications";
    public static final String GAMESTATUSID_FOODNOTIFICATIONDATE = "foodNotificationsdate";
    public static final String GAMESTATUSID_SOUNDSETTINGS = "soundSettings";
    public static final String GAMESTATUSID_LAUNCHDATE = "launchDate";
    public static final String GAMESTATUSID_STARTINGDATECOUNTS = "startingDateCounts";
    public static final String GAMESTATUSID_POINT = "point";
    public static final String GAMESTATUSID_POINT_DATE = "pointDate";
    public static final String GAMESTATUSID_DAY_POINT = "dayPoint";
    public static final String GAMESTATUSID_CAMERA_SUPPORT = "cameraSupport";
    public static final String GAMESTATUSID_CAMERA_PREVIEW_WIDTH = "cameraPreviewWidth";
    public static final String GAMESTATUSID_CAMERA_PREVIEW_HEIGHT = "cameraPreviewHeight";
    public static final String GAMESTATUSID_CAMERA_PICT_WIDTH = "cameraPictWidth";
    public static final String GAMESTATUSID_CAMERA_PICT_HEIGHT = "cameraPictHeight";
    public static final String POINT_PREFIX_PLUS = "+";
    public static final String POINT_PREFIX_MINUS = "-";
    public static final String POINT_SUFFIX_POINT = "p";
    /**
     * The fields are fixed-width and zero-padded, so formatted strings sort in time order;
     * setStartGameStatus relies on this when it compares them with compareTo.
     */
    public static final String GAMESTATUS_DATE_FORMAT = "yyyy-MM-dd HH:mm";
    public static final String GAMESTATUS_POINT_DATE_FORMAT = "yyyy-MM-dd";
    /** 食事と時間のパラメータの変化 */
    public static final int CHANGES_IN_PARAMETERS_FODE_MINUTE = 5;
    /**
     * Elapsed minutes divided by the FODE_MINUTE value give the food decrease, and that result
     * divided by FODE_HALF gives the bath decrease (see setStartGameStatus).
     */
    public static final int CHANGES_IN_PARAMETERS_FODE_HALF = 2;
    /** ポイントの上がり幅 */
    public static final int POINT_UP_WALK = 5;
    public static final int POINT_UP_PRESENT = 50;
    public static final int POINT_UP_NUT = 5;
    public static final int POINT_UP_FISH = 200;
    public static final int POINT_UP_JUICE = 115;
    public static final int POINT_UP_LOLLIPOP = 170;
    public static final int POINT_UP_SANDWICH = 105;
    public static final int POINT_UP_YUMMYDONUTS = 580;
    public static final int POINT_UP_SOUP = 250;
    public static final int POINT_UP_MILK = 5;
    public static final int POINT_UP_DONUT = 8;
    public static final int POINT_UP_KYA = 2;
    public static final int POINT_UP_CALL = 1;
    public static final int POINT_UP_ONIGIRI = 10;

    public static final int LUCK_FISH_RANDOM_NUMBER = 250;
    /**
     * Equals 500, twice LUCK_FISH_RANDOM_NUMBER.
     */
    public static final int LUCK_FISH_RANDOM_SIZE = LUCK_FISH_RANDOM_NUMBER * 2;
    /** ショップアイテム名 */
    public static final String SHOP_ITEM_JUICE = "Juice";
    public static final String SHOP_ITEM_LOLLIPOP = "Lollipop";
    public static final String SHOP_ITEM_SANDWICH = "Sandwich";
    public static final String SHOP_ITEM_YUMMY_DONUTS = "YummyDonuts";
    public static final String SHOP_ITEM_SOUP = "Soup";
    /** 設定値 */
    public static final String GAMESTATUS_FOODNOTIFICATION_ON = "1";
    /**
     * Flags are stored as the strings "1" and "0"; setExpantionRatio tests camera support against
     * the literal "1".
     */
    public static final String GAMESTATUS_FOODNOTIFICATION_OFF = "0";
    public static final String GAMESTATUS_SOUNDSETTINGS_ON = "1";
    public static final String GAMESTATUS_SOUNDSETTINGS_OFF = "0";
    public static final String GAMESTATUS_CAMERA_SUPPORT_ON = "1";
    public static final String GAMESTATUS_CAMERA_SUPPORT_OFF = "0";

    public static final int CAMERA_PICT_MAX_SIZE = 2560;
    /** ゲームの状態  */
    public static final String GAME_MODE_ROOM = "room";
    public static final String GAME_MODE_SLEEP = "sleep";
    public static final String GAME_MODE_BATH = "bath";
    public static final String GAME_MODE_WALK = "walk";
    public static final String GAME_MODE_GIFT = "gift";

    public static final String BROADCAST_INTENT_KEY = "mechakun_broadcast_intent_key";
    public static final String FOOD_END_ACTION = "mechakun_food_end_action";

    public static final String SANPO_WALK_END_ACTION = "mechakun_walk_end_action";
    public static final String PRESENT_ACTION = "mechakun_present_action";
    public static final String ROOM_MODE_ACTION = "mechakun_room_mode_action";
    public static final String LOADING_START_ACTION = "loading_start_action";
    public static final String LOADING_UP_ACTION = "loading_up_action";
    public static final String LOADING_DOWN_ACTION = "loading_down_action";
    /** 画像ファイル */
    public static final String PHOTO_FILE_NAME = "camera_%s.jpg";
    /**
     * Both file names carry a %s placeholder to be filled with String.format.
     */
    public static final String PHOTO_FRAME_FILE_NAME = "frame_%s.jpg";

    public static final int MECHA_STATUS_BATH_IN = 160;
    /**
     * Upper bounds: setFoodStatus clamps to 0..MECHA_STATUS_FOOD_MAX and setBathStatus clamps to
     * 0..MECHA_STATUS_BATH_MAX.
     */
    public static final int MECHA_STATUS_BATH_MAX = 200;
    public static final int MECHA_STATUS_FOOD_EAT = 180;
    public static final int MECHA_STATUS_FOOD_MAX = 200;
    public static final int MECHA_STATUS_FOOD_MIN = 20;

    /**
     * The camera fields are loaded from stored game status by setExpantionRatio.
     */
    private boolean isCameraSupport;
    private int cameraPreviewWidth;
    private int cameraPreviewHeight;
    private int cameraPictWidth;
    private int cameraPictHeight;

    /** プレゼントが壁紙かフォトフレームか */
    public static final String PRESENT_WALLPAPER = "wallpaper";
    public static final String PRESENT_PHOTOFRAME = "photoframe";
    /**
     * Set by setStartGameStatus to the present filename DBManager returns; empty by default.
     */
    private String presentName = "";

    public static final String ROOM_START_PRESENT_ACTION = "mechakun_room_strat_present_action";
    /** ゲームの状態 */
    private String gameMode = GAME_MODE_ROOM;
    private boolean isLoading = false;
    /** 画像の展開率 */
    private double expantionRatio = 0;
    /**
     * An expantionRatio of 0 means it has not been computed yet, and setExpantionRatio uses this
     * as its run-once guard; cameraExpantionRatio stays 1 until calcCameraExpantionRatio runs.
     */
    private double cameraExpantionRatio = 1;
    /** メカくんの状態 */
    private int foodStatus = 0;
    private int bathStatus = 0;
    /** 所有ポイントとポイントを変動した日付 */
    private int point = 0;
    /**
     * pointDateStr is the yyyy-MM-dd day that dayPoint counts for; setStartGameStatus resets
     * dayPoint when the day changes.
     */
    private String pointDateStr;
    private int dayPoint = 0;
    /** インスタンス */
    private static GlobalSettings instance = null;
    /** シングルトンのためインスタンスの取得のみ公開 */
    public static GlobalSettings getInstance() {
        // Created on the first call; every later call returns this same object, so all state below
        // is shared.
        if(instance == null){
            Log.d("GlobalSettings", "Instance is null");
            instance = new GlobalSettings();
        }
        return instance;
    }

    /**
     * Static field, set by setExpantionRatio from its argument.
     */
    private static Context context = null;
    private BitmapFactory.Options options;
    /**
     * Width of the decoded title drawable and the divisor in calcCameraExpantionRatio; it is 0.0
     * until setExpantionRatio runs.
     */
    private double titleBitmapWidth;
    /** プライベートなコンストラクタ */
    private GlobalSettings() {
    }

    /**
     * Computes the screen-to-title scale once and loads the camera settings. setDbManager must
     * have been called first, because this reads five game status values through getDBManager.
     */
    public void setExpantionRatio(Context baseContext) {
        // Ratioの設定
        if(this.expantionRatio != 0){
            // A nonzero ratio means an earlier call got this far, so the decoding and DB reads are
            // skipped.
            Log.d("GlobalSettings", "setExpantionRatio expantionRatio:" + expantionRatio + " expantionRatio is not zero");
            return;
        }
        GlobalSettings.context = baseContext;
        WindowManager wm = (WindowManager)baseContext.getSystemService(Context.WINDOW_SERVICE);
        Display disp = wm.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        Log.d("GlobalSettings", "setExpantionRatio displaywidth:" + disp.getWidth());
        Log.d("GlobalSettings", "setExpantionRatio displayheigiht:" + disp.getHeight());
        // Takes the shorter screen side so the result is the same in portrait and landscape: a
        // 1080x1920 display gives 1080.
        int drowableWidth = disp.getWidth();
        if(disp.getWidth() > disp.getHeight()){
            drowableWidth = disp.getHeight();
        }

        // The options are kept in a field and exposed through getOptions; RGB_565 uses 2 bytes per
        // pixel.
        options = new BitmapFactory.Options();
        options.inDensity = dm.densityDpi;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        Bitmap orgImage = BitmapFactory.decodeResource(
                baseContext.getResources(), R.drawable.title, options);

        Log.d("GlobalSettings", "setExpantionRatio optionWidth:" + options.outWidth);
        Log.d("GlobalSettings", "setExpantionRatio drowableWidth:" + orgImage.getWidth());
        // Example: a shorter side of 1080 and a decoded title width of 720 give 1.5.
        expantionRatio = (double)drowableWidth / (double)orgImage.getWidth();
        Log.d("GlobalSettings", "setExpantionRatio expantionRatio:" + expantionRatio);
        titleBitmapWidth = orgImage.getWidth();
        // Only the width is kept; the bitmap itself is released here.
        orgImage.recycle();
        DBManager manager = this.getDBManager();
        String support = manager.getGameStatusValue(GAMESTATUSID_CAMERA_SUPPORT);
        this.setCameraSupport("1".equals(support));
        String previewWidth = manager.getGameStatusValue(GAMESTATUSID_CAMERA_PREVIEW_WIDTH);
        // Integer.valueOf throws NumberFormatException if a stored size is not numeric text, and
        // the fields after it are then not loaded.
        this.setCameraPreviewWidth(Integer.valueOf(previewWidth));
        String previewHeight = manager.getGameStatusValue(GAMESTATUSID_CAMERA_PREVIEW_HEIGHT);
        this.setCameraPreviewHeight(Integer.valueOf(previewHeight));
        String PictWidth = manager.getGameStatusValue(GAMESTATUSID_CAMERA_PICT_WIDTH);
        this.setCameraPictWidth(Integer.valueOf(PictWidth));
        String pictHeight = manager.getGameStatusValue(GAMESTATUSID_CAMERA_PICT_HEIGHT);
        this.setCameraPictHeight(Integer.valueOf(pictHeight));
        // Uses the preview height text parsed as a double; for example, 480 over a title width of
        // 720 gives about 0.667.
        calcCameraExpantionRatio(Double.valueOf(previewHeight));
        Log.d("cameraSupport",support);
        Log.d("previwWidth",previewWidth);
        Log.d("previwHeight",previewHeight);
        Log.d("picWidth",PictWidth);
        Log.d("picHeight",pictHeight);
        Log.d("cameraExpantionRatio",String.valueOf(getCameraExpantionRatio()));
    }

    /** Modeを返却 */
    public String  getGameMode() {
        return gameMode;
    }

    /** Modeを設定 */
    public void setGameMode(String gameMode) {
        this.gameMode = gameMode;
    }

    /** ゲームの状態を返却 */
    public boolean isLoading() {
        return isLoading;
    }

    /** ゲームの状態を設定 */
    public void setLoading(boolean isLoading) {
        this.isLoading = isLoading;
    }


    /**
     * 画像の展開率を返却
     * @return
     */
    public double getExpantionRatio() {
        return expantionRatio;
    }

    public double getCameraExpantionRatio() {
        return cameraExpantionRatio;
    }

    /**
     * Divides by titleBitmapWidth, so this must run after setExpantionRatio; before that the
     * divisor is 0.0 and the double result is Infinity or NaN.
     */
    public void calcCameraExpantionRatio(double cameraHeight) {
        this.cameraExpantionRatio = cameraHeight / titleBitmapWidth;
    }
    /** 食量多食の状態を返却 */
    public int getFoodStatus() {
        return foodStatus;
    }

    /** 食量多食の状態を設定 */
    public void setFoodStatus(final int foodStatus) {
        // Clamps the value to 0..MECHA_STATUS_FOOD_MAX before storing it: 250 becomes 200 and -5
        // becomes 0.
        if(foodStatus < 0) {
            this.foodStatus = 0;
        } else if (foodStatus > MECHA_STATUS_FOOD_MAX) {
            this.foodStatus = MECHA_STATUS_FOOD_MAX;
        } else {
            this.foodStatus = foodStatus;
        }
        // The clamped value, not the argument, is passed to the DB manager.
        this.getDBManager().updateGameStatus(GAMESTATUSID_FOODSTATUS, String.valueOf(this.foodStatus));
    }

    /** 入浴モードの状態を返却 */
    public int getBathStatus() {
        return bathStatus;
    }

    /** 入浴モードの状態を設定 */
    public void setBathStatus(final int bathStatus) {
        // Uses the same clamping as setFoodStatus, with MECHA_STATUS_BATH_MAX as the upper bound.
        if(bathStatus < 0) {
            this.bathStatus = 0;
        } else if (bathStatus > MECHA_STATUS_BATH_MAX) {
            this.bathStatus = MECHA_STATUS_BATH_MAX;
        } else {
            this.bathStatus = bathStatus;
        }
        this.getDBManager().updateGameStatus(GAMESTATUSID_BATHSTATUS, String.valueOf(this.bathStatus));
    }

    /** ポイントを返却 */
    public int getPoint() {
        return point;
    }

    /** ポイントを設定 */
    public void setPoint(final int point) {
        // Clamps the value to 0..MAX_POINT (for example, 12000 becomes 9999), then writes it
        // through.
        if(point < 0) {
            this.point = 0;
        } else if (point > MAX_POINT) {
            this.point = MAX_POINT;
        } else {
            this.point = point;
        }
        this.getDBManager().updateGameStatus(GAMESTATUSID_POINT, String.valueOf(getPoint()));
    }
    /**
     * Applies the same clamp as setPoint but does not call the DB manager; the value reaches
     * storage only through a later setPoint or setGameStatus.
     */
    public void setPointNoCommit(final int point) {
        if(point < 0) {
            this.point = 0;
        } else if (point > MAX_POINT) {
            this.point = MAX_POINT;
        } else {
            this.point = point;
        }
    }
    /** ポイントを設定 */
    public void buyShopItem(final int currentPoint, final ShopItemData shopItemData) {
        // Stock grows by the item's unit, and currentPoint is added to point, so a negative value
        // lowers it. A total below 0 is clamped to 0 by setPoint. Example: point 300 with
        // currentPoint -115 gives 185.
        final int updateStock = shopItemData.getStock() + shopItemData.getItemUnit();
        setPoint(point + currentPoint);
        shopItemData.setStock(updateStock);
        // The in-memory ShopItemData is updated before this call, which receives the new stock and
        // the clamped point as text.
        this.getDBManager().buyShopItem(shopItemData.getShopItemName(), updateStock, String.valueOf(getPoint()));
    }
    /** ポイントを引算 */
    public boolean setCalcPoint(final int calcPointNum) {
        // A change that would go below 0 returns false and leaves point untouched: point 30 with
        // -50 is refused. A change above MAX_POINT still succeeds but is clamped by setPoint, so
        // 9990 plus 50 stores 9999.
        if(point + calcPointNum < 0) {
            return false;
        }
        setPoint(point + calcPointNum);
        return true;
    }

    /** ポイントを返却 */
    public int getDayPoint() {
        return dayPoint;
    }

    /** ポイントを設定 */
    public void setDayPoint(final int dayPoint) {
        // Caps the value at DAY_MAX_POINT only; there is no lower bound and no DB write here.
        if (dayPoint > DAY_MAX_POINT) {
            this.dayPoint = DAY_MAX_POINT;
        } else {
            this.dayPoint = dayPoint;
        }
    }

    public int setCalcDayPoint(final int calcPointNum){
        // Returns how much of calcPointNum fits under the daily cap. Example: dayPoint 980 with
        // calcPointNum 50 overshoots 1000 by 30, so 20 is returned and dayPoint becomes 1000.
        if(this.dayPoint + calcPointNum > DAY_MAX_POINT){
            int ret = calcPointNum - (this.dayPoint + calcPointNum - DAY_MAX_POINT);
            setDayPoint(DAY_MAX_POINT);
            return ret;
        } else {
            setDayPoint(this.dayPoint + calcPointNum);
        }
        return calcPointNum;
    }
    /**
     * @return pointDateStr
     */
    public String getPointDateStr() {
        return pointDateStr;
    }

    /**
     * @param pointDateStr セットする pointDateStr
     */
    public void setPointDateStr(final String pointDateStr) {
        this.pointDateStr = pointDateStr;
    }

    /**
     * @return isCameraSupport
     */
    public boolean isCameraSupport() {
        return isCameraSupport;
    }

    /**
     * @param isCameraSupport セットする isCameraSupport
     */
    public void setCameraSupport(final boolean isCameraSupport) {
        this.isCameraSupport = isCameraSupport;
    }

    /**
     * @return cameraPreviewWidth
     */
    public int getCameraPreviewWidth() {
        return cameraPreviewWidth;
    }

    /**
     * @param cameraPreviewWidth セットする cameraPreviewWidth
     */
    public void setCameraPreviewWidth(final int cameraPreviewWidth) {
        this.cameraPreviewWidth = cameraPreviewWidth;
    }

    /**
     * @return cameraPreviewHeight
     */
    public int getCameraPreviewHeight() {
        return cameraPreviewHeight;
    }

    /**
     * @param cameraPreviewHeight セットする cameraPreviewHeight
     */
    public void setCameraPreviewHeight(final int cameraPreviewHeight) {
        this.cameraPreviewHeight = cameraPreviewHeight;
    }

    /**
     * @return cameraPictWidth
     */
    public int getCameraPictWidth() {
        return cameraPictWidth;
    }

    /**
     * @param cameraPictWidth セットする cameraPictWidth
     */
    public void setCameraPictWidth(final int cameraPictWidth) {
        this.cameraPictWidth = cameraPictWidth;
    }

    /**
     * @return cameraPictHeight
     */
    public int getCameraPictHeight() {
        return cameraPictHeight;
    }

    /**
     * @param cameraPictHeight セットする cameraPictHeight
     */
    public void setCameraPictHeight(final int cameraPictHeight) {
        this.cameraPictHeight = cameraPictHeight;
    }

    public String getPresentName() {
        return presentName;
    }

    public void setPresentName(String presentName) {
        this.presentName = presentName;
    }

    /**
     * Null until setExpantionRatio has run.
     */
    public BitmapFactory.Options getOptions(){
        return options;
    }

    /**
     * Lets callers check for the singleton without getInstance creating it.
     */
    public static boolean existInstance() {
        if(instance == null){
            return false;
        }
        return true;
    }
    /**
     * Writes the current time as the launch date, plus the in-memory food, bath, point and
     * dayPoint values, inside one transaction. A RuntimeException from the DB manager is logged
     * and not rethrown.
     */
    public void setGameStatus() {
        SimpleDateFormat sdfmmhh = new SimpleDateFormat(GlobalSettings.GAMESTATUS_DATE_FORMAT);
        try {
            DBManager manager = getDBManager();
            manager.beginTransaction();
            //最終保存日時
            manager.updateGameStatus4UnCommited(GlobalSettings.GAMESTATUSID_LAUNCHDATE, sdfmmhh.format(new Date()));
            //食量・時間パラメータ アップダウンのためのログ
            manager.updateGameStatus4UnCommited(GlobalSettings.GAMESTATUSID_FOODSTATUS,String.valueOf(getFoodStatus()));
            manager.updateGameStatus4UnCommited(GlobalSettings.GAMESTATUSID_BATHSTATUS,String.valueOf(getBathStatus()));

            manager.updateGameStatus4UnCommited(GlobalSettings.GAMESTATUSID_POINT,String.valueOf(getPoint()));
            manager.updateGameStatus4UnCommited(GlobalSettings.GAMESTATUSID_DAY_POINT,String.valueOf(getDayPoint()));

            manager.commitAndEndTransaction();
        } catch (RuntimeException e) {
            Log.d("sqlerror", e.getLocalizedMessage());
        }
    }
    /**
     * Runs at game start. It applies decay for the time since the stored launch date, restores the
     * daily and total points, counts the start and may pick a present. Stored counters and
     * statuses must be numeric text, or Integer.parseInt throws.
     */
    public void setStartGameStatus(final Intent intent) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdfmmhh = new SimpleDateFormat(GlobalSettings.GAMESTATUS_DATE_FORMAT);
        DBManager manager = this.getDBManager();

        int startingDateCounts = Integer.parseInt(manager.getGameStatusValue(GlobalSettings.GAMESTATUSID_STARTINGDATECOUNTS));
        String launchDateStr = this.getDBManager().getGameStatusValue(GlobalSettings.GAMESTATUSID_LAUNCHDATE);
        Date nowDate = new Date();
        String nowDateStr = sdf.format(nowDate);
        int foodStatus = Integer.parseInt(manager.getGameStatusValue(GlobalSettings.GAMESTATUSID_FOODSTATUS));
        // Minutes since the stored launch date, divided by 5: 100 minutes gives 20. An unparsable
        // launch date makes differenceMinute return 0.
        int paramAdjustment = differenceMinute(nowDate, launchDateStr) / CHANGES_IN_PARAMETERS_FODE_MINUTE;
        Log.d("GlobalSettings", "nowDate:" + sdfmmhh.format(nowDate));
        Log.d("GlobalSettings", "launchDateStr:" + launchDateStr);
        Log.d("GlobalSettings", "differenceMinute(nowDateStr, launchDateStr):" + differenceMinute(nowDate, launchDateStr));
        Log.d("GlobalSettings", "foodStatus:" +  foodStatus);
        Log.d("GlobalSettings", "paramAdjustment:" +  paramAdjustment);
        Log.d("GlobalSettings", "foodStatus - paramAdjustment:" + (foodStatus - paramAdjustment));
        /* 経過時間によるパララメータ減算 */
        if(paramAdjustment >= 0){
            // A negative adjustment, which happens when the clock is behind the stored date, is
            // skipped. Example: food 150 minus 20 stores 130.
            this.setFoodStatus(foodStatus - paramAdjustment);
        }
        int  bathStatus = Integer.parseInt(manager.getGameStatusValue(GlobalSettings.GAMESTATUSID_BATHSTATUS));
        // Bath decays at half the food rate, so an adjustment of 20 becomes 10.
        paramAdjustment = paramAdjustment / CHANGES_IN_PARAMETERS_FODE_HALF;
        if(paramAdjustment >= 0){
            this.setBathStatus(bathStatus - paramAdjustment);
        }
        Log.d("GlobalSettings", "startingDateCounts:" +  startingDateCounts);
        // A counter of 0 means no earlier start has been counted, so food notifications are
        // switched on.
        if(startingDateCounts == 0){
            manager.updateGameStatus(GlobalSettings.GAMESTATUSID_FOODNOTIFICATIONS, GlobalSettings.GAMESTATUS_FOODNOTIFICATION_ON);
        }
        String pointDate = manager.getGameStatusValue(GlobalSettings.GAMESTATUSID_POINT_DATE);
        // If the stored day is missing, empty or not today, the daily points reset to 0 and
        // today's date is stored; otherwise the stored dayPoint and date are restored.
        if(pointDate == null || pointDate.length()<= 0 || !nowDateStr.equals(manager.getGameStatusValue(GlobalSettings.GAMESTATUSID_POINT_DATE))){
            this.setDayPoint(0);
            this.setPointDateStr(nowDateStr);
            manager.updateGameStatus(GlobalSettings.GAMESTATUSID_DAY_POINT, "0");
            manager.updateGameStatus(GlobalSettings.GAMESTATUSID_POINT_DATE, nowDateStr);
        } else {
            this.setDayPoint(Integer.valueOf(manager.getGameStatusValue(GlobalSettings.GAMESTATUSID_DAY_POINT)));
            this.setPointDateStr(manager.getGameStatusValue(GlobalSettings.GAMESTATUSID_POINT_DATE));
        }
        // Loaded through setPoint, so the stored value is clamped and written back.
        this.setPoint(Integer.parseInt(manager.getGameStatusValue(GlobalSettings.GAMESTATUSID_POINT)));

        // Comparing same-format strings matches time order, so the counter goes up whenever the
        // current minute is later than the stored launch time. The launch time itself is rewritten
        // only by setGameStatus.
        if(sdfmmhh.format(nowDate).compareTo(launchDateStr) > 0){
            Log.d("GlobalSettings", "nowDateStr > launchDateStr");
            startingDateCounts = startingDateCounts + 1 ;
            manager.updateGameStatus(GlobalSettings.GAMESTATUSID_STARTINGDATECOUNTS, String.valueOf(startingDateCounts));
            Log.d("GlobalSettings", "startingDateCounts:" +  startingDateCounts);
        }
        // The present lookup runs only when the intent's onstartbutton extra equals
        // "onstartbutton" and the current hour falls inside the awake window.
        if(intent != null && "onstartbutton".equals(intent.getStringExtra("onstartbutton"))){
            if(getInstance().isLeaveupMetcha()){
                // Date.getMonth is 0-based, hence the +1; getDate is the day of the month.
                String filename = manager.getPresentFilenameStartGame(startingDateCounts, nowDate.getMonth() + 1, nowDate.getDate());
                this.setPresentName(filename);
                // An empty filename means no present; presentName is still set to it.
                if(!"".equals(filename)){
                    manager.updatePresentGetflagTrue(filename, sdfmmhh.format(new Date()));
                }
            }
        }
    }
    /** 現在起きていればtrue、寝ていればfalseを返却 */
    public boolean isLeaveupMetcha() {
        Date nowDate = new Date();
        int nowTime = nowDate.getHours();
        int wakeUpTime = Integer.parseInt(getDBManager().getGameStatusValue(GlobalSettings.GAMESTATUSID_WAKEUPTIME));
        int sleepTime = Integer.parseInt(getDBManager().getGameStatusValue(GlobalSettings.GAMESTATUSID_SLEEPTIME));
        Log.d("GlobalSettings", "現在時刻:" +nowTime);
        Log.d("GlobalSettings", "起床時刻:" +wakeUpTime);
        Log.d("GlobalSettings", "就寝時刻:" + sleepTime);
        // Awake means wakeUpTime <= hour < sleepTime: with 7 and 22, hour 21 is awake and hour 22
        // is not. The range does not wrap past midnight, so a sleepTime at or below wakeUpTime
        // never yields true.
        if(wakeUpTime <= nowTime && nowTime < sleepTime){
            return true;
        }
        return false;
    }
    /** 二つの指定された日付の差（分）を返却 */
    public static int differenceMinute(final Date nowDate, final Date lastDate){
        // Divides the millisecond difference by 60000, truncating toward zero: 90 seconds gives 1,
        // and a later lastDate gives a negative result.
        return (int) ((nowDate.getTime() - lastDate.getTime()) / (60 * 1000));
    }
    /** 二つの指定された日付の差（分）を返却 */
    public static int differenceMinute(final Date nowDate, final String lastDateStr){
        // Parses with GAMESTATUS_DATE_FORMAT; on a ParseException it prints the stack trace and
        // returns 0.
        SimpleDateFormat sdfmmhh = new SimpleDateFormat(GlobalSettings.GAMESTATUS_DATE_FORMAT);
        int diffTime = 0;
        try {
            Date lastDate = sdfmmhh.parse(lastDateStr);
            diffTime = differenceMinute(nowDate, lastDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return diffTime;
    }

    /** 二つの指定された日付の差（日）を返却 */
    public static int differenceDays(final Date nowDate, final Date startDate) {
        long datetime1 = nowDate.getTime();
        long datetime2 = startDate.getTime();
        // 86,400,000 fits in an int. The result counts whole 24-hour spans, truncated, regardless
        // of calendar dates: 47 hours gives 1.
        long one_date_time = 1000 * 60 * 60 * 24;
        return (int) (( datetime1 - datetime2 ) / one_date_time);
    }

    /**
     * @return dbManager
     */
    public DBManager getDBManager() {
        // Null until setDbManager is called; every method that reads or writes game status depends
        // on it.
        return dbManager;
    }

    /**
     * @param dbManager セットする dbManager
     */
    public void setDbManager(final DBManager dbManager) {
        this.dbManager = dbManager;
    }

    /** DBマネージャ */
    private DBManager dbManager;
}
