/*
 * Supplies the main pager's six pages, creating a new fragment each time a position is asked for.
 * getCount fixes the page count at NUM_OF_FRAGMENTS, and getItem maps each position constant to
 * its fragment class. FragmentStatePagerAdapter calls getItem only when it holds no saved instance
 * for that page, and it may destroy and rebuild pages as the user swipes.
 */
package com.pelvivel.bigbrother.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.pelvivel.bigbrother.fragments.MoreFragment;
import com.pelvivel.bigbrother.fragments.NewsWebviewFragment;
import com.pelvivel.bigbrother.fragments.PollsWebviewFragment;
import com.pelvivel.bigbrother.fragments.ShopFragment;
import com.pelvivel.bigbrother.fragments.TwitterWebviewFragment;
import com.pelvivel.bigbrother.fragments.VotingWebviewFragment;

public class MainPagingAdapter extends FragmentStatePagerAdapter {

    /**
     * Must equal the number of position constants below, since getItem has a case for each of
     * positions 0 to 5 and no others.
     */
    public static final int NUM_OF_FRAGMENTS = 6;

    /**
     * Positions in swipe order; the same constants serve as the switch labels in getItem.
     */
    public static final int NEWS_FRAGMENT           = 0;
    public static final int TWITTER_FRAGMENT        = 1;
    public static final int POLLS_FRAGMENT          = 2;
    public static final int VOTE_FRAGMENT           = 3;
    public static final int SHOP_FRAGMENT           = 4;
    public static final int MORE_FRAGMENT           = 5;

    public MainPagingAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position){

        // A position outside 0 to 5 matches no case and leaves this null, so the method returns
        // null.
        Fragment fragment = null;
        switch (position){
            case NEWS_FRAGMENT:
                fragment = new NewsWebviewFragment();
                break;
            case TWITTER_FRAGMENT:
                fragment = new TwitterWebviewFragment();
                break;
            case POLLS_FRAGMENT:
                fragment = new PollsWebviewFragment();
                break;
            case VOTE_FRAGMENT:
                fragment = new VotingWebviewFragment();
                break;
            case SHOP_FRAGMENT:
                fragment = new ShopFragment();
                break;
            case MORE_FRAGMENT:
                fragment = new MoreFragment();
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() { return NUM_OF_FRAGMENTS; }
}
