/*
 * Gives a fragment whose view is the player photo pager layout, inflated anew on each createView
 * call; onPageHidden does nothing.
 */
package com.telralor.game.ui.playwithpartners;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telralor.game.framework.FragmentRoot;
import com.telralor.game.mdd.R;

public class PlayerPhotoPagerFragment extends FragmentRoot {

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = null;
        if (view == null) {
            // With a null root, inflate returns the layout's root view unattached, and the
            // fragment host attaches it.
            view = inflater.inflate(R.layout.fragment_player_photo_pager, null);
        }
        return view;
    }

    @Override
    public void onPageHidden(int position) {

    }
}
