/*
 * Prize panel that inflates the choose-bonus layout, wires its prize text, amount view and pay-in
 * button into the inherited fields, and can switch the button to a choose-bonus prompt.
 */
package com.garvirio.casinoGame;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import app.util.AppHelper;

import com.garvirio.gamecommon.baseGame.controls.AmountTextView;
import com.garvirio.gamecommon.baseGame.controls.PayInPrizeView;
import com.garvirio.gamecommon.baseGame.controls.TextControl;

public class ChooseBonusView extends PayInPrizeView {
    public ChooseBonusView(Context context) {
        super(context);
    }

    @Override
    protected void inflateLayout(LayoutInflater layoutInflater) {
        View view = layoutInflater.inflate(res.layout.view_choose_bonus, this);
        this.prizeText = (TextControl) view.findViewById(res.id.prize_text);
        this.amountView = (AmountTextView) view.findViewById(res.id.amount_view);
        this.winLayoutId = res.id.win_layout;
        this.payInButton = (TextControl) view.findViewById(res.id.pay_in_button);
        this.defaultLayoutId = res.id.default_layout;
    }

    /**
     * Reuses the pay-in button as the prompt and shows the default layout; inflateLayout must
     * already have set the button and layout ID.
     */
    public void showChooseBonusPrompt() {
        this.payInButton.setText(AppHelper.getString("choose_bonus"));
        this.showLayout(this.defaultLayoutId);
    }
}
