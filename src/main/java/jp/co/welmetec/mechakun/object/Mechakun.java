/*
 * Runs the character's behaviour as a state machine keyed by a motion name. setState loads that
 * name's motion queue from MotionManager. Each frame, doMove advances an active walk, or ends a
 * finished one-shot motion: feeding motions add score and food value, and the present motion
 * suspends the thread. Otherwise it calls think to choose randomly between idling, walking to a
 * random point and a random house motion. movePointWarlk picks one of eight direction walk motions
 * and a fixed step. On arrival, walkTurn swaps in the matching turn motion, which later returns to
 * Default. think, movePointWarlk and doActionKya act only from the Default state.
 */
package jp.co.welmetec.mechakun.object;

import android.content.Intent;
import android.util.Log;

import java.util.Random;

import jp.co.welmetec.mechakun.common.GameThread;
import jp.co.welmetec.mechakun.common.GlobalSettings;
import jp.co.welmetec.mechakun.manager.MotionManager;

public class Mechakun extends Basic{

    protected Random rand;

    // 歩くときのスピード
    protected float mSpeed = 5;


    // 中心座標
    protected float centerX;
    protected float centerY;

    // メカくんサイズ
    protected static final int MECHAKUN_WIDTH = 300;
    protected static final int MECHAKUN_HEIGHT = 300;

    // 現在のモーション名と歩行中フラグ
    protected String mState;
    protected boolean isWalking;

    // 歩くときの移動先座標
    protected float movedX;
    protected float movedY;

    // 歩くときのスピードに関する値
    protected double movedDistanceX;
    protected double movedDistanceY;

    // 歩くときの後退目印の値に関するパラメータ
    protected double movePointValue;
    protected double oldMovePointX;
    protected double oldMovePointY;

    // メカくんの移動制限座標
    public int limitLeftUpX = 144;
    public int limitLeftUpY = 365;
    public int limitRightDownX = 495;
    /**
     * 327+233 = 560. think draws targets inside this box, and movePointWarlk ignores targets
     * outside it.
     */
    public int limitRightdownY = 327+233;

    /**
     * think shows the hungry motion when the food status is at or below this value.
     */
    protected static final int MECHAKUN_FOOD_MOTION_MIN = 0;

    // コンストラクタ
    public Mechakun(GameThread thread, String state){
        super(thread);
        rand = new Random();
        isWalking = false;

        Log.d("Mechakun", "constractor");

        setCenterX(320);
        setCenterY(300+136);

        // 中心座標の指定
        setCenter();

        width = MECHAKUN_WIDTH ;
        height =MECHAKUN_HEIGHT;

        // デフォルトのモーション
        if("".equals(GlobalSettings.getInstance().getPresentName())) {
            setState(state);
        }else{
            setState("Present");

            Intent intent = new Intent("mechakun_broadcast_intent_key");
            intent.putExtra("mechakun_broadcast_intent_key", "mechakun_room_strat_present_action");
            mContext.sendBroadcast(intent);
        }
    }

    public void setFirstPos(){
        // 中心座標の指定
        setCenter();
        // デフォルトのモーション
        setState("Default");
    }


    protected void setCenter(){
        x = centerX;
        y = centerY;
    }

