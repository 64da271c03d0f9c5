/*
 * Carries one BookDetailBean as data on top of BaseBean's fields, read and written through plain
 * accessors.
 */
package com.torteto.novel.model.packages;

import com.torteto.novel.model.bean.BaseBean;
import com.torteto.novel.model.bean.BookDetailBean;

public class BookDetailPackage extends BaseBean {


    private BookDetailBean data;

    public BookDetailBean getData() {
        return data;
    }

    public void setData(BookDetailBean data) {
        this.data = data;
    }


}
