/*
 * Feed tables that the app and tests read by column index: each row yields a Source and gives
 * runROME its URL, category, region and source name.
 */
package com.dranovo.news.southafrica.utils;

public class Constant {
    /**
     * Stored in Article.region and Source.region and matched by VietnamDao.getArticles.
     */
    public static final String REGION = "za";
    public static final String WORLD = "world";

    // One row a feed: {category title (of HeadlinesFragmentBase.categories_title), feed URL, source id,
    // description, region, source name, website}.
    public static final String[][] rssUrl_ZA = {
            {"Top Stories", "http://feeds.news24.com/articles/news24/TopStories/rss", "news24-top", "Top stories", REGION, "News24", "https://www.news24.com"},
            {"Top Stories", "http://feeds.news24.com/articles/news24/SouthAfrica/rss", "news24-sa", "South African news", REGION, "News24", "https://www.news24.com"},
            {"Business", "http://feeds.news24.com/articles/fin24/news/rss", "fin24", "Business news", REGION, "Fin24", "https://www.news24.com/fin24"},
            {"Sport", "http://feeds.news24.com/articles/sport/featured/topstories/rss", "sport24", "Sport", REGION, "Sport24", "https://www.news24.com/sport"},
    };

    /**
     * Same column layout with WORLD as the region and one row per category title; the ZA table has
     * two Top Stories rows, so ZA Top Stories merges two feeds.
     */
    public static final String[][] rssUrl_WORLD = {
            {"Top Stories", "http://feeds.bbci.co.uk/news/world/rss.xml", "bbc-world", "World news", WORLD, "BBC News", "https://www.bbc.co.uk/news"},
            {"Business", "http://feeds.bbci.co.uk/news/business/rss.xml", "bbc-business", "World business", WORLD, "BBC Business", "https://www.bbc.co.uk/news/business"},
            {"Sport", "http://feeds.bbci.co.uk/sport/rss.xml", "bbc-sport", "World sport", WORLD, "BBC Sport", "https://www.bbc.co.uk/sport"},
    };
}
