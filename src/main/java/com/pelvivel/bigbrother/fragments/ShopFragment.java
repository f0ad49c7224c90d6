/*
 * Shows a fixed shop layout inflated from shop_fragment, with nothing else set up here.
 * onActivityCreated invalidates the view once it exists so it redraws, and the base class
 * recolours its background on each resume.
 */
package com.pelvivel.bigbrother.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.pelvivel.bigbrother.R;

public class ShopFragment extends BigBrotherBaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = (LinearLayout)inflater.inflate(R.layout.shop_fragment, container, false);
        return layout;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(getView() != null){
            getView().invalidate();
        }
    }


}
