/*
 * Serves the stub feeds from local files, opens MainActivity through the package's launch intent
 * under Robolectric, and waits until the list in the first headlines tab has rows. It then prints
 * the toolbar title, the tab names and every row of that list, with each row's line breaks shown
 * as " | ". The helpers find that list in the fragment shown in the fragment container, or in its
 * ViewPager page.
 */
package com.dranovo.news.southafrica;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.ListFragment;

import com.dranovo.news.southafrica.ui.MainActivity;
import com.google.android.material.tabs.TabLayout;

import feedserver.FeedServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

/** The start (see README.md): MainActivity as the launcher opens it, with stubs' feeds; prints the screen. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        // The start call points the http.proxyHost and http.proxyPort properties at the local
        // server, so plain HTTP requests in this JVM read files under stubs/feeds.
        FeedServer.start(Paths.get("stubs/feeds").toAbsolutePath());
        MainActivity activity = launch();
        // rows gives -1 while the page or its view is not yet created and 0 while it is empty, so
        // this waits for both.
        waitFor(() -> rows(activity, 0) > 0);
        System.out.println("== " + ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        TabLayout tabs = activity.findViewById(R.id.tabs_headlines);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            System.out.print("[" + tabs.getTabAt(i).getText() + "] ");
        }
        // rows looks up the fragment again on each pass.
        for (int i = 0; i < rows(activity, 0); i++) {
            System.out.print("\n  " + list(activity, 0).getItemAtPosition(i).toString().replace("\n", " | "));
        }
    }

    static MainActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        return Robolectric.buildActivity(MainActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
    }

    /** Idles the main looper until condition holds, ten seconds at most. */
    static void waitFor(BooleanSupplier condition) {
        // Idling moves the main looper's clock on, and parking gives real time to work running on
        // other threads.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            LockSupport.parkNanos(50_000_000);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The list of the headlines tab at position, or the list on screen at -1. */
    static ListView list(MainActivity activity, int position) {
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>"; a page
        // that is not a ListFragment fails this cast.
        ListFragment page = (ListFragment) (position < 0 ? shown : shown.getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager_headlines + ":" + position));
        // getListView throws before the fragment's view exists, so that case gives null instead.
        return page == null || page.getView() == null ? null : page.getListView();
    }

    static int rows(MainActivity activity, int position) {
        return list(activity, position) == null ? -1 : list(activity, position).getCount();
    }
}
