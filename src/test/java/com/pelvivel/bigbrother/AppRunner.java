package com.pelvivel.bigbrother;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * Starts the app as Android does under Robolectric: the manifest's application is already made,
 * then the launcher activity Splash, then the activity each startActivity asks for.
 */
class AppRunner {

    /** The live base URL that the app's resources name. */
    static final String LIVE = "http://localhost:18089/live/";

    /** Runs the main looper until the condition holds, while background work goes on. */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        fail("timed out waiting");
    }

    /** Starts the launcher activity that the manifest names, as a tap on the app's icon does. */
    @SuppressWarnings("unchecked")
    static ActivityController<Splash> startSplash() throws Exception {
        // Robolectric keeps static fields from test to test. A new process starts without a
        // LocalBroadcastManager, so without the receivers of earlier tests' activities.
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        Context app = RuntimeEnvironment.getApplication();
        return (ActivityController<Splash>) start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    private static ActivityController<? extends Activity> start(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Waits for the activity's next startActivity and starts the activity it names. */
    static ActivityController<? extends Activity> follow(Activity from) throws Exception {
        idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        return start(shadowOf(from).getNextStartedActivity());
    }

    /** Launches the app through the splash chain to the Main screen. */
    @SuppressWarnings("unchecked")
    static ActivityController<Main> startMain() throws Exception {
        return (ActivityController<Main>) follow(startSplash().get());
    }

    static <T extends Fragment> T fragment(Main main, Class<T> type) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        return null;
    }

    /** The page the More tab shows: its list, or the page opened from it. */
    static Fragment morePage(Main main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.more_content_area);
    }

    static WebView webViewIn(Fragment fragment) {
        View view = fragment.getView();
        while (view instanceof ViewGroup && !(view instanceof WebView) && ((ViewGroup) view).getChildCount() > 0) {
            view = ((ViewGroup) view).getChildAt(0);
        }
        return view instanceof WebView ? (WebView) view : null;
    }
}
