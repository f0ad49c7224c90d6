/*
 * Robolectric tests of launch, the forced version update and remote config. Most tests write the
 * files they need into a TemporaryFolder with serve, which starts a BackendStub on that folder the
 * first time it is called. Other tests use stubs/backend, or run with no backend at all to reach
 * the fallbacks. Results are read from the Splash window flags, Robolectric's dialog and intent
 * shadows, and the BBConfigInfo and BBRemoteConfigUpdater singletons.
 */
package com.pelvivel.bigbrother;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ListView;

import com.pelvivel.bigbrother.fragments.PollsWebviewFragment;
import com.pelvivel.bigbrother.remoteConfig.BBConfigInfo;
import com.pelvivel.bigbrother.remoteConfig.BBRemoteConfigUpdater;
import com.pelvivel.bigbrother.versionupdate.BBVersionUpdater;

import android.graphics.drawable.ColorDrawable;

import backend.BackendStub;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicBoolean;

/** Jobs 1 to 3: launch, forced update and remote config. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private BackendStub backend;

    @After
    public void stopBackend() {
        // Some tests never start a backend, so the stop is skipped when none exists.
        if (backend != null) backend.stop();
    }

    /**
     * Later calls only write files into the same root; the resume test relies on the running
     * backend serving the new contents.
     */
    private void serve(String path, String body) throws Exception {
        File file = new File(folder.getRoot(), path);
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), body);
        if (backend == null) backend = new BackendStub(folder.getRoot());
    }

    private void serveVersion(String required) throws Exception {
        // Builds version.json from the required version and a fixed update URL.
        serve("version.json", "{\"required_version\": \"" + required + "\", \"update_url\": \"http://localhost:18089/update\"}");
    }

    @Test
    public void launchRunsSplashFullScreenThenOpensMainWithLiveConfig() throws Exception {
        backend = new BackendStub(new File("stubs/backend"));
        Splash splash = AppRunner.startSplash().get();
        // The fullscreen bit must be set on Splash's window.
        assertTrue((splash.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // The image cache must already exist when Splash is up.
        assertNotNull(BBApplication.getInstance().getImageCache());

        Main main = (Main) AppRunner.follow(splash).get();
        assertEquals(AppRunner.LIVE + "shop", BBConfigInfo.getInstance().mobile_shop_link);
        // The config endpoint is the live base URL followed by mobile/config.
        assertEquals(AppRunner.LIVE + "mobile/config", BBRemoteConfigUpdater.getInstance().getEndpoint());
        assertEquals(View.VISIBLE, main.findViewById(R.id.sponsorButton).getVisibility());
    }

    @Test
    public void lowerVersionShowsForcedUpdateThatOpensUpdateUrlAndStaysOnSplash() throws Exception {
        serveVersion("1.1");
        Splash splash = AppRunner.startSplash().get();
        // The dialog comes from a background version check, so the test waits for it before
        // casting.
        AppRunner.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(splash.getString(R.string.force_update_title), shadowOf(dialog).getTitle().toString());
        assertEquals(splash.getString(R.string.update_force_message), shadowOf(dialog).getMessage().toString());

        // Back leaves the dialog showing, since it cannot be cancelled.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        assertEquals(splash.getString(R.string.update_ok), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(splash.getMainLooper()).idle();
        Intent update = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, update.getAction());
        assertEquals("http://localhost:18089/update", update.getDataString());
        // After half a second with the looper run again, Splash still has started nothing, so the
        // launch never reached Main.
        Thread.sleep(500);
        shadowOf(splash.getMainLooper()).idle();
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void versionCheckGoesOnUnlessInstalledVersionIsLower() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Each case pairs a required_version with its outcome: "on" means the check called its
        // continuation, and "update" means it added the bb_update_confirm fragment; null serves no
        // version.json.
        String[][] cases = {{"1.0", "on"}, {"1.00", "on"}, {"0.9", "on"}, {"1.0.0", "update"}, {"1.1", "update"}, {"1.1-beta", "on"}, {null, "on"}};
        for (String[] c : cases) {
            // Deleting the previous case's file is what makes the null case find no version.json.
            new File(folder.getRoot(), "version.json").delete();
            if (c[0] != null) serveVersion(c[0]);
            else serve("other.json", "{}");
            AtomicBoolean wentOn = new AtomicBoolean();
            BBVersionUpdater updater = new BBVersionUpdater(activity);
            updater.setEndpoint("http://localhost:18089/version.json");
            updater.executeVersionCheck(() -> wentOn.set(true));
            // Waits for whichever outcome comes first, then checks that it is the expected one,
            // with the version as the failure message.
            AppRunner.idleUntil(() -> wentOn.get() || activity.getFragmentManager().findFragmentByTag("bb_update_confirm") != null);
            assertEquals(c[0], c[1].equals("on"), wentOn.get());
        }
    }

    @Test
    public void configFallsBackWhenBackendDoesNotAnswer() throws Exception {
        // No backend runs in this test, so the config request gets no answer and the defaults
        // apply: the grey background, an empty sponsor URL, and a hidden sponsor button.
        Main main = AppRunner.startMain().get();
        assertEquals("#636363", BBConfigInfo.getInstance().mobile_dark_background_color);
        assertEquals("", BBConfigInfo.getInstance().mobile_sponsor_url);
        assertEquals(View.INVISIBLE, main.findViewById(R.id.sponsorButton).getVisibility());

        // A backend that answers the config request with an empty body.
        serve("other.json", "{}");
        main = AppRunner.startMain().get();
        assertEquals("#636363", BBConfigInfo.getInstance().mobile_dark_background_color);
    }

    @Test
    public void resumeRefreshesConfigReloadsPagesAndRecoloursMoreList() throws Exception {
        // The stub config is copied into the temporary root so that a changed version can be
        // served later.
        String config = Files.readString(new File("stubs/backend/live/mobile/config").toPath());
        serve("live/mobile/config", config);
        ActivityController<Main> controller = AppRunner.startMain();
        Main main = controller.get();
        WebView polls = AppRunner.webViewIn(AppRunner.fragment(main, PollsWebviewFragment.class));
        AppRunner.idleUntil(() -> (AppRunner.LIVE + "polls").equals(shadowOf(polls).getLastLoadedUrl()));

        // Changing the polls URL and one colour lets the test see both the page reload and the
        // More list's new background after resume.
        serve("live/mobile/config", config.replace("live/polls\"", "live/polls-new\"").replace("#303030", "#102030"));
        controller.pause().resume();
        AppRunner.idleUntil(() -> (AppRunner.LIVE + "polls-new").equals(shadowOf(polls).getLastLoadedUrl()));
        ListView list = (ListView) main.findViewById(R.id.more_listview);
        assertEquals(BBConfigInfo.parseColour("#102030"), ((ColorDrawable) list.getBackground()).getColor());
        assertFalse(main.isFinishing());
    }
}
