/*
 * Static helpers that fill grid cells, list rows, comment rows, chapter rows and the book detail
 * header from model beans, plus number formatting for those views. Images go through loadImage,
 * which skips a reload when the ImageView's url tag already matches and otherwise defers to
 * ImageLoadHelper. Strings come from resources via BaseApp.appContext, so that context must be set
 * before any binder runs. The binders only write into views found by id, and on some inputs they
 * leave a field unchanged, so a recycled view can keep an earlier value there.
 */
package app.util;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.ImageOptions.DisplayOptions;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.torteto.novel.NovelApplication;
import com.torteto.novel.R;
import com.torteto.novel.activity.BookDetailActivity;
import com.torteto.novel.fragment.BookShelvesFragment;
import com.torteto.novel.model.bean.BookCommentBean;
import com.torteto.novel.model.bean.BookDetailBean;
import com.torteto.novel.model.bean.BookHistoryBean;
import com.torteto.novel.view.ExpandableTextView;
import com.torteto.novel.view.LabelLayout;
import com.torteto.novel.view.RoundImageView;
import com.torrizo.ark.base.BaseApp;

import java.util.List;

public class BookViewBinder {

    /**
     * Loads without a fixed size or a listener, so the ImageView keeps its layout size.
     */
    public static void loadImage(String url, ImageView imageView, DisplayImageOptions options) {
        loadImageWithOptions(url, imageView, options, 0, 0, null);
    }

    private static void loadImageWithOptions(String url, ImageView imageView, DisplayImageOptions options, int targetW, int targetH, ImageLoadingListener listener) {
        // requestUrl is always empty on this path.
        loadImageInternal("", url, imageView, options, targetW, targetH, listener);
    }

    private static void loadImageInternal(String requestUrl, String url, ImageView imageView, DisplayImageOptions options, int targetW, int targetH, ImageLoadingListener listener) {
        // 地址为空或与当前 tag 不同时才加载
        if (TextUtils.isEmpty(url) || !url.equals(imageView.getTag(R.id.url) == null ? "" : imageView.getTag(R.id.url))) {
            // An empty URL also reaches here, so the options' empty-URI placeholder is shown; a
            // missing tag compares as the empty string. Example: if the tag already holds the same
            // non-empty URL, both resizing and loading are skipped.
            setFixedSize(imageView, targetW, targetH);
            ImageLoadHelper.displayImageForUrl(requestUrl, url, imageView, options, listener);
        }
    }

    public static void setFixedSize(View view, int w, int h) {
        // Both sizes must be positive, so the 0, 0 passed by loadImage leaves the layout
        // untouched. The mutated params object is set back onto the view so that the view requests
        // a new layout.
        if (h > 0 && w > 0) {
            view.getLayoutParams().width = w;
            view.getLayoutParams().height = h;
            view.setLayoutParams(view.getLayoutParams());
        }
    }

    public static void fillLabels(Activity activity, List<String> labels, LabelLayout ll) {
        // Old labels are removed first so that rebinding a recycled header does not stack
        // duplicates. labels must be non-null.
        ll.removeAllViews();
        int size = labels.size();
        for (int i = 0; i < size; i++) {
            ll.addView(createLabelView(activity, labels.get(i)));
        }
    }

    private static TextView createLabelView(Activity activity, String text) {
        // The label is inflated without a parent, so it comes back detached and can be added to
        // the LabelLayout. The layout's root must be a TextView, or the cast fails.
        TextView textView = (TextView) activity.getLayoutInflater().inflate(R.layout.label_item, null);
        textView.setText(text);
        return textView;
    }

