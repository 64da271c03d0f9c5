/*
 * Shows a recommendation list for a page type taken from the fragment arguments. Loading asks the
 * presenter for that page type, and the answer replaces the whole list. A module's refresh request
 * goes to the presenter, and its answer is merged into the current items.
 */
package com.torteto.novel.fragment;

import android.os.Bundle;
import android.view.View;

import com.torteto.novel.R;
import com.torteto.novel.model.bean.RecommendListBean;
import com.torrizo.ark.ui.PullFragment;

import java.util.List;

import app.util.CollectionUtils;
import app.util.RecommendBinder;
import app.util.RecommendContract;
import app.util.RecommendPresenter;

public class RecommendFragment extends BaseRecommendFragment<RecommendPresenter, Object> implements RecommendContract.RecommendView {
    public static String TAG = RecommendFragment.class.getSimpleName();

    /**
     * Stays empty when no arguments were given; if the arguments lack the key, Bundle.getString
     * returns null.
     */
    private String pageType = "";

    @Override
    protected RecommendPresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.pull_list_fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            pageType = bundle.getString("recommend_page_type");
        }
    }

    @Override
    protected int getViewTypeOf(Object item) {
        // Every item reports the same view type, and this class binds nothing and adds no extra
        // layouts.
        return 11;
    }

    @Override
    protected void bindItemView(View convertView, Object item, int pos) {

    }

    @Override
    protected int[] getExtraItemLayouts() {
        return new int[0];
    }

    protected RecommendPresenter newPresenter() {
        return new RecommendPresenter();
    }

    @Override
    protected void onItemSelected(Object obj, int pos) {

    }

    @Override
    protected void loadData(PullFragment.RefreshType type) {
        presenter.loadRecommendList(pageType);
    }

    @Override
    public void onItemAction(String titleId, int page, int position) {
        presenter.loadRecommendChange("0", titleId, page, position);
    }

    @Override
    public void showRecommendList(List<Object> list) {
        replaceAll(list);
    }

    @Override
    public void showRecommend(int pos, RecommendListBean listBean) {
        clearChangeInProgress(pos);
        // Clears the module's pending mark, then merges the new module into the current items
        // using pos; an empty merge only redraws.
        List<Object> items = RecommendBinder.mergeStyleItems(listBean, getAdapter().getItems(), pos);
        if (!CollectionUtils.isEmpty(items)) {
            replaceAll(items);
        } else {
            notifyDataChanged();
        }
    }
}
