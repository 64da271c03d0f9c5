/*
 * Shows the home recommendation page under a title bar whose right button opens the search web
 * page. Each non-empty loaded list gets one plain placeholder object inserted near the top as the
 * category header row. The header's four entries use this fragment as click listener and open a
 * web column, the library tab, or one of two recommend screens. Module refresh requests go to the
 * presenter, and the answer is merged back into the current items.
 */
package com.torteto.novel.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torteto.novel.R;
import com.torteto.novel.activity.HomepageActivity;
import com.torteto.novel.model.bean.BaseRecommendList;
import com.torteto.novel.model.bean.RecommendListBean;
import com.torrizo.ark.base.BaseApp;
import com.torrizo.ark.ui.PullFragment;

import java.util.List;

import app.util.CollectionUtils;
import app.util.IntentNavigator;
import app.util.RecommendBinder;
import app.util.RecommendContract;
import app.util.RecommendPresenter;

public class RecommendHomeFragment extends BaseRecommendFragment<RecommendPresenter, Object> implements View.OnClickListener, RecommendContract.RecommendView {
    public static String TAG = RecommendHomeFragment.class.getSimpleName();

    protected RelativeLayout titleBar;
    protected ImageView backButton;
    protected TextView titleText;
    protected ImageView rightButton;

    @Override
    protected RecommendPresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_recommend_home;
    }

    private void initTitleBar(View view) {
        titleBar = (RelativeLayout) view.findViewById(R.id.base_titleBar);
        backButton = (ImageView) view.findViewById(R.id.back_button);
        titleText = (TextView) view.findViewById(R.id.title_text);
        rightButton = (ImageView) view.findViewById(R.id.right_button);

        // The back button is hidden and the right button carries the search icon.
        backButton.setVisibility(View.GONE);
        rightButton.setVisibility(View.VISIBLE);
        titleText.setText(R.string.tab_book_recommend);

        rightButton.setImageResource(R.drawable.x_icon_search);

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the search page through IntentNavigator.openH5Web, titled with the search
                // string.
                IntentNavigator.openH5Web(getActivity(), getString(R.string.search_tips),
                        "http://app.books.example/index.php/cms/search/index.html?platform=android", false, false);
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initTitleBar(view);
    }

    @Override
    protected int getViewTypeOf(Object item) {
        // Every item reports type 12, the category header included.
        return 12;
    }

    @Override
    protected void bindItemView(View convertView, Object item, int pos) {
        // Wires the four category entries to onClick each time the header is bound.
        TextView category1 = (TextView) convertView.findViewById(R.id.home_type_1);
        TextView category2 = (TextView) convertView.findViewById(R.id.home_type_2);
        TextView category3 = (TextView) convertView.findViewById(R.id.home_type_3);
        TextView category4 = (TextView) convertView.findViewById(R.id.home_type_4);

        category1.setOnClickListener(this);
        category2.setOnClickListener(this);
        category3.setOnClickListener(this);
        category4.setOnClickListener(this);
    }

    @Override
    protected int[] getExtraItemLayouts() {
        return new int[]{R.layout.item_home_category};
    }

    protected RecommendPresenter newPresenter() {
        return new RecommendPresenter();
    }

    @Override
    protected void onItemSelected(Object obj, int pos) {

    }

    @Override
    protected void loadData(PullFragment.RefreshType type) {
        // Always loads the home page type, whatever the refresh type.
        presenter.loadRecommendList("homePage");
    }

    @Override
    public void onItemAction(String titleId, int page, int position) {
        presenter.loadRecommendChange("0", titleId, page, position);
    }

    @Override
    public void showRecommendList(List<Object> list) {
        // The list is changed in place. If its first item is a BaseRecommendList of style type 10,
        // the header goes to index 1 after it; any other first item puts it at index 0. An empty
        // list gets no header.
        if (!CollectionUtils.isEmpty(list)) {
            Object obj = list.get(0);
            // insert the category header item, after a leading style-10 block if present
            if (obj instanceof BaseRecommendList) {
                BaseRecommendList recommendList = (BaseRecommendList) obj;
                if (recommendList.getStyleType() == 10) {
                    list.add(1, new Object());
                } else {
                    list.add(0, new Object());
                }
            } else {
                list.add(0, new Object());
            }
        }
        replaceAll(list);
    }

    @Override
    public void showRecommend(int pos, RecommendListBean listBean) {
        clearChangeInProgress(pos);
        // Merges the refreshed module into the current items after clearing its pending mark; with
        // nothing merged the list is only redrawn.
        List<Object> items = RecommendBinder.mergeStyleItems(listBean, getAdapter().getItems(), pos);
        if (!CollectionUtils.isEmpty(items)) {
            replaceAll(items);
        } else {
            notifyDataChanged();
        }
    }


    @Override
    public void onClick(View v) {
        // Category 1 opens a web column page, category 3 opens a recommend screen with page type
        // "freePage", and category 4 one with "endPage".
        switch (v.getId()) {
            case R.id.home_type_1: {
                IntentNavigator.openH5Web(getActivity(), getString(R.string.home_tips_1),
                        "http://app.books.example/index.php/cms/column/index/id/2.html?platform=android", false, true);
                break;
            }
            // The second category switches to the book library tab instead of opening a page.
            case R.id.home_type_2: {
                ((HomepageActivity) getActivity()).showBookLibraryTab();
                break;
            }
            case R.id.home_type_3: {
                IntentNavigator.openRecommend(getActivity(), BaseApp.appContext.getString(R.string.home_tips_3), "freePage");
                break;
            }
            case R.id.home_type_4: {
                IntentNavigator.openRecommend(getActivity(), BaseApp.appContext.getString(R.string.home_tips_4), "endPage");
                break;
            }
            default:
                break;
        }
    }
}