    public static void bindBookGrid(View convertView, final List<BookHistoryBean> dataList, final BookShelvesFragment.BookClickListener listener) {
        // Only lists of one to three books are bound. Slots past the list size are made INVISIBLE,
        // so the row keeps its three-column spacing. An empty or longer list leaves every slot as
        // the recycled view had it.
        if (dataList.size() == 1) {
            BookViewBinder.bindGridBook(convertView.findViewById(R.id.grid_1), dataList.get(0));
            convertView.findViewById(R.id.grid_1).setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.grid_2).setVisibility(View.INVISIBLE);
            convertView.findViewById(R.id.grid_3).setVisibility(View.INVISIBLE);
        } else if (dataList.size() == 2) {
            BookViewBinder.bindGridBook(convertView.findViewById(R.id.grid_1), dataList.get(0));
            BookViewBinder.bindGridBook(convertView.findViewById(R.id.grid_2), dataList.get(1));
            convertView.findViewById(R.id.grid_1).setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.grid_2).setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.grid_3).setVisibility(View.INVISIBLE);
        } else if (dataList.size() == 3) {
            BookViewBinder.bindGridBook(convertView.findViewById(R.id.grid_1), dataList.get(0));
            BookViewBinder.bindGridBook(convertView.findViewById(R.id.grid_2), dataList.get(1));
            BookViewBinder.bindGridBook(convertView.findViewById(R.id.grid_3), dataList.get(2));
            convertView.findViewById(R.id.grid_1).setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.grid_2).setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.grid_3).setVisibility(View.VISIBLE);
        }

        // These listeners are set after bindGridBook, so they replace the empty listener it
        // installs. Each one reads dataList by a fixed index at click time, so the list must not
        // shrink afterwards. The listeners for slots 2 and 3 are attached even when those slots
        // are invisible.
        convertView.findViewById(R.id.grid_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onBookClick(dataList.get(0));
            }
        });
        convertView.findViewById(R.id.grid_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onBookClick(dataList.get(1));
            }
        });
        convertView.findViewById(R.id.grid_3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onBookClick(dataList.get(2));
            }
        });

    }

    public static void bindGridBook(View item, BookHistoryBean book) {

        // This listener is a placeholder that bindBookGrid overwrites. A direct caller gets an
        // item that takes clicks and does nothing with them.
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        ImageView gridBookIv = (ImageView) item.findViewById(R.id.grid_book_iv);
        TextView gridBookNameTv = (TextView) item.findViewById(R.id.grid_book_name_tv);
        TextView gridBookReadTv = (TextView) item.findViewById(R.id.grid_book_read_tv);
        loadImage(book.getAvatar(), gridBookIv, DisplayOptions.bookCoverOptions);
        gridBookNameTv.setText(book.getBookname());
        // An idx above zero is shown in the read-to format. Zero or a negative idx falls to the
        // unread text.
        if (book.getIdx() > 0) {
            gridBookReadTv.setText(String.format(BaseApp.appContext.getString(R.string.read_to_grid_format), book.getIdx()));
        } else {
            SpannableString spannableString = new SpannableString(BaseApp.appContext.getString(R.string.un_read_to_grid_format));
            // Colors the two characters before the last one: for a 10-character string the span
            // covers indices 7 and 8. The string needs at least three characters, or setSpan
            // throws.
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#edb772")), spannableString.length() - 3, spannableString.length() - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            gridBookReadTv.setText(spannableString);
        }
    }

    public static void bindBookItem(View item, BookHistoryBean book) {

        ImageView bookPicIv = (ImageView) item.findViewById(R.id.book_pic_iv);
        TextView bookNameTv = (TextView) item.findViewById(R.id.book_name_tv);
        TextView bookAuthorTv = (TextView) item.findViewById(R.id.book_author_tv);
        TextView bookLastChapterTv = (TextView) item.findViewById(R.id.book_last_chapter_tv);

        loadImage(book.getAvatar(), bookPicIv, DisplayOptions.bookCoverOptions);
        bookNameTv.setText(book.getBookname());
        bookAuthorTv.setText(book.getZuozhe());
        // The leading icon is set in both branches, so a recycled row never keeps the other
        // state's icon.
        if (book.getIdx() > 0) {
            bookLastChapterTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_yellow_circle, 0, 0, 0);
            bookLastChapterTv.setText(String.format(BaseApp.appContext.getString(R.string.read_to_format), book.getTitle()));
        } else {
            SpannableString spannableString = new SpannableString(String.format(BaseApp.appContext.getString(R.string.un_read_to_format), book.getTitle()));
            // Uses the same span rule as bindGridBook, counted from the end of the formatted
            // string that contains the title.
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#edb772")), spannableString.length() - 3, spannableString.length() - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            bookLastChapterTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_red_circle, 0, 0, 0);
            bookLastChapterTv.setText(spannableString);
        }

    }

    public static void bindComment(View item, BookCommentBean comment, boolean disappearIfLiked) {

        ImageView commentLikeIv = (ImageView) item.findViewById(R.id.comment_like_iv);
        RoundImageView commentAvatarIv = (RoundImageView) item.findViewById(R.id.comment_avatar_iv);
        TextView commentNickTv = (TextView) item.findViewById(R.id.comment_nick_tv);
        TextView commentLikeNumTv = (TextView) item.findViewById(R.id.comment_like_num_tv);
        TextView commentDateTv = (TextView) item.findViewById(R.id.comment_date_tv);
        TextView commentContentTv = (TextView) item.findViewById(R.id.comment_content_tv);

        commentNickTv.setText(comment.getNickname());
        // getZan is converted to a String explicitly so that setText(int) does not treat the count
        // as a string resource id.
        commentLikeNumTv.setText(Integer.toString(comment.getZan()));
        commentDateTv.setText(comment.getDate());
        commentContentTv.setText(comment.getContent());
        loadImage(comment.getAvatar(), commentAvatarIv, DisplayOptions.defaultOptions);

        // When disappearIfLiked is false, the like icon's clickable and selected state is left
        // untouched, so a recycled view keeps whatever the previous binding set.
        if (disappearIfLiked) {
            // The comment counts as liked only for a logged-in user whose uid is in zan_list. A
            // liked icon shows as selected and takes no further clicks.
            if (NovelApplication.loginBean != null && !CollectionUtils.isEmpty(comment.getZan_list())
                    && comment.getZan_list().contains(NovelApplication.loginBean.getUid())) {
                commentLikeIv.setClickable(false);
                commentLikeIv.setSelected(true);
            } else {
                commentLikeIv.setClickable(true);
                commentLikeIv.setSelected(false);
            }
        }
    }

    public static void bindBookHeader(View item, BookDetailBean book, final BookDetailActivity activity) {

        ImageView headerBookIv = (ImageView) item.findViewById(R.id.header_book_iv);
        TextView headerBookNameTv = (TextView) item.findViewById(R.id.header_book_name_tv);
        LabelLayout headerBookTagLayout = (LabelLayout) item.findViewById(R.id.header_book_tag_layout);
        TextView headerBookStatus = (TextView) item.findViewById(R.id.header_book_status);
        TextView headerBookTotalTv = (TextView) item.findViewById(R.id.header_book_total_tv);
        TextView headerBookAuthorTv = (TextView) item.findViewById(R.id.header_book_author);
        RelativeLayout headerCategoryLl = (RelativeLayout) item.findViewById(R.id.header_category_ll);
        TextView headBookLastChapterTv = (TextView) item.findViewById(R.id.header_book_last_chapter_tv);
        TextView headerBookVoteTv = (TextView) item.findViewById(R.id.header_book_vote_tv);
        TextView headerBookRecommendTv = (TextView) item.findViewById(R.id.header_book_recommend_tv);
        TextView headerBookRewardTv = (TextView) item.findViewById(R.id.header_book_reward_tv);
        TextView headerBookCommentTv = (TextView) item.findViewById(R.id.header_book_comment_num_tv);
        LinearLayout downRewardLl = (LinearLayout) item.findViewById(R.id.item_detail_reward_ll);
        ExpandableTextView headerBookExpandTv = (ExpandableTextView) item.findViewById(R.id.header_book_expand_tv);

        // The description goes through TextFormatter before it is displayed.
        headerBookExpandTv.setText(TextFormatter.format(book.getDesc()));
        loadImage(book.getAvatar(), headerBookIv, DisplayOptions.bookCoverOptions);
        headerBookNameTv.setText(book.getTitle());
        // Tapping the category row asks the hosting activity to open the chapter list.
        headerCategoryLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.openChapterList();

            }
        });
        // Tags are shown only when the list is non-empty; otherwise GONE removes the space the row
        // would take.
        if (!CollectionUtils.isEmpty(book.getTaglist())) {
            headerBookTagLayout.setVisibility(View.VISIBLE);
            fillLabels(activity, book.getTaglist(), headerBookTagLayout);
        } else {
            headerBookTagLayout.setVisibility(View.GONE);
        }
        headerBookStatus.setText(book.getXstype());
        headerBookTotalTv.setText(formatCount(book.getZishu()));
        headerBookAuthorTv.setText(book.getZuozhe());
        // With no chapter_list, the last-chapter text keeps its previous value.
        if (book.getChapter_list() != null) {
            headBookLastChapterTv.setText(String.format(BaseApp.appContext.getString(R.string.book_update_to_format), book.getChapter_list().getTitle()));
        }
        headerBookVoteTv.setText(book.getTicket());
        headerBookRecommendTv.setText(book.getTuijian());
        headerBookRewardTv.setText(book.getTips());
        // The comment and user totals are abbreviated by formatCommentStats.
        headerBookCommentTv.setText(formatCommentStats(book.getC_total(), book.getU_total()));
        // station 1 hides the reward area with INVISIBLE, which keeps its space so the views
        // around it do not shift.
        //station 为 1 时隐藏奖励区域，否则显示
        if (book.getStation() == 1) {
            downRewardLl.setVisibility(View.INVISIBLE);
        } else {
            downRewardLl.setVisibility(View.VISIBLE);
        }

    }

    /**
     * The title is highlighted when position equals currentChapterPos. VIP (isVip 1) with isBuy 1 shows already_free,
     * isBuy above 1 already_buy, isBuy 0 or below vip_tips; any other chapter shows free_tips.
     */
    public static void bindChapterItem(View item, ChapterItem chapter, int position, int currentChapterPos) {

        TextView itemChapterTitleTv = (TextView) item.findViewById(R.id.item_chapter_title_tv);
        TextView itemChapterTypeTv = (TextView) item.findViewById(R.id.item_chapter_type_tv);

        itemChapterTitleTv.setText(chapter.getTitle());
        if (position == currentChapterPos) {
            itemChapterTitleTv.setTextColor(ContextCompat.getColor(BaseApp.appContext, R.color.chapter_vip_color));
        } else {
            itemChapterTitleTv.setTextColor(ContextCompat.getColor(BaseApp.appContext, R.color.gray_22));
        }
        if (chapter.getIsVip() == 1) {
            // An isBuy above 0 marks a VIP chapter as already available, and both of its labels
            // use the free color.
            if (chapter.getIsBuy() > 0) {
                itemChapterTypeTv.setTextColor(ContextCompat.getColor(BaseApp.appContext, R.color.chapter_free_color));
                if (chapter.getIsBuy() == 1) {
                    itemChapterTypeTv.setText(R.string.already_free);
                } else
                    itemChapterTypeTv.setText(R.string.already_buy);
            } else {
                itemChapterTypeTv.setTextColor(ContextCompat.getColor(BaseApp.appContext, R.color.chapter_vip_color));
                itemChapterTypeTv.setText(R.string.vip_tips);
            }
        } else {
            itemChapterTypeTv.setTextColor(ContextCompat.getColor(BaseApp.appContext, R.color.chapter_free_color));
            itemChapterTypeTv.setText(R.string.free_tips);
        }
    }

    public static String formatCommentStats(int commentCount, int userCount) {
        StringBuilder totalInfo = new StringBuilder();
        // Counts under 10000 are shown as they are. Larger ones are divided by 10000 with integer
        // division, so 25600 becomes 2, truncated rather than rounded.
        if (commentCount < 10000) {
            totalInfo.append(String.format(BaseApp.appContext.getString(R.string.thousand_comment_num_format), commentCount));
        } else {
            totalInfo.append(String.format(BaseApp.appContext.getString(R.string.ten_thousand_comment_num_format), commentCount / 10000));
        }
        // Two spaces separate the comment figure from the user figure.
        totalInfo.append("  ");
        if (userCount < 10000) {
            totalInfo.append(String.format(BaseApp.appContext.getString(R.string.thousand_people_num_format), userCount));
        } else {
            totalInfo.append(String.format(BaseApp.appContext.getString(R.string.ten_thousand_people_num_format), userCount / 10000));
        }
        return totalInfo.toString();
    }

    public static String formatCount(int count) {
        // The threshold here is 99999, not the 10000 used by formatCommentStats. Above it the
        // count is divided as a float: 123456 gives 12.3456f, and the format resource decides how
        // many decimals appear.
        if (count <= 99999) {
            return String.format(BaseApp.appContext.getString(R.string.thousand_format), count);
        } else {
            return String.format(BaseApp.appContext.getString(R.string.ten_thousand_format), count / 10000f);
        }
    }
}
