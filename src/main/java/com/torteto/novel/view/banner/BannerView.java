/*
 * Shows a list of image URLs as a swipeable, optionally auto-advancing banner with indicator dots
 * and callbacks for item clicks and page changes. setData stores the list, rebuilds the dots, then
 * installs a pager adapter whose page count is effectively unbounded, starting far from zero so
 * the user can swipe either way. Adapter positions are folded back to list indexes by
 * getRealPosition. Auto-play is a chain of tasks, each advancing one page after five seconds and
 * posting its successor; startAutoPlay and onDetachedFromWindow cancel the pending task held in
 * autoPlayTask.
 */
package com.torteto.novel.view.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torteto.novel.R;
import com.torteto.novel.view.BaseViewPager;
import com.torrizo.ark.base.BaseApp;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import app.util.BookViewBinder;
import app.util.CollectionUtils;
import app.util.ImageOptions;

public class BannerView extends RelativeLayout {

    private List<String> items;
    private boolean loop;
    private BaseViewPager viewPager;
    private DotsView dotsView;
    private TextView titleView;

    /**
     * Set by startAutoPlay and never cleared here, so detaching only pauses playback, and
     * reattaching or any scroll restarts it.
     */
    private boolean autoPlaying = false;
    private AutoPlayTask autoPlayTask = null;
    /**
     * Adapter position of the selected page, kept across setData calls so a rebuilt adapter
     * reopens on the same page; 0 means none chosen yet.
     */
    private int currentPosition = 0;

    private Context context;
    private OnItemClickListener itemClickListener;
    private OnPageChangedListener pageChangedListener;

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnPageChangedListener(OnPageChangedListener pageChangedListener) {
        this.pageChangedListener = pageChangedListener;
    }

    /**
     * Each run posts its own successor, so the pending task is cancelled first; otherwise two
     * chains would both advance the pager every 5000 ms.
     */
    public void startAutoPlay() {
        if (autoPlayTask != null) {
            autoPlayTask.cancel();
        }
        autoPlayTask = new AutoPlayTask();
        BaseApp.postDelayed(autoPlayTask, 5000);
        autoPlaying = true;
    }

    /**
     * A detached banner stops advancing, so the task no longer holds it; shown again, it plays on.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoPlaying) {
            startAutoPlay();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only the pending task is flagged; autoPlaying stays true so onAttachedToWindow can
        // resume.
        if (autoPlayTask != null) {
            autoPlayTask.cancel();
        }
    }

    public BannerView(Context context) {
        super(context);
        initView(context);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.homepage_hot_live_banner, this);
        viewPager = (BaseViewPager) contentView.findViewById(R.id.banner_view_pager);
        dotsView = (DotsView) contentView.findViewById(R.id.dots);
        titleView = (TextView) contentView.findViewById(R.id.title);
    }

    public void setData(Context context, List<String> items, boolean loop) {
        // A null or empty list is ignored and the previous pages stay.
        if (CollectionUtils.isEmpty(items)) {
            return;
        }
        this.loop = loop;
        this.context = context;
        this.items = items;
        // Dots are rebuilt before the pager so they match the new list size when selections start
        // arriving.
        setupDots();
        setupViewPager();
    }

    private void setupViewPager() {
        viewPager.setAdapter(new BannerPagerAdapter(items));
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Any scroll, manual or automatic, restarts the five-second countdown, so the
                // banner waits a full interval after a swipe.
                if (autoPlaying) {
                    startAutoPlay();
                }
            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                // Adapter positions run far past the list size, so they are folded to a list
                // index: with 3 items, position 30001 selects dot 1.
                dotsView.select(getRealPosition(position, items.size()));
                if (pageChangedListener != null) {
                    pageChangedListener.onPageChanged(getRealPosition(position, items.size()));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // size × 10000 maps back to index 0 (3 items give 30000, and 30000 % 3 = 0) while leaving
        // room to swipe backwards.
        if (currentPosition == 0) {
            currentPosition = items.size() * 10000;
        }
        viewPager.setCurrentItem(currentPosition);
    }

    private void setupDots() {
        dotsView.setCount(items.size());
        // Before any page is chosen the first dot is selected, matching the pager's starting
        // position.
        if (currentPosition == 0) {
            dotsView.select(0);
        } else {
            dotsView.select(getRealPosition(currentPosition, items.size()));
        }
        // A single image gets no indicator; the adapter then reports one page, so nothing can be
        // swiped.
        dotsView.setVisibility(1 == items.size() ? GONE : VISIBLE);
    }

    /**
     * The correction keeps the result within 0..count-1 for negative positions: -1 with count 3
     * gives -1 % 3 = -1, then 2. count must not be zero.
     */
    private int getRealPosition(int position, int count) {
        int realPos = position % count;
        if (realPos < 0) {
            realPos += count;
        }
        return realPos;
    }

    /**
     * Maps the endless position range onto the list, creating pages on demand and reusing image
     * views removed from the pager.
     */
    class BannerPagerAdapter extends PagerAdapter {

        /**
         * List size at construction; instantiateItem folds positions with it.
         */
        private int realCount;
        private LinkedList<View> recycledViews = new LinkedList<>();
        private List<String> pageData = new ArrayList<>();

        public BannerPagerAdapter(List<String> items) {
            super();
            realCount = items.size();
            fillData(items);

        }

        /**
         * A two-item list is stored twice, giving four entries; any other size is stored once.
         * Entries are read from the banner's items field, which setData assigns before building
         * the adapter.
         */
        private void fillData(List<String> items) {
            pageData.clear();
            int repeatCount = 1;
            if (2 == items.size()) {
                repeatCount = 2;
            }
            for (int i = 0; i < repeatCount; i++) {
                for (int j = 0; j < items.size(); j++) {
                    pageData.add(BannerView.this.items.get(j));
                }
            }
        }

        @Override
        public int getCount() {
            // With one entry the pager gets exactly one page; otherwise Integer.MAX_VALUE pages
            // make the ring appear endless.
            if (pageData.size() == 1) { // if item size is 1
                return 1;
            }
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final int realPosition = getRealPosition(position, realCount);

            ImageView imageView;
            // Views returned by destroyItem are reused first; a new ImageViewBanner is built only
            // when the pool is empty.
            if (recycledViews.isEmpty()) {
                imageView = new ImageViewBanner(BannerView.this.getContext());
            } else {
                imageView = (ImageView) recycledViews.getFirst();
                recycledViews.removeFirst();
            }
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);

            BookViewBinder.loadImage(items.get(realPosition), imageView, ImageOptions.DisplayOptions.bookCoverOptions);
            // The listener is replaced on each reuse so a recycled view reports the index of its
            // current page.
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(getRealPosition(realPosition, items.size()));
                    }
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
            // Pooled for the next instantiateItem.
            recycledViews.add(view);
        }
    }

    /**
     * One auto-play step: moves the pager forward a page and schedules a fresh task, so cancelling
     * the task currently held stops the whole chain.
     */
    class AutoPlayTask implements Runnable {

        private boolean cancelled = false;

        public void cancel() {
            cancelled = true;
        }

        @Override
        public void run() {
            // A cancelled task ends the chain without advancing or rescheduling.
            if (cancelled) {
                return;
            }
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            // The successor goes into the field so later cancel calls reach the pending task, not
            // this finished one.
            autoPlayTask = new AutoPlayTask();
            BaseApp.postDelayed(autoPlayTask, 5000);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnPageChangedListener {
        void onPageChanged(int position);
    }
}