    // アニメーションの実行
    @Override
    public void doMove() {
        // While walking, the character stops within 2 px of the point 60 px above the target. It
        // also stops once its squared distance from the start exceeds the planned one, which
        // catches steps that jump past the 2 px window. Example: from (320, 436) to target (320,
        // 556), the step is (0, 5) and y reaches 496 after 12 steps.
        if (isWalking) {
            x += movedDistanceX;
            y += movedDistanceY;

            double dx = Math.abs(oldMovePointX - x);
            double dy = Math.abs(oldMovePointY - y);

            double pointMoveNowValue = Math.pow(dy, 2) + Math.pow(dx, 2);

            if (((Math.abs(movedX - x) < 2) && (Math.abs(movedY - y - 60) < 2))||movePointValue < pointMoveNowValue) {
                isWalking = false;
                walkTurn();
            }
        }else if("Kya-".equals(getmState())&& nowMotion.isFinalMotion() && motionQueue.isEmpty()){
            setState("Default");
        }else if("Iyaiya".equals(getmState())&& nowMotion.isFinalMotion() && motionQueue.isEmpty()){
            setState("Default");
        }else if("Food_max".equals(getmState())&& nowMotion.isFinalMotion() && motionQueue.isEmpty()){
            setState("Default");
        }else if("Food_min".equals(getmState())&& nowMotion.isFinalMotion() && motionQueue.isEmpty()){
            setState("Default");
        }else if("Onigiri".equals(getmState())&& nowMotion.isFinalMotion() && motionQueue.isEmpty()){
            mGameTread.setPlusScore(GlobalSettings.POINT_UP_ONIGIRI);
            endFoodMotion(GlobalSettings.getInstance().getDBManager().getFoodParameter("Onigiri"));
        }else if("Donut".equals(getmState())&& nowMotion.isFinalMotion() && motionQueue.isEmpty()){
            mGameTread.setPlusScore(GlobalSettings.POINT_UP_DONUT);
            endFoodMotion(GlobalSettings.getInstance().getDBManager().getFoodParameter("Donut"));
        }else if("Nut".equals(getmState())&& nowMotion.isFinalMotion() && motionQueue.isEmpty()){
            mGameTread.setPlusScore(GlobalSettings.POINT_UP_NUT);
            endFoodMotion(GlobalSettings.getInstance().getDBManager().getFoodParameter("Nut"));
        }else if("Milk".equals(getmState())&& nowMotion.isFinalMotion() && motionQueue.isEmpty()){
            mGameTread.setPlusScore(GlobalSettings.POINT_UP_MILK);
            endFoodMotion(GlobalSettings.getInstance().getDBManager().getFoodParameter("Milk"));
        }else if("shop_01_0001".equals(getmState())&& nowMotion.isFinalMotion() && motionQueue.isEmpty()){
            mGameTread.setPlusScore(GlobalSettings.POINT_UP_YUMMYDONUTS);
            endFoodMotion(GlobalSettings.getInstance().getDBManager().getFoodParameter("shop_01_0001"));
        }else if("shop_01_0002".equals(getmState())&& nowMotion.isFinalMotion() && motionQueue.isEmpty()){
            mGameTread.setPlusScore(GlobalSettings.POINT_UP_SOUP);
            endFoodMotion(GlobalSettings.getInstance().getDBManager().getFoodParameter("shop_01_0002"));
        }else if("shop_01_0003".equals(getmState())&& nowMotion.isFinalMotion() && motionQueue.isEmpty()){
            mGameTread.setPlusScore(GlobalSettings.POINT_UP_LOLLIPOP);
            endFoodMotion(GlobalSettings.getInstance().getDBManager().getFoodParameter("shop_01_0003"));
        }else if("shop_01_0004".equals(getmState())&& nowMotion.isFinalMotion() && motionQueue.isEmpty()){
            mGameTread.setPlusScore(GlobalSettings.POINT_UP_JUICE);
            endFoodMotion(GlobalSettings.getInstance().getDBManager().getFoodParameter("shop_01_0004"));
        }else if("shop_01_0005".equals(getmState())&& nowMotion.isFinalMotion() && motionQueue.isEmpty()){
            mGameTread.setPlusScore(GlobalSettings.POINT_UP_SANDWICH);
            endFoodMotion(GlobalSettings.getInstance().getDBManager().getFoodParameter("shop_01_0005"));
        }else if("Present".equals(getmState())&& nowMotion.isFinalMotion() && motionQueue.isEmpty()){

            // The game thread is suspended before the present broadcast is sent, and the state
            // then returns to Default.
            mGameTread.suspentThread();


            Intent intent = new Intent("mechakun_broadcast_intent_key");
            intent.putExtra("mechakun_broadcast_intent_key", "mechakun_present_action");
            mContext.sendBroadcast(intent);
            setState("Default");
        }else if(("walk_turn_2".equals(getmState()) ||
        		"walk_turn_3".equals(getmState()) ||
        		"walk_turn_4".equals(getmState()) ||
        		"walk_turn_5".equals(getmState()) ||
        		"walk_turn_6".equals(getmState()) ||
        		"walk_turn_7".equals(getmState()) ||
        		"walk_turn_8".equals(getmState()) )
        		&& nowMotion.isFinalMotion() && motionQueue.isEmpty()){
        	// Turn motions from walkTurn go back to Default when they end.
        	setState("Default");
        } else if(GlobalSettings.getInstance().getDBManager().isRandamMotionInHouse(getmState()) && nowMotion.isFinalMotion() && motionQueue.isEmpty()){
            setState("Default");
            think();
        }else {
            think();
        }
    }

