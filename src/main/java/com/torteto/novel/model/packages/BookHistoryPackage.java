/*
 * Carries a list of BookHistoryBean records as data on top of BaseBean's fields; the setter stores
 * the passed list itself, not a copy.
 */
package com.torteto.novel.model.packages;

import com.torteto.novel.model.bean.BaseBean;
import com.torteto.novel.model.bean.BookHistoryBean;

import java.util.List;

public class BookHistoryPackage extends BaseBean {


    private List<BookHistoryBean> data;

    public List<BookHistoryBean> getData() {
        return data;
    }

    public void setData(List<BookHistoryBean> data) {
        this.data = data;
    }

}
