/*
 * Feeds a ViewPager's fragments and a BasePagerSlidingTabStrip's tab views from parallel arrays
 * indexed by tab position. Fragments and tab views are created on first request and remembered
 * through weak references. A later request for the same position returns the existing object while
 * it is still reachable and builds a new one once it has been collected. Subclasses can change the
 * tab text colour and the fragment arguments by overriding getTabTextColorRes and getFragmentArgs.
 */
package app.util;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v13.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.torteto.novel.R;
import com.torteto.novel.view.BasePagerSlidingTabStrip;
import com.torrizo.ark.base.BaseApp;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter implements BasePagerSlidingTabStrip.TabProvider {
    private String[] tabTitles = null;
    private float[] tabWeights = null;
    private String[] tabTypes = null;
    private Class[] fragmentClasses = null;

    /**
     * One slot per tab, filled with null up front so that set(position, ...) works for any valid
     * position.
     */
    private List<WeakReference<Fragment>> fragmentRefs = null;
    private List<WeakReference<View>> viewRefs = null;

    private WeakReference<Activity> activityRef = null;

    /**
     * classes fixes the tab count, and titles, weights and types are indexed by the same position;
     * titles and types are null-checked before use, but weights is read without a check.
     */
    public TabPagerAdapter(FragmentManager fm, Activity activity, Class[] classes, String[] titles, float[] weights, String[] types) {
        super(fm);
        tabTitles = titles;
        tabWeights = weights;
        tabTypes = types;
        fragmentClasses = classes;
        activityRef = new WeakReference<Activity>(activity);
        fragmentRefs = new ArrayList<WeakReference<Fragment>>(classes.length);
        viewRefs = new ArrayList<WeakReference<View>>(classes.length);
        for (int i = 0, len = classes.length; i < len; i++) {
            fragmentRefs.add(i, null);
            viewRefs.add(i, null);
        }
    }

    @Override
    public Fragment getItem(int position) {
        if(fragmentRefs.size() > position) {
            WeakReference<Fragment> f = fragmentRefs.get(position);
            if (null != f && null != f.get()) {
                return f.get();
            }
        }
        // The fragment is built by class name through Fragment.instantiate, which needs the class
        // to have a public no-argument constructor.
        Fragment f = Fragment.instantiate(
                activityRef.get(), fragmentClasses[position].getName());
        // Arguments from getFragmentArgs take precedence; only when it returns null does the tab
        // type go in under "type". Example: types {"hot","new"} at position 1 gives arguments
        // type=new.
        if (null == getFragmentArgs(position)) {
            if (null != tabTypes) {
                Bundle args = new Bundle();
                args.putString("type", tabTypes[position]);
                f.setArguments(args);
            }
        }else {
            f.setArguments(getFragmentArgs(position));
        }
        fragmentRefs.set(position, new WeakReference<Fragment>(f));
        return f;
    }

    @Override
    public int getCount() {
        return fragmentClasses.length;
    }

    @Override
    public View getTabView(int position) {
        if(viewRefs.size() > position) {
            WeakReference<View> v = viewRefs.get(position);
            if (null != v && null != v.get()) {
                return v.get();
            }
        }
        // Without titles every tab gets an empty title, so createTabView keeps the layout's
        // default text.
        String title = "";
        if (null != tabTitles) {
            title = tabTitles[position];
        }
        View v = createTabView(title);
        viewRefs.set(position, new WeakReference<View>(v));
        return v;
    }

    public View createTabView(String title) {
        View v = LayoutInflater.from(activityRef.get()).inflate(R.layout.base_tab_layout, null);
        TextView titleTv = (TextView) v.findViewById(R.id.tab_title_tv);
        ColorStateList colorStateList = BaseApp.appContext.getResources().getColorStateList(getTabTextColorRes());
        if (null != colorStateList) {
            titleTv.setTextColor(colorStateList);
        }
        TextView secondTitleTv = (TextView) v.findViewById(R.id.tab_second_title_tv);

        // The second title line is hidden only when a title is given; with an empty title it keeps
        // the layout's visibility.
        if (!TextUtils.isEmpty(title)) {
            titleTv.setText(title);
            secondTitleTv.setVisibility(View.GONE);
        }
        return v;
    }

    @Override
    public float getTabWeight(int position) {
        return tabWeights[position];
    }

    public int getTabTextColorRes() {
        return R.color.state_custom_tab;
    }

    public Bundle getFragmentArgs(int position){
        return null;
    }
}
