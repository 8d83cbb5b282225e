/*
 * Runs the app's main screen. A bottom navigation bar swaps the headline, source and saved-news
 * fragments in one container, while a drawer and toolbar give links to sharing, the store page and
 * legal pages. A saved-news home-screen widget is kept up to date from the repository's saved
 * list. Feed refreshes start in onCreate, on the World tab's first selection and on
 * swipe-to-refresh. Each refresh goes through refreshRSSFeed, which reads currentRegion to pick a
 * feed table and starts one background task per matching row. Each task registers all sources,
 * parses its feed and bulk-inserts the articles through VietnamDao.
 */
package com.dranovo.news.southafrica.ui;

import android.appwidget.AppWidgetManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingUtil;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dranovo.news.southafrica.R;
import com.dranovo.news.southafrica.data.NewsDatabase;
import com.dranovo.news.southafrica.data.NewsRepository;
import com.dranovo.news.southafrica.data.dao.VietnamDao;
import com.dranovo.news.southafrica.databinding.ActivityMainBinding;
import com.dranovo.news.southafrica.models.Article;
import com.dranovo.news.southafrica.models.Source;
import com.dranovo.news.southafrica.noti.NotiService;
import com.dranovo.news.southafrica.ui.headlines.HeadlinesFragment;
import com.dranovo.news.southafrica.ui.headlines.vietnam.HeadlinesFragmentBase;
import com.dranovo.news.southafrica.ui.news.NewsFragmentBase;
import com.dranovo.news.southafrica.ui.news.OptionsBottomSheet;
import com.dranovo.news.southafrica.ui.sources.SourceFragment;
import com.dranovo.news.southafrica.ui.sources.SourceFragmentVietnam;
import com.dranovo.news.southafrica.utils.AppExecutors;
import com.dranovo.news.southafrica.utils.Constant;
import com.dranovo.news.southafrica.widget.SavedNewsWidget;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Implements OptionsBottomSheetListener so the options sheet can report save and unsave results
 * back here, where onSaveToggle shows them in one reused snackbar.
 */
