/*
 * Room access to the articles table: ignoring inserts, trimming to the newest rows, newest-first
 * lists by category and region or by saved flag, and setting saved by link.
 */
package com.dranovo.news.southafrica.data.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.dranovo.news.southafrica.models.Article;

import java.util.List;

@Dao
public interface VietnamDao {
    // An article stored already is kept as it is, with its saved flag.
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    void bulkInsert(List<Article> articles);

    @Query("SELECT COUNT(*) FROM articles")
    int countArticles();

    /**
     * Keeps the n rows with the largest published. With 10005 rows published 0 to 10004 and n
     * 10000, the five rows published 0 to 4 are deleted.
     */
    @Query("DELETE FROM articles WHERE link NOT IN (SELECT link FROM articles ORDER BY published DESC LIMIT :n)")
    void onlyKeep_N_LastestRows(int n);

    @Query("SELECT * FROM articles WHERE category = :category AND region = :region ORDER BY published DESC")
    LiveData<List<Article>> getArticles(String category, String region);

    @Query("SELECT * FROM articles WHERE saved ORDER BY published DESC")
    LiveData<List<Article>> getSaved();

    /**
     * When the link is not stored, no row matches and nothing changes.
     */
    @Query("UPDATE articles SET saved = :saved WHERE link = :link")
    void setSaved(String link, boolean saved);

    /**
     * Returns null on an empty table.
     */
    @Query("SELECT * FROM articles ORDER BY published DESC LIMIT 1")
    Article getNewest();
}
