/*
 * Runs as the periodic job that wg_Provider schedules. Each run enters the foreground with a
 * notification on Android O and later, then sends an explicit ACTION_UPDATE broadcast to
 * wg_Provider so the widget redraws. It then leaves the foreground but keeps the notification. All
 * work finishes inside onStartJob, so the job reports nothing left to do.
 */
package net.dalberen.note_simple_01.note_simple_01;

import android.app.Notification;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.widget.RemoteViews;

public class wg_JobService extends JobService
{
    private AppWidgetManager mAppWidgetManager;
    private ComponentName mComponentName;
    private RemoteViews mRemoteViews;

    @Override
    public void onCreate() {
        super.onCreate();

        // NotificationChannelへ登録
        call_startForeground();

        // ComponentNameオブジェクトの生成
        mAppWidgetManager = AppWidgetManager.getInstance(wg_JobService.this);
        mComponentName = new ComponentName(wg_JobService.this, wg_Provider.class);
        mRemoteViews = new RemoteViews(getPackageName(), R.layout.wg_cl_gr_layout);

    }

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        // NotificationChannelへ登録
        call_startForeground();

        // setComponent makes the broadcast explicit, so it reaches wg_Provider's onReceive.
        Intent intent = new Intent(wg_Provider.ACTION_UPDATE);
        intent.setComponent(new ComponentName(getApplicationContext(), wg_Provider.class));
        // 指定した場所にブロードキャストを送信する
        getApplicationContext().sendBroadcast(intent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            //フォアグラウンド状態を解除する（Notificationは残す）
            stopForeground(false);
        } else {
            stopService(intent);
        }
        Log.v("wg_JobService", "wg_JobService seccessfully: ");

        // Returning false tells the scheduler the work is already done, so no jobFinished call is
        // expected.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // Returning false asks the scheduler not to retry an interrupted run; later periodic runs
        // still happen.
        return false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    // NotificationChannelへの登録
    public void call_startForeground(){
        Notification.Builder builder = null;
        // Below Android O this method does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // CreateNotification
            NotificationHelper notificationHelper = new NotificationHelper(getApplicationContext());

            builder = notificationHelper.getNotification();
            builder.setSmallIcon(R.drawable.ic_stat_ic_notification)
                    .setContentTitle(getString(R.string.app_svc_title))
                    .setContentText(getString(R.string.app_svc_con));

            // Uses notification id 1, the same id wg_Service passes to startForeground.
            startForeground(1,builder.build());
        }
    }

}
