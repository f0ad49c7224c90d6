/*
 * Shows the More tab's link list and opens the chosen page in the same container the list
 * occupies. initialiseList binds a MoreLinksAdapter and a click listener. A click reads the layout
 * id stored as the row's tag and maps it to a web-view fragment, which replaceFragment swaps in
 * with a back-stack entry so Back returns to the list. A local broadcast receiver, registered from
 * onCreateView to onDestroyView, recolours the list when a "config_updated" broadcast arrives.
 */
package com.pelvivel.bigbrother.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pelvivel.bigbrother.R;
import com.pelvivel.bigbrother.adapters.MoreLinksAdapter;
import com.pelvivel.bigbrother.remoteConfig.BBConfigInfo;

public class MoreListFragment extends BigBrotherBaseFragment{

    public static final String TAG = "MoreListFragment";

    ListView    listView;
    /**
     * Bound to the Looper of the thread that constructs the fragment; click work posted here runs
     * on that thread.
     */
    Handler handler = new Handler();

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any config_updated broadcast, whatever its extras, triggers a full recolour.
            update();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.more_links_list, container, false);
        initialiseList(view);

        // Registered only after initialiseList has set listView, because update dereferences it;
        // the action string must match the one the sender uses.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver,
                new IntentFilter("config_updated"));

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView, which runs again for each new view.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
    }

    private void update(){
        // Sets the background from the current config, then has the adapter rebind its rows, which
        // rereads the text and divider colours in MoreLinksAdapter.updateListItem.
        listView.setBackgroundColor(BBConfigInfo.parseColour(BBConfigInfo.getInstance().mobile_dark_background_color));
        // initialiseList is the only place the adapter is set, so the cast matches what it
        // installed.
        MoreLinksAdapter adapter = (MoreLinksAdapter)listView.getAdapter();
        adapter.notifyDataSetChanged();
    }

    private void initialiseList(View view){
        // Add the adapter and listen to the listview items
        this.listView = (ListView)view.findViewById(R.id.more_listview);
        this.listView.setAdapter(new MoreLinksAdapter(this.getActivity()));
        this.listView.setOnItemClickListener(new LinkItemClickListener());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(getView() != null){
            getView().invalidate();
        }
    }

    private class LinkItemClickListener implements AdapterView.OnItemClickListener{

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The tag is the layout id that MoreLinksAdapter.updateListItem stored on this row;
            // position and id are not used.
            Integer tag = (Integer)view.getTag();
            // Defers the swap until after the click callback returns; replaceFragment then posts
            // its transaction once more.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    replaceView(tag);
                }
            });
        }

        /**
         * Maps a layout id to a new page fragment, placing it in more_content_area in place of the
         * list with a back-stack entry under the given tag string. An id with no case falls to
         * default and leaves the list showing.
         */
        void replaceView(int layoutId) {
            FragmentManager fragmentManager = getFragmentManager();

            switch (layoutId) {
                case R.layout.episodes_webview_fragment:
                    // If a fragment with the same tag is already in the manager, replaceFragment
                    // reattaches that one instead of this new instance and adds no back-stack
                    // entry.
                    replaceFragment(fragmentManager, R.id.more_content_area, new EpisodesWebviewFragment(), "EpisodesWebviewFragment", true);
                    break;
                case R.layout.faq_webview_fragment:
                    replaceFragment(fragmentManager, R.id.more_content_area, new FaqWebviewFragment(), "FaqWebviewFragment", true);
                    break;
                case R.layout.housemates_webview_fragment:
                    replaceFragment(fragmentManager, R.id.more_content_area, new HousematesWebviewFragment(), "HousematesWebviewFragment", true);
                    break;
                case R.layout.poll_terms_webview_fragment:
                    replaceFragment(fragmentManager, R.id.more_content_area, new PollTermsWebviewFragment(), "PollTermsWebviewFragment", true);
                    break;
                case R.layout.suppliers_webview_fragment:
                    replaceFragment(fragmentManager, R.id.more_content_area, new SuppliersWebviewFragment(), "WebviewFragment", true);
                    break;
                case R.layout.terms_webview_fragment:
                    replaceFragment(fragmentManager, R.id.more_content_area, new TermsWebviewFragment(), "VoteTermsFragment", true);
                    break;
                case R.layout.voting_webview_fragment:
                    replaceFragment(fragmentManager, R.id.more_content_area, new VotingWebviewFragment(), "VotingWebviewFragment", true);
                    break;
                default:
                    break;
            }
        }
    }
}
