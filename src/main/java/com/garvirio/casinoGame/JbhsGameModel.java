package com.garvirio.casinoGame;

import app.game.AbstractRound;

public class JbhsGameModel extends AbstractRound {
    public boolean holding;
    public boolean fruitWall;
    public boolean wall;
    public boolean bigWin;
    public boolean jackpot;
    public char spinsLeft;
    public boolean firstHold;
    public int holdedSymbol;
    public int holdedReelsCount;
    public int fruitSymbolCount;
    private char[] wallSymbols = new char[74];
    public char[] symbols = new char[15];
    public int[] symbolCounts = new int[10];
    public boolean[] winLines = new boolean[15];

    @Override
    public short[][] getReels() {
        return HoldWinLogic.payTable;
    }

    @Override
    public boolean isOpen() {
        return this.getStatus() == '\u0001' || this.getStatus() == '\u0002';
    }

    public char[] getSymbols2() {
        return symbols;
    }

    public char getSpinsLeft() {
        return this.spinsLeft;

    }

    public char[] getWallSymbols() {
        return wallSymbols;
    }

    public void setSymbols(char[] symbols) {
        this.symbols = symbols;
    }

    public void setSpinsLeft(char spinsLeft) {
        this.spinsLeft = spinsLeft;
    }

    public void setWallSymbols(char[] wallSymbols) {
        this.wallSymbols = wallSymbols;
    }

    @Override
    public boolean isReady() {
        return this.getStatus() == '\u0001' || this.getStatus() == '\u0002';
    }

    @Override
    public String toString() {
        return String.format("JBHSGameModel - spinsLeftNumber: %d, isFirstHold: %s, isHold: %s, isFriutWall: %s, isWall: %s, holdedSymbol: %d, holdedReelsCount: %d, friutSymbolCount: %d, isBigWin: %s, isJackpot: %s", Integer.valueOf(spinsLeft), firstHold ? "true" : "false", holding ? "true" : "false", fruitWall ? "true" : "false", wall ? "true" : "false", holdedSymbol, holdedReelsCount, fruitSymbolCount, bigWin ? "true" : "false", jackpot ? "true" : "false");
    }


}