    /**
     * value must be a decimal integer, because Integer.parseInt throws NumberFormatException
     * otherwise. Going above MECHA_STATUS_FOOD_EAT switches to the full motion.
     */
    private void endFoodMotion(String value){
        Intent intent = new Intent("mechakun_broadcast_intent_key");
        intent.putExtra("mechakun_broadcast_intent_key", "mechakun_food_end_action");
        mContext.sendBroadcast(intent);

        mGameTread.setFoodStatus(GlobalSettings.getInstance().getFoodStatus()+Integer.parseInt(value));
        if(GlobalSettings.MECHA_STATUS_FOOD_EAT < GlobalSettings.getInstance().getFoodStatus()){
            setState("Food_max");
        }else {
            setState("Default");
        }
    }

    // メカくんの行動パターン
    public void think(){
        if("Default".equals(getmState())&& nowMotion.isFinalMotion()
            && motionQueue.isEmpty()){

            // お腹が空っぽのモーション
            if(GlobalSettings.getInstance().getFoodStatus() <= MECHAKUN_FOOD_MOTION_MIN){
                setState("Food_min");
            } else {
                int rnd = rand.nextInt(100);
                if (rnd < 45) {
                    //デフォルトモーション
                    setState("Default");
                } else if (rnd < 70) {
                    // 歩いて場所を指定
                    int nextMoveX = rand.nextInt(limitRightDownX - limitLeftUpX) + limitLeftUpX;
                    int nextMoveY = rand.nextInt(limitRightdownY - limitLeftUpY) + limitLeftUpY;
                    movePointWarlk(nextMoveX, nextMoveY);
                } else if (rnd < 100) {
                    //ランダムモーション
                    setState(GlobalSettings.getInstance().getDBManager().getRandamMotionInHouse().getMotionName());
                }
            }

        }
    }

    // 歩くときの歩く休むときのモーションのセット
    public void walkTurn(){
            // デフォルトのモーション
        if("walk_1".equals(getmState())){
            setState("Default");
        }else if("walk_2".equals(getmState())){
            setState("walk_turn_2");
        }else if("walk_3".equals(getmState())){
            setState("walk_turn_3");
        }else if("walk_4".equals(getmState())){
            setState("walk_turn_4");
        }else if("walk_5".equals(getmState())){
            setState("walk_turn_5");
        }else if("walk_6".equals(getmState())){
            setState("walk_turn_6");
        }else if("walk_7".equals(getmState())){
            setState("walk_turn_7");
        }else if("walk_8".equals(getmState())){
            setState("walk_turn_8");
        }

    }

    // 状態のセット
    public void setState(String state){
        Log.d("Mechakun", "Motion:"+state);
        mState = state;
        isWalking = false;
        motionQueue = MotionManager.getInstance().getMotionSetData(state,mContext);
        nowMotion = motionQueue.poll();
    }


    // 指定した座標まで歩かせる
    public void movePointWarlk(float nextMoveX, float nextMoveY){
        movePointWarlk(nextMoveX, nextMoveY, false);
    }

