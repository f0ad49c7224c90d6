/*
 * Checks a remote endpoint for the minimum required app version and shows an update dialog
 * fragment when the installed version is lower. executeVersionCheck first dismisses any dialog
 * left from an earlier check, then fetches and parses BBUpdateInfo on a background thread. Back on
 * the calling thread it either runs the completion or adds the dialog. updateInfo is shared state,
 * written by the worker thread and read on the main thread. The dialog title and message default
 * to string resources and can be replaced through the setters before a check.
 */
package com.pelvivel.bigbrother.versionupdate;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Handler;
import android.text.TextUtils;

import com.pelvivel.bigbrother.R;
import com.google.gson.Gson;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import java.util.concurrent.TimeUnit;

public class BBVersionUpdater {

    public static final String TAG = "BBVersionUpdater";

    private Activity activity;
    private String endpoint;
    /**
     * Last successfully parsed response; null until one arrives.
     */
    private BBUpdateInfo updateInfo;
    private String forceTitle;
    private String forceMessage;

    public BBVersionUpdater(Activity activity) {
        this.activity = activity;
        initDefaultLiteral();
    }

    /**
     * Called from the constructor so the dialog text is set even if the setters are never used.
     */
    private void initDefaultLiteral() {
        Resources resource = activity.getResources();
        this.setForceMessage(resource.getString(R.string.update_force_message));
        this.setForceTitle(resource.getString(R.string.force_update_title));
    }

    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    /**
     * Must be called on a thread with a Looper, since the Handler binds to it, and both completion
     * and the dialog run there. When an update is needed, completion is never posted, so the
     * caller stays at the update prompt.
     */
    public void executeVersionCheck(final Runnable completion) {
        initDialogIfNeeded();
        final Handler handler = new Handler();
        try {
            final String localEndpoint = this.getEndpoint();
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {

                    // An empty endpoint ends the check without posting completion or showing a
                    // dialog.
                    if (TextUtils.isEmpty(localEndpoint)) {
                        return;
                    }

                    OkHttpClient client = new OkHttpClient();
                    client.setConnectTimeout(10, TimeUnit.SECONDS);
                    client.setWriteTimeout(10, TimeUnit.SECONDS);
                    client.setReadTimeout(20, TimeUnit.SECONDS);
                    Request.Builder builder = new Request.Builder();
                    builder.url(localEndpoint);

                    Request request = builder.build();

                    // 1. read api server response
                    // 2. parse server response json
                    // 3. parsed info into BBUpdateInfo object
                    try {
                        String jsonString = client.newCall(request).execute().body().string();

                        //parsing json
                        Gson gson = new Gson();
                        // On failure updateInfo is left as it was, so a result from an earlier
                        // check still decides the outcome below.
                        updateInfo = gson.fromJson(jsonString, BBUpdateInfo.class);
                    } catch (Exception ex) {
                        ex.printStackTrace();

                        // if cannot load info, then do nothing
                    }


                    // Decided on the worker thread from the latest result; the dialog path checks
                    // again on the main thread before adding the fragment.
                    if(!isVersionUpNeeded()){
                        handler.post(completion);
                    }else{
                        // The dialog's fragment transaction runs on the main thread.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                showUpdateAnnounceIfNeeded();
                            }
                        });
                    }
                }
            });
            t.start(); //start the thread/start()
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initDialogIfNeeded() {
        final FragmentManager fm = activity.getFragmentManager();
        // Dismisses a dialog from an earlier check, found by its tag, so a new check does not
        // stack a second one on top.
        BBDialogFragment fragDialog = (BBDialogFragment) fm.findFragmentByTag("bb_update_confirm");
        if(fragDialog != null){
            fragDialog.dismiss();
        }
    }

    /**
     * Re-checking here keeps the dialog from appearing if updateInfo no longer calls for an update
     * by the time the posted runnable runs.
     */
    private void showUpdateAnnounceIfNeeded() {
        if(!isVersionUpNeeded()){
            return;
        }

        showUpdateAnnounce();
    }

    /**
     * True only when the installed versionName is strictly lower than required_version. No update
     * info, an unknown package, or a version part that is not a number means no update.
     */
    private boolean isVersionUpNeeded() {
        // no update info could be loaded
        if (updateInfo == null || updateInfo.required_version == null) {
            return false;
        }
        // Example: installed "1.2" against required "1.2.1" compares as -1, so an update is
        // needed. "1.10" against "1.9" compares as 1, so none is needed.
        String currentVersion;
        try {
            currentVersion = activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), 0).versionName;

            int result = this.versionCompare(currentVersion, updateInfo.required_version);
            if(result<0){
                return true;
            }
        } catch (PackageManager.NameNotFoundException | NumberFormatException e) {
        }

        return false;
    }

    /**
     * Returns -1, 0 or 1. Leading parts that are equal as strings are skipped, and the first
     * differing part is compared as an integer: "1.2.10" vs "1.2.9" stops at index 2 and gives 1.
     * If one version is a prefix of the other, the longer one is greater, so "1.2" vs "1.2.0"
     * gives -1. A non-numeric differing part throws NumberFormatException.
     */
    private Integer versionCompare(String str1, String str2) {
        String[] vals1 = str1.split("\\.");
        String[] vals2 = str2.split("\\.");
        int i = 0;
        // set index to first non-equal ordinal or length of shortest version string
        while (i < vals1.length && i < vals2.length && vals1[i].equals(vals2[i])) {
            i++;
        }
        // compare first non-equal ordinal number
        if (i < vals1.length && i < vals2.length) {
            return Integer.signum( Integer.valueOf(vals1[i]).compareTo(Integer.valueOf(vals2[i])) );
        } else {
            return Integer.signum(vals1.length - vals2.length);
        }
    }

    private void showUpdateAnnounce() {
        BBDialogFragment fragDialog = new BBDialogFragment();
        fragDialog.setForceTitle(this.getForceTitle());
        fragDialog.setForceMessage(this.getForceMessage());
        fragDialog.setUpdateInfo(updateInfo);

        FragmentTransaction fragTrans = activity.getFragmentManager().beginTransaction();

        // The tag matches the one initDialogIfNeeded looks up, which is how a later check finds
        // and dismisses this dialog.
        fragTrans.add(fragDialog, "bb_update_confirm");
        // Lets the dialog be added even after the activity has saved its state, though the
        // addition is lost if that saved state is later restored.
        fragTrans.commitAllowingStateLoss();
    }


    public String getForceTitle() {
        return forceTitle;
    }

    public void setForceTitle(String forceTitle) {
        this.forceTitle = forceTitle;
    }

    public String getForceMessage() {
        return forceMessage;
    }

    public void setForceMessage(String forceMessage) {
        this.forceMessage = forceMessage;
    }
}
