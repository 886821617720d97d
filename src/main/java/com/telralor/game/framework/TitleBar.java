/*
 * Wraps the title, back and right-button views of an activity's inflated layout and offers setters
 * for them, with back finishing the activity. The activity must already have set a layout holding
 * these ids before construction, since a missing view gives null from findViewById and the
 * listener setup then throws.
 */
package com.telralor.game.framework;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.telralor.game.mdd.R;

/**
 * The title bar in the hosting activity's layout.
 */
public class TitleBar {

    private TextView titleView;
    private View backButton;
    private View rightButton;

    public TitleBar(final Activity activity) {

        titleView = activity.findViewById(R.id.title_text);
        backButton = activity.findViewById(R.id.title_back);
        rightButton = activity.findViewById(R.id.title_right);

        // back closes the screen
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                activity.finish();
            }
        });
    }

    public void setTitle(String title) {

        titleView.setText(title);
    }

    public void showBackButton() {

        backButton.setVisibility(View.VISIBLE);
    }

    public void setRightButtonVisible(boolean visible) {

        // GONE, unlike INVISIBLE, also frees the button's space in the layout.
        rightButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
