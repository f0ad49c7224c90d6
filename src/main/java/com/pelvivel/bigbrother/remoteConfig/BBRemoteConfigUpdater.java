/*
 * Fetches the remote display config from the set endpoint on a background thread and installs it
 * as the shared BBConfigInfo instance. It then posts a completion back to the thread that started
 * the request. setEndpoint must be called before executeConfigUpdate. If the request or the parse
 * fails, fixed fallback colours are installed instead, so a config object is in place by the time
 * the completion runs. The class also keeps its own shared instance through getInstance and
 * setInstance.
 */
package com.pelvivel.bigbrother.remoteConfig;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import java.util.concurrent.TimeUnit;

public class BBRemoteConfigUpdater {

    /**
     * Application-wide holder, null until setInstance is called.
     */
    private static BBRemoteConfigUpdater sInstance;
    private Activity activity;
    private String endpoint;

    public static BBRemoteConfigUpdater getInstance() {
        return sInstance;
    }

    public static void setInstance(BBRemoteConfigUpdater instance) {
        sInstance = instance;
    }

    public BBRemoteConfigUpdater(Activity activity) {
        this.activity = activity;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    /**
     * The Handler binds to the calling thread's Looper, so this must be called on a thread that
     * has one, normally the main thread, and completion runs there. The endpoint is read once
     * before the thread starts, so a later setEndpoint does not change a request already under
     * way.
     */
    public void executeConfigUpdate(final Runnable completion) {
        final Handler handler = new Handler();
        try {
            final String localEndpoint = this.getEndpoint();
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {

                    // With no endpoint the thread exits here: no config is installed and
                    // completion is never posted.
                    if (TextUtils.isEmpty(localEndpoint)) {
                        return;
                    }

                    OkHttpClient client = new OkHttpClient();
                    // Connect and write give up after 10 seconds and reads after 20. A timeout
                    // throws from execute inside the try below and so leads to the fallback
                    // config.
                    client.setConnectTimeout(10, TimeUnit.SECONDS);
                    client.setWriteTimeout(10, TimeUnit.SECONDS);
                    client.setReadTimeout(20, TimeUnit.SECONDS);
                    Request.Builder builder = new Request.Builder();
                    builder.url(localEndpoint);

                    Request request = builder.build();

                    // 1. read api server response
                    // 2. parse server response json
                    // 3. parsed info into BBConfigInfo object
                    try {
                        // Network errors, malformed JSON and an empty body all fall through to the
                        // fallback below. Keys missing from the JSON leave their fields null.
                        String jsonString = client.newCall(request).execute().body().string();

                        //parsing json
                        Gson gson = new Gson();
                        BBConfigInfo infoObj = gson.fromJson(jsonString, BBConfigInfo.class);
                        if (infoObj == null) {
                            // Turning a null parse result into an exception makes the catch block
                            // the single fallback path.
                            throw new JsonParseException("Empty config");
                        }

                        BBConfigInfo.setInstance(infoObj);
                    } catch (Exception ex) {
                        ex.printStackTrace();

                        // if cannot load info, then use hard code
                        BBConfigInfo backupObj = new BBConfigInfo();
                        // Only the colour and link fields are filled here. The nav bar text colour
                        // and the three polling URLs stay null, and the links are empty strings
                        // rather than null.
                        backupObj.mobile_dark_background_color  = "#636363";
                        backupObj.mobile_light_background_color = "#FFFFFF";
                        backupObj.mobile_selected_color         = "#FFFFFF";
                        backupObj.mobile_unselected_color       = "#636363";
                        backupObj.darkFontColor = "#636363";
                        backupObj.lightFontColor = "#FFFFFF";
                        backupObj.mobile_header_url = "";
                        backupObj.mobile_sponsor_url = "";
                        backupObj.mobile_sponsor_link = "";
                        backupObj.mobile_shop_link = "";

                        BBConfigInfo.setInstance(backupObj);
                    }


                    // Reached on both the success and fallback paths, so completion sees the
                    // freshly installed config on the handler's thread.
                    handler.post(completion);
                }
            });
            // An exception from creating or starting the thread is only logged, and completion is
            // then never posted.
            t.start(); //start the thread/start()
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void displayDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setTitle("App config connection error").setMessage("Unable to connect to server")
                .setPositiveButton("Quit", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        activity.finish();
                    }
                });
        builder.show();
    }
}
