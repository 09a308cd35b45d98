/*
 * Builds a full-screen dialog that cannot be cancelled, holding a centered vertical layout with a
 * tip line above a percent line. setTips starts a runnable that shows one tip and reposts itself
 * on the tips view every TIP_MILLIS, cycling through the array. dismissSplash and every new
 * setTips remove that runnable first, so at most one cycle runs at a time. The other setters
 * change colors, percent text and visibility directly on the views.
 */
package demo;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The loading screen shown over the game until it is hidden: tips, one at a time, and the percent loaded.
 */
public class SplashDialog extends Dialog {
    private static final long TIP_MILLIS = 3000;
    final LinearLayout mLayout;
    final TextView mTipsView;
    final TextView mPercentView;
    /**
     * Empty until setTips, so the runnable does nothing before tips arrive.
     */
    private String[] mTips = new String[0];
    /**
     * Counts the tips shown and is taken modulo the array length: with tips a and b, runs 0, 1 and
     * 2 show a, b, a.
     */
    private int mTipIndex;
    private final Runnable mNextTip = new Runnable() {
        @Override
        public void run() {
            // An empty array ends the cycle: the text is not changed and nothing is reposted, so
            // the last tip stays on screen.
            if (mTips.length > 0) {
                mTipsView.setText(mTips[mTipIndex++ % mTips.length]);
                mTipsView.postDelayed(this, TIP_MILLIS);
            }
        }
    };

    public SplashDialog(Context context) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        // The back key cannot close the splash; only dismissSplash or dismiss does.
        setCancelable(false);
        mLayout = new LinearLayout(context);
        mLayout.setOrientation(LinearLayout.VERTICAL);
        mLayout.setGravity(Gravity.CENTER);
        mLayout.setBackgroundColor(Color.BLACK);
        mTipsView = new TextView(context);
        mPercentView = new TextView(context);
        mLayout.addView(mTipsView);
        mLayout.addView(mPercentView);
        setFontColor(Color.WHITE);
        setContentView(mLayout);
    }

    public void dismissSplash() {
        // Removing the pending tip first stops the runnable from reposting itself after the dialog
        // is gone.
        mTipsView.removeCallbacks(mNextTip);
        dismiss();
    }

    public void setFontColor(int color) {
        mTipsView.setTextColor(color);
        mPercentView.setTextColor(color);
    }

    public void setTips(String[] tips) {
        // Without this, each call would add another self-reposting chain and the tips would change
        // faster.
        mTipsView.removeCallbacks(mNextTip);
        mTips = tips;
        mTipIndex = 0;
        // Runs at once so the first tip appears immediately; the later tips follow every three
        // seconds.
        mNextTip.run();
    }

    public void setBackgroundColor(int color) {
        mLayout.setBackgroundColor(color);
    }

    public void setPercent(int percent) {
        mPercentView.setText(percent + "%");
    }

    public void showTextInfo(boolean isVisible) {
        // INVISIBLE keeps both views' space in the layout, so hiding the text does not shift
        // anything.
        int visibility = isVisible ? View.VISIBLE : View.INVISIBLE;
        mTipsView.setVisibility(visibility);
        mPercentView.setVisibility(visibility);
    }
}
