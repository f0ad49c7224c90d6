/*
 * Shows a forced-update alert and sends the user to the update page. The creator must call all
 * three setters on this instance before the dialog is shown, because onCreateDialog and the button
 * read these plain fields rather than fragment arguments. Only one button is offered, and tapping
 * it starts an ACTION_VIEW intent for the update URL.
 */
package com.pelvivel.bigbrother.versionupdate;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.pelvivel.bigbrother.R;

/**
 * Forced update announcement added by BBVersionUpdater under the tag "bb_update_confirm". It
 * cannot be cancelled, so the launch never goes on past it; its button opens the update URL.
 */
public class BBDialogFragment extends DialogFragment {

    private String forceTitle;
    private String forceMessage;
    private BBUpdateInfo updateInfo;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Turning off cancelling on the fragment keeps Back and outside taps from dismissing the
        // dialog, so the update button is the only way out; StartupTest checks that onBackPressed
        // leaves it showing.
        setCancelable(false);
        return new AlertDialog.Builder(getActivity())
                .setTitle(forceTitle)
                .setMessage(forceMessage)
                .setPositiveButton(R.string.update_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // updateInfo must be set by the time of the tap, and its update_url is
                        // handed to Uri.parse unchecked.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(updateInfo.update_url)));
                    }
                })
                .create();
    }

    public void setForceTitle(String forceTitle) {
        this.forceTitle = forceTitle;
    }

    public void setForceMessage(String forceMessage) {
        this.forceMessage = forceMessage;
    }

    public void setUpdateInfo(BBUpdateInfo updateInfo) {
        this.updateInfo = updateInfo;
    }
}
