package com.torteto.novel.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torteto.novel.AppTestBase;
import com.torteto.novel.NovelApplication;
import com.torteto.novel.R;
import com.torteto.novel.model.packages.LoginPackage;
import com.torteto.novel.reader.ReadActivity;
import com.torteto.novel.webActivity.H5PayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.util.ApiObservable;
import app.util.BookRepository;
import app.util.Disposable;
import app.util.IntentNavigator;
import app.util.ResponseObserver;
import app.util.SignUtils;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The book's own pages, opened as a recommendation cell opens them, after a real login through the server. */
@Config(qualifiers = "w400dp-h2400dp")
public class BookDetailJobsTest extends AppTestBase {

    /** The request's answer; without subscribeOn the request runs on this thread. */
    private static <T> T call(ApiObservable<T> request) {
        final Object[] out = new Object[1];
        request.subscribe(new ResponseObserver<T>() {
            @Override public void onSubscribe(Disposable d) {}
            @Override public void onSuccess(T t) { out[0] = t; }
            @Override public void onError(Throwable e) { throw new AssertionError(e); }
        });
        @SuppressWarnings("unchecked") T t = (T) out[0];
        return t;
    }

    private static String token() {
        return NovelApplication.loginBean.getToken();
    }

    /** Logs in through the server and opens book 1's detail page as IntentNavigator.openBookDetail does. */
    private static BookDetailActivity openDetail(String phone, String password) {
        NovelApplication.loginBean = call(BookRepository.getInstance().login(phone, password, "1")).getData();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        IntentNavigator.openBookDetail(from, "1", "home", "hot", "1");
        BookDetailActivity detail = launch(nextStarted(from));
        waitUntil("the detail", () -> texts(detail).contains("查看更多评论"));
        return detail;
    }

    private static ListView list(Activity activity) {
        return ((PullToRefreshListView) activity.findViewById(R.id.pull_view)).getRefreshableView();
    }

    private static View row(Activity activity, int position) {
        ListView list = list(activity);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static Dialog dialogAfterClick(Activity activity, int viewId) {
        activity.findViewById(viewId).performClick();
        await(300, () -> false);
        return ShadowDialog.getLatestDialog();
    }

    private static void clickAndWait(View view, String what, java.util.function.BooleanSupplier done) {
        view.performClick();
        waitUntil(what, done);
    }

    @Test
    public void detailShowsTheBookItsCommentsAndRecommendationsAndOpensReaderAndChapters() {
        BookDetailActivity detail = openDetail("13800000001", "123456");
        List<String> shown = texts(detail);
        for (String s : new String[]{"星河旅人", "青木", "连载", "科幻", "冒险", "更新至：第四章 跃迁", "12", "34",
                "3条书评  2人参与", "开头很吸引人！", "星图的设定不错。", "等更新。", "看过本书的人还看过", "长安小吏"}) {
            assertTrue(s + " in " + shown, shown.contains(s));
        }
        detail.findViewById(R.id.free_read_btn).performClick();
        Intent reader = nextStarted(detail);
        assertEquals(ReadActivity.class.getName(), reader.getComponent().getClassName());
        detail.findViewById(R.id.header_category_ll).performClick();
        assertEquals(BookChapterActivity.class.getName(), nextStarted(detail).getComponent().getClassName());
    }

    @Test
    public void addToShelfPutsTheBookOnTheServersShelf() {
        BookDetailActivity detail = openDetail("13800000001", "123456");
        clickAndWait(detail.findViewById(R.id.add_to_shelf_tv), "the button",
                () -> texts(detail).contains("已在书架"));
        assertEquals("1", call(BookRepository.getInstance().getCollects(token(), SignUtils.sign(token())))
                .getData().get(0).getBid());
    }
}
