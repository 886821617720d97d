/*
 * Shows one of six banner images as a single pager page. The index constructor stores the index in
 * a field and also in the fragment arguments under "position". createView reads the index back
 * from those arguments, so a fragment rebuilt by the system still shows the same image.
 */
package com.telralor.game.ui.component.banner;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telralor.game.framework.FragmentRoot;
import com.telralor.game.mdd.R;

public class BannerItemFragment extends FragmentRoot {

    /**
     * Index 0 is banner01 and index 5 is banner06, so position must lie in 0 to 5 or the lookup in
     * createView throws.
     */
    private int[] bannerImages = {
            R.drawable.banner01,
            R.drawable.banner02,
            R.drawable.banner03,
            R.drawable.banner04,
            R.drawable.banner05,
            R.drawable.banner06,
    };

    private int position;

    public BannerItemFragment(int position) {
        this.position = position;
        Bundle args = new Bundle();
        args.putInt("position", position);
        setArguments(args);
    }

    // used when the system restores the fragment; the position comes back with its arguments
    public BannerItemFragment() {
    }

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // getArguments must be non-null here.
        position = getArguments().getInt("position");
        View view = inflater.inflate(R.layout.fragment_banner_item, container, false);
        ImageView imageView = view.findViewById(R.id.img_pager);
        imageView.setImageResource(bannerImages[position]);
        return view;
    }

    @Override
    public void onPageHidden(int position) {

    }
}
