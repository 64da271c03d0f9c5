package com.torteto.novel.activity;

import android.content.Intent;

import com.torteto.novel.R;
import com.torteto.novel.activity.base.BaseSingleFragmentActivity;
import com.torteto.novel.fragment.BookChapterFragment;
import com.torteto.novel.model.bean.CollBookBean;

import app.util.IntentNavigator;

/**
 * 书籍目录: hosts BookChapterFragment (the intent extras become its arguments). Opened by the
 * reader for a result (request 11) or from the detail page.
 */
public class BookChapterActivity extends BaseSingleFragmentActivity<BookChapterFragment> {

    @Override
    protected int getContainerId() {
        return R.id.book_chapter_container;
    }

    @Override
    protected String getFragmentTag() {
        return BookChapterFragment.TAG;
    }

    @Override
    protected BookChapterFragment createFragment(Intent intent) {
        BookChapterFragment fragment = new BookChapterFragment();
        fragment.setArguments(intent.getExtras());
        return fragment;
    }

    @Override
    public String getTitleText() {
        return getString(R.string.book_chapter_title_tips);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_book_chapter;
    }

    /**
     * From the reader the picked chapter goes back as the result; otherwise the reader opens there.
     */
    public void onChapterPicked(int chapterIndex, boolean fromReaderPage, boolean isCollected, CollBookBean collBook) {
        if (fromReaderPage) {
            setResult(RESULT_OK, new Intent().putExtra("book_current_chapter_pos", chapterIndex));
        } else {
            Intent intent = getIntent();
            IntentNavigator.startReader(this, isCollected, collBook, chapterIndex, intent.getStringExtra("book_come_from"),
                    intent.getStringExtra("book_sub_id"), intent.getStringExtra("book_sort"));
        }
        finish();
    }
}
