/*
 * Serves the widget's note list: onGetViewFactory hands out a new wg_Factory bound to the
 * application context for each adapter request. It enters the foreground with a notification on
 * Android O and later, both on creation and on each start command. On destroy it leaves the
 * foreground but keeps the notification. On creation it also checks the external-storage write
 * permission and, if that is missing, resets option 0 through set_option.
 */
package net.dalberen.note_simple_01.note_simple_01;

import android.Manifest;
import android.app.Notification;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.RemoteViewsService;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

/*
    》wg_Service
    WidgetにListViewを表示させるためのサービスです
    WidgetFactoryを呼び出します
*/
public class wg_Service extends RemoteViewsService
{
    private Intent intent = null;
    set_option set_option = new set_option();

    @Override
    public void onCreate() {
        super.onCreate();

        // NotificationChannelへ登録
        call_startForeground();

        // 外部ストレージへの書き込み許可がない
        if (chk_permission_st()<0) {
            String option_ary[] = set_option.get_option(getApplicationContext());
            // The option is overwritten, saved and announced only when it is not already "0". A
            // later start with the option already at "0" therefore shows no toast.
            if (option_ary[0] != null && !option_ary[0].equals("0")) {
                option_ary[0] = "0";
                set_option.set_option(getApplicationContext(), option_ary, 0);
                Toast.makeText(getApplicationContext(), getString(R.string.msg_046) + getString(R.string.opt_title_01_02), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        this.intent = intent;

        // NotificationChannelへ登録
        call_startForeground();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent){
        this.intent = intent;
        // The intent carries the widget id and date_st extras, but the wg_Factory constructor
        // keeps only the context.
        return new wg_Factory(this.getApplicationContext(), intent);
    }

    @Override
    public void onDestroy() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            //フォアグラウンド状態を解除する（Notificationは残す）
            stopForeground(false);
        }
    }

    // NotificationChannelへの登録
    public void call_startForeground(){
        Notification.Builder builder = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // CreateNotification
            NotificationHelper notificationHelper = new NotificationHelper(getApplicationContext());

            builder = notificationHelper.getNotification();
            builder.setSmallIcon(R.drawable.ic_stat_ic_notification)
                    .setContentTitle(getString(R.string.app_svc_title))
                    .setContentText(getString(R.string.app_svc_con));

            startForeground(1,builder.build());
        }
    }

    /**
     * Returns -1 when WRITE_EXTERNAL_STORAGE is not granted and 0 otherwise; onCreate tests only
     * for a negative value.
     */
    public int chk_permission_st() {
        int rtn = 0;

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // 権限で許可されていない場合
            rtn = -1;
        }
        return rtn;
    }

}
