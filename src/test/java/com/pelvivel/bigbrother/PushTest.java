/*
 * Robolectric tests for push notifications and the deep-link broadcast on the Main screen, with
 * BackendStub serving stubs/backend. One test delivers an opened notification through
 * OneSignal.deliver and waits on the pager. The other sends local broadcasts and checks which tab,
 * page or URL each key and value leads to. assertMorePageLoads presses Back after each More page,
 * so the next deep link starts from the More list.
 */
package com.pelvivel.bigbrother;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;

import com.onesignal.OneSignal;
import com.pelvivel.bigbrother.fragments.EpisodesWebviewFragment;
import com.pelvivel.bigbrother.fragments.HousematesWebviewFragment;
import com.pelvivel.bigbrother.fragments.MoreListFragment;
import com.pelvivel.bigbrother.fragments.NewsWebviewFragment;

import backend.BackendStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

/** Job 10: push notifications and their deep links. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private BackendStub backend;
    private Main main;
    private ViewPager pager;

    @Before
    public void launch() throws Exception {
        backend = new BackendStub(new File("stubs/backend"));
        main = AppRunner.startMain().get();
        pager = (ViewPager) main.findViewById(R.id.view_pager);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void openedNotificationIsLoggedAndOpensItsTabAfterThreeSeconds() throws Exception {
        long start = System.currentTimeMillis();
        // The payload's additionalData names the twitter tab; the true argument delivers it as an
        // opened notification.
        OneSignal.deliver("{\"id\": \"n1\", \"title\": \"Live\", \"body\": \"Now\", \"additionalData\": {\"open\": \"twitter\"}}", true, null);
        assertTrue(ShadowLog.getLogsForTag("OneSignalExample").stream().anyMatch(log -> log.msg.equals("NotificationID received: n1")));
        // Page 1 is the twitter tab, and the elapsed-time check then proves the switch waited at
        // least 3000 ms.
        AppRunner.idleUntil(() -> pager.getCurrentItem() == 1);
        assertTrue(System.currentTimeMillis() - start >= 3000);
    }

    /**
     * Sends the deep-link action with one extra, then idles the main looper so the receiver has
     * run before the caller's assertions.
     */
    private void deepLink(String key, String value) {
        Intent intent = new Intent("com.pelvivel.bigbrother.DEEP_LINK_RECEIVED");
        intent.putExtra(key, value);
        LocalBroadcastManager.getInstance(main).sendBroadcast(intent);
        shadowOf(main.getMainLooper()).idle();
    }

    /**
     * Waits for both the page class and its loaded URL, because the fragment can appear before its
     * WebView loads; page 5 is the More tab.
     */
    private void assertMorePageLoads(Class<?> page, String url) throws Exception {
        AppRunner.idleUntil(() -> page.isInstance(AppRunner.morePage(main)) && url.equals(shadowOf(AppRunner.webViewIn(AppRunner.morePage(main))).getLastLoadedUrl()));
        assertEquals(5, pager.getCurrentItem());
        main.onBackPressed();
        shadowOf(main.getMainLooper()).idle();
        assertTrue(AppRunner.morePage(main) instanceof MoreListFragment);
    }

    @Test
    public void eachDeepLinkOpensItsTabPageOrUrl() throws Exception {
        // "poll" switches to page 2, and "shop" then leaves the pager where it was.
        deepLink("open", "poll");
        assertEquals(2, pager.getCurrentItem());
        deepLink("open", "shop");
        assertEquals(2, pager.getCurrentItem());

        // A newsurl value is loaded as given into the news page's WebView and selects page 0.
        deepLink("newsurl", AppRunner.LIVE + "news/story");
        assertEquals(0, pager.getCurrentItem());
        assertEquals(AppRunner.LIVE + "news/story", shadowOf(AppRunner.webViewIn(AppRunner.fragment(main, NewsWebviewFragment.class))).getLastLoadedUrl());

        // Host-level paths for episodes and housemates open their More pages at the live base URL,
        // while a housemate path outside those is loaded unchanged into the Housemates page.
        deepLink("moreurl", "http://localhost:18089/episodes");
        assertMorePageLoads(EpisodesWebviewFragment.class, AppRunner.LIVE + "episodes");
        deepLink("moreurl", "http://localhost:18089/housemates");
        assertMorePageLoads(HousematesWebviewFragment.class, AppRunner.LIVE + "housemates");
        deepLink("moreurl", "http://localhost:18089/housemate/anna");
        assertMorePageLoads(HousematesWebviewFragment.class, "http://localhost:18089/housemate/anna");

        // A bare word and a bare host open no page, so the More tab still shows its list.
        deepLink("moreurl", "housemates");
        deepLink("moreurl", "http://localhost:18089");
        assertEquals(5, pager.getCurrentItem());
        assertTrue(AppRunner.morePage(main) instanceof MoreListFragment);
    }
}
