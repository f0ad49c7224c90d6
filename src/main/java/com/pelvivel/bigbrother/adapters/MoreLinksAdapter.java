/*
 * Feeds the More tab's list with six links, each a title string paired with the layout id of the
 * page it opens. The constructor fills two lists in step, so the same index in linkTitles and
 * linkIds describes the same link. getView inflates or reuses a row and passes it to
 * updateListItem. That method sets the title, tags the row with the layout id for the click
 * handler to read, and colours the text and divider from the remote configuration each time a row
 * is bound.
 */
package com.pelvivel.bigbrother.adapters;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.pelvivel.bigbrother.R;
import com.pelvivel.bigbrother.remoteConfig.BBConfigInfo;
import com.pelvivel.bigbrother.text.FontTextView;

import java.util.ArrayList;
import java.util.List;

public class MoreLinksAdapter extends BaseAdapter {

    /**
     * Only a starting capacity for the two lists; getCount reports their real size.
     */
    final int   NUMBER_OF_LINKS = 6;

    private Activity    activity = null;

    /**
     * Parallel lists: each add to one must be matched by an add to the other at the same index, or
     * titles and destinations drift apart.
     */
    private List<String>    linkTitles = null;
    private List<Integer>   linkIds     = null;

    /**
     * Built on the first getView call.
     */
    private LayoutInflater  inflater = null;

    public MoreLinksAdapter(Activity activity){
        this.activity = activity;
        this.linkTitles = new ArrayList<String>(NUMBER_OF_LINKS);
        this.linkIds = new ArrayList<Integer>(NUMBER_OF_LINKS);

        linkTitles.add(activity.getString(R.string.more_housemates));
        linkIds.add(R.layout.housemates_webview_fragment);

        linkTitles.add(activity.getString(R.string.more_episodes));
        linkIds.add(R.layout.episodes_webview_fragment);

        linkTitles.add(activity.getString(R.string.more_terms));
        linkIds.add(R.layout.terms_webview_fragment);

        linkTitles.add(activity.getString(R.string.more_faqs));
        linkIds.add(R.layout.faq_webview_fragment);

        linkTitles.add(activity.getString(R.string.more_poll_terms));
        linkIds.add(R.layout.poll_terms_webview_fragment);

        linkTitles.add(activity.getString(R.string.more_suppliers));
        linkIds.add(R.layout.suppliers_webview_fragment);
    }

    @Override
    public int getCount() {
        return linkTitles.size();
    }

    @Override
    public String getItem(int position) {
        return linkTitles.get(position);
    }

    /**
     * MoreListFragment's click listener reads this value back from the row tag and switches on it
     * to choose the page to open.
     */
    public int getLinkId(int position){
        return linkIds.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The list never reorders, so the position works as a stable id.
        return position;
    }

    public void updateListItem(int position, RelativeLayout currentItemView){
        // Colours are read from BBConfigInfo on every bind, so a config refresh followed by
        // notifyDataSetChanged recolours rows already on screen.
        int lightFontColour = BBConfigInfo.parseColour(BBConfigInfo.getInstance().lightFontColor);
        int darkFontColour = BBConfigInfo.parseColour(BBConfigInfo.getInstance().darkFontColor);
        int grayColour = BBConfigInfo.parseColour(BBConfigInfo.getInstance().mobile_light_background_color);
        // ColorStateList uses the first state set the view matches. A pressed row matches the
        // first entry and gets the light colour, and a focused-and-pressed row also stops there.
        // Enabled, disabled and the empty catch-all set all give the dark colour.
        ColorStateList csl = new ColorStateList(new int[][]{
                new int[]{android.R.attr.state_pressed},
                new int[]{android.R.attr.state_enabled},
                new int[]{android.R.attr.state_focused, android.R.attr.state_pressed},
                new int[]{-android.R.attr.state_enabled},
                new int[]{}
        }, new int[]{
                lightFontColour,
                darkFontColour,
                lightFontColour,
                darkFontColour,
                darkFontColour
        });
        // Give the view its text value (the appropriate link)
        FontTextView linkText = (FontTextView)currentItemView.findViewById(R.id.more_list_link_text);
        linkText.setText(getItem(position));

        // Tag the view with the layout Id of the page it links to
        currentItemView.setTag(getLinkId(position));

        linkText.setTextColor(csl);

        View divider = currentItemView.findViewById(R.id.more_list_divider);
        divider.setBackgroundColor(grayColour);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Lazily create the inflater from the activity

        if (this.inflater==null){this.inflater = LayoutInflater.from(this.activity);}

        RelativeLayout currentItemView;

        // Check to see if you have a view that isn't being used - recycle that to save work
        if (convertView == null) {
            // Inflated without a parent; the ListView attaches the returned row itself.
            currentItemView = (RelativeLayout)this.inflater.inflate(R.layout.more_list_item, null);
        } else {
            currentItemView = (RelativeLayout)convertView;
        }

        // Each row, new or recycled, is fully rebound here, so no title, tag or colour from its
        // previous position survives.
        this.updateListItem(position, currentItemView);
        return currentItemView;

    }
}
