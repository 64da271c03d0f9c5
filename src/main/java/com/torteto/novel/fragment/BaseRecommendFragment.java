/*
 * List fragment that draws server-driven recommend rows next to a subclass's own items. Each
 * BaseRecommendBean or BaseRecommendList item is mapped from its style type to an index into a
 * fixed table of twelve layouts and bound by the matching RecommendBinder call. Any other item
 * goes to getViewTypeOf and bindItemView, with its layouts appended after the twelve. A
 * per-position flag map records which title rows are mid-change, and the subclass clears an entry
 * through clearChangeInProgress.
 */
package com.torteto.novel.fragment;

import android.text.TextUtils;
import android.view.View;

import com.torteto.novel.R;
import com.torteto.novel.model.bean.BaseRecommendBean;
import com.torteto.novel.model.bean.BaseRecommendList;

import java.util.HashMap;
import java.util.Map;

import app.util.BaseContract;
import app.util.RecommendBinder;

public abstract class BaseRecommendFragment<P extends BaseContract.BasePresenter, T> extends PullListMVPFragment<P, T> {

    /**
     * Callback handed to the title-row binder; the anonymous one below marks the row and forwards
     * non-empty title ids to onItemAction.
     */
    public interface ItemActionListener {
        void onAction(String titleId, int page, int position);
    }

    /**
     * Keyed by list position; a missing key reads as false. A title action sets it to true, and
     * only clearChangeInProgress sets it back to false, so a row stays marked until the subclass
     * clears it.
     */
    private Map<Integer, Boolean> changeInProgress = new HashMap<>();

    @Override
    public int getItemType(int position) {
        T data = getItem(position);
        if (data instanceof BaseRecommendBean || data instanceof BaseRecommendList) {
            return mapToLayoutType(data);
        }
        // Subclass items must return an index into getItemLayoutIds; their own layouts start at
        // 12.
        return getViewTypeOf(data);
    }

    /**
     * The returned type is an index into getItemLayoutIds. For example, bean style 2 gives 3, which
     * is item_recommend_row.
     */
    protected int mapToLayoutType(Object o) {
        // Every result of both switches must be a valid index among the first twelve entries of
        // getItemLayoutIds. A new style needs a case here, a layout there and a binder call in
        // bindRecommendItem.
        int type = 0;
        if (o instanceof BaseRecommendBean) {
            int styleType = ((BaseRecommendBean) o).getStyleType();
            switch (styleType) {
                case 0:
                    type = 1;
                    break;
                case 2:
                    type = 3;   // R.layout.item_recommend_row
                    break;
                case 5:
                    type = 6;   // R.layout.item_recommend_like
                    break;
                case 7:
                    type = 8;
                    break;
                // Unknown bean styles fall back to 11, the spacer layout, and bindRecommendItem
                // binds nothing for them.
                default:
                    type = 11;
                    break;
            }
        } else {
            // Any object that is not a BaseRecommendBean is cast here, so callers pass only the
            // two recommend types, as getItemType does.
            int styleType = ((BaseRecommendList) o).getStyleType();
            switch (styleType) {
                case 1:
                    type = 2;
                    break;
                case 3:
                    type = 4;
                    break;
                case 4:
                    type = 5;
                    break;
                case 6:
                    type = 7;
                    break;
                case 8:
                    type = 9;
                    break;
                case 9:
                    type = 10;
                    break;
                // Unknown list styles, including 10, land on 0, the banner layout;
                // bindRecommendItem binds style 10 with bindBanner.
                default:
                    type = 0;
                    break;
            }
        }
        return type;
    }

