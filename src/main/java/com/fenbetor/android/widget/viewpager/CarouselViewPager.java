package com.fenbetor.android.widget.viewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.fenbetor.android.widget.viewpager.slider.SliderPage;

import java.util.ArrayList;
import java.util.List;

/** Banner of slider pages that moves on to the next page every interval, with page dots. */
public class CarouselViewPager extends FrameLayout {

    public enum IndicatorPosition {
        Left_Bottom(Gravity.LEFT | Gravity.BOTTOM), Center_Bottom(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM),
        Right_Bottom(Gravity.RIGHT | Gravity.BOTTOM);

        final int gravity;

        IndicatorPosition(int gravity) {
            this.gravity = gravity;
        }
    }

    private final List<SliderPage> pages = new ArrayList<>();
    private final ViewPager pager;
    private final LinearLayout dots;
    private int interval = 4000;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            // Wraps to the first page after the last, e.g. with 3 pages 2 goes to 0. With one page
            // or none it only reschedules.
            if (pages.size() > 1) pager.setCurrentItem((pager.getCurrentItem() + 1) % pages.size());
            // Reposts itself, so scrolling goes on until removeCallbacks in startAutoScroll or on
            // detach.
            postDelayed(this, interval);
        }
    };

    public CarouselViewPager(Context context) {
        this(context, null);
    }

    public CarouselViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager);
        dots = new LinearLayout(context);
        // Dots start at the bottom right; setIndicatorPosition moves them.
        addView(dots, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, IndicatorPosition.Right_Bottom.gravity));
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as its key, so identity is enough
                // here.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Each time the pager instantiates a page, getView builds a new view and starts a
                // new image load.
                View v = pages.get(position).getView();
                container.addView(v);
                return v;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                markDot(position);
            }
        });
    }

    public void addSlider(SliderPage page) {
        pages.add(page);
        View dot = new View(getContext());
        // A 6dp dot, with 3dp margins left and right and 6dp above and below.
        int s = (int) (6 * getResources().getDisplayMetrics().density);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(s, s);
        lp.setMargins(s / 2, s, s / 2, s);
        dots.addView(dot, lp);
        pager.getAdapter().notifyDataSetChanged();
        // Redraws every dot, because the new dot has no color until marked.
        markDot(pager.getCurrentItem());
    }

    private void markDot(int position) {
        for (int i = 0; i < dots.getChildCount(); i++) {
            dots.getChildAt(i).setBackgroundColor(i == position ? 0xFFFFFFFF : 0x88FFFFFF);
        }
    }

    public void setInterval(int ms) {
        // Read at each repost, so a new value applies from the next step after the pending one.
        interval = ms;
    }

    public void setIndicatorPosition(IndicatorPosition position) {
        ((LayoutParams) dots.getLayoutParams()).gravity = position.gravity;
        dots.requestLayout();
    }

    public void startAutoScroll() {
        // Clears a pending step first, so repeated calls never run two loops at once.
        removeCallbacks(next);
        postDelayed(next, interval);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
