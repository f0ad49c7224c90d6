/*
 * Robolectric tests of the Main screen, each starting from a fresh launch through Splash against a
 * BackendStub that serves stubs/backend. They drive views with performClick and performItemClick,
 * run the main looper by hand, and then read results. Those results come from Robolectric shadows
 * (started intents, WebView history and loads, the comScore log tag), from BBConfigInfo's
 * singleton, and from LocalBroadcastManager's private receiver map read by reflection. launch and
 * stopBackend bracket every test, so the backend is always stopped even after a failing assertion.
 */
package com.pelvivel.bigbrother;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvivel.bigbrother.fragments.EpisodesWebviewFragment;
import com.pelvivel.bigbrother.fragments.FaqWebviewFragment;
import com.pelvivel.bigbrother.fragments.HousematesWebviewFragment;
import com.pelvivel.bigbrother.fragments.MoreListFragment;
import com.pelvivel.bigbrother.fragments.NewsWebviewFragment;
import com.pelvivel.bigbrother.fragments.PollTermsWebviewFragment;
import com.pelvivel.bigbrother.fragments.SuppliersWebviewFragment;
import com.pelvivel.bigbrother.fragments.TermsWebviewFragment;
import com.pelvivel.bigbrother.remoteConfig.BBConfigInfo;

import backend.BackendStub;

import net.hockeyapp.android.Constants;
import net.hockeyapp.android.ExceptionHandler;
import net.hockeyapp.android.UpdateManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;

