package com.garvirio.casinoGame;

import app.game.AbstractRound;
import app.util.AppHelper;

import java.util.ArrayList;
import java.util.Arrays;

public class JbshGameModel extends AbstractRound {

    private static char[][] reelStrips = new char[5][27];
    private char[] reelsPos = new char[5];
    private long[] bonusMult = new long[5];

    WinData[] winsData = new WinData[5];

    private boolean isDraw;
    public int chanceSound = 0;
    private ArrayList cards = new ArrayList();

    private int bonusWinMultiplierId;

    public boolean isBigwin;
    public boolean isJackpot;


    @Override
    public short[][] getReels() {
        return PayLineEvaluator.payTable;
    }

    @Override
    public boolean isOpen() {
        return getStatus() == '\u0002' || getStatus() == '\n';
    }

    public void addCard(char card) {
        cards.add(card);
        // cut if more than 7
        if (cards.size() > 7) {
            cards.remove(0);
        }
    }

    public void clearCards() {
        cards.clear();
    }



    public long[] getBonusMult() {
        return bonusMult;
    }

    public int getBonusWinMultiplierId() {
        return bonusWinMultiplierId;
    }

    public ArrayList getCards() {
        return cards;
    }

    public char[] getReelsPos() {
        return reelsPos;
    }

    public char[] getReelPositions() {
        return getReelsPos();
    }

    public char[][] getReelStrips() {
        return reelStrips;
    }

    @Override
    public boolean isSettled() {
        return super.isSettled() && !isInFreeSpins();
    }

    public WinData[] getWinsData() {
        return winsData;
    }

    public boolean isDraw() {
        return isDraw;
    }

    public boolean isBetPhase() {
        return getStatus() == '\0' || getStatus() == '\u0006';
    }

    public void setBonusMult(long[] bonusMult) {
        this.bonusMult = bonusMult;
    }

    public void setBonusWinMultiplierId(int bonusWinMultiplierId) {
        this.bonusWinMultiplierId = bonusWinMultiplierId;
    }

    public void setDraw(boolean draw) {
        isDraw = draw;
    }

    public void setReelsPos(char[] reelsPos) {
        this.reelsPos = reelsPos;
    }

    public void setReelStrips(char[][] reelStrips) {
        JbshGameModel.reelStrips = reelStrips;
    }

    public void setReelGrid(char[][] reelGrid) {
        setReelStrips(reelGrid);
    }

    public void setWinsData(WinData[] winsData) {
        this.winsData = winsData;
    }

    @Override
    public char getSymbolChar() {
        return (char) cards.get(cards.size() - 1);
    }

    @Override
    public boolean isReady() {
        return getStatus() == '\u0002' || getStatus() == '\n';
    }

    @Override
    public void reset() {
        super.reset();
        status = 0;
        reelsPos = new char[5];
        bonusMult = new long[5];
        winsData = new WinData[5];
        isDraw = false;
        chanceSound = 0;
        bonusWinMultiplierId = 0;
    }

    @Override
    public String toString() {
        return "JBSHGameModel{" +
                "reelsPos=" + AppHelper.charsToString(reelsPos) +
                ", bonusMult=" + Arrays.toString(bonusMult) +
                ", winsData=" + Arrays.toString(winsData) +
                ", isDraw=" + isDraw +
                ", chanceSound=" + chanceSound +
                ", cards=" + cards +
                ", bonusWinMultiplierId=" + bonusWinMultiplierId +
                ", isBigwin=" + isBigwin +
                ", isJackpot=" + isJackpot +
                ", isRestore=" + enabled +
                ", isEndGames=" + locked +
                ", currentChatUid=" + winAmount +
                ", wid=" + gameCode +
                ", jackpotValue=" + pot +
                ", moneyInGame=" + paidAmount +
                ", bet=" + drawIndex +
                ", prevWinValue=" + lineCount +
                ", winValue=" + pendingAmount +
                ", status=" + (int) status +
                ", freeSpinsLeft=" + activeBets +
                ", freeSpinsCount=" + state +
                ", freeSpinsWinValue=" + lastSpinId +
                '}';
    }

    public static class WinData {
        public int symbolId = 0;
        public int count = 0;
        public long amount = 0;
    }
}
