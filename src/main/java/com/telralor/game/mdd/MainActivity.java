/*
 * Single-activity host: on a fresh start it creates one fragment, chosen by class name from the
 * intent, inside fragment_frame.
 */
package com.telralor.game.mdd;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.telralor.game.ui.component.banner.LatestFragment;

/**
 * The launcher: shows the screen named in the intent extra FragmentKey under the title bar.
 */
public class MainActivity extends FragmentActivity {

    public static final String FRAGMENT_KEY = "FragmentKey";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // After recreation the fragment manager restores the earlier fragment itself, so adding
        // here again would stack a second copy.
        if (savedInstanceState == null) {
            String name = getIntent().getStringExtra(FRAGMENT_KEY);
            if (name == null) {
                name = LatestFragment.class.getName();
            }
            // Fragment.instantiate creates the class by reflection through its public no-argument
            // constructor and throws if the name is not a usable fragment class.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_frame, Fragment.instantiate(this, name)).commit();
        }
    }
}
