/*
 * Under Robolectric, these tests check the app's four web pages against a local BackendStub that
 * serves stubs/backend, so the app's backend requests have an HTTP server to reach. Each test
 * starts Main through AppRunner, or Splash and then Main, finds the WebView inside a page
 * fragment, and drives it with touch events or by calling the WebView and chrome clients that its
 * shadow holds. Together they cover each page's URL and user agent, the staging poll setting, the
 * progress bar and pull-to-reload threshold, where links are sent, and full-screen video.
 */
package com.pelvivel.bigbrother;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.pelvivel.bigbrother.fragments.NewsWebviewFragment;
import com.pelvivel.bigbrother.fragments.PollsWebviewFragment;
import com.pelvivel.bigbrother.fragments.TwitterWebviewFragment;
import com.pelvivel.bigbrother.fragments.VotingWebviewFragment;
import com.pelvivel.bigbrother.webview.BBWebChromeClient;
import com.pelvivel.bigbrother.webview.BBWebViewClient;

import backend.BackendStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

/** Job 6: the web pages. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    private BackendStub backend;

    @Before
    public void startBackend() throws Exception {
        backend = new BackendStub(new File("stubs/backend"));
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /**
     * Finds the news fragment in Main and returns its WebView, for the three tests that work on
     * the news page.
     */
    private static WebView news(Main main) {
        return AppRunner.webViewIn(AppRunner.fragment(main, NewsWebviewFragment.class));
    }

    @Test
    public void pagesLoadTheirUrlsWithTheAppsUserAgent() throws Exception {
        Main main = AppRunner.startMain().get();
        // Each row pairs a fragment class with the path expected after AppRunner.LIVE; for
        // example, the news row expects LIVE + "news".
        Object[][] pages = {
                {NewsWebviewFragment.class, "news"},
                {TwitterWebviewFragment.class, "twitter"},
                {PollsWebviewFragment.class, "polls"},
                {VotingWebviewFragment.class, "voting"}};
        for (Object[] page : pages) {
            // The cast is unchecked because rows are Object arrays, but every first element here
            // is a Fragment subclass.
            @SuppressWarnings("unchecked")
            WebView web = AppRunner.webViewIn(AppRunner.fragment(main, (Class<? extends Fragment>) page[0]));
            assertEquals(AppRunner.LIVE + page[1], shadowOf(web).getLastLoadedUrl());
            // Only the ending is checked, so whatever comes before the app's string in the user
            // agent is left open.
            assertTrue(web.getSettings().getUserAgentString().endsWith(main.getString(R.string.webview_user_agent)));
        }
    }

    @Test
    public void pollsLoadTheStagingPollWhenTheSettingSaysSo() throws Exception {
        Splash splash = AppRunner.startSplash().get();
        // The setting is stored before Main is opened, and the polls page then expects the
        // "polls-staging" path instead of "polls".
        new Configuration(splash).storeStagingPollSettings(true);
        Main main = (Main) AppRunner.follow(splash).get();
        WebView polls = AppRunner.webViewIn(AppRunner.fragment(main, PollsWebviewFragment.class));
        assertEquals(AppRunner.LIVE + "polls-staging", shadowOf(polls).getLastLoadedUrl());
    }

    /**
     * One gesture at x 0 and time 0: down at y 0, a move to the given distance, and up there.
     */
    private static void pull(WebView web, float distance) {
        web.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        web.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, distance, 0));
        web.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, distance, 0));
    }

    @Test
    public void progressBarShowsWhileLoadingAndPullingDownFromTheTopPast250Reloads() throws Exception {
        Main main = AppRunner.startMain().get();
        WebView web = news(main);
        ProgressBar bar = (ProgressBar) ((View) web.getParent()).findViewById(R.id.news_progressbar);
        // Robolectric loads no page, so the progress callback is called directly; progress 40
        // shows the bar at 40.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(40, bar.getProgress());
        // Finishing the page hides the bar with GONE.
        shadowOf(web).getWebViewClient().onPageFinished(web, AppRunner.LIVE + "news");
        assertEquals(View.GONE, bar.getVisibility());

        // The gesture is built by hand so the bar can be checked mid-pull; a 125 pull shows it
        // with progress 51.
        web.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        web.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 125, 0));
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(51, bar.getProgress());
        web.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 125, 0));
        // Letting go short of the threshold makes the bar INVISIBLE, not GONE, and reloads
        // nothing.
        assertEquals(View.INVISIBLE, bar.getVisibility());
        assertEquals(0, shadowOf(web).getReloadInvocations());

        // A pull of exactly 250 does not reload, but 251 does, so the threshold is strictly
        // greater than 250.
        pull(web, 250);
        assertEquals(0, shadowOf(web).getReloadInvocations());
        pull(web, 251);
        assertEquals(1, shadowOf(web).getReloadInvocations());
        // A later tap at the top does not move, so it reloads nothing.
        web.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        web.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals(1, shadowOf(web).getReloadInvocations());
        // After scrolling 10 down from the top, even a 400 pull reloads nothing.
        web.scrollTo(0, 10);
        pull(web, 400);
        assertEquals(1, shadowOf(web).getReloadInvocations());
    }

    @Test
    public void linksStayInsideOrGoToTheirAppTheStoreOrTheBrowser() throws Exception {
        Main main = AppRunner.startMain().get();
        WebView web = news(main);
        // Cast to the app's client so its own link rule is the one under test.
        BBWebViewClient client = (BBWebViewClient) shadowOf(web).getWebViewClient();
        // A link under LIVE returns false, so the WebView loads it itself and no activity is
        // started.
        assertFalse(client.shouldOverrideUrlLoading(web, AppRunner.LIVE + "news/story"));
        assertEquals(null, shadowOf(main).getNextStartedActivity());

        // Other hosts and custom schemes return true and start an activity whose intent carries
        // the link.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://example.org/page"));
        assertEquals("https://example.org/page", shadowOf(main).getNextStartedActivity().getDataString());
        assertTrue(client.shouldOverrideUrlLoading(web, "catchup://show/1"));
        assertEquals("catchup://show/1", shadowOf(main).getNextStartedActivity().getDataString());

        // With no app for the link, only the store answers.
        String market = main.getString(R.string.demand5_marketUrl);
        // A fake store activity is registered for the market URL only.
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.example.store";
        store.activityInfo.name = "Store";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(market)), store);
        // With activity checking on, startActivity throws when no activity resolves the intent, so
        // the catchup link has no handler and the client sends the market URL instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(web, "catchup://show/1"));
        assertEquals(market, shadowOf(main).getNextStartedActivity().getDataString());

        // Links that no installed app takes open nothing.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removeResolveInfosForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(market)), "com.example.store");
        // Once the store is also removed, links still return true, but nothing starts.
        assertTrue(client.shouldOverrideUrlLoading(web, "catchup://show/1"));
        assertTrue(client.shouldOverrideUrlLoading(web, "https://example.org/page"));
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void fullScreenVideoShowsInTheVideoContainer() throws Exception {
        Main main = AppRunner.startMain().get();
        BBWebChromeClient chrome = (BBWebChromeClient) shadowOf(news(main)).getWebChromeClient();
        FrameLayout container = (FrameLayout) main.findViewById(R.id.videoContainer);
        View video = new View(main);
        // Counts the calls to the custom view callback.
        AtomicInteger hidden = new AtomicInteger();
        WebChromeClient.CustomViewCallback callback = hidden::incrementAndGet;

        // Showing a video hides main_view and puts the video into the container.
        chrome.onShowCustomView(video, callback);
        assertEquals(View.GONE, main.findViewById(R.id.main_view).getVisibility());
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(video, container.getChildAt(0));
        // A second show while one is already showing calls the callback once and leaves a single
        // view in the container.
        chrome.onShowCustomView(new View(main), callback);
        assertEquals(1, hidden.get());
        assertEquals(1, container.getChildCount());

        // Hiding restores main_view, empties and hides the container, and calls the callback
        // again, for 2 in all.
        chrome.onHideCustomView();
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_view).getVisibility());
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(0, container.getChildCount());
        assertEquals(2, hidden.get());
    }
}
