/*
 * Bottom-anchored dialog for voting tickets on a book. It shows the cover, title and tip texts for
 * its ticket type, and offers the counts 1, 2, 5 and 10 in a grid with the first preselected. On
 * confirm it posts the chosen count as an event. The remaining-ticket text is refreshed on every
 * show from the global login bean, after the first show has built the views in onCreate.
 */
package app.util;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.torteto.novel.NovelApplication;
import com.torteto.novel.R;
import com.torteto.novel.event.RewardEvent;

import java.util.Arrays;

/**
 * @description: 投票; voteType 0 = 月票 (monthly ticket), 1 = 推荐票 (recommendation ticket). Voting only
 * posts a RewardEvent(voteType, count, 0) on EventBus; this dialog makes no request itself.
 */
public class VoteDialog extends Dialog {

    /**
     * Grid positions index straight into this array, so the adapter is fed in the same order.
     */
    private static final int[] VOTE_COUNTS = {1, 2, 5, 10};

    /**
     * 0 selects the monthly-ticket texts and balance; any other value selects the
     * recommendation-ticket ones.
     */
    public int voteType;

    private String coverUrl;
    private String title;

    private TextView balanceTv;
    private GridView countGrid;

    public VoteDialog(Activity activity, String coverUrl, String title, int voteType) {
        super(activity, R.style.ShareDialog);
        this.coverUrl = coverUrl;
        this.title = title;
        this.voteType = voteType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_vote);
        // Full width, content height and bottom gravity are applied to the window after the
        // content view is set.
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);

        balanceTv = (TextView) findViewById(R.id.vote_balance_tv);
        countGrid = (GridView) findViewById(R.id.vote_book_gv);
        BookViewBinder.loadImage(coverUrl, (ImageView) findViewById(R.id.vote_book_iv), ImageOptions.DisplayOptions.bookCoverOptions);
        ((TextView) findViewById(R.id.vote_book_name_tv)).setText(title);
        ((TextView) findViewById(R.id.vote_book_surplus_tv)).setText(voteType == 0 ? R.string.book_ticket_mouth_tips : R.string.book_ticket_day_tips);
        ((TextView) findViewById(R.id.vote_award_tips_tv)).setText(voteType == 0 ? R.string.vote_tips_1 : R.string.vote_tips_2);

        // The grid adapter takes strings, so each count is turned into text in array order.
        String[] counts = new String[VOTE_COUNTS.length];
        for (int i = 0; i < counts.length; i++) {
            counts[i] = String.valueOf(VOTE_COUNTS[i]);
        }
        PayTypeGridAdapter adapter = new PayTypeGridAdapter(getContext());
        adapter.setItems(Arrays.asList(counts));
        countGrid.setAdapter(adapter);
        // With position 0 preselected, confirming without a choice votes 1.
        countGrid.setItemChecked(0, true);

        // A tap on the root view closes the dialog without voting.
        findViewById(R.id.vote_root_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.vote_sure_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checked position indexes VOTE_COUNTS, so the third cell posts a count of 5;
                // the dialog stays open after posting.
                EventBus.getInstance().post(new RewardEvent(voteType, VOTE_COUNTS[countGrid.getCheckedItemPosition()], 0));
            }
        });
    }

    @Override
    public void show() {
        // The first show runs onCreate, so the views exist when the counts are read here.
        super.show();
        updateBalance();
    }

    /**
     * Shows the user's tickets of this dialog's type, read from the global login bean.
     */
    public void updateBalance() {
        // balanceTv is null until onCreate has run, so a call before the first show does nothing.
        if (balanceTv != null) {
            balanceTv.setText(voteType == 0
                    ? String.format(getContext().getString(R.string.mouth_num_format), NovelApplication.loginBean.getTicket())
                    : String.format(getContext().getString(R.string.commend_num_format), NovelApplication.loginBean.getTuijian()));
        }
    }
}
