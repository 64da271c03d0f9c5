/*
 * A reading panel whose seek bar covers chapter indices and whose previous and next buttons move
 * one chapter. All three controls forward to the PageLoader, so setPageLoader must be called
 * before the user touches them.
 */
package com.torteto.novel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torteto.novel.R;

import app.util.PageLoader;

public class ReadProgressView extends FrameLayout {

    private PageLoader pageLoader;
    private TextView lastChapterView;
    private TextView nextChapterView;
    private SeekBar progressBar;

    public ReadProgressView(Context context) {
        super(context);
        initViews();
    }

    public ReadProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public void setPageLoader(PageLoader pageLoader) {
        this.pageLoader = pageLoader;
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.dialog_read_progress, this);
        lastChapterView = (TextView) findViewById(R.id.read_tv_last_chapter);
        nextChapterView = (TextView) findViewById(R.id.read_tv_next_chapter);
        progressBar = (SeekBar) findViewById(R.id.read_setting_progress_sb);
        bindListeners();
    }

    private void bindListeners() {
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = progressBar.getProgress();
                // The jump happens only when the thumb is released, and only if it lands on a
                // chapter other than the current one.
                if (progress != pageLoader.getChapterPos()) {
                    pageLoader.skipToChapter(progress);
                }
            }
        });
        lastChapterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pageLoader.skipPreChapter();
            }
        });
        nextChapterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pageLoader.skipNextChapter();
            }
        });
    }

    public void setProgressRange(final int total, boolean atStart) {
        progressBar.setEnabled(true);
        // Progress runs from 0 to total - 1, so 10 chapters give max 9. atStart places the thumb
        // on the first or last chapter.
        progressBar.setMax(total - 1);
        progressBar.setProgress(atStart ? 0 : total - 1);
    }

    public void setCurProgress(final int progress) {
        // post queues the update on the UI thread, so it applies after work already pending there.
        progressBar.post(new Runnable() {
            @Override
            public void run() {
                progressBar.setProgress(progress);
            }
        });
    }
}
