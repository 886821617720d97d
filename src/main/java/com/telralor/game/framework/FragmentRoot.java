/*
 * Base for the app's fragments: the framework's onCreateView is routed to createView, so each
 * subclass builds its view there, and it runs again whenever the view is rebuilt, such as after a
 * detach and attach. Subclasses also receive onPageHidden with a page position.
 */
package com.telralor.game.framework;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the app's screens and pages: each builds its view in createView.
 */
public abstract class FragmentRoot extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return createView(inflater, container, savedInstanceState);
    }

    protected abstract View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    public abstract void onPageHidden(int position);

    // true while this fragment is added, not being removed, and its activity is not finishing
    public boolean checkAlive() {

        // isAdded is tested first and && stops there, so getActivity is not reached while the
        // fragment is not added.
        return isAdded() && !isRemoving() && !getActivity().isFinishing();
    }
}
