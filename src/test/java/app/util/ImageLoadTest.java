package app.util;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.torteto.novel.AppTestBase;
import com.torteto.novel.R;
import com.torteto.novel.activity.BookDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Covers as the screens load them: the placeholder first and on failure, the server's picture when it comes. */
public class ImageLoadTest extends AppTestBase {

    private static int shownRes(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void coverShowsPlaceholderUntilLoadedAndWhenTheLoadFails() {
        ImageView missing = new ImageView(RuntimeEnvironment.getApplication());
        BookViewBinder.loadImage(StubServer.baseUrl() + "cover/none.jpg", missing, ImageOptions.DisplayOptions.bookCoverOptions);
        assertEquals(R.drawable.icon_book_default, shownRes(missing));

        // the detail page shows the cover the server hands out (its 60x80 picture)
        login("13800000001", "123456");
        Activity from = Robolectric.setupActivity(Activity.class);
        IntentNavigator.openBookDetail(from, "1", "home", "hot", "1");
        ActivityController<BookDetailActivity> detail = Robolectric.buildActivity(BookDetailActivity.class, nextStarted(from)).setup();
        waitUntil("the cover", () -> {
            ImageView cover = detail.get().findViewById(R.id.header_book_iv);
            return cover != null && cover.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) cover.getDrawable()).getBitmap().getHeight() == 80;
        });
        assertEquals(R.drawable.icon_book_default, shownRes(missing));
        detail.pause().stop().destroy(); // its event subscriptions end with it

        // a load that names no candidate url completes as well
        ImageView single = new ImageView(RuntimeEnvironment.getApplication());
        ImageLoadHelper.displayImageForUrl(null, StubServer.baseUrl() + "images/c.png", single, ImageOptions.DisplayOptions.bookCoverOptions, null);
        waitUntil("the picture", () -> single.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) single.getDrawable()).getBitmap().getHeight() == 80);
    }
}
