/*
 * Base for the app's fragments. It loads the shared font, reports foreground and background to
 * comScore on resume and pause, and repaints the view with the configured dark background on each
 * resume. replaceFragment swaps a child page into a container on a later turn of the message loop,
 * reattaching a fragment already registered under the same tag instead of adding a new one.
 * Helpers force software rendering on a view and derive a width from the screen size.
 */
package com.pelvivel.bigbrother.fragments;

import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Display;
import android.view.View;

import com.pelvivel.bigbrother.R;
import com.pelvivel.bigbrother.remoteConfig.BBConfigInfo;
import com.comscore.analytics.comScore;

public abstract class BigBrotherBaseFragment extends Fragment {

    /**
     * Used by the log lines in disableHardwareAcceleration; the static TAG constants in subclasses
     * hide this field only inside subclass code, so those logs still print this value.
     */
    protected String TAG = "BigBrotherBaseFragment";
    protected static final String typeface = "fonts/OpenSans-Regular.ttf";

    /**
     * Loaded in onCreate, before any view exists, so getActivity must already return the host
     * activity there.
     */
    protected Typeface bbFont;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        bbFont = Typeface.createFromAsset(getActivity().getAssets(), typeface);
    }

    @Override
    public void onResume(){
        super.onResume();

        // Paired with onExitForeground in onPause, so each resume is matched by one exit report.
        comScore.onEnterForeground();

        if(getView() != null){
            getView().invalidate();
        }

        if(getParentFragment() != null && getParentFragment().getView() != null){
            getParentFragment().getView().invalidate();
        }
        // Runs on each resume, so a new background colour from the configuration shows the next
        // time the fragment comes back to the foreground.
        getView().setBackgroundColor(BBConfigInfo.parseColour(BBConfigInfo.getInstance().mobile_dark_background_color));


    }

    @Override
    public void onPause(){
        super.onPause();

        comScore.onExitForeground();
    }

    void replaceFragment(final FragmentManager fragmentManager, final int containerId, final Fragment theFragment, final String theTag) {
        // Defaults to no back-stack entry, so Back does not return to the previous child.
        replaceFragment(fragmentManager, containerId, theFragment, theTag, false);
    }

    void replaceFragment(final FragmentManager fragmentManager, final int containerId, final Fragment theFragment, final String theTag, final boolean addToBackstack) {
        // The work is posted to the calling thread's Looper instead of running now, so a call made
        // from onCreateView, as MoreFragment does, commits after that callback returns; new
        // Handler() needs a Looper on the calling thread.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // Uses the manager captured at call time; nothing happens when it was null.
                if (fragmentManager == null) return;

                Fragment fragmentToHandle = null;

                FragmentTransaction transaction = fragmentManager.beginTransaction();

                Fragment foundFragment = fragmentManager.findFragmentByTag(theTag);
                // An existing fragment under this tag is detached and reattached, which rebuilds
                // its view in place; theFragment is then dropped and no back-stack entry is made,
                // even when addToBackstack is true.
                if(foundFragment != null) {
                    transaction.detach(foundFragment);
                    transaction.attach(foundFragment);
                    fragmentToHandle = foundFragment;
                } else {
                    fragmentToHandle = theFragment;
                    transaction.replace(containerId, fragmentToHandle, theTag);
                    if(addToBackstack){
                        transaction.addToBackStack(theTag);
                    }
                }
                transaction.show(fragmentToHandle);
                // Allows the commit after the activity has saved its state, accepting that the
                // change can be lost if that state is later restored.
                transaction.commitAllowingStateLoss();

                // Commit only schedules the transaction, so this view may still be the earlier one
                // or null.
                if(fragmentToHandle.getView() != null) {
                    fragmentToHandle.getView().invalidate();
                }
                if(getActivity() != null) {
                    // The activity's pager is made visible and redrawn after every swap.
                    View viewPager = getActivity().findViewById(R.id.view_pager);
                    if (viewPager != null) {
                        viewPager.setVisibility(View.VISIBLE);
                        viewPager.invalidate();
                    }
                }
            }
        });
    }

    void disableHardwareAcceleration(View fragment){
        Log.d(TAG, String.format("Hardware acceleration for %d is %s", fragment.getId(), fragment.isHardwareAccelerated()));
        Log.d(TAG, String.format("Disabling hardware acceleration for %d", fragment.getId()));
        // The software layer type turns off hardware rendering for this one view; the log lines
        // before and after record the value isHardwareAccelerated reports.
        fragment.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        Log.d(TAG, String.format("Hardware acceleration for %d is %s", fragment.getId(), fragment.isHardwareAccelerated()));

    }

    protected int widthFromScreen() {
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // 90 percent of the display width in pixels, truncated: a 1080-pixel-wide display gives
        // 972.
        return (int)(size.x * 0.9);
    }

}
