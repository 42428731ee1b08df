package com.garvirio.casinoGame;

import app.game.AbstractRound;

import java.util.ArrayList;

public class JbpjLogic2 extends AbstractRound {
    public static char[][] boardSymbols = new char[5][27];
    public long elapsedTime;
    public long startTime;
    public int spinCounter;
    public int stageIndex;
    public int lineCount2;
    public boolean[] lockedReels;
    public boolean holdDisplayed;
    public char[] heldSymbols = new char[5];
    public boolean isHold;
    public boolean isNewHold;
    public boolean isFirstHold;
    public boolean isJackpot;
    public boolean isBigWin;
    private boolean spinLocked;
    private ArrayList symbolHistory = new ArrayList();
    private char spinsLeft = '\u0000';
    ReelSlot[] slots;
    public int[][] payCounts = new int[5][5];

    public JbpjLogic2() {
        this.slots = new ReelSlot[10];
        this.lockedReels = new boolean[5];
        int i = 0;
        while (i < 10) {
            this.slots[i] = new ReelSlot(i);
            ++i;
        }
    }

    @Override
    public short[][] getReels() {
        return JbpjLogic.PAYOUT_TABLE;
    }

    @Override
    public boolean isOpen() {
        if (this.getStatus() == '\u0001') return true;
        if (this.getStatus() == 2) return true;
        return false;
    }

    public void addSymbolToHistory(char c) {
        this.symbolHistory.add(Character.valueOf(c));
        if (this.symbolHistory.size() <= 7) return;
        this.symbolHistory.remove(0);
    }

    public void clearHistory2() {
        this.symbolHistory.clear();
    }

    public ArrayList getSymbolHistory() {
        return this.symbolHistory;
    }

    @Override
    public boolean isInFreeSpins() {
        if (this.getSpinsLeft() <= '\u0000') return false;
        return true;
    }

    public char[] getHeldSymbols() {
        return this.heldSymbols;
    }

    public char getSpinsLeft() {
        return this.spinsLeft;
    }

    public char[][] getBoardSymbols() {
        return boardSymbols;
    }

    public ReelSlot[] getSlots() {
        return this.slots;
    }

    public boolean isSpinLocked() {
        return this.spinLocked;
    }

    public void setSpinLocked(boolean bl) {
        this.spinLocked = bl;
    }

    public void setHeldSymbols(char[] arrc) {
        this.heldSymbols = arrc;
    }

    public void setSpinsLeft(char c) {
        this.spinsLeft = c;
    }

    public void setBoardSymbols(char[][] arrc) {
        boardSymbols = arrc;
    }

    public void setSlots(ReelSlot[] arrreelSlot) {
        this.slots = arrreelSlot;
    }

    @Override
    public boolean hasUnlimitedCash() {
        if (this.getSpinsLeft() <= '\u0000') return false;
        return true;
    }

    @Override
    public char getSymbolChar() {
        ArrayList arrayList = this.symbolHistory;
        return (Character)arrayList.get(arrayList.size() - 1);
    }

    @Override
    public boolean isReady() {
        if (this.getStatus() == '\u0001') return true;
        if (this.getStatus() == 2) return true;
        return false;
    }

    /** The round's win before the last hold spin, as setLineCount keeps it. */
    @Override
    public long getWinAmount() {
        return this.elapsedTime;
    }

    @Override
    public void reset() {
        super.reset();
        this.status = 0;
        this.startTime = 0;
        this.heldSymbols = new char[5];
        this.spinLocked = false;
    }

    @Override
    public String toString() {
        Object[] arrobject = new Object[6];
        arrobject[0] = Integer.valueOf(this.spinsLeft);
        arrobject[1] = this.isFirstHold ? "true" : "false";
        arrobject[2] = this.isHold ? "true" : "false";
        arrobject[3] = this.isNewHold ? "true" : "false";
        arrobject[4] = this.isBigWin ? "true" : "false";
        arrobject[5] = this.isJackpot ? "true" : "false";
        return String.format("JBPJLogic - spinsLeftNumber: %d, isFirstHold: %s, isHold: %s, isNewHold: %s, isBigWin: %s, isJackpot: %s", arrobject);
    }

    @Override
    public void setLineCount(long l) {
        this.elapsedTime = l;
    }

    public static class ReelSlot {
        boolean isLit;
        int hitCount;
        long lastHitTime;
        public int value;
        int index;
        // the symbol the line is matched against
        int symbol;

        public ReelSlot(int n) {
            this.value = 0;
            this.index = n;
        }
    }

}
