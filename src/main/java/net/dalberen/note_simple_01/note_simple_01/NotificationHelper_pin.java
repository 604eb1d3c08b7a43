/*
 * Builds a pinned, silent notification for one note record, and posts or cancels notifications
 * through the system notification service. On Android O and later the constructor registers a
 * low-importance channel that has no sound. A caller then sets set_niid and calls getNotification,
 * which reads the note through DatabaseHelper and builds the notification. The caller passes the
 * result to notify, which posts only after a build has succeeded, because get_task_flg is set to 1
 * only there. getManager fetches the NotificationManager once and caches it for every post and
 * cancel.
 */
package net.dalberen.note_simple_01.note_simple_01;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Build;

import androidx.core.content.ContextCompat;

import java.util.Calendar;

public class NotificationHelper_pin  extends ContextWrapper {
    private NotificationManager manager;
    /**
     * Channel id shared by the constructor, which creates the channel, and getNotification, which
     * builds against it on Android O and later.
     */
    public static final String CHANNEL_GENERAL_ID = "general_01";
    /**
     * Id of the note to load; it must be set above zero before getNotification, otherwise that
     * method returns null.
     */
    int set_niid = 0;
    /**
     * Becomes 1 once getNotification has built a notification, and notify checks it; nothing here
     * sets it back to 0.
     */
    int get_task_flg = 0;
    /**
     * Holds the date part of the note's timestamp, filled by getNotification and passed to
     * MainActivity as the cl_date extra.
     */
    String get_cl_date = "";
    String get_aldate = "";
    common common;
    set_option set_option;

    public NotificationHelper_pin(Context base) {
        super(base);

        common = new common();
        set_option = new set_option();


        // Notification channels exist only from API 26; creating one again with an existing id
        // does not add a second channel.
        if (isOreoOrLater()) {
            NotificationChannel notificationChannel = new NotificationChannel(
                CHANNEL_GENERAL_ID,
                "General Notifications",
                NotificationManager.IMPORTANCE_LOW
            );

            // 通知音なし
            notificationChannel.setSound(null, null);

            getManager().createNotificationChannel(notificationChannel);
        }
    }

    public Notification getNotification() {
        Notification.Builder builder;
        if (isOreoOrLater()) {
            builder = new Notification.Builder(this, CHANNEL_GENERAL_ID);
        } else {
            builder = new Notification.Builder(this);
        }

        // DatabaseHelperインスタンス生成（アプリケーションコンテキストを引数に持つ）
        DatabaseHelper databaseHelper = new DatabaseHelper(this.getApplicationContext());

        // A zero or negative id skips the database lookup entirely, and the method falls through
        // to return null.
        if(set_niid > 0) {
            String sel_note_info_data[] = databaseHelper.sel_note_info_data(set_niid, "");

            // Index 0 holds the record id, and a value that is not positive is treated as not
            // found; the other fields are read from indices 1, 8, 9 and 10 of the same array.
            if((sel_note_info_data != null) && (Integer.parseInt(sel_note_info_data[0]) > 0)) {
                int get_niid = Integer.parseInt(sel_note_info_data[0]);
                String get_note_date = sel_note_info_data[1];
                int get_chk_color = Integer.parseInt(sel_note_info_data[8]);
                String get_note_title = sel_note_info_data[9];
                String get_note_content = sel_note_info_data[10];

                // Keeps only the text before the first space, so a timestamp written as a date, a
                // space and a time leaves just the date.
                get_cl_date = get_note_date.split(" ", -1)[0];

                // The parts are read as year, month, day, hour and minute at indices 0 to 4.
                String get_date_val[] = common.ex_date(get_note_date);

                // 通知に表示する時間情報を生成
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, Integer.parseInt(get_date_val[0]));
                // Calendar months start at 0, so a stored month of 3 becomes 2.
                calendar.set(Calendar.MONTH, Integer.parseInt(get_date_val[1]) - 1);
                calendar.set(Calendar.DATE, Integer.parseInt(get_date_val[2]));
                calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(get_date_val[3]));
                calendar.set(Calendar.MINUTE, Integer.parseInt(get_date_val[4]));
                // Seconds are zeroed, while milliseconds keep the current value from getInstance.
                calendar.set(Calendar.SECOND, 0);

                long get_timeinMillis = calendar.getTimeInMillis();
                calendar.getTimeInMillis();

                // Maps the note's color index 0 to 5 to a color resource; any other index leaves 0
                // as the resource id that is later passed to setColor.
                int get_rgb_code = 0;
                if (get_chk_color == 0) { // 青
                    get_rgb_code = R.color.tab_sel_on_bs;
                } else if (get_chk_color == 1) { // 黄
                    get_rgb_code = R.color.tab_sel_on_ye;
                } else if (get_chk_color == 2) { // 赤
                    get_rgb_code = R.color.tab_sel_on_pi;
                } else if (get_chk_color == 3) { // 緑
                    get_rgb_code = R.color.tab_sel_on_gr;
                } else if (get_chk_color == 4) { // 水
                    get_rgb_code = R.color.tab_sel_on_bl;
                } else if (get_chk_color == 5) { // 黒
                    get_rgb_code = R.color.tab_sel_on_blk;
                }
 
                // NotificationManagerインスタンス生成
                NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);

