/*
 * Train page of the play screen: it inflates fragment_train_with_view_pager without attaching it,
 * since the fragment manager adds the returned view itself, and ignores onPageHidden.
 */
package com.telralor.game.ui.playwithpartners;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telralor.game.framework.FragmentRoot;
import com.telralor.game.mdd.R;

public class TrainWithViewPagerFragment extends FragmentRoot {

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_train_with_view_pager, container, false);
    }

    @Override
    public void onPageHidden(int position) {

    }
}
