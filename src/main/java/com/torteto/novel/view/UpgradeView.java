/*
 * Inflates the upgrade dialog's layout into itself and offers setters that fill the patch note,
 * wire the two buttons and switch the update button between idle and downloading. Callers set the
 * text and listeners once. They call showDownloading before feeding setProgress, and
 * hideDownloading to go back. Progress is only seen while showDownloading has made the bar
 * visible.
 */
package com.torteto.novel.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torteto.novel.R;

/**
 * Content of the upgrade dialog: patch note, "update now" and cancel buttons, and the download
 * progress shown in place of "update now" while downloading.
 */
public class UpgradeView extends FrameLayout {
    private TextView patchNoteView;
    private View cancelView;
    private TextView updateNowView;
    private ProgressBar progressBar;

    public UpgradeView(Context context) {
        super(context);
        // The children are attached to this view, so the findViewById lookups below only work
        // after this inflate.
        LayoutInflater.from(context).inflate(R.layout.dialog_upgrade_view, this);
        patchNoteView = (TextView) findViewById(R.id.upgrade_info_prompts);
        cancelView = findViewById(R.id.upgrade_cancel);
        updateNowView = (TextView) findViewById(R.id.upgrade_now);
        progressBar = (ProgressBar) findViewById(R.id.update_progress);
    }

    public void setUpdatePatchNote(String patchNote) {
        patchNoteView.setText(patchNote);
    }

    public void setCancelVisible(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden cancel button takes no space.
        cancelView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setUpdateNowListener(View.OnClickListener listener) {
        updateNowView.setOnClickListener(listener);
    }

    public void setUpdateCancelListener(View.OnClickListener listener) {
        cancelView.setOnClickListener(listener);
    }

    public void showDownloading() {
        // A disabled view does not dispatch clicks, so a second tap cannot start another download
        // while one runs.
        updateNowView.setEnabled(false);
        updateNowView.setText(R.string.upgrade_downloading);
        // Reset to 0 so a repeated download does not start the bar from the last run's value.
        progressBar.setProgress(0);
        progressBar.setVisibility(View.VISIBLE);
    }

    public void hideDownloading() {
        updateNowView.setEnabled(true);
        updateNowView.setText(R.string.upgrade_now);
        progressBar.setVisibility(View.GONE);
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }
}
