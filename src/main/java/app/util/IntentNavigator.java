/*
 * Builds explicit intents for the app's screens, fills them with string-keyed extras and starts
 * them from the given Activity. Most methods start and forget. openRegister, openH5Web and
 * openChapterListForResult use startActivityForResult with request codes 145, 141 and 11, so their
 * results come back to the calling Activity's onActivityResult under those codes. The extra keys
 * must match what each target screen reads, and some keys are shared between screens, such as
 * ads_page_title for the web, homepage and recommend pages. Both reader entry points go through
 * startReader.
 */
package app.util;

import android.app.Activity;
import android.content.Intent;

import com.torteto.novel.activity.AdsActivity;
import com.torteto.novel.activity.BookChapterActivity;
import com.torteto.novel.activity.BookCommentActivity;
import com.torteto.novel.activity.BookDetailActivity;
import com.torteto.novel.activity.ForgetPwdActivity;
import com.torteto.novel.activity.HomepageActivity;
import com.torteto.novel.activity.LoginActivity;
import com.torteto.novel.activity.RecommendActivity;
import com.torteto.novel.activity.RegisterActivity;
import com.torteto.novel.model.bean.AdsBean;
import com.torteto.novel.model.bean.CollBookBean;
import com.torteto.novel.reader.ReadActivity;
import com.torteto.novel.webActivity.H5WebActivity;

/**
 * Intent generator for page jump
 */
public class IntentNavigator {

