package com.torrizo.ark.base;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment that inflates getLayoutId(), hands the view to initView, and calls onShown whenever it
 * becomes visible again (resumed again, shown after hide, or selected as a ViewPager page). The
 * first resume after the view is made is not one: the subclass loads its first page itself.
 */
public abstract class BaseFragment extends Fragment {

    private boolean viewNew;

    public abstract int getLayoutId();

    public void initView(View view) {
    }

    public void onShown() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        initView(view);
        viewNew = true;
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (viewNew) {
            viewNew = false;
        } else if (!isHidden() && getUserVisibleHint()) {
            onShown();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && isResumed()) {
            onShown();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {
            onShown();
        }
    }
}