public class MainActivity extends AppCompatActivity
        implements OptionsBottomSheet.OptionsBottomSheetListener {
    private final String TAG = MainActivity.class.getSimpleName();
    private HeadlinesFragment headlinesFragment;
    private HeadlinesFragmentBase headlinesFragmentBase;
    private HeadlinesFragmentBase headlinesFragmentWorld;
    private NewsFragmentBase newsFragmentBaseSave;
    private SourceFragment sourceFragment;
    private SourceFragmentVietnam sourceFragmentVietnam;

    private ActivityMainBinding binding;

    /**
     * One-shot flags, both set true in onCreate. The region flag is cleared right after the
     * startup refresh. The world flag is cleared on the first switch to the World tab, so that
     * tab's full refresh runs once per activity instance.
     */
    boolean shouldRefreshRegion;
    boolean shouldRefreshWorld;
    /**
     * Used for the initial add in onCreate and for the two region tabs; the sources and saved tabs
     * call getSupportFragmentManager directly instead.
     */
    private final FragmentManager fragmentManager = getSupportFragmentManager();
    /**
     * Starts as the regional value, matching the fragment onCreate shows first. The navigation
     * listener sets it to WORLD, or to null for tabs that have no feed; refreshRSSFeed and each
     * new task read it.
     */
    private String currentRegion = Constant.REGION;

    private Snackbar snackbar;

    ProgressBar progressBar;
    SwipeRefreshLayout swipeRefreshLayout;
    VietnamDao vietnamDao;

    private TextView tv_new_article;

    /**
     * Passed as the last argument of every runROME call in this class.
     */
    int ITEM_LIMIT = 20;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobileAds.initialize(this,getString(R.string.MY_ADMOB_APP_ID));

        binding = DataBindingUtil.setContentView(this, R.layout.activity_main);
        binding.contentMain.navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        vietnamDao = NewsDatabase.getInstance(getBaseContext()).vietnamDao();

        // Fragments are only built when there is no saved state. After recreation these fields
        // stay null until a tab selection builds them, so the swipe handler falls back to tab
        // index 0.
        if (savedInstanceState == null) {
            // On first run of the app, show the regional headlines
            headlinesFragmentBase = HeadlinesFragmentBase.newInstance(Constant.REGION);
            fragmentManager.beginTransaction()
                    .add(R.id.fragment_container, headlinesFragmentBase)
                    .commit();
            // Created now but not added; it is attached only when the World tab is selected.
            headlinesFragmentWorld = HeadlinesFragmentBase.newInstance(Constant.WORLD);
        }

        setupToolbar();
        processNavigationDrawer();

        // Keep the saved-news widgets in sync with the saved articles
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        // Every change to the saved list redraws all SavedNewsWidget instances, found through
        // their ComponentName. A null list is ignored.
        NewsRepository.getInstance(this).getSaved().observe(this, new Observer<List<Article>>() {
            @Override
            public void onChanged(@Nullable List<Article> articles) {
                if (articles != null) {
                    ComponentName thisWidget = new ComponentName(getApplicationContext(), SavedNewsWidget.class);
                    int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
                    // An empty list passes -1 as the fourth argument and a non-empty list passes
                    // 0; the list and the full id array are passed either way.
                    if (articles.size() == 0) {
                        SavedNewsWidget.updateNewsWidgets(getApplicationContext(), appWidgetManager, articles, -1, appWidgetIds);
                    } else {
                        SavedNewsWidget.updateNewsWidgets(getApplicationContext(), appWidgetManager, articles, 0, appWidgetIds);
                    }
                }
            }
        });

        progressBar = findViewById(R.id.pb_feeding_rss);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (currentRegion != null){
                    // Stays 0 when the matching fragment field is null, so the first category
                    // title is refreshed in that case.
                    int tabIndex = 0;

                    // In this class currentRegion is only ever assigned Constant.REGION,
                    // Constant.WORLD or null, and null was handled above. So this check separates
                    // the two regions.
                    if (currentRegion == Constant.REGION){
                        if (headlinesFragmentBase != null){
                            tabIndex = headlinesFragmentBase.binding.viewpagerHeadlines.getCurrentItem();
                        }
                    }else{
                        if (headlinesFragmentWorld != null){
                            tabIndex = headlinesFragmentWorld.binding.viewpagerHeadlines.getCurrentItem();
                        }
                    }
                    Log.i("RSS FEED", "RSS FEED - tabIndex: "+tabIndex);
                    // The pager's current page index is used directly as an index into
                    // categories_title, so the pager's pages must follow that array's order. For
                    // example, page 2 refreshes categories_title[2].
                    String[] params = {HeadlinesFragmentBase.categories_title[tabIndex]};
                    Log.i("RSS FEED", "RSS FEED - params[0]: "+params[0]);
                    // Returns as soon as the tasks are started. The spinner is stopped in each
                    // task's onPostExecute, so the first task to finish hides it.
                    refreshRSSFeed(params[0]);
                }else{
                    // The sources and saved tabs set currentRegion to null and have no feed, so
                    // the spinner is stopped at once.
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });

        // Refresh the local region feed on start
        shouldRefreshRegion = true;
        shouldRefreshWorld = true;
        // Both flags were just set, so this branch always runs. Every onCreate, including after
        // recreation, refreshes every category of the regional table, because currentRegion starts
        // as REGION.
        if (shouldRefreshRegion) {
            refreshRSSFeed(null);
            shouldRefreshRegion = false;
        }

        // Start the notification service
        Intent intent = new Intent(this, NotiService.class);
        // The notification service is started on every onCreate; starting a running service again
        // does not create a second instance.
        startService(intent);
    }

    /**
     * A null param means every title in categories_title, otherwise only the one given. Each row
     * of the chosen table whose column 0 equals one of those titles (matched with equals through
     * List.contains) gets its own task. For example, if two rows share the requested title, two
     * tasks start.
     */
    private void refreshRSSFeed(String param) {
        String[] params;
        if (param == null) {
            params = HeadlinesFragmentBase.categories_title;
        } else {
            params = new String[]{param};
        }

        // The table is chosen from currentRegion at call time, so the navigation listener must set
        // currentRegion before calling this.
        if (currentRegion == Constant.REGION){
            for (int i = 0; i < Constant.rssUrl_ZA.length; i++) {
                List<String> list = Arrays.asList(params);
                if (list.contains(Constant.rssUrl_ZA[i][0])) {
                    runAsyncTask(Constant.rssUrl_ZA[i]);
                }
            }
        }else {
            for (int i = 0; i < Constant.rssUrl_WORLD.length; i++) {
                List<String> list = Arrays.asList(params);
                if (list.contains(Constant.rssUrl_WORLD[i][0])) {
                    runAsyncTask(Constant.rssUrl_WORLD[i]);
                }
            }
        }

    }

    private void processNavigationDrawer() {
        final DrawerLayout drawer = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, binding.contentMain.toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The toggle's own hamburger indicator is turned off and replaced by a dashboard icon. The
        // icon's click listener opens the drawer by hand, because with the indicator disabled the
        // toggle no longer opens it itself.
        toggle.setDrawerIndicatorEnabled(false);
        toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.openDrawer(Gravity.START);
            }
        });
        toggle.setHomeAsUpIndicator(R.drawable.ic_dashboard_black_24dp);

        drawer.addDrawerListener(toggle);
        // Called after the listener is added so the toolbar icon matches the drawer's current open
        // or closed state.
        toggle.syncState();

        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
                        // Handle navigation view item clicks here.
                        int id = menuItem.getItemId();

                        // Home does nothing beyond closing the drawer below.
                        if (id == R.id.nav_home) {

                        } else if (id == R.id.nav_share) {
                            shareApplication();
                        } else if (id == R.id.nav_privacy_policy) {

                            openPrivacyPolicy();

                        } else if (id == R.id.nav_terms_conditions) {
                            openTermsAndConditions();
                        }

                        // Close drawer on item click
                        DrawerLayout drawer = findViewById(R.id.drawer_layout);
                        drawer.closeDrawer(Gravity.START);
                        return true;
                    }
                });
        // Header view 0 is the drawer header; tapping it opens the app's store page.
        binding.navView.getHeaderView(0).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openGooglePlay();
            }
        });
        // Runs after setupToolbar in onCreate, so this background replaces the colorBottomNavHome
        // one set there.
        binding.contentMain.toolbar.setBackgroundResource(R.color.colorPrimary);
    }

    private void openGooglePlay() {
        final String appPackageName = getPackageName();
        try {
            // Tries the store app's market: scheme first. If no activity handles it, the
            // ActivityNotFoundException triggers the https fallback, whose own startActivity is
            // not guarded.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    private void shareApplication() {
        // Any failure, such as no app accepting the chooser, is caught and ignored, so the user
        // sees nothing.
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            String shareMessage = "\nLet me recommend you this application\n\n";
            shareMessage = shareMessage + "https://play.google.com/store/apps/details?id=" + getPackageName() + "\n\n";
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
            startActivity(Intent.createChooser(shareIntent, getString(R.string.app_name)));
        } catch (Exception e) {
        }
    }

    public void openPrivacyPolicy() {
        // The URL comes from string resources. There is no catch here, so
        // ActivityNotFoundException propagates if no app can view it.
        String url_privacy = getString(R.string.privacy_policy_url);
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url_privacy));
        startActivity(i);
    }

    public void openTermsAndConditions() {
        String url_terms_and_condition = getString(R.string.terms_and_conditions_url);
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url_terms_and_condition));
        startActivity(i);
    }

    // Logs battery figures read through the hidden PowerProfile class
    private void getCapacity() {
        // PowerProfile is loaded and called only by reflection. Any missing class, method or
        // failing call lands in the empty catch, so nothing is logged in that case.
        try {
            Class powerProfileClass = Class.forName("com.android.internal.os.PowerProfile");

            Object powerProfile = powerProfileClass.getDeclaredConstructor(Context.class).newInstance(this);

            Log.d("RATED BATTERY", "BATTERY1 - rated " + powerProfileClass.getMethod("getBatteryCapacity").invoke(powerProfile).toString());
            Method m = powerProfileClass.getMethod("getAveragePower", "".getClass());

            Log.d("RATED BATTERY", "BATTERY1" + m.invoke(powerProfile, "battery.rated").toString());
            Method m2 = powerProfileClass.getMethod("getAveragePower", "".getClass());
            Log.d("RATED BATTERY", "BATTERY1" + m2.invoke(powerProfile, "battery.rate").toString());
        } catch (Exception e) {
        }
    }

    /**
     * Uses the thread-pool executor rather than AsyncTask's default serial one, so the tasks from
     * one refresh run in parallel. The whole row array becomes doInBackground's varargs params.
     */
    public void runAsyncTask(String[] rss) {
        new GetRSSFeedAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, rss);
    }

    /**
     * Builds one Source per row of both tables, whatever the current region, and bulk-inserts them
     * all. It is called at the start of every task, so one refresh inserts the full list once per
     * task; how repeated rows are stored is up to the DAO's bulkInsert. Runs on the task's
     * background thread.
     */
    private void getSource(){
        // South Africa Sources
        List<Source> sources = new ArrayList<>();
        for (int i=0;i<Constant.rssUrl_ZA.length;i++){
            // The column order must follow the Source constructor's parameters.
            Source source = new Source(Constant.rssUrl_ZA[i][2],Constant.rssUrl_ZA[i][5],Constant.rssUrl_ZA[i][3],Constant.rssUrl_ZA[i][0],Constant.rssUrl_ZA[i][6],Constant.rssUrl_ZA[i][1],Constant.rssUrl_ZA[i][4]);
            sources.add(source);
        }

        // World Sources
        for (int i=0;i<Constant.rssUrl_WORLD.length;i++){
            Source source = new Source(Constant.rssUrl_WORLD[i][2],Constant.rssUrl_WORLD[i][5],Constant.rssUrl_WORLD[i][3],Constant.rssUrl_WORLD[i][0],Constant.rssUrl_WORLD[i][6],Constant.rssUrl_WORLD[i][1],Constant.rssUrl_WORLD[i][4]);
            sources.add(source);
        }

        NewsDatabase.getInstance(getBaseContext()).sourcesDao().bulkInsert(sources);
        // A second query made only for logging the source count.
        Log.i("Size", "Source sizeeeee: "+NewsDatabase.getInstance(getBaseContext()).sourcesDao().countSources());
    }

    /**
     * Parses feeds and writes to the database synchronously on the calling thread, so it must be
     * called off the main thread; here it is called from GetRSSFeed_AndUpdate_CoreRSS_AsyncTask.
     * Rows match when column 0 is the same String object as category, because the checks use ==.
     * The row's index j is passed to runROME.
     */
    public List<Article> getNewsFeed(String region,String category, boolean isSingle){

        List<Article> articles = new ArrayList<>();

        Log.i("RSS FEED", "RSS FEED - getNewsFeed - start");
        // With isSingle set, only the regional table is searched, whatever the region argument.
        if (isSingle){
            int count = 0;
            for (int j=0;j<Constant.rssUrl_ZA.length;j++){
                if (Constant.rssUrl_ZA[j][0] == category){
                    count++;
                    List<Article> list = NewsRepository.getInstance(getBaseContext())
                            .runROME(getBaseContext(),Constant.rssUrl_ZA[j],j,ITEM_LIMIT);
                    vietnamDao.bulkInsert(list);
                    articles.addAll(list);
                    // At most two matching rows are fetched. For example, with three rows for the
                    // category, the third is skipped.
                    if (count == 2){
                        break;
                    }
                }

            }
        }else if (region == Constant.REGION){
            for (int j=0;j<Constant.rssUrl_ZA.length;j++){
                if (Constant.rssUrl_ZA[j][0] == category){
                    List<Article> list = NewsRepository.getInstance(getBaseContext())
                            .runROME(getBaseContext(),Constant.rssUrl_ZA[j],j,ITEM_LIMIT);
                    Log.i("RSS FEED", "RSS FEED - getNewsFeed - bulkInsert - list.size: "+list.size());
                    vietnamDao.bulkInsert(list);
                    articles.addAll(list);
                }
            }
        }else{
            for (int j=0;j<Constant.rssUrl_WORLD.length;j++){
                if (Constant.rssUrl_WORLD[j][0] == category){
                    List<Article> list = NewsRepository.getInstance(getBaseContext())
                            .runROME(getBaseContext(),Constant.rssUrl_WORLD[j],j,ITEM_LIMIT);
                    Log.i("RSS FEED", "RSS FEED - getNewsFeed - bulkInsert - list.size: "+list.size());
                    vietnamDao.bulkInsert(list);
                    articles.addAll(list);
                }
            }
        }
        Log.i("RSS FEED", "RSS FEED - getNewsFeed - end");
        // A count query made only for the log line.
        Log.i("Size", "Articles sizeeeee: "+NewsDatabase.getInstance(getBaseContext()).vietnamDao().countArticles());
        return articles;
    }

    private void setupToolbar() {
        setSupportActionBar(binding.contentMain.toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.app_name);
            // Insets are in pixels, not dp.
            binding.contentMain.toolbar.setContentInsetsAbsolute(10, 10);
            binding.contentMain.toolbar.setBackgroundResource(R.color.colorBottomNavHome);

        }

        // setStatusBarColor exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
    }

    /**
     * Returning true selects the tapped item in the bar; returning false for an unknown id leaves
     * the selection unchanged.
     */
    private final BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            Bundle bundle = new Bundle();
            switch (item.getItemId()) {
                // The headlines item is accepted but changes nothing.
                case R.id.navigation_headlines:
                    return true;
                case R.id.navigation_local_headlines:
                    Log.i("RSS FEED", "RSS FEED select navigation_local_headlines - shouldRefreshRegion: "+shouldRefreshRegion);
                    // Set before refreshRSSFeed and before any task is built, because both read
                    // currentRegion to choose the table.
                    currentRegion = Constant.REGION;
                    if (shouldRefreshRegion) {
                        refreshRSSFeed(null);
                    }
                    if (headlinesFragmentBase == null) {
                        headlinesFragmentBase = HeadlinesFragmentBase.newInstance(Constant.REGION);
                    }
                    // replace removes whatever fragment is showing. The instance stays in its
                    // field, so switching back reuses it rather than building a new one.
                    fragmentManager.beginTransaction()
                            .replace(R.id.fragment_container, headlinesFragmentBase)
                            .commit();
                    binding.contentMain.toolbar.setTitle(R.string.app_name);

                    shouldRefreshRegion = false;
                    return true;
                case R.id.navigation_world:
                    currentRegion = Constant.WORLD;
                    if (shouldRefreshWorld) {
                        refreshRSSFeed(null);
                    }
                    if (headlinesFragmentWorld == null) {
                        headlinesFragmentWorld = HeadlinesFragmentBase.newInstance(Constant.WORLD);
                    }
                    fragmentManager.beginTransaction()
                            .replace(R.id.fragment_container, headlinesFragmentWorld)
                            .commit();
                    binding.contentMain.toolbar.setTitle("World News");
                    shouldRefreshWorld = false;
                    return true;

                case R.id.navigation_sources:
                    // Null tells the swipe handler there is no feed to refresh on this tab.
                    currentRegion = null;
                    if (sourceFragmentVietnam == null) {
                        sourceFragmentVietnam = SourceFragmentVietnam.newInstance();
                    }

                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.fragment_container, sourceFragmentVietnam)
                            .commit();
                    binding.contentMain.toolbar.setTitle("Agent News");
                    return true;
                case R.id.navigation_saved:
                    currentRegion = null;
                    if (newsFragmentBaseSave == null) {
                        // Four null arguments build the saved-news instance, reused on later
                        // selections.
                        newsFragmentBaseSave = NewsFragmentBase.newInstance(null, null, null, null);
                    }

                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.fragment_container, newsFragmentBaseSave)
                            .commit();
                    binding.contentMain.toolbar.setTitle("Saved News");
                    return true;
            }
            return false;
        }
    };

    /**
     * Inner class holding the activity, so it can reach the swipe layout, getSource and
     * getBaseContext. One task handles one table row.
     */
    public class GetRSSFeedAsyncTask extends AsyncTask<String, Void, Void> {
        /**
         * Snapshot of currentRegion taken when the task is built on the main thread.
         */
        private String region = currentRegion;
        private String category = "";
        private List<Article> articles = new ArrayList<>();
        VietnamDao vietnamDao;

        public GetRSSFeedAsyncTask() {
            vietnamDao = NewsDatabase.getInstance(getBaseContext()).vietnamDao();
        }

        @Override
        protected void onPreExecute() {
            Log.i("RSS FEED", "RSS FEED - GetRSSFeedAsyncTask: onPreExecute");
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... params) {
            // getSource sits outside the try, so only parsing and insert errors are caught below.
            getSource();
            try {
                List<Article> list = NewsRepository.getInstance(getBaseContext())
                        .runROME(getBaseContext(),params,0,ITEM_LIMIT);
                Log.i("RSS FEED", "RSS FEED - getNewsFeed - bulkInsert - list.size: "+list.size());
                vietnamDao.bulkInsert(list);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            Log.i("RSS FEED", "RSS FEED - GetRSSFeedAsyncTask: onPostExecute");
            // onPostExecute runs on the main thread, where the view can be changed.
            swipeRefreshLayout.setRefreshing(false);
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Fetches each category given as a param through getNewsFeed with isSingle set, so only the
     * regional table is read. The spinner is shown for the whole run, and a toast follows at the
     * end.
     */
    public class GetRSSFeed_AndUpdate_CoreRSS_AsyncTask extends AsyncTask<String, Void, Void> {
        private String category = "";
        VietnamDao vietnamDao = NewsDatabase.getInstance(getBaseContext()).vietnamDao();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown here on the main thread before the background work starts.
            swipeRefreshLayout.setRefreshing(true);
            Log.i("RSS FEED", "RSS FEED - GetRSSFeed_AndUpdate_CoreRSS_AsyncTask: onPreExecute");
        }

        @Override
        protected Void doInBackground(String... params) {
            getSource();
            for (String param : params){
                try {
                    // Tracks the category being fetched; a failure on one category is printed and
                    // the loop moves on to the next.
                    category = param;
                    List<Article> list = getNewsFeed(currentRegion,param,true);
                    Log.i("RSS FEED", "RSS FEED - GetRSSFeed_AndUpdate_CoreRSS_AsyncTask - bulkInsert - list.size: "+list.size());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            swipeRefreshLayout.setRefreshing(false);
            // Shown even if every category failed, because the exceptions were swallowed above.
            Toast.makeText(getBaseContext(), "News is up-to-date", Toast.LENGTH_LONG).show();
            Log.i("RSS FEED", "RSS FEED - GetRSSFeed_AndUpdate_CoreRSS_AsyncTask: onPostExecute");

            super.onPostExecute(aVoid);
        }
    }

    @Override
    public void onSaveToggle(String message) {
        if (snackbar == null) {
            // Built once with placeholder text, which setText replaces before every show. The
            // margin cast expects the snackbar view to use CoordinatorLayout layout params, as it
            // does when it is attached to the coordinator passed here.
            snackbar = Snackbar.make(binding.contentMain.coordinator, "Hello", Snackbar.LENGTH_SHORT);
            View snackBarView = snackbar.getView();
            CoordinatorLayout.LayoutParams params =
                (CoordinatorLayout.LayoutParams) snackBarView.getLayoutParams();
            // The left and right margins use snackbar_margin_horizontal and the bottom margin uses
            // snackbar_margin_vertical.
            params.setMargins((int)getResources().getDimension(R.dimen.snackbar_margin_horizontal), 0,
                (int)getResources().getDimension(R.dimen.snackbar_margin_horizontal),
                (int)getResources().getDimension(R.dimen.snackbar_margin_vertical));
            snackBarView.setLayoutParams(params);
            snackBarView.setPadding( (int)getResources().getDimension(R.dimen.snackbar_padding),
                (int)getResources().getDimension(R.dimen.snackbar_padding),
                (int)getResources().getDimension(R.dimen.snackbar_padding),
                (int)getResources().getDimension(R.dimen.snackbar_padding));
        }

        // Dismissing a visible snackbar first lets a quick second toggle show its own message
        // right away.
        if (snackbar.isShown()) {
            snackbar.dismiss();
        }
        snackbar.setText(message);
        snackbar.show();
    }

    /**
     * Set by the first back press and cleared by a delayed runnable, so only a second press within
     * 2000 ms exits.
     */
    boolean doubleBackToExitPressedOnce = false;

    @Override
    public void onBackPressed() {
        // For example, presses at 0 s and 1.5 s exit; presses at 0 s and 2.5 s show the toast
        // again.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }

        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Please press BACK again to exit", Toast.LENGTH_SHORT).show();

        // Handler() binds to the current thread's looper, here the main thread, so the reset runs
        // there.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        // Background thread
        AppExecutors.getInstance().getDiskIO().execute(new Runnable() {
            @Override
            public void run() {
                NewsDatabase.getInstance(getBaseContext()).vietnamDao().onlyKeep_N_LastestRows(10000);
            }
        });
    }
}
