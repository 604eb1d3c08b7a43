/*
 * Keeps the home-screen widget current and schedules its refresh. onUpdate redraws the widget and
 * registers a persisted job that runs wg_JobService every five minutes. That service broadcasts
 * ACTION_UPDATE back here, and onReceive redraws again. Every redraw goes through upd_date_cell,
 * which wires header and row clicks to MainActivity, binds the note list to wg_Service and pushes
 * one RemoteViews to all placed instances. onDisabled cancels the job once the last instance is
 * removed.
 */
package net.dalberen.note_simple_01.note_simple_01;

import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.TaskStackBuilder;

import java.text.SimpleDateFormat;
import java.util.Date;

/*
    》wg_Provider
    ウィジェットの更新と定期更新Jobの登録を行うクラスです
*/
public class wg_Provider extends AppWidgetProvider {
    public static final String ACTION_UPDATE = "net.dalberen.note_simple_01.note_simple_01.ACTION_UPDATE";
    // アクションの種類
    private static final String ACTION_CLICK = "net.dalberen.note_simple_01.note_simple_01.ACTION_CLICK";
    Context context;
    /**
     * A single fixed job id, so cancel and schedule always act on the same job.
     */
    int job_id =0;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        if (appWidgetIds != null && appWidgetIds.length > 0) {
            // Each pass already updates every placed instance, because upd_date_cell fetches all
            // ids itself. With three widgets, all three are redrawn three times.
            for (int appWidgetId : appWidgetIds) {
                // widgetのレイアウト、UIの取得
                RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.wg_layout);
                upd_date_cell(context, views);
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            JobScheduler jobScheduler;
            ComponentName jobService = new ComponentName(context, wg_JobService.class);
            JobInfo jobInfo = new JobInfo.Builder(job_id, jobService)
                    .setPersisted(true)
                    .setPeriodic(1000 * 60 * 5)                   //5分間隔で呼び出されます
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_NONE)    //始動する条件（ネットワークは不要）
                    .build();//全ての条件が満たされたらJobを作成します

            jobScheduler = (JobScheduler)context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            // Cancelling before scheduling replaces any job left under this id, so repeated
            // onUpdate calls keep just one periodic job.
            jobScheduler.cancel(job_id);
            jobScheduler.schedule(jobInfo);

            Log.v("wg_JobService", "wg_JobService start: ");
        }

    }
    @Override
    public void onReceive(Context context, Intent intent) {
        // super.onReceive still dispatches the standard widget broadcasts to onUpdate and
        // onDisabled before the custom actions are checked.
        super.onReceive(context, intent);

        String action = intent.getAction();

        // ACTION_UPDATE and ACTION_CLICK both just redraw; any other action does nothing more
        // here.
        switch(action){
            case ACTION_UPDATE:
                // widgetのレイアウト、UIの取得
                RemoteViews ac_views = new RemoteViews(context.getPackageName(), R.layout.wg_layout);
                upd_date_cell(context, ac_views);
                break;

            case ACTION_CLICK:
                // widgetのレイアウト、UIの取得
                RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.wg_layout);
                upd_date_cell(context, views);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDisabled(Context context) {
        JobScheduler jobScheduler = (JobScheduler)context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Stops the periodic refresh once no widget instance is left.
        jobScheduler.cancel(job_id);
    }

    public void upd_date_cell(Context context, RemoteViews views){
        this.context = context;

        // Widget更新前にAppWidgetManagerを取得↓
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        //wg_Providerのクラス名を元に、ホーム画面に設置した全てのインスタンスのIDを取得
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(this.context, wg_Provider.class));

        Intent clickIntent = new Intent(this.context, MainActivity.class);
        // Setting the ACTION_CLICK action makes this intent differ from the template intent below.
        // As a result, the two PendingIntents that share request code 0 stay separate instead of
        // one replacing the other.
        clickIntent.setAction(ACTION_CLICK);
        //クリック時はBradcastでなくActivity呼び出し
        views.setOnClickPendingIntent(R.id.header,TaskStackBuilder.create(this.context).addNextIntentWithParentStack(clickIntent).getPendingIntent(0,PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        String Date_st = sdf.format(new Date(System.currentTimeMillis()));
        Intent intent = new Intent(this.context, wg_Service.class);
        // appWidgetIdを格納
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds);
        // The timestamp is serialized into the data URI set just after. Each redraw therefore
        // yields an intent that does not match the previous one, and the host binds the list anew
        // rather than reusing the earlier adapter.
        intent.putExtra("date_st", Date_st);
        // Uriを格納しintentごとの差異を明確化した上でRemoteViewsFactoryのメソッドを呼び出す
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));

        // RemoteViewsServiceを利用
        views.setRemoteAdapter(R.id.memo_list, intent);

        Intent templateIntent = null;
        // templateIntentへMainActivityをセットし、リスト項目のクリック時にMainActivityを立ち上げるようにします
        templateIntent = new Intent(this.context, MainActivity.class);
        PendingIntent templatePendingIntent = null;

        // templatePendingIntentにtemplateIntentを保持
        templatePendingIntent = TaskStackBuilder.create(this.context).addNextIntentWithParentStack(templateIntent).getPendingIntent(0,PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        // A row click merges that row's fill-in intent, carrying the niid extra from wg_Factory,
        // into this template, which is why it is created with FLAG_MUTABLE.
        views.setPendingIntentTemplate(R.id.memo_list, templatePendingIntent);
        // load非表示
        views.setInt(R.id.cl_loarding_msg, "setVisibility", View.GONE);

        // ウィジェットの更新
        appWidgetManager.updateAppWidget(appWidgetIds, views);

    }
}