    protected void bindRecommendItem(View view, Object data, int position) {
        if (data instanceof BaseRecommendBean) {
            BaseRecommendBean recommendData = (BaseRecommendBean) data;
            int styleType = recommendData.getStyleType();
            switch (styleType) {
                case 0:
                    RecommendBinder.bindRecommendTitle(getActivity(), view, recommendData, position,
                            new ItemActionListener() {
                                // The position here is the one the binder reports, and it shadows
                                // the row position of bindRecommendItem.
                                @Override
                                public void onAction(String titleId, int page, int position) {
                                    // The row is marked as changing and the whole list is redrawn
                                    // before the action runs. An empty titleId only marks the row.
                                    changeInProgress.put(position, true);
                                    getAdapter().notifyDataSetChanged();
                                    if (!TextUtils.isEmpty(titleId)) {
                                        onItemAction(titleId, page, position);
                                    }
                                }
                            }, changeInProgress.get(position) == null ? false : changeInProgress.get(position));
                    break;
                case 2:
                    RecommendBinder.bindRecommendRow(getActivity(), view, recommendData);
                    break;
                case 5:
                    RecommendBinder.bindLikeRow(getActivity(), view, recommendData);
                    break;
                case 7:
                    RecommendBinder.bindRecLikeRow(getActivity(), view, recommendData);
                    break;
                default:
                    break;
            }
        } else {
            BaseRecommendList listData = (BaseRecommendList) data;
            int styleType = listData.getStyleType();
            switch (styleType) {
                case 1:
                    // List styles pass only the inner list to the binder; the BaseRecommendList
                    // wrapper itself is not used.
                    RecommendBinder.bindHotThree(getActivity(), view, listData.getList());
                    break;
                case 3:
                    RecommendBinder.bindHotFour(getActivity(), view, listData.getList());
                    break;
                case 4:
                    RecommendBinder.bindHotOther(getActivity(), view, listData.getList());
                    break;
                case 6:
                    RecommendBinder.bindRecommendPreview(getActivity(), view, listData.getList());
                    break;
                case 8:
                    RecommendBinder.bindHotSmall(getActivity(), view, listData.getList());
                    break;
                case 9:
                    RecommendBinder.bindScrollList(getActivity(), view, listData.getList());
                    break;
                case 10:
                    RecommendBinder.bindBanner(getActivity(), view, listData.getList());
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public int[] getItemLayoutIds() {
        // 12 头部布局
        int[] params = getExtraItemLayouts();
        // The twelve fixed slots come first and the subclass layouts follow, so extra layout i
        // sits at index 12 + i; with two extras the array has 14 entries.
        int[] itemLayouts = new int[params.length + 12];
        itemLayouts[0] = R.layout.item_recommend_banner;
        itemLayouts[1] = R.layout.item_recommend_title;
        itemLayouts[2] = R.layout.item_recommend_pair;
        itemLayouts[3] = R.layout.item_recommend_row;
        itemLayouts[4] = R.layout.item_recommend_pair_two;
        itemLayouts[5] = R.layout.item_recommend_pair_other;
        itemLayouts[6] = R.layout.item_recommend_like;
        itemLayouts[7] = R.layout.item_recommend_preview;
        itemLayouts[8] = R.layout.item_recommend_like_pic;
        itemLayouts[9] = R.layout.item_recommend_small;
        itemLayouts[10] = R.layout.item_recommend_scroll;
        itemLayouts[11] = R.layout.item_recommend_space;
        for (int i = 0; i < params.length; i++) {
            itemLayouts[i + 12] = params[i];
        }
        return itemLayouts;
    }

    @Override
    public void bindItem(View itemView, Object data, int position) {
        // Uses the same test as getItemType, so each item is bound by the path that chose its
        // layout.
        if (data instanceof BaseRecommendBean || data instanceof BaseRecommendList) {
            bindRecommendItem(itemView, data, position);
        } else {
            bindItemView(itemView, data, position);
        }
    }

    public void clearChangeInProgress(int position) {
        changeInProgress.put(position, false);
    }

    protected abstract int getViewTypeOf(Object item);

    protected abstract void bindItemView(View itemView, Object data, int position);

    public abstract void onItemAction(String titleId, int page, int position);

    protected abstract int[] getExtraItemLayouts();
}
