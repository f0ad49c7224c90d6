/*
 * Hosts the More tab: it inflates a layout holding more_content_area and, through replaceFragment,
 * places MoreListFragment in that area. Because replaceFragment posts its transaction, the list is
 * added only after onCreateView has returned this layout.
 */
package com.pelvivel.bigbrother.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.pelvivel.bigbrother.R;

public class MoreFragment extends BigBrotherBaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = (LinearLayout)inflater.inflate(R.layout.more_fragment, container, false);
        addListView();
        return layout;
    }

    void addListView() {
        // The fixed tag lets a later call find the list fragment already present and reattach it
        // instead of adding a second one.
        replaceFragment(getFragmentManager(), R.id.more_content_area, new MoreListFragment(), "MoreListFragment");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(getView() != null){
            getView().invalidate();
        }
    }
}
