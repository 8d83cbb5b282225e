/*
 * Room database holding the articles and sources tables, reached through one lazily built,
 * process-wide instance whose two DAOs do all reads and writes.
 */
package com.dranovo.news.southafrica.data;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.dranovo.news.southafrica.data.dao.SourcesDao;
import com.dranovo.news.southafrica.data.dao.VietnamDao;
import com.dranovo.news.southafrica.models.Article;
import com.dranovo.news.southafrica.models.Source;

@Database(entities = {Article.class, Source.class}, version = 1, exportSchema = false)
public abstract class NewsDatabase extends RoomDatabase {
    private static NewsDatabase instance;

    // Synchronized so two first callers cannot build two databases; the application context is
    // used because the instance lives in a static field and must not hold an activity.
    public static synchronized NewsDatabase getInstance(Context context) {
        if (instance == null) {
            instance = Room.databaseBuilder(context.getApplicationContext(), NewsDatabase.class, "news.db").build();
        }
        return instance;
    }

    public abstract VietnamDao vietnamDao();

    public abstract SourcesDao sourcesDao();
}
