/*
 * Robolectric end-to-end checks of the app, driven through MainActivity. Each test starts with
 * empty tables and a FeedServer over a temp directory of RSS files written by feed, launches the
 * activity, and then waits on database counts, list rows and logged fetch stages. Database calls
 * go through the app's disk executor so they queue behind the app's own writes. Each test waits
 * for started fetches to finish before stopping the server.
 */
package com.dranovo.news.southafrica;

import static com.dranovo.news.southafrica.StartApp.launch;
import static com.dranovo.news.southafrica.StartApp.list;
import static com.dranovo.news.southafrica.StartApp.rows;
import static com.dranovo.news.southafrica.StartApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.dranovo.news.southafrica.data.NewsDatabase;
import com.dranovo.news.southafrica.data.dao.VietnamDao;
import com.dranovo.news.southafrica.models.Article;
import com.dranovo.news.southafrica.models.Source;
import com.dranovo.news.southafrica.noti.NotiService;
import com.dranovo.news.southafrica.ui.MainActivity;
import com.dranovo.news.southafrica.utils.AppExecutors;
import com.dranovo.news.southafrica.utils.Constant;
import com.dranovo.news.southafrica.widget.SavedNewsWidget;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.sun.net.httpserver.HttpServer;

import feedserver.FeedServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;