    /**
     * 打开忘记密码页面
     *
     * @param activity
     */
    public static void openForgetPwd(Activity activity) {
        Intent intent = new Intent(activity, ForgetPwdActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 打开注册页面
     *
     * @param activity
     */
    public static void openRegister(Activity activity) {
        Intent intent = new Intent(activity, RegisterActivity.class);
        activity.startActivityForResult(intent, 145);
    }

    /**
     * 打开登录页面
     *
     * @param activity
     */
    public static void openLogin(Activity activity, boolean needBack) {
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra("login_need_back", needBack);
        activity.startActivity(intent);
    }

    /**
     * 开屏广告
     *
     * @param activity  context
     * @param adsBean   开屏广告数据
     */
    public static void openAds(Activity activity, AdsBean adsBean) {
        Intent intent = new Intent(activity, AdsActivity.class);
        // AdsBean is passed as an extra, so it must be Parcelable or Serializable for putExtra to
        // accept it.
        intent.putExtra("ads_bean", adsBean);
        activity.startActivity(intent);
    }

    /**
     * H5页面
     *
     * @param activity  context
     * @param title     页面title
     * @param url       页面url
     * @param needTitle true 需要<br/>false 不需要
     */
    public static void openH5Web(Activity activity, String title, String url, boolean needCycleAnim, boolean needTitle) {
        Intent intent = new Intent(activity, H5WebActivity.class);
        intent.putExtra("ads_page_title", title);
        intent.putExtra("ads_page_url", url);
        // needTitle travels as ads_need_title; needCycleAnim is not sent and only affects the
        // transition below.
        intent.putExtra("ads_need_title", needTitle);
        activity.startActivityForResult(intent, 141);
        // overridePendingTransition applies to the transition just requested, so it has to follow
        // startActivityForResult; with needCycleAnim false the default animation stays.
        if (needCycleAnim) {
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    /**
     * 跳转主页某个tab页面
     *
     * @param activity
     * @param title
     * @param url
     */
    public static void openHomepage(Activity activity, String title, String url) {
        Intent intent = new Intent(activity, HomepageActivity.class);
        // Uses the same title and url keys as openH5Web, so both targets are given their data
        // under identical names.
        intent.putExtra("ads_page_title", title);
        intent.putExtra("ads_page_url", url);
        activity.startActivity(intent);
    }

    /**
     * 打开主页
     *
     * @param activity
     */
    public static void openHome(Activity activity) {
        // Sends no extras, unlike openHomepage, which starts the same activity with a title and
        // url.
        Intent intent = new Intent(activity, HomepageActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 打开书籍详情
     *
     * @param activity   context
     * @param bookId
     * @param comeFrom   流量来源
     * @param subId      子id
     * @param sort       此书所在位置, 例如搜索页顺位第二
     */
    public static void openBookDetail(Activity activity, String bookId, String comeFrom, String subId, String sort) {
        Intent intent = new Intent(activity, BookDetailActivity.class);
        // The book id uses the plain key bookId, while source, sub id and position use
        // book_-prefixed keys that the reader and chapter list launches also use.
        intent.putExtra("bookId", bookId);
        intent.putExtra("book_come_from", comeFrom);
        intent.putExtra("book_sub_id", subId);
        intent.putExtra("book_sort", sort);
        activity.startActivity(intent);
    }

    /**
     * 打开阅读页面 只有bookId，断点阅读
     *
     * @param activity
     * @param bookId
     * @param chapterPos
     * @param comeFrom   流量来源
     * @param subId      子id
     * @param sort       此书所在位置, 例如搜索页顺位第二
     */
    public static void openReaderForBook(Activity activity, String bookId, int chapterPos, String comeFrom, String subId, String sort) {
        // Only the id is known here, so author, title and cover are set to empty strings rather
        // than left unset, and the book is sent as not collected.
        CollBookBean bookBean = new CollBookBean();
        bookBean.set_id(bookId);
        bookBean.setAuthor("");
        bookBean.setTitle("");
        bookBean.setCover("");
        startReader(activity, false, bookBean, chapterPos, comeFrom, subId, sort);
    }

    /**
     * Shared by openReaderForBook and openReaderSimple: each launch through here carries the same
     * seven extras, namely the skip-to chapter, the collected flag, the three source fields and
     * the book bean.
     */
    public static void startReader(Activity activity, boolean isCollected, CollBookBean bookBean, int chapterPos, String comeFrom, String subId, String sort) {
        Intent it = new Intent(activity, ReadActivity.class);
        //小说置顶跳转到指定chapterPos
        it.putExtra("book_skip_to_chapter", chapterPos);
        it.putExtra("book_is_collected", isCollected);
        it.putExtra("book_come_from", comeFrom);
        it.putExtra("book_sub_id", subId);
        it.putExtra("book_sort", sort);
        // The whole CollBookBean goes as an extra, so it must be Parcelable or Serializable.
        it.putExtra("book_coll_book", bookBean);
        activity.startActivity(it);
    }

    /**
     * 打开阅读页面
     *
     * @param activity
     * @param isCollected
     * @param bookBean
     * @param chapterPos
     */
    public static void openReaderSimple(Activity activity, boolean isCollected, CollBookBean bookBean, int chapterPos) {
        // Source, sub id and position are sent as empty strings, not null, when the caller has no
        // attribution.
        startReader(activity, isCollected, bookBean, chapterPos, "", "", "");
    }

    /**
     * 阅读页面跳转到目录页面
     *
     * @param activity
     * @param bookId          bookid
     * @param currentChapter  当前章节标号
     */
    public static void openChapterListForResult(Activity activity, String bookId, int currentChapter) {
        Intent intent = new Intent(activity, BookChapterActivity.class);
        // from_reader_page true marks a launch from the reader; openChapterList sends false under
        // the same key.
        intent.putExtra("from_reader_page", true);
        intent.putExtra("bookId", bookId);
        intent.putExtra("book_current_chapter_pos", currentChapter);
        activity.startActivityForResult(intent, 11);
    }

    /**
     * 打开文章目录
     *
     * @param activity
     * @param bookId
     * @param isCollected
     * @param book
     * @param currentChapter
     * @param comeFrom
     * @param subId
     * @param sort
     */
    public static void openChapterList(Activity activity, String bookId, boolean isCollected, CollBookBean book, int currentChapter,
                                       String comeFrom, String subId, String sort) {
        Intent intent = new Intent(activity, BookChapterActivity.class);
        intent.putExtra("bookId", bookId);
        intent.putExtra("from_reader_page", false);
        intent.putExtra("book_is_collected", isCollected);
        // Unlike openChapterListForResult, this passes the book bean, the collected flag and the
        // source fields, and asks for no result.
        intent.putExtra("book_coll_book", book);
        intent.putExtra("book_current_chapter_pos", currentChapter);
        intent.putExtra("book_come_from", comeFrom);
        intent.putExtra("book_sub_id", subId);
        intent.putExtra("book_sort", sort);
        activity.startActivity(intent);
    }

    /**
     * 打开评论页面
     *
     * @param activity
     * @param bookId
     * @param title
     */
    public static void openComments(Activity activity, String bookId, String title) {
        Intent intent = new Intent(activity, BookCommentActivity.class);
        intent.putExtra("bookId", bookId);
        intent.putExtra("comment_title_tips", title);
        activity.startActivity(intent);
    }

    /**
     * 推荐列表页面
     *
     * @param activity
     * @param title    列表title
     * @param type     列表类型
     */
    public static void openRecommend(Activity activity, String title, String type) {
        Intent intent = new Intent(activity, RecommendActivity.class);
        intent.putExtra("ads_page_title", title);
        // The page title reuses ads_page_title, and the list type goes under recommend_page_type.
        intent.putExtra("recommend_page_type", type);
        activity.startActivity(intent);
    }
}
