package com.torteto.novel.model.packages;

import com.torteto.novel.model.bean.BaseBean;
import com.torteto.novel.model.bean.BookChapterBean;

import java.util.List;

/**
 * Response wrapper whose payload is a book's chapter list; other fields come from BaseBean.
 */
public class BookChapterPackage extends BaseBean {


    private List<BookChapterBean> data;

    public List<BookChapterBean> getData() {
        return data;
    }

    public void setData(List<BookChapterBean> data) {
        this.data = data;
    }

}
