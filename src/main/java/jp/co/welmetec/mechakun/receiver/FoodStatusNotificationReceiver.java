/*
 * Decides, on each ACTION_USER_PRESENT broadcast, whether to post one reminder notification about
 * play, hunger or bathing. It reads its switches and counters from the DBManager held by the
 * application. It then checks the notification switch, the launch date, the GlobalSettings flag
 * for the character and the stored date of the last notice, and finally compares the time elapsed
 * since launch with the stored food and bath values. Each path that posts also writes today's date
 * under "foodNotificationsdate", and that date is what blocks a second notice on the same day.
 * sendNotificationMessage builds the notification, which opens TitleActivity.
 */
package jp.co.welmetec.mechakun.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import jp.co.welmetec.mechakun.MechakunApplication;
import jp.co.welmetec.mechakun.R;
import jp.co.welmetec.mechakun.activity.TitleActivity;
import jp.co.welmetec.mechakun.common.GlobalSettings;
import jp.co.welmetec.mechakun.db.DBManager;

public class FoodStatusNotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {

        Log.d("FoodStatusNotificationReceiver", "onReceive:" +  intent.getAction());

        // Any other broadcast action is ignored, so all of the checks below run only for the
        // user-present event.
        if(Intent.ACTION_USER_PRESENT.equals(intent.getAction())){

            // The same day-only "yyyy-MM-dd" format is used to parse the launch date, to compare
            // with the stored last-notice date and to store it, so all three stored values must
            // keep this exact form.
            SimpleDateFormat sdf_ymd=new SimpleDateFormat("yyyy-MM-dd");
            DBManager dbManager =((MechakunApplication)context.getApplicationContext()).getDbmanager();
            // A stored "0" switches notices off. Any other value, or none at all, lets the checks
            // go on.
            if("0".equals(dbManager.getGameStatusValue("foodNotifications"))){
                Log.d("FoodStatusNotificationReceiver", "おしらせOFF" );
                return ;
            }

            Date nowDate=new Date();
            String nowDatestr=sdf_ymd.format(nowDate);
            Date launchDate;
            try {
                // If the launch date cannot be parsed in this format, nothing is posted.
                launchDate = sdf_ymd.parse(dbManager.getGameStatusValue("launchDate"));
            } catch (ParseException e) {
                return ;
            }

            if(!GlobalSettings.getInstance().isLeaveupMetcha()){
                //メチャが眠っている間は通知しない
                Log.d("FoodStatusNotificationReceiver", "metcha is sleeping");
                return;
            }

            Log.d("FoodStatusNotificationReceiver", dbManager.getGameStatusValue("foodNotificationsdate"));

            if(nowDatestr.equals(dbManager.getGameStatusValue("foodNotificationsdate"))){
                //今日すでに通知済みなら通知しない
                Log.d("FoodStatusNotificationReceiver", "date equal");
                return;
            }

            Log.d("FoodStatusNotificationReceiver", "differenceDays:" + GlobalSettings.differenceDays(nowDate, launchDate));

            // A day difference of 0, 7, 14 and so on gives a remainder of 0, so the play message
            // is posted and the day is recorded. Differences 1 to 4 fall through to the food and
            // bath checks, and 5, 6, 8 and so on return silently. Because 0 goes to the play
            // branch, food and bath are checked only on days 1 to 4.
            if(GlobalSettings.differenceDays(nowDate, launchDate)%7==0){
                //一週間経過したら遊ぼうよ通知を表示
                sendNotificationMessage(context.getResources().getString(R.string.notification_msg_play), context);
                dbManager.updateGameStatus("foodNotificationsdate", sdf_ymd.format(nowDate));
                return;
            }else if(GlobalSettings.differenceDays(nowDate, launchDate)<=4){
                //誕生日5日後までの間
            }else{
                //それ以外の時は何もしない
                return;
            }


            //現在の満腹度
            int food=Integer.parseInt(dbManager.getGameStatusValue("foodStatus"));
            //起動日からの経過時間から割り出した満腹度
            int foodStatusFuture = GlobalSettings.differenceMinute(nowDate, dbManager.getGameStatusValue("launchDate"))/GlobalSettings.CHANGES_IN_PARAMETERS_FODE_MINUTE;

            //現在の風呂度
            int bathStatus=Integer.parseInt(dbManager.getGameStatusValue("bathStatus"));
            //経過時間から割り出した風呂度
            int bathStatusFuture = foodStatusFuture/GlobalSettings.CHANGES_IN_PARAMETERS_FODE_HALF;

            Log.d("FoodStatusNotificationReceiver", " food:" + food + " foodStatusFuture:" + foodStatusFuture + " bathStatus:" + bathStatus + " bathStatusFuture:" + bathStatusFuture);

            // The expected food value grows by one for every CHANGES_IN_PARAMETERS_FODE_MINUTE
            // minutes since launch, and the bath threshold is that value divided by
            // CHANGES_IN_PARAMETERS_FODE_HALF. Both tests use <=, so a stored food of 3 against an
            // expected 3 already fires. Food is tested first, so when both qualify only the food
            // message is posted.
            if(food <= foodStatusFuture){
                //経過時間から求めた満腹度よりも現在の満腹度が小さい場合
                dbManager.updateGameStatus("foodNotificationsdate", sdf_ymd.format(nowDate));
                Log.d("FoodStatusNotificationReceiver", "harahetta-");
                sendNotificationMessage(context.getResources().getString(R.string.notification_msg_food), context);
            }else if(bathStatus <= bathStatusFuture){
                //経過時間から求めた風呂度よりも現在の風呂度が小さい場合
                dbManager.updateGameStatus("foodNotificationsdate", sdf_ymd.format(nowDate));
                Log.d("FoodStatusNotificationReceiver", "ofurohairite-");
                sendNotificationMessage(context.getResources().getString(R.string.notification_msg_bath), context);
            }
        }
    }

    /**
     * Uses the field-based Notification API with setLatestEventInfo. The title and ticker both
     * come from notification_msg, and the passed message becomes the body text. FLAG_AUTO_CANCEL
     * removes the notice once it is tapped.
     */
    private void sendNotificationMessage(final String message,final Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification notification = new Notification();
        notification.icon = R.drawable.icon;

        notification.tickerText=context.getResources().getString(R.string.notification_msg);

        notification.when = System.currentTimeMillis();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a receiver's
        // context, not from an activity.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, new Intent(context, TitleActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), 0);
        notification.setLatestEventInfo(context, context.getResources().getString(R.string.notification_msg), message, pendingIntent);

        // A fixed id is used, so a new notice from this receiver replaces one still shown instead
        // of stacking beside it.
        notificationManager.notify(12311, notification);
    }

}
