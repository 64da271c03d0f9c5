/*
 * Fills recommendation rows in Android views and flattens server recommendation modules into one
 * list of typed items for a list adapter. The build methods turn each RecommendListBean into an
 * optional title bean (style 0) followed by plain beans or BaseRecommendList wrappers, each
 * carrying a style type, and buildStyleItemsList puts a style -1 divider bean between modules. The
 * bind methods look up child views by id, copy bean fields into them and attach click listeners
 * that mostly open book detail through IntentNavigator. mergeStyleItems rebuilds one module inside
 * an already flattened list, using the dividers to find where that module ends. Everything is
 * static and no state is shared between calls.
 */
package app.util;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torteto.novel.R;
import com.torteto.novel.fragment.BaseRecommendFragment;
import com.torteto.novel.model.bean.BaseRecommendBean;
import com.torteto.novel.model.bean.BaseRecommendList;
import com.torteto.novel.model.bean.RecommendListBean;
import com.torteto.novel.view.WKScrollView;
import com.torteto.novel.view.autoimage.AutoAdjustImageView;
import com.torteto.novel.view.banner.BannerView;
import com.torrizo.ark.base.BaseApp;

import java.util.ArrayList;
import java.util.List;

/**
 * Only static methods, so callers use it without an instance; each bind method works only on the
 * view it is given and the listeners it attaches.
 */
public class RecommendBinder {

