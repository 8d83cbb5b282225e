/*
 * Reads saved articles from the database and turns one RSS feed into Article objects with ROME;
 * the repository is a lazy singleton wrapped around the NewsDatabase instance.
 */
package com.dranovo.news.southafrica.data;

import android.content.Context;
import android.util.Log;

import androidx.lifecycle.LiveData;

import com.dranovo.news.southafrica.models.Article;
import com.rometools.rome.feed.synd.SyndEntry;
import com.rometools.rome.io.SyndFeedInput;
import com.rometools.rome.io.XmlReader;

import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NewsRepository {
    private static NewsRepository instance;
    private final NewsDatabase database;

    private NewsRepository(Context context) {
        database = NewsDatabase.getInstance(context);
    }

    public static synchronized NewsRepository getInstance(Context context) {
        if (instance == null) {
            instance = new NewsRepository(context);
        }
        return instance;
    }

    /**
     * LiveData straight from the DAO, so observers get a new list whenever the articles table
     * changes.
     */
    public LiveData<List<Article>> getSaved() {
        return database.vietnamDao().getSaved();
    }

    /** At most limit entries of the feed of a Constant table row; a feed that fails gives what was read. */
    public List<Article> runROME(Context context, String[] row, int index, int limit) {
        List<Article> articles = new ArrayList<>();
        // try-with-resources closes the reader even when building the feed throws.
        try (XmlReader reader = new XmlReader(new URL(row[1]))) {
            for (SyndEntry entry : new SyndFeedInput().build(reader).getEntries()) {
                // The check comes before adding, so at most limit articles are kept: with limit 20
                // and a 25-entry feed the loop stops at entry 21, and limit 0 gives an empty list.
                if (articles.size() == limit) {
                    break;
                }
                // Falls back to the updated date; with neither, published becomes 0, which sorts
                // last in the newest-first queries.
                Date date = entry.getPublishedDate() != null ? entry.getPublishedDate() : entry.getUpdatedDate();
                // Entries without a link are skipped because the link is the @NonNull primary key
                // of Article.
                if (entry.getLink() != null) {
                    articles.add(new Article(entry.getLink(), entry.getTitle(), row[0], row[4], row[5],
                            date == null ? 0 : date.getTime()));
                }
            }
        } catch (Exception e) {
            // A bad URL, network error or parse error is only logged, and the articles read before
            // it are still returned.
            Log.e("RSS FEED", "feed " + index + " " + row[1] + ": " + e);
        }
        return articles;
    }
}
