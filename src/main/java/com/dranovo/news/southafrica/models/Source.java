/*
 * Room entity of the sources table, one row per feed and keyed by its RSS URL; toString gives the
 * name and description lines shown in the sources list.
 */
package com.dranovo.news.southafrica.models;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "sources")
public class Source {
    public String id;
    public String name;
    public String description;
    public String category;
    public String url;
    /**
     * Keyed by rssUrl rather than id, so each feed URL is one row whatever its id.
     */
    @PrimaryKey
    @NonNull
    public String rssUrl;
    public String region;

    public Source(String id, String name, String description, String category, String url, @NonNull String rssUrl, String region) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.category = category;
        this.url = url;
        this.rssUrl = rssUrl;
        this.region = region;
    }

    @Override
    public String toString() {
        return name + "\n" + description;
    }
}
