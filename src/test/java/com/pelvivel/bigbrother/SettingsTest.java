/*
 * Robolectric tests of the hidden settings reached from the eye button on the Main screen.
 * enterPassphrase taps the button ten times and checks that no dialog appears, then taps an
 * eleventh time, types into the passphrase dialog and confirms. A right passphrase starts
 * ConfigurationMenu, which AppRunner.follow opens. The tests read the stored choices back through
 * Configuration, and one relaunches Main to check that the stored base URL and staging-poll flag
 * are used and shown again.
 */
package com.pelvivel.bigbrother;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.pelvivel.bigbrother.fragments.NewsWebviewFragment;
import com.pelvivel.bigbrother.remoteConfig.BBConfigInfo;

import backend.BackendStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

/** Job 9: the hidden settings. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * The pre-production base URL; preprodButton is expected to store it, trailing slash included.
     */
    private static final String PREPROD = "http://localhost:18089/preprod/";

    private BackendStub backend;
    private Main main;

    @Before
    public void launch() throws Exception {
        backend = new BackendStub(new File("stubs/backend"));
        main = AppRunner.startMain().get();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    private void enterPassphrase(String passphrase) {
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        for (int tap = 1; tap <= 10; tap++) {
            main.findViewById(R.id.eyebutton).performClick();
        }
        // Ten taps must not open a new dialog; only the eleventh does.
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
        main.findViewById(R.id.eyebutton).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(passphrase);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the button's handler start the settings activity before the caller looks for
        // it.
        shadowOf(main.getMainLooper()).idle();
    }

    @Test
    public void passphraseOpensSettingsWhoseChoiceTheNextLaunchUses() throws Exception {
        enterPassphrase("eye-spy-settings");
        ConfigurationMenu menu = (ConfigurationMenu) AppRunner.follow(main).get();
        RadioGroup group = (RadioGroup) menu.findViewById(R.id.config_baseurl_radio_group);
        CheckBox staging = (CheckBox) menu.findViewById(R.id.config_staging_poll_input);
        // On first open, the live choice is checked and the staging poll is off.
        assertEquals(R.id.liveButton, group.getCheckedRadioButtonId());
        assertFalse(staging.isChecked());

        group.check(R.id.preprodButton);
        staging.setChecked(true);
        menu.findViewById(R.id.config_set_button).performClick();
        assertEquals(menu.getString(R.string.config_changed_message),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // A fresh Configuration reads the stored preferences, so these checks see what Set saved,
        // not what the menu shows.
        Configuration prefs = new Configuration(menu);
        assertEquals(PREPROD, prefs.getBaseUrl());
        assertTrue(prefs.getStagingPollSettings());

        // A new launch reads the stored base URL, so both the shop link and the news page now come
        // from PREPROD.
        main = AppRunner.startMain().get();
        assertEquals(PREPROD + "shop", BBConfigInfo.getInstance().mobile_shop_link);
        assertEquals(PREPROD + "news", shadowOf(AppRunner.webViewIn(AppRunner.fragment(main, NewsWebviewFragment.class))).getLastLoadedUrl());
        enterPassphrase("eye-spy-settings");
        ConfigurationMenu again = (ConfigurationMenu) AppRunner.follow(main).get();
        assertEquals(R.id.preprodButton, ((RadioGroup) again.findViewById(R.id.config_baseurl_radio_group)).getCheckedRadioButtonId());
        assertTrue(((CheckBox) again.findViewById(R.id.config_staging_poll_input)).isChecked());
    }

    @Test
    public void wrongPassphraseOpensNothing() {
        enterPassphrase("eye-spy");
        // A wrong passphrase must start no activity at all.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void setAddsTheTrailingSlash() throws Exception {
        enterPassphrase("eye-spy-settings");
        ConfigurationMenu menu = (ConfigurationMenu) AppRunner.follow(main).get();
        RadioButton prelive = (RadioButton) menu.findViewById(R.id.preliveButton);
        // The radio button's text is the URL that Set stores, and here it lacks a trailing slash,
        // which Set appends.
        prelive.setText("http://localhost:18089/prelive");
        prelive.setChecked(true);
        menu.findViewById(R.id.config_set_button).performClick();
        assertEquals("http://localhost:18089/prelive/", new Configuration(menu).getBaseUrl());
    }

    @Test
    public void setWithNoBaseUrlChosenKeepsTheStoredOneAndStoresTheStagingPoll() throws Exception {
        // A stored URL that matches no radio button leaves the group with nothing checked, which
        // reads as -1.
        new Configuration(main).storeBaseUrl(AppRunner.LIVE + "old/");
        enterPassphrase("eye-spy-settings");
        ConfigurationMenu menu = (ConfigurationMenu) AppRunner.follow(main).get();
        assertEquals(-1, ((RadioGroup) menu.findViewById(R.id.config_baseurl_radio_group)).getCheckedRadioButtonId());
        ((CheckBox) menu.findViewById(R.id.config_staging_poll_input)).setChecked(true);
        menu.findViewById(R.id.config_set_button).performClick();
        Configuration prefs = new Configuration(menu);
        assertEquals(AppRunner.LIVE + "old/", prefs.getBaseUrl());
        assertTrue(prefs.getStagingPollSettings());
    }
}
