/*
 * Screen for editing the stored settings. On creation it checks the radio button that matches the
 * saved base URL and sets the staging-poll box; the Set button writes both back through
 * Configuration and confirms with a dialog. Main opens this screen from its password dialog.
 */
package com.pelvivel.bigbrother;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;

public class ConfigurationMenu extends Activity {

    private RadioGroup radioGroup;
    private CheckBox stagingPollCheck;
    private Configuration prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Construct the main content of the application
        setContentView(R.layout.configuration);

        initialise();
    }

    private void initialise() {

        prefs = new Configuration(this);

        Button button = (Button) findViewById(R.id.config_set_button);
        button.setOnClickListener(new SetButtonListener());

        this.radioGroup = (RadioGroup) findViewById(R.id.config_baseurl_radio_group);

        int count = radioGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            View o = radioGroup.getChildAt(i);
            if (o instanceof RadioButton) {
                RadioButton radioButton = (RadioButton) o;
                // Only a button whose label equals the stored URL exactly, trailing slash
                // included, gets checked here; with no match this loop checks nothing.
                if (radioButton.getText().equals(prefs.getBaseUrl())) {
                    radioGroup.check(radioButton.getId());
                }
            }
        }

        this.stagingPollCheck = (CheckBox) findViewById(R.id.config_staging_poll_input);
        stagingPollCheck.setChecked(prefs.getStagingPollSettings());

    }

    class SetButtonListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {

            int radioButtonID = radioGroup.getCheckedRadioButtonId();
            // getCheckedRadioButtonId returns -1 when nothing is checked, findViewById then gives
            // null, and the next line handles that case.
            RadioButton radioButton = (RadioButton) findViewById(radioButtonID);
            // With no button checked, no base URL is stored.
            String baseUrl = radioButton == null ? null : radioButton.getText().toString().trim();
            if (baseUrl != null && !baseUrl.isEmpty()) {
                // Splash appends mobile/config straight after the base URL, so the stored value
                // must end in a slash. For example, a label host/api is stored as host/api/, which
                // yields host/api/mobile/config.
                if (!baseUrl.endsWith("/")) {
                    baseUrl = baseUrl + "/";
                }
                prefs.storeBaseUrl(baseUrl);
            }

            // The staging flag is saved on every press, even when no base URL was stored.
            prefs.storeStagingPollSettings(stagingPollCheck.isChecked());

            AlertDialog dialog = new AlertDialog.Builder(ConfigurationMenu.this)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Do nothing
                        }
                    })
                    .setMessage(getString(R.string.config_changed_message)).show();
        }
    }
}
