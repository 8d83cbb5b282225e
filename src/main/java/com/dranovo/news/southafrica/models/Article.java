/*
 * Room entity of the articles table and a Serializable value passed in Bundles; its toString is
 * the two-line row text the list adapters show.
 */
package com.dranovo.news.southafrica.models;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.io.Serializable;

@Entity(tableName = "articles")
public class Article implements Serializable {
    /**
     * The link is the key, so a story fetched twice stays one row.
     */
    @PrimaryKey
    @NonNull
    public String link;
    public String title;
    public String category;
    public String region;
    public String sourceName;
    /**
     * Milliseconds since the epoch, or 0 when the feed gave no date.
     */
    public long published;
    /**
     * The constructor does not set this, so new articles start unsaved.
     */
    public boolean saved;

    public Article(@NonNull String link, String title, String category, String region, String sourceName, long published) {
        this.link = link;
        this.title = title;
        this.category = category;
        this.region = region;
        this.sourceName = sourceName;
        this.published = published;
    }

    @Override
    public String toString() {
        return title + "\n" + sourceName;
    }
}
