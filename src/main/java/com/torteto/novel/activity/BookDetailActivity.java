/*
 * Book detail screen. showBookDetail receives the loaded detail: it stores the bean, sets the
 * title and shelf state and reveals the bottom bar, and until then taps are ignored. Adding to the
 * shelf goes through the fragment, and the result arrives in onAddShelfSuccess or
 * onAddShelfFailed, each of which closes the loading dialog. Reading and the chapter list both
 * build a CollBookBean from the stored detail and pass on the origin extras read in onInit.
 */
package com.torteto.novel.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.torteto.novel.R;
import com.torteto.novel.activity.base.BaseSingleFragmentActivity;
import com.torteto.novel.fragment.BookDetailFragment;
import com.torteto.novel.model.bean.BookDetailBean;
import com.torteto.novel.model.bean.BookRecordBean;
import com.torteto.novel.model.bean.CollBookBean;

import app.util.BookStore;
import app.util.IntentNavigator;
import app.util.LoadingDialog;
import app.util.ToastUtils;

/**
 * 书籍详情: hosts BookDetailFragment (the intent extras become its arguments) and the bottom bar
 * with add-to-shelf and read buttons, which work once the detail has loaded.
 */
public class BookDetailActivity extends BaseSingleFragmentActivity<BookDetailFragment> implements View.OnClickListener {

    /**
     * These origin extras are read once in onInit and passed on unchanged to the reader and the
     * chapter list.
     */
    private String bookId;
    private String comeFrom;
    private String subId;
    private String sort;

    /**
     * Null until showBookDetail runs; onClick and openChapterList do nothing while it is null, and
     * buildCollBook reads it without a check.
     */
    private BookDetailBean detailBean;
    /**
     * True when the server's is_collect is 1 or after a successful add.
     */
    private boolean isCollected;

    private View bottomLayout;
    private TextView addToShelfTv;
    private LoadingDialog loadingDialog;

    @Override
    protected void onInit() {
        Intent intent = getIntent();
        bookId = intent.getStringExtra("bookId");
        comeFrom = intent.getStringExtra("book_come_from");
        subId = intent.getStringExtra("book_sub_id");
        sort = intent.getStringExtra("book_sort");
        bottomLayout = findViewById(R.id.detail_bottom_ll);
        addToShelfTv = (TextView) findViewById(R.id.add_to_shelf_tv);
        addToShelfTv.setOnClickListener(this);
        findViewById(R.id.free_read_btn).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back from a payment page: the open reward dialog gets the server's balance.
        fragment.fetchBalance();
    }

    @Override
    protected int getContainerId() {
        return R.id.book_detail_container;
    }

    @Override
    protected String getFragmentTag() {
        return BookDetailFragment.TAG;
    }

    @Override
    protected BookDetailFragment createFragment(Intent intent) {
        BookDetailFragment fragment = new BookDetailFragment();
        fragment.setArguments(intent.getExtras());
        return fragment;
    }

    @Override
    public String getTitleText() {
        return "";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_book_detail;
    }

    public void showBookDetail(BookDetailBean bean) {
        dismissLoading();
        detailBean = bean;
        titleText.setText(bean.getTitle());
        // Any is_collect value other than 1 counts as not collected.
        isCollected = bean.getIs_collect() == 1;
        updateShelfButton();
        // The bar appears only now, once detailBean is set.
        bottomLayout.setVisibility(View.VISIBLE);
    }

    public void showLoading() {
        // The loading dialog is built once and then reused; dismissLoading does nothing if it was
        // never built or is not showing.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog.Builder(this).setTitleRes(R.string.loading_tips).build();
        }
        loadingDialog.setLoadingVisible(true);
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void onAddShelfSuccess() {
        dismissLoading();
        isCollected = true;
        updateShelfButton();
        ToastUtils.show(R.string.add_shelf_success);
    }

    public void onAddShelfFailed() {
        dismissLoading();
        ToastUtils.show(R.string.add_shelf_fail);
    }

    /**
     * The header's catalog row: reading starts from the chapter picked in the chapter list.
     */
    public void openChapterList() {
        if (detailBean != null) {
            // the chapter list marks the chapter where the reading was left (-1: none)
            BookRecordBean record = BookStore.getInstance().getBookRecord(bookId);
            IntentNavigator.openChapterList(this, bookId, isCollected, buildCollBook(), record == null ? -1 : record.getChapter(), comeFrom, subId, sort);
        }
    }

    @Override
    public void onClick(View v) {
        if (detailBean == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.add_to_shelf_tv:
                if (!isCollected) {
                    // An already collected book is skipped here, as well as by the disabled
                    // button.
                    fragment.addToShelf(buildCollBook());
                }
                break;
            case R.id.free_read_btn:
                // -1: the reader resumes where the book was left, or starts at the first chapter.
                IntentNavigator.startReader(this, isCollected, buildCollBook(), -1, comeFrom, subId, sort);
                break;
        }
    }

    private void updateShelfButton() {
        // Once collected, the label changes and the button is disabled, so a second add cannot
        // start from it.
        addToShelfTv.setText(isCollected ? R.string.collected_book : R.string.add_book_shelves);
        addToShelfTv.setEnabled(!isCollected);
    }

    /**
     * A fresh bean is built on each call from the stored detail; the last chapter title is set
     * only when the detail has a chapter list.
     */
    private CollBookBean buildCollBook() {
        CollBookBean book = new CollBookBean();
        book.set_id(bookId);
        book.setTitle(detailBean.getTitle());
        book.setAuthor(detailBean.getZuozhe());
        book.setCover(detailBean.getAvatar());
        book.setShortIntro(detailBean.getDesc());
        if (detailBean.getChapter_list() != null) {
            book.setLastChapter(detailBean.getChapter_list().getTitle());
        }
        return book;
    }
}