                // Intentインスタンス生成（MainActivityを起動する）
                Intent fragnoteactivity = new Intent(getApplicationContext(), MainActivity.class);

                // Intentにパラメータ追加
                fragnoteactivity.putExtra("set_niid", set_niid); // 開く目的
                // MainActivity receives the note id and its date part. The PendingIntent built
                // next uses the note id as its request code, so each note keeps its own intent,
                // and FLAG_CANCEL_CURRENT replaces an earlier intent for the same note so its
                // extras are current.
                fragnoteactivity.putExtra("cl_date", get_cl_date); // 開く目的

                //// PendingIntentのインスタンス生成
                PendingIntent myPendingIntent = PendingIntent.getActivity(
                    getApplicationContext(),
                    get_niid,
                    fragnoteactivity,
                    PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE
                );

                //// (1) 通知の作成
                builder.setSmallIcon(R.drawable.ic_stat_ic_notification)
                   .setContentTitle(get_note_title)
                   .setContentText(get_note_content) 
                   .setWhen(get_timeinMillis) // ← 通知が表示された時間を変更する
                   .setVisibility(Notification.VISIBILITY_PUBLIC)
                   .setSound(null, null) // ← 通知音を無くす
                   .setContentIntent(myPendingIntent);

                // setColor exists only from Lollipop; it sets the notification's accent color.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder.setColor(ContextCompat.getColor(getApplicationContext(), get_rgb_code));
                }

                Notification notification = builder.build(); // ここで初めてNotificationクラスの生成
                // This plain assignment replaces whatever flags build() set; together,
                // ONGOING_EVENT and NO_CLEAR keep the user from swiping or clearing the
                // notification.
                notification.flags = Notification.FLAG_ONGOING_EVENT;
                notification.icon = R.drawable.ic_stat_ic_notification;
                notification.contentIntent = myPendingIntent;
                notification.flags |= Notification.FLAG_NO_CLEAR;
                notification.priority = Notification.PRIORITY_DEFAULT;
	
                // Records that a notification was built, so notify will post it.
                get_task_flg = 1;

                return notification;
            }
         }

         // Reached when set_niid is not positive or the record is missing, and get_task_flg keeps
         // its earlier value.
         return null;
    }

    /**
     * Posts only after a successful build; del_Notification must be given the same id to remove
     * the notification.
     */
    public void notify(int id, Notification notification) {
        if(get_task_flg == 1) {
            getManager().notify(id, notification);
        }
    }

    /**
     * Fetches the service lazily and caches it, so the constructor, notify and both cancel methods
     * share one instance.
     */
    private NotificationManager getManager() {
        if (manager == null) {
            manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }

        return manager;
    }

    private boolean isOreoOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /**
     * Removes the notification posted under this id; cancel also removes ongoing, no-clear
     * notifications.
     */
    public void del_Notification(int niid) {
        getManager().cancel(niid);
    }

    /**
     * Clears every notification this app has posted, not only pinned notes.
     */
    public void del_all_Notification() {
        getManager().cancelAll();
    }
}