/** The app's features through MainActivity as the app joins them, with the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class NewsAppTest {
    /**
     * Static so the static helpers below can reach it.
     */
    private static Application app;
    /**
     * Directory handed to FeedServer; feed writes each feed's file here.
     */
    private Path feeds;
    private HttpServer server;

    @Before
    public void startFeeds() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Runs on the executor because Room rejects main-thread calls; the database is a static
        // singleton, so its tables are emptied rather than replaced.
        run(() -> NewsDatabase.getInstance(app).clearAllTables());
        feeds = Files.createTempDirectory("feeds");
        server = FeedServer.start(feeds);
    }

    @After
    public void stopFeeds() {
        // Waits until as many fetches have logged onPostExecute as logged onPreExecute, so none is
        // still reading when the server stops.
        waitFor(() -> fetches("onPostExecute") == fetches("onPreExecute"));
        server.stop(0);
    }

    private static long fetches(String stage) {
        // Counts RSS FEED log lines that end in the stage name, one per fetch reaching that stage.
        return ShadowLog.getLogsForTag("RSS FEED").stream().filter(log -> log.msg.endsWith("GetRSSFeedAsyncTask: " + stage)).count();
    }

    // Room wants its calls off the main thread: on the app's executor, after its queued work.
    private static <T> T io(Supplier<T> call) {
        // join blocks the test thread until the queued call returns.
        return CompletableFuture.supplyAsync(call, AppExecutors.getInstance().getDiskIO()).join();
    }

    private static void run(Runnable call) {
        CompletableFuture.runAsync(call, AppExecutors.getInstance().getDiskIO()).join();
    }

    private static VietnamDao dao() {
        return NewsDatabase.getInstance(app).vietnamDao();
    }

    private static int count() {
        return io(() -> dao().countArticles());
    }

    /**
     * Inserts go through bulkInsert, so a link already stored is left as it is.
     */
    private static void store(Article... articles) {
        run(() -> dao().bulkInsert(Arrays.asList(articles)));
    }

    private static Article article(String title, long published, boolean saved) {
        // The link is built from published, so distinct published values give distinct primary
        // keys; published 1 gives the link that the widget test unsaves.
        Article article = new Article("http://example.com/" + published, title, "Top Stories", "za", "News24", published);
        article.saved = saved;
        return article;
    }

    /** Serves an RSS feed at url, its items the titles, a minute apart. */
    private void feed(String url, String... titles) throws Exception {
        String rss = "<rss version=\"2.0\"><channel>";
        for (int i = 0; i < titles.length; i++) {
            // Item i gets link url/i and minute i, so titles old then new become 10:00 and 10:01
            // and the later title is the newer one.
            rss += String.format("<item><title>%s</title><link>%s/%d</link><pubDate>Thu, 17 Dec 2026 10:%02d:00 GMT</pubDate></item>",
                    titles[i], url, i, i);
        }
        // The file path is the URL without its scheme, so one temp tree can hold feeds from
        // several hosts.
        Path file = feeds.resolve(url.substring("http://".length()));
        Files.createDirectories(file.getParent());
        Files.writeString(file, rss + "</channel></rss>");
    }

    private static String title(MainActivity activity) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString();
    }

    private static void select(MainActivity activity, int item) {
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(item);
        // Idling runs the work the selection posts before the test reads views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void start_fetchesEveryRegionalFeed_andListsTheFirstTabNewestFirst() throws Exception {
        // Four ZA rows with two items each give 8 articles, and the two Top Stories rows give the
        // first tab 4.
        for (String[] row : Constant.rssUrl_ZA) {
            feed(row[1], row[2] + " old", row[2] + " new");
        }
        MainActivity activity = launch();
        waitFor(() -> count() == 8 && rows(activity, 0) == 4);
        assertEquals(app.getString(R.string.app_name), title(activity));
        String shown = "";
        for (int i = 0; i < 4; i++) {
            // Keeps only the last word, old or new, because the two newer items share a minute and
            // their order is not fixed.
            shown += ((Article) list(activity, 0).getItemAtPosition(i)).title.replaceAll(".* ", "");
        }
        // Both new items (10:01) come before both old ones (10:00).
        assertEquals("newnewoldold", shown);
    }

    @Test
    public void pullToRefresh_fetchesTheCurrentTabsCategoryAgain() throws Exception {
        MainActivity activity = launch();
        // No feed file exists yet, so the start-up fetches store nothing; the files are written
        // only after those fetches end.
        waitFor(() -> fetches("onPostExecute") == Constant.rssUrl_ZA.length);
        for (String[] row : Constant.rssUrl_ZA) {
            feed(row[1], row[0]);
        }
        ((ViewPager) activity.findViewById(R.id.viewpager_headlines)).setCurrentItem(1);
        // Page 1, set just above, is Business.
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe_refresh);
        // Set first so the wait below sees the refresh end.
        swipe.setRefreshing(true);
        // mListener is private, so reflection calls the listener as a swipe would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        waitFor(() -> !swipe.isRefreshing());
        // Only the Business feed was fetched, so its single item, titled Business, is the only
        // row.
        assertEquals(1, count());
        assertEquals("Business", io(() -> dao().getNewest()).title);
    }

    @Test
    public void worldNews_fetchedTheFirstTimeOnly_andLocalNewsBackWithoutFetching() throws Exception {
        feed(Constant.rssUrl_WORLD[0][1], "Climate talks end");
        MainActivity activity = launch();
        // Kept so the test can check that returning to local headlines reuses this fragment.
        Object regional = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        select(activity, R.id.navigation_world);
        assertEquals("World News", title(activity));
        waitFor(() -> rows(activity, 0) == 1);
        // Seven fetches started: four regional feeds at launch and three world feeds on the first
        // visit.
        assertEquals(7, fetches("onPreExecute"));
        select(activity, R.id.navigation_local_headlines);
        assertEquals(app.getString(R.string.app_name), title(activity));
        assertSame(regional, activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container));
        select(activity, R.id.navigation_world);
        // The second visit starts no fetch.
        assertEquals(7, fetches("onPreExecute"));
    }

    @Test
    public void sources_listsOneRowPerFeed_withItsFeedUrl() {
        MainActivity activity = launch();
        select(activity, R.id.navigation_sources);
        assertEquals("Agent News", title(activity));
        // Four regional rows and three world rows.
        waitFor(() -> rows(activity, -1) == 7);
        Set<String> shown = new HashSet<>();
        Set<String> rows = new HashSet<>();
        for (int i = 0; i < 7; i++) {
            // Keys each row by feed URL plus its text, so the sets match whatever order the list
            // uses.
            shown.add(((Source) list(activity, -1).getItemAtPosition(i)).rssUrl + list(activity, -1).getItemAtPosition(i));
            String[] row = i < 4 ? Constant.rssUrl_ZA[i] : Constant.rssUrl_WORLD[i - 4];
            // The expected text is the name (column 5) and the description (column 3).
            rows.add(row[1] + row[5] + "\n" + row[3]);
        }
        assertEquals(rows, shown);
    }

    /** Taps a list's first row, then the options sheet's action; checks the snackbar. */
    private static void toggle(MainActivity activity, int position, String message) {
        // Advances the main looper three seconds before tapping.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Taps row 0 of the list chosen by position, which opens the options sheet.
        list(activity, position).performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // tv_save_toggle is in the latest shown dialog, the options sheet.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_save_toggle).performClick();
        int text = com.google.android.material.R.id.snackbar_text;
        waitFor(() -> activity.findViewById(text) != null && message.equals(activity.<TextView>findViewById(text).getText().toString()));
        // The text's grandparent is the snackbar view whose margins are checked.
        ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) ((ViewGroup) activity.findViewById(text).getParent().getParent()).getLayoutParams();
        assertEquals(8, margins.leftMargin);
        assertEquals(16, margins.bottomMargin);
    }

    @Test
    public void saveFromTheOptionsSheet_showsInSavedNews_survivesARefetch_andUnsaves() throws Exception {
        feed(Constant.rssUrl_ZA[0][1], "Rand firms");
        MainActivity activity = launch();
        waitFor(() -> rows(activity, 0) == 1);
        toggle(activity, 0, "Saved to saved news");
        // Fetches Top Stories again on the executor; the ignoring insert must keep the saved flag.
        run(() -> activity.getNewsFeed(Constant.REGION, "Top Stories", false));
        select(activity, R.id.navigation_saved);
        assertEquals("Saved News", title(activity));
        // The saved article is listed.
        waitFor(() -> rows(activity, -1) == 1);
        toggle(activity, -1, "Removed from saved news");
        // After unsaving, the list is empty.
        waitFor(() -> rows(activity, -1) == 0);
    }

    @Test
    public void widget_showsTheSavedTitle_orNoSavedNews() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // Registers one widget before launch so there is an id to update.
        int id = widgets.createWidget(SavedNewsWidget.class, R.layout.saved_news_widget);
        // Stored already saved; its link ends in /1.
        store(article("Kept", 1, true));
        launch();
        Supplier<String> shown = () -> ((TextView) widgets.getViewFor(id)).getText().toString();
        waitFor(() -> shown.get().equals("Kept"));
        // Unsaving directly through the DAO must still change the widget.
        run(() -> dao().setSaved("http://example.com/1", false));
        waitFor(() -> shown.get().equals("No saved news"));
    }

    private static String next(MainActivity activity) {
        // getNextStartedActivity also takes the intent off the queue, so each call sees the next
        // start.
        return shadowOf(activity).getNextStartedActivity().getDataString();
    }

    private static void settle(DrawerLayout drawer) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // computeScroll runs the drawer's settling step after the time advance, and idle then runs
        // what it posts.
        drawer.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void drawer_opensFromTheToolbar_andItsItemsStartTheirIntents() {
        MainActivity activity = launch();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        NavigationView nav = activity.findViewById(R.id.nav_view);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The navigation icon is an ImageButton child of the toolbar; clicking every such child
        // avoids needing its index.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(nav));
        // Home closes the drawer.
        nav.getMenu().performIdentifierAction(R.id.nav_home, 0);
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(nav));
        nav.getMenu().performIdentifierAction(R.id.nav_share, 0);
        // The started intent is a chooser, and the shared text is in its EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String details = "details?id=com.dranovo.news.southafrica";
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(details + "\n"));
        nav.getMenu().performIdentifierAction(R.id.nav_privacy_policy, 0);
        assertEquals(app.getString(R.string.privacy_policy_url), next(activity));
        nav.getMenu().performIdentifierAction(R.id.nav_terms_conditions, 0);
        assertEquals(app.getString(R.string.terms_and_conditions_url), next(activity));
        nav.getHeaderView(0).performClick();
        // Without activity checks any intent starts, so the header's first choice is the market
        // link.
        assertEquals("market://" + details, next(activity));
        String store = "https://play.google.com/store/apps/" + details;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(store)), new ResolveInfo());
        // With checks on and only the web store intent resolvable, the header is expected to open
        // the web link.
        shadowOf(app).checkActivities(true);
        nav.getHeaderView(0).performClick();
        assertEquals(store, next(activity));
    }

    @Test
    public void back_leavesOnlyWhenPressedTwiceWithinTwoSeconds() {
        MainActivity activity = launch();
        // The first press only shows the toast.
        activity.onBackPressed();
        assertEquals("Please press BACK again to exit", ShadowToast.getTextOfLatestToast());
        // 2.1 seconds passes the two-second window, so the next press counts as a first press
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        // A press within two seconds of the last one finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closing_keepsTheNewestTenThousandArticles() {
        // Published values run from 0 to 10004, and each link is built from its value.
        Article[] articles = new Article[10005];
        for (int i = 0; i < articles.length; i++) {
            articles[i] = article("a" + i, i, false);
        }
        store(articles);
        // Destroying the activity is expected to trim the table to the newest 10000 articles,
        // published 5 to 10004.
        Robolectric.buildActivity(MainActivity.class).setup().destroy();
        waitFor(() -> count() == 10000);
        // articles[4] was trimmed and goes back in, while articles[5] is still stored and is
        // ignored, so the count is 10001.
        store(articles[4], articles[5]);
        assertEquals(10001, count());
    }

    @Test
    public void notification_showsTheNewestStoredArticle_orNothing() {
        ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));
        for (int i = 0; i < 2; i++) {
            // Uses the service intent that the launched activity started.
            Intent intent = shadowOf(launch()).getNextStartedService();
            // flags 0 and startId 1, so stopSelf(1) matches the latest start.
            NotiService service = Robolectric.buildService(NotiService.class, intent).create().startCommand(0, 1).get();
            waitFor(() -> shadowOf(service).isStoppedBySelf());
            // The first pass finds an empty table and posts no notification; the second pass posts
            // one.
            assertEquals(i, notifications.size());
            // The second pass then finds Newest, published 2 against 1.
            store(article("Old", 1, false), article("Newest", 2, false));
        }
        // Notification id 1 means there is one notification, holding the newest title.
        assertEquals("Newest", notifications.getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    @Test
    public void getNewsFeed_returnsTheLimitPastAFailingFeed_singleModeReadsTheRegionalTable() throws Exception {
        // ZA row 1 serves 25 items, while ZA row 0 has no file, so its fetch fails.
        feed(Constant.rssUrl_ZA[1][1], new String[25]);
        feed(Constant.rssUrl_WORLD[0][1], "world");
        MainActivity activity = launch();
        for (boolean single : new boolean[]{false, true}) {
            // Called on the disk executor, after the work already queued there.
            List<Article> got = io(() -> activity.getNewsFeed(single ? Constant.WORLD : Constant.REGION, "Top Stories", single));
            // The limit is 20 of the 25 items, reached after the failing row 0 feed.
            assertEquals(20, got.size());
            // Even with the WORLD region and single true, the rows come from the regional Top
            // Stories feed in row 1.
            assertEquals("za Top Stories News24", got.get(0).region + " " + got.get(0).category + " " + got.get(0).sourceName);
        }
        waitFor(() -> fetches("onPostExecute") == Constant.rssUrl_ZA.length);
        // After every launch fetch ends, the table holds 20 articles.
        assertEquals(20, count());
    }
}