    /**
     * Binds a section title row: the title text is shown, the more label and progress icon depend
     * on btnType, and a click passes the bean's bid, page and the given position to the listener,
     * which may be null; the loading flag decides both the icon and whether clicks are ignored.
     */
    public static void bindRecommendTitle(final Activity activity, final View view, final BaseRecommendBean bean, final int position, final BaseRecommendFragment.ItemActionListener listener, final boolean loading){
        TextView titleV = view.findViewById(R.id.book_title_type_tv);
        TextView moreV = view.findViewById(R.id.book_type_more_tv);
        ImageView progressV = view.findViewById(R.id.change_progress_iv);
        titleV.setText(bean.getTitle());
        // btnType 0 hides both the more label and the progress icon, and any other value shows
        // them, so the two always share one visibility.
        moreV.setVisibility(bean.getBtnType() == 0 ? View.GONE : View.VISIBLE);
        progressV.setVisibility(bean.getBtnType() == 0 ? View.GONE : View.VISIBLE);
        // The loading value is also captured by the click listener below, so the icon and click
        // behaviour only change when the row is bound again.
        if(loading){
            progressV.setImageResource(com.torrizo.ark.R.drawable.refresh_load);
        }else{
            progressV.setImageResource(com.torrizo.ark.R.drawable.icon_refresh_loading);
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While loading is true a click does nothing, so the listener is not called again
                // until a rebind passes false.
                if(loading){
                    return;
                }
                if(listener != null) {
                    listener.onAction(bean.getBid(), bean.getPage(), position);
                }
            }
        });
        // setOnClickListener makes the row clickable: a btnType 0 row is made unclickable after it
        if(bean.getBtnType() == 0){
            view.setClickable(false);
        }else{
            view.setClickable(true);
        }

    }

    /**
     * Binds a full book row: cover, title, description, author (getZuozhe), formatted count and
     * category, plus a status badge, and a click opens the book detail for the bean's bid and
     * comefrom.
     */
    public static void bindRecommendRow(final Activity activity, View view, final BaseRecommendBean bean){
        ImageView picIv = view.findViewById(R.id.rec_row_pic_iv);
        TextView nameTv = view.findViewById(R.id.rec_row_name_tv);
        TextView statusTv = view.findViewById(R.id.rec_row_status_tv);
        TextView descTv = view.findViewById(R.id.rec_row_desc_tv);
        TextView authorTv = view.findViewById(R.id.rec_row_author_tv);
        TextView totalTv = view.findViewById(R.id.rec_row_total_tv);
        TextView typeTv = view.findViewById(R.id.rec_row_type_tv);

        BookViewBinder.loadImage(bean.getCover(), picIv, ImageOptions.DisplayOptions.bookCoverOptions);
        nameTv.setText(bean.getTitle());
        descTv.setText(bean.getDesc());
        authorTv.setText(bean.getZuozhe());
        totalTv.setText(BookViewBinder.formatCount(bean.getCount()));
        typeTv.setText(bean.getCategory());

        // Free wins over the serial state: a bean with isFree 1 and xstype 1 gets the green free
        // badge, not the orange one; when isFree is not 1 and xstype is neither 0 nor 1, the
        // status view's text and background are left as they were.
        if(bean.getIsFree() == 1){
            statusTv.setBackgroundResource(R.drawable.green_oval);
            statusTv.setText(R.string.free_tips);
        }else if(bean.getXstype() == 0){
            statusTv.setBackgroundResource(R.drawable.red_oval);
            statusTv.setText(R.string.lian_zai_tips);
        }else if(bean.getXstype() == 1){
            statusTv.setBackgroundResource(R.drawable.orange_oval);
            statusTv.setText(R.string.wan_jie_tips);
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentNavigator.openBookDetail(activity, bean.getBid(),bean.getComefrom(),"","");
            }
        });
    }

    /**
     * Binds a short text row: description, the title inserted into a format string, and author,
     * with the same book detail click as the other rows.
     */
    public static void bindLikeRow(final Activity activity, View view, final BaseRecommendBean bean){
        TextView contentView = view.findViewById(R.id.like_content_tv);
        TextView typeView = view.findViewById(R.id.like_type_tv);
        TextView authorView = view.findViewById(R.id.like_author_tv);

        contentView.setText(bean.getDesc());
        // The format string is read through BaseApp.appContext rather than the activity, and the
        // title fills its placeholder through String.format.
        typeView.setText(String.format(BaseApp.appContext.getString(R.string.recommend_like_title_format), bean.getTitle()));
        authorView.setText(bean.getZuozhe());

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentNavigator.openBookDetail(activity, bean.getBid(),bean.getComefrom(),"","");
            }
        });

    }

    /**
     * Binds a row with cover, title and description; the view with the read-number id is given
     * getZuozhe, the same value other rows show as the author.
     */
    public static void bindRecLikeRow(final Activity activity, View view, final BaseRecommendBean bean){
        ImageView picIv = view.findViewById(R.id.rec_like_pic_iv);
        TextView nameTv = view.findViewById(R.id.rec_row_name_tv);
        TextView descTv = view.findViewById(R.id.rec_like_desc_tv);
        TextView readNumTv = view.findViewById(R.id.rec_like_read_num_tv);

        BookViewBinder.loadImage(bean.getCover(), picIv, ImageOptions.DisplayOptions.bookCoverOptions);
        nameTv.setText(bean.getTitle());
        descTv.setText(bean.getDesc());
        readNumTv.setText(bean.getZuozhe());

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentNavigator.openBookDetail(activity, bean.getBid(),bean.getComefrom(),"","");
            }
        });
    }

    /**
     * Fills up to three slots in order from the list: one item binds slot a and hides b and c, two
     * items bind a and b and hide c, three or more bind all three and ignore the rest; an empty
     * list changes nothing.
     */
    public static void bindHotThree(final Activity activity, View view, List<BaseRecommendBean> hots){
        if(hots.size() ==1){
            bindHotItem(activity, view.findViewById(R.id.hot_a), hots.get(0));
            view.findViewById(R.id.hot_b).setVisibility(View.INVISIBLE);
            // INVISIBLE keeps the slot's space in the layout, unlike GONE.
            view.findViewById(R.id.hot_c).setVisibility(View.INVISIBLE);
        }else if(hots.size() == 2){
            bindHotItem(activity, view.findViewById(R.id.hot_a), hots.get(0));
            bindHotItem(activity, view.findViewById(R.id.hot_b), hots.get(1));
            view.findViewById(R.id.hot_c).setVisibility(View.INVISIBLE);
        }else if(hots.size() >=3) {
            bindHotItem(activity, view.findViewById(R.id.hot_a), hots.get(0));
            bindHotItem(activity, view.findViewById(R.id.hot_b), hots.get(1));
            bindHotItem(activity, view.findViewById(R.id.hot_c), hots.get(2));
        }
    }

    /**
     * Binds one hot slot with cover, title and author; it first makes the slot VISIBLE because an
     * earlier bind of the same view with a shorter list may have left it INVISIBLE.
     */
    private static void bindHotItem(final Activity activity, View root, final BaseRecommendBean hot){
        root.setVisibility(View.VISIBLE);
        AutoAdjustImageView imageValue = (AutoAdjustImageView)root.findViewById(R.id.hot_image_iv);
        TextView nameValue = (TextView)root.findViewById(R.id.hot_name_tv);
        TextView authorValue = (TextView)root.findViewById(R.id.hot_author_tv);

        BookViewBinder.loadImage(hot.getCover(), imageValue, ImageOptions.DisplayOptions.bookCoverOptions);
        nameValue.setText(hot.getTitle());
        authorValue.setText(hot.getZuozhe());

        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentNavigator.openBookDetail(activity, hot.getBid(),hot.getComefrom(),"","");
            }
        });
    }

    /**
     * Same pattern as bindHotThree over four slots: for example three items bind a, b and c and
     * hide d, while five items bind all four and drop the fifth.
     */
    public static void bindHotFour(Activity activity, View view, List<BaseRecommendBean> hots){
        if(hots.size() ==1){
            bindHotItem(activity, view.findViewById(R.id.hot_two_a), hots.get(0));
            view.findViewById(R.id.hot_two_b).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.hot_two_c).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.hot_two_d).setVisibility(View.INVISIBLE);
        }else if(hots.size() == 2){
            bindHotItem(activity, view.findViewById(R.id.hot_two_a), hots.get(0));
            bindHotItem(activity, view.findViewById(R.id.hot_two_b), hots.get(1));
            view.findViewById(R.id.hot_two_c).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.hot_two_d).setVisibility(View.INVISIBLE);
        }else if(hots.size() == 3){
            bindHotItem(activity, view.findViewById(R.id.hot_two_a), hots.get(0));
            bindHotItem(activity, view.findViewById(R.id.hot_two_b), hots.get(1));
            bindHotItem(activity, view.findViewById(R.id.hot_two_c), hots.get(2));
            view.findViewById(R.id.hot_two_d).setVisibility(View.INVISIBLE);
        }else if(hots.size() >= 4){
            bindHotItem(activity, view.findViewById(R.id.hot_two_a), hots.get(0));
            bindHotItem(activity, view.findViewById(R.id.hot_two_b), hots.get(1));
            bindHotItem(activity, view.findViewById(R.id.hot_two_c), hots.get(2));
            bindHotItem(activity, view.findViewById(R.id.hot_two_d), hots.get(3));
        }
    }

    /**
     * Two-slot variant using the other-item layout: one item binds a and hides b, two or more bind
     * a and b; an empty list changes nothing.
     */
    public static void bindHotOther(Activity activity, View view, List<BaseRecommendBean> hots){
        if(hots.size() ==1){
            bindHotOtherItem(activity, view.findViewById(R.id.hot_other_a), hots.get(0));
            view.findViewById(R.id.hot_other_b).setVisibility(View.INVISIBLE);
        }else if(hots.size() >= 2){
            bindHotOtherItem(activity, view.findViewById(R.id.hot_other_a), hots.get(0));
            bindHotOtherItem(activity, view.findViewById(R.id.hot_other_b), hots.get(1));
        }
    }

    /**
     * Same work as bindHotItem, reading the other-item view ids, and it also resets the slot to
     * VISIBLE before filling it.
     */
    private static void bindHotOtherItem(final Activity activity, View root, final BaseRecommendBean hot){
        root.setVisibility(View.VISIBLE);
        AutoAdjustImageView imageValue = (AutoAdjustImageView)root.findViewById(R.id.hot_image_other_iv);
        TextView nameValue = (TextView)root.findViewById(R.id.hot_name_other_tv);
        TextView authorValue = (TextView)root.findViewById(R.id.hot_author_other_tv);

        BookViewBinder.loadImage(hot.getCover(), imageValue, ImageOptions.DisplayOptions.bookCoverOptions);
        nameValue.setText(hot.getTitle());
        authorValue.setText(hot.getZuozhe());

        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentNavigator.openBookDetail(activity, hot.getBid(),hot.getComefrom(),"","");
            }
        });
    }

    /**
     * Binds a three-slot preview whose left, top and bottom slots take items 0, 1 and 2; slots
     * with no item are made INVISIBLE, and an empty list leaves every slot untouched.
     */
    public static void bindRecommendPreview(final Activity activity, View view, final List<BaseRecommendBean> list){
        View leftView = view.findViewById(R.id.recommend_preview_left_ll);
        ImageView leftPic = (ImageView)view.findViewById(R.id.preview_left_book_cover_iv);
        TextView leftName = (TextView)view.findViewById(R.id.preview_left_book_name_tv);
        TextView leftAuthor = (TextView)view.findViewById(R.id.preview_left_book_author_tv);

        View topView = view.findViewById(R.id.recommend_preview_top_ll);
        ImageView topPic = (ImageView)view.findViewById(R.id.preview_top_book_cover_iv);
        TextView topName = (TextView)view.findViewById(R.id.preview_top_book_name_tv);
        TextView topAuthor = (TextView)view.findViewById(R.id.preview_top_book_author_tv);

        View bottomView = view.findViewById(R.id.recommend_preview_bottom_ll);
        ImageView bottomPic = (ImageView)view.findViewById(R.id.preview_bottom_book_cover_iv);
        TextView bottomName = (TextView)view.findViewById(R.id.preview_bottom_book_name_tv);
        TextView bottomAuthor = (TextView)view.findViewById(R.id.preview_bottom_book_author_tv);

        if(list.size() == 1){
            leftView.setVisibility(View.VISIBLE);
            topView.setVisibility(View.INVISIBLE);
            bottomView.setVisibility(View.INVISIBLE);

            BookViewBinder.loadImage(list.get(0).getCover(), leftPic, ImageOptions.DisplayOptions.bookCoverOptions);
            leftName.setText(list.get(0).getTitle());
            leftAuthor.setText(list.get(0).getZuozhe());

            // Each listener reads the list by index when it is clicked, not when it is bound, so
            // it sees the list's contents at click time.
            leftView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    IntentNavigator.openBookDetail(activity, list.get(0).getBid(),list.get(0).getComefrom(),"","");
                }
            });
        }else if(list.size() == 2){
            leftView.setVisibility(View.VISIBLE);
            topView.setVisibility(View.VISIBLE);
            bottomView.setVisibility(View.INVISIBLE);

            leftView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    IntentNavigator.openBookDetail(activity, list.get(0).getBid(),list.get(0).getComefrom(),"","");
                }
            });

            topView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    IntentNavigator.openBookDetail(activity, list.get(1).getBid(),list.get(1).getComefrom(),"","");
                }
            });

            // Views are filled after the listeners are set; neither step depends on the other.
            BookViewBinder.loadImage(list.get(0).getCover(), leftPic, ImageOptions.DisplayOptions.bookCoverOptions);
            leftName.setText(list.get(0).getTitle());
            leftAuthor.setText(list.get(0).getZuozhe());

            BookViewBinder.loadImage(list.get(1).getCover(), topPic, ImageOptions.DisplayOptions.bookCoverOptions);
            topName.setText(list.get(1).getTitle());
            topAuthor.setText(list.get(1).getZuozhe());
        }else if(list.size() >= 3){
            leftView.setVisibility(View.VISIBLE);
            topView.setVisibility(View.VISIBLE);
            bottomView.setVisibility(View.VISIBLE);

            leftView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    IntentNavigator.openBookDetail(activity, list.get(0).getBid(),list.get(0).getComefrom(),"","");
                }
            });

            topView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    IntentNavigator.openBookDetail(activity, list.get(1).getBid(),list.get(1).getComefrom(),"","");
                }
            });

            bottomView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    IntentNavigator.openBookDetail(activity, list.get(2).getBid(),list.get(2).getComefrom(),"","");
                }
            });

            BookViewBinder.loadImage(list.get(0).getCover(), leftPic, ImageOptions.DisplayOptions.bookCoverOptions);
            leftName.setText(list.get(0).getTitle());
            leftAuthor.setText(list.get(0).getZuozhe());

            BookViewBinder.loadImage(list.get(1).getCover(), topPic, ImageOptions.DisplayOptions.bookCoverOptions);
            topName.setText(list.get(1).getTitle());
            topAuthor.setText(list.get(1).getZuozhe());

            BookViewBinder.loadImage(list.get(2).getCover(), bottomPic, ImageOptions.DisplayOptions.bookCoverOptions);
            bottomName.setText(list.get(2).getTitle());
            bottomAuthor.setText(list.get(2).getZuozhe());
        }
    }

    /**
     * Two-slot variant built on bindSmallItem: one item binds a and hides b, two or more bind a
     * and b.
     */
    public static void bindHotSmall(Activity activity, View view, List<BaseRecommendBean> hots){
        if(hots.size() ==1){
            bindSmallItem(activity, view.findViewById(R.id.hot_small_a), hots.get(0));
            view.findViewById(R.id.hot_small_b).setVisibility(View.INVISIBLE);
        }else if(hots.size() >= 2){
            bindSmallItem(activity, view.findViewById(R.id.hot_small_a), hots.get(0));
            bindSmallItem(activity, view.findViewById(R.id.hot_small_b), hots.get(1));
        }
    }

    /**
     * A new horizontal adapter is created and given the list on every call, then set on the scroll
     * view, replacing any adapter it had.
     */
    public static void bindScrollList(Activity activity ,View view, List<BaseRecommendBean> list){
        RecommendHorizontalAdapter adapter = new RecommendHorizontalAdapter(activity);
        adapter.setItems(list);
        WKScrollView scrollView = (WKScrollView)view.findViewById(R.id.recommend_scroll_view);
        scrollView.setAdapter(adapter);
    }

    /**
     * Shows the covers of all items in a banner; the banner reports a clicked page by index, and
     * that index is used to read back the same item, so imageUrls must stay in items order.
     */
    public static void bindBanner(final Activity activity, View view, final List<BaseRecommendBean> items){
        BannerView bannerView = (BannerView)view.findViewById(R.id.banner_view);
        List<String> imageUrls = new ArrayList<>();
        for(int i=0; i< items.size(); i++){
            imageUrls.add(items.get(i).getCover());
        }
        bannerView.setOnItemClickListener(new BannerView.OnItemClickListener() {
            @Override
            public void onItemClick(int index) {
                // the banner's desc carries a novel:// link that decides where to go
                String url = items.get(index).getDesc();
                // Dispatches on the host of the link: bookdesc opens book detail, chapter opens
                // the reader, skip opens a web page, and any other host is ignored.
                if("bookdesc".equals(UrlParser.getHost(url))){
                    UrlRouter.openBookDetailFromUrl(activity, url);
                }else if("chapter".equals(UrlParser.getHost(url))){
                    UrlRouter.openReaderFromUrl(activity,url);
                }else if("skip".equals(UrlParser.getHost(url))){
                    String remain = url.substring("novel://".length());
                    if(!TextUtils.isEmpty(remain) && remain.startsWith("skip:url=")){
                        String skipUrl = remain.substring("skip:url=".length());
                        IntentNavigator.openH5Web(activity, "", skipUrl,true, true);
                    }
                }

            }
        });
        // The images and the listener are set before auto play starts.
        bannerView.setData(activity, imageUrls, true);
        bannerView.startAutoPlay();
    }

    /**
     * Binds one small slot: cover, title, and getZuozhe in the view with the number id; the slot
     * is reset to VISIBLE first, as in bindHotItem.
     */
    private static void bindSmallItem(final Activity activity, View root, final BaseRecommendBean hot){
        root.setVisibility(View.VISIBLE);
        ImageView imageValue = (ImageView)root.findViewById(R.id.small_image_iv);
        TextView nameValue = (TextView)root.findViewById(R.id.small_name_tv);
        TextView numValue = (TextView)root.findViewById(R.id.small_num_tv);

        BookViewBinder.loadImage(hot.getCover(), imageValue, ImageOptions.DisplayOptions.bookCoverOptions);
        nameValue.setText(hot.getTitle());
        numValue.setText(hot.getZuozhe());

        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentNavigator.openBookDetail(activity, hot.getBid(),hot.getComefrom(),"","");
            }
        });
    }

    /**
     * Flattens one module into adapter items; a null module gives an empty list, and an unknown
     * style type gives only the title bean.
     */
    public static List<Object> buildStyleItems(RecommendListBean module){
        List<Object> result = new ArrayList<>();

        if (module != null) {
            // A style 0 module gets no title bean; every other style starts with one.
            if (module.getStyleType() != 0) {
                BaseRecommendBean titleBean = new BaseRecommendBean();
                titleBean.setStyleType(0);
                titleBean.setBtnType(module.getBtnType());
                titleBean.setTitle(module.getTitle());
                // The title bean carries the module's titleId as its bid, plus page and btnType,
                // which bindRecommendTitle later hands to its listener.
                titleBean.setBid(module.getTitleId());
                titleBean.setPage(module.getPage());
                result.add(titleBean);
            }
            // This wrapper is used only by styles 0 and 8; the grouping styles build their own
            // wrappers in appendGroups.
            BaseRecommendList styleList = new BaseRecommendList();
            switch (module.getStyleType()) {
                case 0:
                    // Style 0 puts the whole list into a single wrapper of style 10, and style 8
                    // below does the same with style 9.
                    styleList.setStyleType(10);
                    styleList.addList(module.getList());
                    result.add(styleList);
                    break;
                case 1:
                    appendGroups(groupEvery(module.getList(), 3), result, 1);
                    break;
                case 2:
                    // The beans are added one by one as they are, keeping whatever style type they
                    // already carry.
                    result.addAll(module.getList());
                    break;
                case 3:
                    if (!CollectionUtils.isEmpty(module.getList())) {
                        BaseRecommendBean heroBean = module.getList().get(0);
                        // The first bean is changed in place, so the module's own list now holds
                        // it with style 2 as well.
                        heroBean.setStyleType(2);
                        result.add(heroBean);
                    }
                    // For nine items: item 0 is the style 2 bean, then items 1 to 4 and 5 to 8
                    // form two style 3 wrappers; a tenth item would add a third wrapper holding
                    // only item 9.
                    appendGroups(groupSkippingFirst(module.getList(), 4), result, 3);
                    break;
                case 4:
                    // Pairs: five items give wrappers [0,1], [2,3] and [4], each with style 4.
                    appendGroups(groupEvery(module.getList(), 2), result, 4);
                    break;
                case 5:
                    result.addAll(module.getList());
                    break;
                case 6:
                    appendGroups(groupEvery(module.getList(), 3), result, 6);
                    break;
                case 7:
                    if (!CollectionUtils.isEmpty(module.getList())) {
                        BaseRecommendBean heroBean = module.getList().get(0);
                        heroBean.setStyleType(7);
                        result.add(heroBean);
                    }
                    // For four items: item 0 becomes the style 7 bean, then [1,2] and [3] become
                    // two style 8 wrappers.
                    appendGroups(groupSkippingFirst(module.getList(), 2), result, 8);
                    break;
                case 8:
                    styleList.setStyleType(9);
                    styleList.addList(module.getList());
                    result.add(styleList);
                    break;
                default:
                    break;
            }
        }

        return result;
    }

    /**
     * Applies the same style mapping as buildStyleItems to each module in turn and puts a divider
     * after every module except the last; a null or empty module list gives an empty result.
     */
    public static List<Object> buildStyleItemsList(List<RecommendListBean> modules){
        List<Object> result = new ArrayList<>();
        if (!CollectionUtils.isEmpty(modules)) {
            // style type -1 marks the divider between modules
            BaseRecommendBean dividerBean = new BaseRecommendBean();
            // One divider instance is added at every position, so any change to it would show at
            // all dividers.
            dividerBean.setStyleType(-1);
            int size = modules.size();
            for (int moduleIndex = 0; moduleIndex < size; moduleIndex++) {
                if (modules.get(moduleIndex).getStyleType() != 0) {
                    BaseRecommendBean titleBean = new BaseRecommendBean();
                    titleBean.setStyleType(0);
                    titleBean.setBtnType(modules.get(moduleIndex).getBtnType());
                    titleBean.setTitle(modules.get(moduleIndex).getTitle());
                    titleBean.setBid(modules.get(moduleIndex).getTitleId());
                    titleBean.setPage(modules.get(moduleIndex).getPage());
                    result.add(titleBean);
                }
                BaseRecommendList styleList = new BaseRecommendList();
                switch (modules.get(moduleIndex).getStyleType()) {
                    case 0:
                        styleList.setStyleType(10);
                        styleList.addList(modules.get(moduleIndex).getList());
                        result.add(styleList);
                        break;
                    case 1:
                        appendGroups(groupEvery(modules.get(moduleIndex).getList(), 3), result, 1);
                        break;
                    case 2:
                        result.addAll(modules.get(moduleIndex).getList());
                        break;
                    case 3:
                        if (!CollectionUtils.isEmpty(modules.get(moduleIndex).getList())) {
                            BaseRecommendBean heroBean = modules.get(moduleIndex).getList().get(0);
                            heroBean.setStyleType(2);
                            result.add(heroBean);
                        }
                        appendGroups(groupSkippingFirst(modules.get(moduleIndex).getList(), 4), result, 3);
                        break;
                    case 4:
                        appendGroups(groupEvery(modules.get(moduleIndex).getList(), 2), result, 4);
                        break;
                    case 5:
                        result.addAll(modules.get(moduleIndex).getList());
                        break;
                    case 6:
                        appendGroups(groupEvery(modules.get(moduleIndex).getList(), 3), result, 6);
                        break;
                    case 7:
                        if (!CollectionUtils.isEmpty(modules.get(moduleIndex).getList())) {
                            BaseRecommendBean heroBean = modules.get(moduleIndex).getList().get(0);
                            heroBean.setStyleType(7);
                            result.add(heroBean);
                        }
                        appendGroups(groupSkippingFirst(modules.get(moduleIndex).getList(), 2), result, 8);
                        break;
                    case 8:
                        styleList.setStyleType(9);
                        styleList.addList(modules.get(moduleIndex).getList());
                        result.add(styleList);
                        break;
                    default:
                        break;
                }

                // For three modules the divider follows module 0 and module 1 but not module 2.
                if (moduleIndex != size - 1) {
                    result.add(dividerBean);
                }
            }
        }
        return result;
    }

    // groups all items but the first, which is shown on its own
    private static List<List<BaseRecommendBean>> groupSkippingFirst(List<BaseRecommendBean> items, int groupSize) {
        // Fewer than two items give an empty list, since the first item is never grouped.
        List<List<BaseRecommendBean>> groups = new ArrayList<>();
        if (!CollectionUtils.isEmpty(items) && items.size() > 1) {
            List<BaseRecommendBean> tempList = new ArrayList<>();
            for (int i = 1; i < items.size(); i++) {
                tempList.add(items.get(i));
                // Counting starts at index 1, so i % groupSize closes a group after every
                // groupSize items; with groupSize 4 and six items, i=4 closes [1,2,3,4] and [5] is
                // added after the loop.
                if (i % groupSize == 0) {
                    groups.add(tempList);
                    tempList = new ArrayList<>();
                }
            }
            if (tempList.size() > 0) {
                groups.add(tempList);
            }
        }
        return groups;
    }

    /**
     * Splits the items into consecutive groups of groupSize, the last one possibly shorter;
     * groupSize must be positive, since 0 makes the modulo throw ArithmeticException.
     */
    private static List<List<BaseRecommendBean>> groupEvery(List<BaseRecommendBean> items, int groupSize) {
        List<List<BaseRecommendBean>> groups = new ArrayList<>();
        if (!CollectionUtils.isEmpty(items)) {
            List<BaseRecommendBean> tempList = new ArrayList<>();
            for (int i = 0; i < items.size(); i++) {
                tempList.add(items.get(i));
                // Using i + 1 makes the count start at one: with groupSize 3 and seven items,
                // groups close at i=2 and i=5, giving [0,1,2], [3,4,5] and the tail [6].
                if ((i + 1) % groupSize == 0) {
                    groups.add(tempList);
                    tempList = new ArrayList<>();
                }
            }
            if (tempList.size() > 0) {
                groups.add(tempList);
            }
        }
        return groups;
    }

    /**
     * Wraps each group in its own BaseRecommendList tagged with styleType and appends them to
     * result in group order; null or empty groups add nothing.
     */
    private static void appendGroups(List<List<BaseRecommendBean>> groups, List<Object> result, int styleType) {
        if (!CollectionUtils.isEmpty(groups)) {
            for (List<BaseRecommendBean> group : groups) {
                BaseRecommendList wrapper = new BaseRecommendList();
                wrapper.setStyleType(styleType);
                wrapper.addList(group);
                result.add(wrapper);
            }
        }
    }

    // replaces the module starting at pos, up to the next divider, with the rebuilt items
    public static List<Object> mergeStyleItems(RecommendListBean module, List<Object> infos, int pos){
        // When the rebuilt module produces nothing, an empty list is returned instead of infos.
        List<Object> list = buildStyleItems(module);
        List<Object> result = new ArrayList<>();
        if(!CollectionUtils.isEmpty(list)){
            // Items before pos are kept; pos must lie between 0 and infos.size(), or subList
            // throws IndexOutOfBoundsException.
            result.addAll(infos.subList(0, pos));
            result.addAll(list);

            // If no divider follows pos, index stays at infos.size() and everything after pos is
            // dropped; the search starts at pos + 1, so the item at pos itself is never taken as
            // the end.
            int index = infos.size();
            for(int i=pos + 1; i<infos.size(); i++){
                if(infos.get(i) instanceof BaseRecommendBean){
                    BaseRecommendBean bean = (BaseRecommendBean)infos.get(i);
                    if(bean.getStyleType() == -1){
                        index = i;
                        break;
                    }
                }
            }

            // The tail starts at the divider, so the divider is kept: with infos [T0, W0, D, T1,
            // W1] and pos 0, the result is the rebuilt items followed by [D, T1, W1].
            result.addAll(infos.subList(index,infos.size()));

        }

        return result;
    }
}
