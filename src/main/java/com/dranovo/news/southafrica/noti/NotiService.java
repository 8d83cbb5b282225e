/*
 * Started service that posts one notification with the newest stored article's title and then
 * stops itself; the query runs on the disk executor, and the service stops whether or not an
 * article was found.
 */
package com.dranovo.news.southafrica.noti;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.dranovo.news.southafrica.R;
import com.dranovo.news.southafrica.data.NewsDatabase;
import com.dranovo.news.southafrica.models.Article;
import com.dranovo.news.southafrica.utils.AppExecutors;

/** Notifies the title of the newest stored article, then stops. */
public class NotiService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Room queries must run off the main thread, so the work goes to the single disk executor.
        AppExecutors.getInstance().getDiskIO().execute(() -> {
            Article article = NewsDatabase.getInstance(this).vietnamDao().getNewest();
            if (article != null) {
                NotificationManager manager = getSystemService(NotificationManager.class);
                // Channels exist from Android O onward; creating the same id again still leaves
                // one channel.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    manager.createNotificationChannel(new NotificationChannel("news",
                            getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
                }
                // The fixed id 1 makes each run replace the previous notification rather than add
                // another.
                manager.notify(1, new NotificationCompat.Builder(this, "news")
                        .setSmallIcon(R.drawable.ic_dashboard_black_24dp)
                        .setContentTitle(article.title)
                        .build());
            }
            // stopSelf(startId) stops the service only if no later start has arrived, and it is
            // reached even when the table is empty.
            stopSelf(startId);
        });
        // The service is not restarted if the system kills it before it finishes.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
