/*
 * Animation callback that, when the animation finishes, clears the start-bet listener on the
 * owning roulette fragment's sound player.
 */
package com.garvirio.casinoGame;

import app.player.AnimationHelper;

class PayInCallback implements AnimationHelper.AnimationCallback {

  final RouletteGameFragment owner;

  PayInCallback(RouletteGameFragment roulleteGameFragment) {
    this.owner = roulleteGameFragment;
  }

  @Override
  public void onFinished() {
    owner.getGameModelView().clearStartBetListener();
  }
}
