/*
 * Shows whole-book reading progress as a percentage in the page footer.
 */
package app.util;

import com.torteto.novel.R;
import com.torteto.novel.reader.page.PageView;

/**
 * 页脚显示全书阅读进度（百分比）的加载器。
 */
public class ProgressPageLoader extends ReadPageLoader {

    public ProgressPageLoader(PageView pageView) {
        super(pageView);
    }

    @Override
    protected String getFooterText() {
        // Example: chapter 2, page 5 of 10, with 10 chapters, gives (2 + 0.5) * 100 / 10 = 25. The
        // max keeps an empty page list from dividing by zero.
        float percent = (chapterPos + (pagePos + 1f) / Math.max(pages.size(), 1)) * 100f / chapters.size();
        return context.getString(R.string.read_content_format, percent);
    }
}
