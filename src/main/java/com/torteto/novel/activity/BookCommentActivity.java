/*
 * Comment screen. It shows the count text passed in the intent, and the write button opens a
 * comment dialog that is reused. Written comments are forwarded to the hosted fragment. The
 * EditCommentEvent subscription exists only between onResume and onPause, so an event posted while
 * another screen is in front is not handled here.
 */
package com.torteto.novel.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.torteto.novel.R;
import com.torteto.novel.activity.base.BaseSingleFragmentActivity;
import com.torteto.novel.event.EditCommentEvent;
import com.torteto.novel.fragment.BookCommentFragment;

import app.util.CommentDialog;
import app.util.EventBus;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * 书评: the comment counts, a write button and BookCommentFragment (the intent extras become its
 * arguments). A comment written in the dialog is sent while this screen is in front.
 */
public class BookCommentActivity extends BaseSingleFragmentActivity<BookCommentFragment> {

    /**
     * Read once from the "bookId" extra and attached to every comment sent.
     */
    private String bookId;
    private CommentDialog commentDialog;
    private Disposable editCommentSubscription;

    @Override
    protected void onInit() {
        Intent intent = getIntent();
        bookId = intent.getStringExtra("bookId");
        ((TextView) findViewById(R.id.header_book_comment_num_tv)).setText(intent.getStringExtra("comment_title_tips"));
        findViewById(R.id.comment_write_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is created on the first tap and kept, so later taps reuse the same
                // instance.
                if (commentDialog == null) {
                    commentDialog = new CommentDialog(BookCommentActivity.this);
                }
                commentDialog.show();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new subscription is made on each resume; the previous one was disposed in onPause, so
        // only one is live at a time.
        editCommentSubscription = EventBus.getInstance().observe(EditCommentEvent.class)
                .subscribe(new Consumer<EditCommentEvent>() {
                    @Override
                    public void accept(EditCommentEvent event) throws Exception {
                        // The comment text arrives only in the event; the book id comes from this
                        // activity.
                        fragment.sendComment(bookId, event.content);
                    }
                });
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (editCommentSubscription != null) {
            editCommentSubscription.dispose();
        }
    }

    @Override
    protected int getContainerId() {
        return R.id.book_comment_container;
    }

    @Override
    protected String getFragmentTag() {
        return BookCommentFragment.TAG;
    }

    @Override
    protected BookCommentFragment createFragment(Intent intent) {
        BookCommentFragment fragment = new BookCommentFragment();
        // All intent extras, bookId included, become the fragment's arguments.
        fragment.setArguments(intent.getExtras());
        return fragment;
    }

    @Override
    public String getTitleText() {
        return getString(R.string.comment_title_tips);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_book_comment;
    }
}
