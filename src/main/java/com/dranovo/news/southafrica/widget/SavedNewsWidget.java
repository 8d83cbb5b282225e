/*
 * App widget provider whose static helper writes one title into every given widget.
 */
package com.dranovo.news.southafrica.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.widget.RemoteViews;

import com.dranovo.news.southafrica.R;
import com.dranovo.news.southafrica.models.Article;

import java.util.List;

public class SavedNewsWidget extends AppWidgetProvider {

    /** Shows the saved article at position in each widget, or "no saved news" at -1. */
    public static void updateNewsWidgets(Context context, AppWidgetManager manager, List<Article> articles,
                                         int position, int[] appWidgetIds) {
        // Each widget gets its own RemoteViews built from saved_news_widget.
        for (int appWidgetId : appWidgetIds) {
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.saved_news_widget);
            // Position -1 never touches the list, so articles may be empty then; any other
            // position must be a valid index, so 0 with one saved article shows that title.
            views.setTextViewText(R.id.widget_title, position == -1
                    ? context.getString(R.string.no_saved_news) : articles.get(position).title);
            manager.updateAppWidget(appWidgetId, views);
        }
    }
}
