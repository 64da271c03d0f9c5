package app.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.torteto.novel.AppTestBase;
import com.torteto.novel.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.StubServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Covers as the lists load them: the placeholder first and on failure, the picture when it comes. */
public class ImageLoadTest extends AppTestBase {

    private static int shownRes(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void coverShowsPlaceholderUntilLoadedAndWhenTheLoadFails() throws Exception {
        ImageView missing = new ImageView(RuntimeEnvironment.getApplication());
        BookViewBinder.loadImage(StubServer.baseUrl() + "cover/none.jpg", missing, ImageOptions.DisplayOptions.bookCoverOptions);
        assertEquals(R.drawable.icon_book_default, shownRes(missing));

        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cover.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(20, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageView cover = new ImageView(RuntimeEnvironment.getApplication());
        BookViewBinder.loadImage("file://" + png.getAbsolutePath(), cover, ImageOptions.DisplayOptions.bookCoverOptions);
        assertEquals(R.drawable.icon_book_default, shownRes(cover));
        waitUntil("cover", () -> cover.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) cover.getDrawable()).getBitmap().getHeight() == 30);
        assertEquals(R.drawable.icon_book_default, shownRes(missing));
    }
}