/** Jobs 4, 5, 7, 8, 11 and 12: the Main screen's header, navigation, More list, Back and reports. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private BackendStub backend;
    private ActivityController<Main> controller;
    private Main main;

    @Before
    public void launch() throws Exception {
        // The backend is built before the app starts so that the launch's config and image
        // requests get answers.
        backend = new BackendStub(new File("stubs/backend"));
        controller = AppRunner.startMain();
        main = controller.get();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /**
     * Returns null when the drawable is anything but a BitmapDrawable, such as a placeholder of
     * another drawable type; the cast fails if the view is not an ImageView.
     */
    private static Bitmap bitmapOf(View view) {
        return ((ImageView) view).getDrawable() instanceof BitmapDrawable
                ? ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap() : null;
    }

    /**
     * Only the top-left pixel is compared against an opaque ARGB value such as 0xFFC62828, so any
     * image whose corner has that colour passes.
     */
    private static boolean shows(View view, int colour) {
        Bitmap bitmap = bitmapOf(view);
        return bitmap != null && bitmap.getPixel(0, 0) == colour;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void headerAndSponsorAreDownloadedOnceAndSponsorTapOpensItsLink() throws Exception {
        View header = main.findViewById(R.id.navigationImage);
        View sponsor = main.findViewById(R.id.sponsorButton);
        // NATIVE graphics mode is what makes getPixel return real colours, so the test can wait on
        // both served images.
        AppRunner.idleUntil(() -> shows(header, 0xFFC62828) && shows(sponsor, 0xFFFFB300));

        Bitmap downloaded = bitmapOf(header);
        // Stopping the backend first means any new download fails, so assertSame can only pass if
        // update() reuses the bitmap object it already holds.
        backend.stop();
        main.update();
        // The short sleep gives any background request time to fail before the looper runs its
        // result.
        Thread.sleep(300);
        shadowOf(main.getMainLooper()).idle();
        assertSame(downloaded, bitmapOf(header));

        sponsor.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://localhost:18089/live/sponsor", intent.getDataString());

        // With an empty sponsor URL, update() hides the button as INVISIBLE, which keeps its
        // layout space.
        BBConfigInfo.getInstance().mobile_sponsor_url = "";
        main.update();
        assertEquals(View.INVISIBLE, sponsor.getVisibility());
    }

    @Test
    public void navButtonsSwitchPagesSelectTheirIconTrackPollsAndOpenShop() throws Exception {
        ViewPager pager = (ViewPager) main.findViewById(R.id.view_pager);
        // Each row holds the button, its icon, and the pager page the button must select; news
        // comes last so the loop ends back on page 0.
        int[][] buttons = {
                {R.id.twitter_button, R.id.twitter_button_icon, 1},
                {R.id.poll_button, R.id.poll_button_icon, 2},
                {R.id.shop_button, R.id.shop_button_icon, 4},
                {R.id.more_button, R.id.more_button_icon, 5},
                {R.id.news_button, R.id.news_button_icon, 0}};
        for (int[] button : buttons) {
            main.findViewById(button[0]).performClick();
            // Robolectric draws no frames, so the test runs the pager's last two scroll frames.
            shadowOf(main.getMainLooper()).idleFor(Duration.ofSeconds(1));
            pager.computeScroll();
            pager.computeScroll();
            shadowOf(main.getMainLooper()).idle();
            assertEquals(button[2], pager.getCurrentItem());
            for (int[] other : buttons) {
                // After each click exactly one icon, the clicked button's, is selected, and every
                // other icon in the table is not.
                assertEquals(other == button, main.findViewById(other[1]).isSelected());
            }
        }
        // The poll page must have sent a hidden comScore event whose text carries c5_ev_ac=poll.
        assertTrue(ShadowLog.getLogsForTag("comScore").stream().anyMatch(
                log -> log.msg.startsWith("hidden") && log.msg.contains("c5_ev_ac=poll")));
        // The oldest started intent still queued must be the shop button's VIEW intent for the
        // live shop link.
        Intent shop = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, shop.getAction());
        assertEquals(AppRunner.LIVE + "shop", shop.getDataString());
    }

    @Test
    public void moreListOpensEachPageInsideTheMoreTabAndBackReturnsToTheList() throws Exception {
        main.findViewById(R.id.more_button).performClick();
        ListView list = (ListView) main.findViewById(R.id.more_listview);
        // Each row holds the label string, the fragment class the row must open, and its path
        // under the live base URL.
        Object[][] links = {
                {R.string.more_housemates, HousematesWebviewFragment.class, "housemates"},
                {R.string.more_episodes, EpisodesWebviewFragment.class, "episodes"},
                {R.string.more_terms, TermsWebviewFragment.class, "terms"},
                {R.string.more_faqs, FaqWebviewFragment.class, "faqs"},
                {R.string.more_poll_terms, PollTermsWebviewFragment.class, "poll-terms"},
                {R.string.more_suppliers, SuppliersWebviewFragment.class, "suppliers"}};
        assertEquals(links.length, list.getAdapter().getCount());
        // The number of config_updated receivers is taken before any page opens, so the final
        // check catches receivers added by the six round trips.
        int receivers = configReceivers();
        for (int i = 0; i < links.length; i++) {
            // getChildAt(i) equals row i only because all six rows are laid out and the list was
            // never scrolled.
            View row = list.getChildAt(i);
            TextView text = (TextView) row.findViewById(R.id.more_list_link_text);
            assertEquals(main.getString((Integer) links[i][0]), text.getText().toString());
            // The expected colours go through BBConfigInfo.parseColour, so the comparison uses the
            // app's own colour parsing.
            assertEquals(BBConfigInfo.parseColour("#E0E0E0"), text.getCurrentTextColor());
            assertEquals(BBConfigInfo.parseColour("#9E9E9E"),
                    ((ColorDrawable) row.findViewById(R.id.more_list_divider).getBackground()).getColor());

            // The position is passed as the item id as well.
            list.performItemClick(row, i, i);
            Class<?> page = (Class<?>) links[i][1];
            AppRunner.idleUntil(() -> page.isInstance(AppRunner.morePage(main)));
            assertEquals(AppRunner.LIVE + links[i][2], shadowOf(AppRunner.webViewIn(AppRunner.morePage(main))).getLastLoadedUrl());

            // Back must pop the opened page back to the list rather than finish the activity.
            main.onBackPressed();
            shadowOf(main.getMainLooper()).idle();
            assertTrue(AppRunner.morePage(main) instanceof MoreListFragment);
        }
        assertFalse(main.isFinishing());
        // The list's view is made anew on each return, and only the one shown is registered.
        assertEquals(receivers, configReceivers());
    }

    /**
     * Reads LocalBroadcastManager's private action map and counts receivers for "config_updated";
     * if none is registered, get returns null and size throws.
     */
    private int configReceivers() throws Exception {
        Field actions = LocalBroadcastManager.class.getDeclaredField("mActions");
        actions.setAccessible(true);
        return ((Map<?, List<?>>) actions.get(LocalBroadcastManager.getInstance(main))).get("config_updated").size();
    }

    @Test
    public void backOnNewsWalksWebHistoryThenLeaves() throws Exception {
        WebView news = AppRunner.webViewIn(AppRunner.fragment(main, NewsWebviewFragment.class));
        // Two history entries make the WebView able to go back, so the first Back must call goBack
        // once and keep the activity open.
        shadowOf(news).pushEntryToHistory(AppRunner.LIVE + "news");
        shadowOf(news).pushEntryToHistory(AppRunner.LIVE + "news/story");
        main.onBackPressed();
        assertEquals(1, shadowOf(news).getGoBackInvocations());
        assertFalse(main.isFinishing());

        // The goBack count stays at 1 on the second Back, so this press finishes the activity
        // instead of going back in the WebView.
        main.onBackPressed();
        assertEquals(1, shadowOf(news).getGoBackInvocations());
        assertTrue(main.isFinishing());
    }

    @Test
    public void resumeRegistersCrashAndUpdateReports() throws Exception {
        // Both managers keep static state, so it is cleared before the resume under test.
        Field updateTask = UpdateManager.class.getDeclaredField("updateTask");
        updateTask.setAccessible(true);
        updateTask.set(null, null);
        Thread.setDefaultUncaughtExceptionHandler(null);
        // The pause and resume cycle re-runs onResume, which must install HockeyApp's
        // ExceptionHandler as the default handler, start an update task, and set APP_PACKAGE to
        // the app's package.
        controller.pause().resume();
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler);
        assertNotNull(updateTask.get(null));
        assertEquals(main.getPackageName(), Constants.APP_PACKAGE);
    }

    @Test
    public void tracksLabelsAtStartAndEachPageInForegroundAndBackground() {
        assertTrue(ShadowLog.getLogsForTag("comScore").stream().anyMatch(
                log -> log.msg.startsWith("setLabels") && log.msg.contains("c5_vs_show=big-brother")));
        // Clearing the log after the start check means only the pause and resume calls below are
        // counted.
        ShadowLog.clear();
        controller.pause();
        long exits = ShadowLog.getLogsForTag("comScore").stream().filter(log -> log.msg.equals("onExitForeground")).count();
        controller.resume();
        long enters = ShadowLog.getLogsForTag("comScore").stream().filter(log -> log.msg.equals("onEnterForeground")).count();
        // Each foreground exit and enter must be logged the same exact number of times.
        assertEquals(7, exits);
        assertEquals(7, enters);
    }
}
