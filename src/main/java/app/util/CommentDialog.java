/*
 * A comment box pinned to the bottom of the screen at full width. Cancel closes it; send trims the
 * text, refuses it if empty, otherwise posts it as an event, clears the field and closes. The
 * field is looked up in onCreate, and onClick relies on that, because the click listeners are also
 * attached there.
 */
package app.util;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.torteto.novel.R;
import com.torteto.novel.event.EditCommentEvent;

/**
 * @description: 写评论; the text goes out as an EditCommentEvent on EventBus, the screen that
 * shows the dialog sends it.
 */
public class CommentDialog extends Dialog implements View.OnClickListener {

    private EditText contentEt;

    public CommentDialog(Activity activity) {
        super(activity, R.style.ShareDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_comment);
        // The window attributes are set after setContentView, so the dialog spans the screen
        // width, takes its content's height and sits at the bottom edge.
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
        contentEt = (EditText) findViewById(R.id.comment_content_et);
        findViewById(R.id.comment_cancel_tv).setOnClickListener(this);
        findViewById(R.id.comment_send_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comment_cancel_tv:
                dismiss();
                break;
            case R.id.comment_send_tv:
                // Trimming first makes input that is only whitespace count as empty.
                String content = contentEt.getText().toString().trim();
                // An empty comment is refused and the dialog stays open.
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.show(R.string.comment_content_null_tips);
                } else {
                    EventBus.getInstance().post(new EditCommentEvent(content));
                    // The field is cleared before dismissing, so the next time this same instance
                    // is shown it opens blank.
                    contentEt.setText("");
                    dismiss();
                }
                break;
        }
    }
}
