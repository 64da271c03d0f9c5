/*
 * Hosts a two-tab pager holding the shelf and the reading history, plus an edit button and a
 * list/grid switch icon that both act on the shelf page. The shelf page is looked up by its pager
 * tag on each use, and switching away from it cancels an active edit. The icon's tag holds the
 * current list-mode boolean, which starts from the same preference the shelf reads.
 */
package com.torteto.novel.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torteto.novel.R;
import com.torteto.novel.view.BasePagerSlidingTabStrip;
import com.torteto.novel.view.BaseViewPager;
import com.torrizo.ark.base.BaseFragment;

import app.util.AppPrefs;
import app.util.TabPagerAdapter;

/**
 * Hosts the bookshelf and history tabs. The shelf must stay at index 0, because
 * getShelvesFragment looks it up as page 0 and casts it to BookShelvesFragment.
 */
public class HomeFragment extends BaseFragment {
    public static final String TAG = HomeFragment.class.getSimpleName();
    private BasePagerSlidingTabStrip tabStrip;
    private BaseViewPager viewPager;
    /**
     * Public so the shelf page can change its label and visibility.
     */
    public TextView editButton;
    private ImageView modeChangeIcon;

    private Class[] getFragmentClasses(){
        return new Class[]{BookShelvesFragment.class, BookHistoryFragment.class};
    }

    private String[] getTabTitles() {
        return new String[]{getString(R.string.tab_book_shelves), getString(R.string.read_history)};
    }

    private String[] getTabTags() {
        return new String[]{"0", "1"};
    }

    private float[] getTabWeights() {
        return new float[]{1, 1};
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    public void initView(View view) {
        tabStrip = (BasePagerSlidingTabStrip) view.findViewById(R.id.tabs);
        viewPager = (BaseViewPager) view.findViewById(R.id.pager);
        viewPager.setAdapter(new TabPagerAdapter(getChildFragmentManager(), getActivity(), getFragmentClasses(),
                getTabTitles(), getTabWeights(), getTabTags()));
        // Keeps every page alive while it is off-screen, so the shelf page still exists when the
        // edit button or the icon looks it up.
        viewPager.setOffscreenPageLimit(viewPager.getAdapter().getCount());
        tabStrip.setViewPager(viewPager);
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int position) {
                // Returning to the shelf restores the switch icon and lets the shelf decide on the
                // edit button. Leaving it hides the icon and cancels an edit in progress, which is
                // detected by the edit button being visible.
                if (position == 0) {
                    modeChangeIcon.setVisibility(View.VISIBLE);
                    getShelvesFragment().updateEditButtonVisibility();
                } else {
                    modeChangeIcon.setVisibility(View.INVISIBLE);
                    if (editButton.getVisibility() == View.VISIBLE) {
                        getShelvesFragment().cancelEdit();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Assigned after the page listener is set, which only reads it once a page change happens.
        editButton = (TextView) view.findViewById(R.id.shelves_edit_btn);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getShelvesFragment().toggleEditMode();
            }
        });
        modeChangeIcon = (ImageView) view.findViewById(R.id.shelves_mode_change_iv);
        boolean showList = AppPrefs.getBoolean("shelves_show_list", true);
        // The tag mirrors the shelf's list mode; one drawable stands for list and the other for
        // grid.
        modeChangeIcon.setTag(showList);
        if (showList) {
            modeChangeIcon.setImageResource(R.drawable.pop_icon_liebiao);
        } else {
            modeChangeIcon.setImageResource(R.drawable.pop_icon_tuqiang);
        }
        modeChangeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps the drawable and flips the tag before telling the shelf, which flips and
                // stores its own mode, so the two stay in step.
                if ((boolean) modeChangeIcon.getTag()) {
                    modeChangeIcon.setImageResource(R.drawable.pop_icon_tuqiang);
                } else {
                    modeChangeIcon.setImageResource(R.drawable.pop_icon_liebiao);
                }
                modeChangeIcon.setTag(!(boolean) modeChangeIcon.getTag());
                getShelvesFragment().toggleListMode();
            }
        });
    }

    /**
     * The shelf page as the pager added it (its tag survives recreation, unlike a new getItem(0)).
     */
    private BookShelvesFragment getShelvesFragment() {
        return (BookShelvesFragment) getChildFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":0");
    }
}
