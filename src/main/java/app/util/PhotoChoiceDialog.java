/*
 * Shows a full-width sheet at the bottom of the screen with camera, album and cancel entries, all
 * wired to one click listener given by the caller. The window is set up and the views are bound in
 * onCreate, so the listener is attached on the first show.
 */
package app.util;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.torteto.novel.R;

/**
 * @description: 选图
 */

public class PhotoChoiceDialog extends Dialog {
    private View.OnClickListener clickListener;

    private TextView cameraTv;
    private TextView albumTv;
    private TextView cancelTv;


    /**
     * The listener is held until onCreate runs; passing null leaves the three entries with no
     * click handling.
     */
    public PhotoChoiceDialog(Activity context, View.OnClickListener clickListener) {
        super(context, R.style.ShareDialog);
        this.clickListener = clickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_file_choice);
        setupWindow();
        bindViews();
        // Back presses and outside touches are both blocked, and nothing in this class dismisses
        // the dialog, so the shared listener must call dismiss and can tell the entries apart by
        // view id.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
    }

    private void setupWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
    }

    private void bindViews() {
        cameraTv = (TextView) findViewById(R.id.camera_tv);
        albumTv = (TextView) findViewById(R.id.album_tv);
        cancelTv = (TextView) findViewById(R.id.cancel_tv);

        if (clickListener != null) {
            cameraTv.setOnClickListener(clickListener);
            albumTv.setOnClickListener(clickListener);
            cancelTv.setOnClickListener(clickListener);
        }
    }
}