    public void movePointWarlk(float nextMoveX, float nextMoveY, boolean isTouch){
        // Walks start only from Default, and a target outside the limit box does nothing.
        if("Default".equals(getmState())) {

            movedX = nextMoveX;
            movedY = nextMoveY;

            if (isIncludePoint(movedX, movedY, limitLeftUpX, limitLeftUpY, limitRightDownX, limitRightdownY)) {

                if(isTouch){
                    mGameTread.setPlusScore(GlobalSettings.POINT_UP_CALL);
                }

                // An offset within 30 px on one axis counts as straight along the other axis.
                // Example: dx -20 and dy-60 = 100 give walk_1 (straight down).
                double parallelDistance = 30;

                double dx = movedX - x;
                double dy = movedY - y;

                boolean IsAdjustX = false;
                boolean IsAdjustY = false;
                if(parallelDistance >= Math.abs(dx)){
                    IsAdjustX = true;
                }
                if(parallelDistance >= Math.abs(dy-60)){
                    IsAdjustY = true;
                }

                // The 60 px y offset makes the walk aim 60 px above the given point, matching the
                // stop test in doMove.
                double theta = Math.atan2(dy-60,dx);
                movedDistanceX = Math.cos(theta) * mSpeed;
                movedDistanceY = Math.sin(theta) * mSpeed;

                movePointValue = Math.pow(Math.abs(dy-60), 2) + Math.pow(Math.abs(dx), 2);

                oldMovePointX = x;
                oldMovePointY = y;

                if (dx <= 0) {
                	if(IsAdjustY){
                		//左方向
                		setState("walk_3");
                	//左上
                	}else if(dy-60 <= 0) {
                    	if(IsAdjustX){
                    		//真上
                    		setState("walk_5");
                    	}else{
                    		//左上
                    		setState("walk_4");
                    	}
                    //左下
                } else {
                    if (IsAdjustX) {
                    	//真下
                        setState("walk_1");

                    } else {
                    	//左下
                        setState("walk_2");

                    }
                }
            }else {
                if(IsAdjustY) {
                    //右方向
                    setState("walk_7");
                    //右上
                }else if (dy-60 <= 0) {
                    if (IsAdjustX) {
                    	//真上
                        setState("walk_5");
                    } else {
                    	//右上
                        setState("walk_6");
                    }
                    //右下
                } else {
                    if (IsAdjustX) {
                    	//真下
                        setState("walk_1");
                    } else {
                    	//右下
                        setState("walk_8");
                    }
                }
            }
            // Set after setState, because setState resets this flag.
            isWalking = true;

            Log.d("getWalkToPoint", "state" + mState);
        } // end if
        } // end if

    }

    // 何をするわけでもないゲッター
    public String getmState(){
        return mState;
    }


    // 中心座標と移動制限の指定
    public void setCenterX(float centerX){
    	this.centerX = centerX;
    }

    public void setCenterY(float centerY){
    	this.centerY = centerY;
    }

    public void setLimitLeftUpX(int limitLeftUpX){
    	this.limitLeftUpX = limitLeftUpX;
    }

    public void setLimitLeftUpY(int limitLeftUpY){
    	this.limitLeftUpY = limitLeftUpY;
    }

    public void setLimitRightDownX(int limitRightDownX){
    	this.limitRightDownX = limitRightDownX;
    }

    public void setLimitRightdownY(int limitRightdownY){
    	this.limitRightdownY = limitRightdownY;
    }

    public void doActionKya(double nowX, double nowY){

        Log.d("Mechakun", "flingPos x="+nowX+" y="+ nowY);
        Log.d("Mechakun", "MechaPos1 x="+(x-(width/2))+" y="+ (y-(height/2)));
        Log.d("Mechakun", "MechaPos2 x="+(x+(width/2))+" y="+ (y+(height/2)));

        // The hit box is the 300×300 size centred on (x, y), and it counts only in Default.
        if("Default".equals(getmState())&&isIncludePoint(nowX, nowY, x - (width / 2), y - (height / 2), x + (width / 2), y + (height / 2))){
            setState("Kya-");
            mGameTread.setPlusScore(GlobalSettings.POINT_UP_KYA);
        }
    }


    public void doActionIyaiya(){

        // 中心座標の指定
        setCenter();

        isWalking = false;
        // Any walk is dropped and the character snaps back to centre before the refusal motion
        // replaces the queue. The motion then loops.
        motionQueue.clear();

        // いやいやのモーション
        setState("Iyaiya");

        nowMotion.doLoopMotion();
    }

    public void doActionFoodMin(){

        // 中心座標の指定
        setCenter();

        isWalking = false;
        motionQueue.clear();

        // お腹が空っぽのモーション
        setState("Food_min");

        nowMotion.doLoopMotion();
    }

    public void mogumoguMechaKun(String food){
        Log.d("moguomgu", "moguomgu");
        //満腹
        if(GlobalSettings.MECHA_STATUS_FOOD_EAT < GlobalSettings.getInstance().getFoodStatus()){
            doActionIyaiya();
        }else{
            // 中心座標の指定
            setCenter();
            setState(food);
        }
    }

}
