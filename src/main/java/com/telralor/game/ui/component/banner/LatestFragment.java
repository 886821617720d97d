package com.telralor.game.ui.component.banner;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telralor.game.framework.FragmentRoot;
import com.telralor.game.mdd.R;

public class LatestFragment extends FragmentRoot {

    // true if the user is currently interacting with ViewPager (e.g. touch scroll)
    protected boolean userScrolling;

    private View rootView;

    private ViewPager pager;
    private ViewPagerIndicator indicator;

    // reposts itself every 2000 ms until the fragment is destroyed
    private Runnable autoScroll;

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The inflated view is kept across createView calls, so the views are wired and
        // auto-scroll is started only once. A second start would add another self-reposting timer.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_latest, container, false);

            initViews();

            startAutoScroll();
        }

        return rootView;
    }

    @Override
    public void onPageHidden(int position) {

    }

    private void startAutoScroll() {

        // The runnable reposts itself every 2000 ms. A tick that lands during a drag skips the
        // advance but still reposts.
        autoScroll = new Runnable() {

            @Override
            public void run() {

                if (!userScrolling) {
                    pager.setCurrentItem(pager.getCurrentItem() + 1);
                }

                // every 2 seconds
                pager.postDelayed(this, 2000L);
            }

        };
        pager.postDelayed(autoScroll, 2000L);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        if (pager != null) {
            pager.removeCallbacks(autoScroll);
        }
    }

    private void initViews() {

        pager = rootView.findViewById(R.id.pager);

        BannerPagerAdapter adapter = new BannerPagerAdapter(getChildFragmentManager());
        pager.setAdapter(adapter);

        indicator = rootView.findViewById(R.id.viewPagerIndicator1);
        // one dot for each of the 6 banners that the pages cycle through
        indicator.setCircleNum(6);

        // start in the middle of the large virtual page range, on a multiple of 6 so on banner01
        pager.setCurrentItem(50000004);
        // The listener is added after the jump to the middle page, so that jump does not reach the
        // indicator.
        pager.addOnPageChangeListener(new PageChangeListener());

        // Keeps up to 4 pages on each side of the current one instead of recreating them.
        pager.setOffscreenPageLimit(4);
    }

    class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int pos) {

            // the indicator takes the banner index that getItem uses, not the virtual page
            indicator.setSelectedPosition(pos % 6);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            indicator.setScrollOffset(position % 6, positionOffset);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

            switch (state) {
                case ViewPager.SCROLL_STATE_IDLE:
                    userScrolling = false;
                    break;
                case ViewPager.SCROLL_STATE_DRAGGING:
                    userScrolling = true;
                    break;
                // Settling counts as not user scrolling, so auto-scroll may advance as soon as the
                // finger is lifted.
                case ViewPager.SCROLL_STATE_SETTLING:
                    userScrolling = false;
                    break;
            }
        }
    }

    private final class BannerPagerAdapter extends FragmentPagerAdapter {

        private BannerPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // A count of 100000000, with a start at 50000004, lets the pager scroll a very long
            // way in both directions.
            return 100000000;
        }

        @Override
        public Fragment getItem(int position) {
            // Maps every virtual page onto indices 0 to 5. Page 50000004 gives 0 and page 50000005
            // gives 1.
            return new BannerItemFragment(position % 6);
        }

    }
}
