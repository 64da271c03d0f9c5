/*
 * A ReadPageLoader bound to the given PageView, adding nothing beyond its constructor.
 */
package app.util;

import com.torteto.novel.reader.page.PageView;

/**
 * 默认加载器：页脚显示本章页码。
 */
public class DefaultPageLoader extends ReadPageLoader {

    public DefaultPageLoader(PageView pageView) {
        super(pageView);
    }
}
