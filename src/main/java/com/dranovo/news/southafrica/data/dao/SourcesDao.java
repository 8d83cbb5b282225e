/*
 * Room access to the sources table: a replacing bulk insert, a row count and an observable list of
 * every source.
 */
package com.dranovo.news.southafrica.data.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.dranovo.news.southafrica.models.Source;

import java.util.List;

@Dao
public interface SourcesDao {
    /**
     * REPLACE is keyed on rssUrl, so inserting a feed again overwrites its row instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void bulkInsert(List<Source> sources);

    @Query("SELECT COUNT(*) FROM sources")
    int countSources();

    @Query("SELECT * FROM sources")
    LiveData<List<Source>> getSources();
}
