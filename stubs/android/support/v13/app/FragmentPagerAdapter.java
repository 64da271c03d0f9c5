/*
 * Stand-in for android.support.v13.app.FragmentPagerAdapter (support-v13 is not served): a pager
 * adapter over platform android.app.Fragment pages, with the members TabPagerAdapter uses. Pages
 * are attached/detached (never removed) under the tag "android:switcher:<pagerId>:<position>".
 */
package android.support.v13.app;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public abstract class FragmentPagerAdapter extends PagerAdapter {
    private final FragmentManager fragmentManager;
    private FragmentTransaction curTransaction = null;
    private Fragment currentPrimaryItem = null;

    public FragmentPagerAdapter(FragmentManager fm) {
        fragmentManager = fm;
    }

    public abstract Fragment getItem(int position);

    public long getItemId(int position) {
        return position;
    }

    private static String makeFragmentName(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }

    /**
     * The support library's startUpdate throws IllegalStateException when the container has no
     * view id; this stub's empty body skips that check, so a container without an id is accepted
     * here.
     */
    @Override
    public void startUpdate(ViewGroup container) {
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (curTransaction == null) {
            curTransaction = fragmentManager.beginTransaction();
        }
        String name = makeFragmentName(container.getId(), getItemId(position));
        Fragment fragment = fragmentManager.findFragmentByTag(name);
        if (fragment != null) {
            curTransaction.attach(fragment);
        } else {
            fragment = getItem(position);
            curTransaction.add(container.getId(), fragment, name);
        }
        if (fragment != currentPrimaryItem) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (curTransaction == null) {
            curTransaction = fragmentManager.beginTransaction();
        }
        curTransaction.detach((Fragment) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != currentPrimaryItem) {
            if (currentPrimaryItem != null) {
                currentPrimaryItem.setMenuVisibility(false);
                currentPrimaryItem.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            currentPrimaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (curTransaction != null) {
            curTransaction.commitNowAllowingStateLoss();
            curTransaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }
}
