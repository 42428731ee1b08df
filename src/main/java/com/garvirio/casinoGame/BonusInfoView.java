/*
 * Shows a bonus screen from an inflated Android layout. inflateLayout binds the shared prize-view
 * fields plus the bonus text, the big symbol image and a second prize label and amount. setBonus
 * then fills them for one amount and symbol and switches to the big-symbol layout through the
 * inherited showLayout.
 */
package com.garvirio.casinoGame;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.garvirio.gamecommon.baseGame.controls.AmountTextView;
import com.garvirio.gamecommon.baseGame.controls.ImageControl;
import com.garvirio.gamecommon.baseGame.controls.PayInPrizeView;
import com.garvirio.gamecommon.baseGame.controls.RichTextControl;
import com.garvirio.gamecommon.baseGame.controls.TextControl;

import app.core.DimenRes;
import app.core.IdRes;
import app.core.LayoutRes;

import app.util.AppHelper;

public class BonusInfoView extends PayInPrizeView {
    private int symbolResId;
    private RichTextControl bonusText = null;
    private ImageControl symbolImage = null;
    private TextControl prizeLabel = null;
    private AmountTextView prizeAmount = null;

    public BonusInfoView(Context context) {
        super(context);
    }

    @Override
    protected void inflateLayout(LayoutInflater inflater) {
        View view = inflater.inflate(LayoutRes.bonus_info_view, this);
        this.winText = (TextControl) view.findViewById(IdRes.win_text);
        this.amountView = (AmountTextView) view.findViewById(IdRes.amount_view);
        // The layout-id fields and symbolResId hold view ids, not views; they are the ids handed
        // to the inherited showLayout, as setBonus does with symbolResId.
        this.winLayoutId = IdRes.win_amount_layout;
        this.playText = (TextControl) view.findViewById(IdRes.play_btn);
        this.playLayoutId = IdRes.play_amount_layout;
        this.bonusText = (RichTextControl) view.findViewById(IdRes.bonus_text);
        this.symbolImage = (ImageControl) view.findViewById(IdRes.big_symbol_image);
        this.prizeLabel = (TextControl) view.findViewById(IdRes.win_text1);
        this.prizeAmount = (AmountTextView) view.findViewById(IdRes.amount_view1);
        this.symbolResId = IdRes.big_symbol_layout;
    }

    /**
     * A positive amount uses the with-prize text size and makes the second label and amount
     * VISIBLE (0). Zero or a negative amount uses the other size and sets them GONE (8), so they
     * take no space. Both amount views get the same value in either case.
     */
    public void setBonus(long amount, int symbol) {
        this.winValue = amount;
        if (this.winValue > 0) {
            // Unit 0 is pixels, which matches getDimension's pixel result.
            this.bonusText.setTextSize(0, getResources().getDimension(DimenRes.big_win_text_with_prize_text_size));
            this.prizeLabel.setVisibility(0);
            this.prizeAmount.setVisibility(0);
        } else {
            this.bonusText.setTextSize(0, getResources().getDimension(DimenRes.big_win_text_without_prize_text_size));
            this.prizeLabel.setVisibility(8);
            this.prizeAmount.setVisibility(8);
        }
        this.bonusText.setText(AppHelper.formatString("bonus_to", ""));
        // The symbol id picks the image file, e.g. symbol 4 loads images/lc_symbol_4.png.
        this.symbolImage.setImage(String.format("images/lc_symbol_%s.png", Integer.valueOf(symbol)));
        this.prizeLabel.setText(AppHelper.getString("PRIZE"));
        this.amountView.setCash(this.winValue);
        this.prizeAmount.setCash(this.winValue);
        showLayout(this.symbolResId);
    }
}
