/*
 * Launches the app once against BackendStub and prints what it shows: the activity, the page in
 * view, each fragment's loaded WebView URL, and whether the header and sponsor images replaced
 * their placeholders. It then draws the whole window into a PNG. Waiting for the images is bounded
 * by AppRunner.idleUntil, and a timeout is reported in the printout instead of failing the run.
 */
package com.pelvivel.bigbrother;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import backend.BackendStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (see README): brings up the backend stand-in, starts the app, prints what it
 * shows and writes target/main-screen.png. Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendStub backend = new BackendStub(new File("stubs/backend"));
        try {
            Main main = AppRunner.startMain().get();
            ImageView header = (ImageView) main.findViewById(R.id.navigationImage);
            ImageView sponsor = (ImageView) main.findViewById(R.id.sponsorButton);
            try {
                // idleUntil signals its 15-second timeout with fail(), which throws
                // AssertionError; catching that lets the report still print.
                AppRunner.idleUntil(() -> downloaded(header, R.drawable.header_background)
                        && downloaded(sponsor, R.drawable.header_just_sponsor));
            } catch (AssertionError stillWaiting) {
                // Printed below as images that did not come.
            }
            ViewPager pager = (ViewPager) main.findViewById(R.id.view_pager);
            System.out.println("screen: " + main.getClass().getSimpleName());
            for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
                // Null entries in the fragment list are skipped.
                View view = fragment == null ? null : fragment.getView();
                // The page in view is the fragment whose view sits directly in the pager and whose
                // left edge equals the pager's scroll offset.
                if (view != null && view.getParent() == pager && view.getLeft() == pager.getScrollX()) {
                    System.out.println("page shown: " + pager.getCurrentItem() + " " + fragment.getClass().getSimpleName());
                }
                WebView web = fragment == null ? null : AppRunner.webViewIn(fragment);
                if (web != null) {
                    System.out.println(fragment.getClass().getSimpleName() + " loaded " + shadowOf(web).getLastLoadedUrl());
                }
            }
            System.out.println("header image came: " + downloaded(header, R.drawable.header_background));
            System.out.println("sponsor image came: " + downloaded(sponsor, R.drawable.header_just_sponsor));

            View screen = main.getWindow().getDecorView();
            // The bitmap matches the decor view's laid-out size, and NATIVE graphics mode lets
            // draw() produce real pixels.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            // The target directory must already exist, or the FileOutputStream constructor throws.
            try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen written to target/main-screen.png");
        } finally {
            backend.stop();
        }
    }

    /** True once the view shows another image than the layout's placeholder. */
    private static boolean downloaded(ImageView view, int placeholder) {
        Drawable drawable = view.getDrawable();
        // A drawable loaded from the same resource shares its ConstantState with the layout's
        // placeholder, so any other image compares unequal; a missing drawable counts as not
        // downloaded.
        return drawable != null && drawable.getConstantState()
                != view.getResources().getDrawable(placeholder, null).getConstantState();
    }
}
