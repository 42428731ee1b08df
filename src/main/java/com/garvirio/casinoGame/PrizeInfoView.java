/*
 * Extends PayInPrizeView with a layout that adds a remaining-games line and a separate prize label
 * and amount. inflateLayout wires both the parent's fields (prizeText, amountView, payInButton and
 * the layout ids) and the extra views, so it must run before setPrize or setPrizeAndGames. Both
 * setters store the win, show the prize label and amount only for positive values, push the value
 * into both amount views and switch to the prize layout.
 */
package com.garvirio.casinoGame;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.garvirio.gamecommon.baseGame.controls.AmountTextView;
import com.garvirio.gamecommon.baseGame.controls.TextControl;
import com.garvirio.gamecommon.baseGame.controls.PayInPrizeView;

import app.countries.EnumRegistry;
import com.garvirio.game.R;
import app.util.AppHelper;

public class PrizeInfoView extends PayInPrizeView
{

    private TextControl remainingGamesText = null;
    private TextControl prizeLabel = null;
    private AmountTextView prizeAmount = null;

    /**
     * Holds a view id from R.id, which is passed to showLayout.
     */
    private int prizeStyle;

    public PrizeInfoView(Context context)
    {
        super(context);
    }

    @Override
    protected void inflateLayout(LayoutInflater layoutInflater)
    {
        // Passing this as the root attaches the inflated layout to this view.
        View contentView = layoutInflater.inflate(R.layout.prize_info_view, this);
        prizeText = (TextControl) contentView.findViewById(R.id.prize_text);
        amountView = (AmountTextView) contentView.findViewById(R.id.amount_view);
        winLayoutId = R.id.win_layout;
        payInButton = (TextControl) contentView.findViewById(R.id.pay_in_button);
        defaultLayoutId = R.id.default_layout;
        remainingGamesText = (TextControl) contentView.findViewById(R.id.remaining_games_text);
        prizeLabel = (TextControl) contentView.findViewById(R.id.prize_label);
        prizeAmount = (AmountTextView) contentView.findViewById(R.id.prize_amount);
        prizeStyle = R.id.prize_layout;
    }

    public void setPrize(long cash)
    {
        winValue = cash;

        prizeLabel.setText(AppHelper.getString("PRIZE"));
        // Zero or negative hides both views with INVISIBLE, which keeps their space, so the layout
        // does not shift between wins and non-wins.
        if (winValue > 0)
        {
            prizeLabel.setVisibility(View.VISIBLE);
            prizeAmount.setVisibility(View.VISIBLE);
        }
        else
        {
            prizeLabel.setVisibility(View.INVISIBLE);
            prizeAmount.setVisibility(View.INVISIBLE);
        }

        amountView.setCash(winValue);
        prizeAmount.setCash(winValue);

        showLayout(prizeStyle);
    }

    public void setPrizeAndGames(long winCash, long remGames)
    {
        winValue = winCash;

        // Fills the localized string under this key with the game count.
        remainingGamesText.setText(AppHelper.formatString("bucks_remaining_games", String.valueOf(remGames)));

        prizeLabel.setText(AppHelper.getString("PRIZE"));
        if (winValue > 0)
        {
            prizeLabel.setVisibility(View.VISIBLE);
            prizeAmount.setVisibility(View.VISIBLE);
        }
        else
        {
            prizeLabel.setVisibility(View.INVISIBLE);
            prizeAmount.setVisibility(View.INVISIBLE);
        }

        amountView.setCash(winValue);
        prizeAmount.setCash(winValue);

        showLayout(prizeStyle);
    }

    @Override
    public void setCurrency(EnumRegistry.Currency currencyType)
    {
        // Keeps the extra prize amount in the same currency as the parent's amount view.
        super.setCurrency(currencyType);
        prizeAmount.setCurrency(currencyType);
    }
}
