/*
 * Carries a list of BookCommentBean entries as data on top of BaseBean's fields; data stays null
 * until setData is called with a list.
 */
package com.torteto.novel.model.packages;

import com.torteto.novel.model.bean.BaseBean;
import com.torteto.novel.model.bean.BookCommentBean;

import java.util.List;

public class BookCommentPackage extends BaseBean {


    private List<BookCommentBean> data;

    public List<BookCommentBean> getData() {
        return data;
    }

    public void setData(List<BookCommentBean> data) {
        this.data = data;
    }

}
