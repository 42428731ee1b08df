/*
 * Keeps the state of a slot round: a 5 by 48 history grid, five cards, ten card slots plus one
 * extra slot, and a list of the latest symbol characters. The spinning flag mirrors the bonus
 * flag, since setSpinning and setBonusOn both go through the overridden setBonusOn. getSortedSlots
 * merges the ten slots with the extra one and orders them by value, placing the extra slot last.
 * setLineCount stores its argument as the last win.
 */
package com.garvirio.casinoGame;

import app.game.AbstractRound;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Vector;

public class SlotGameModel extends AbstractRound {
    public boolean isSpinning;
    public boolean isReady;
    private char[][] historyGrid;
    public char[] cards;
    public CardSlot[] slots;
    public CardSlot extraSlot;
    private ArrayList recentChars;
    public boolean isFree;
    public short slotMin;
    public short slotMax;
    public long lastWin;

    public SlotGameModel() {
        this.historyGrid = new char[5][48];
        this.cards = new char[5];
        this.slots = new CardSlot[10];
        // Id -1 marks this slot as the dummy, which the comparator places after all others.
        this.extraSlot = new CardSlot(-1);
        this.recentChars = new ArrayList();
        for (int i = 0; i < 10; ++i) {
            this.slots[i] = new CardSlot(i);
        }
    }

    private static int compareSlots(CardSlot slot, CardSlot slot2) {
        if (slot.isDummy() != slot2.isDummy()) {
            // Whatever its value, the dummy sorts after every regular slot.
            return slot.isDummy() ? 1 : -1;
        }
        // Otherwise the order is ascending by value: values 30 and 10 give a positive result, so
        // the slot worth 10 comes first.
        return (int) (slot.value - slot2.value);
    }

    @Override
    public short[][] getReels() {
        return SlotWinChecker.payTable;
    }

    public void addRecentChar(char c) {
        this.recentChars.add(Character.valueOf(c));
        // Keeps the seven newest characters; the eighth add drops the oldest one.
        if (this.recentChars.size() > 7) {
            this.recentChars.remove(0);
        }
    }

    public void clearRecentChars() {
        this.recentChars.clear();
    }

    public ArrayList getRecentChars() {
        return this.recentChars;
    }

    public char[] getCards() {
        return this.cards;
    }

    public char[][] getHistoryGrid() {
        return this.historyGrid;
    }

    public void setSpinning(boolean isSpinning) {
        // Goes through setBonusOn, which sets both the base bonus flag and isSpinning.
        this.setBonusOn(isSpinning);
    }

    public void setSlotMin(short min) {
        this.slotMin = min;
    }

    public void setSlotMax(short max) {
        this.slotMax = max;
    }

    public void setCards(char[] cards) {
        this.cards = cards;
    }

    public void setHistoryGrid(char[][] historyGrid) {
        this.historyGrid = historyGrid;
    }

    public CardSlot[] getSortedSlots() {
        Vector vector = new Vector();
        CardSlot[] slotArray = this.slots;
        int count = slotArray.length;

        for (int i = 0; i < count; ++i) {
            CardSlot slot = slotArray[i];
            vector.addElement(slot);
        }

        // The extra slot is appended, so the result has eleven entries with the extra slot sorted
        // to the end.
        vector.addElement(this.extraSlot);
        Collections.sort(vector, (o1, o2) -> compareSlots((CardSlot) o1, (CardSlot) o2));
        return (CardSlot[]) vector.toArray(new CardSlot[vector.size()]);
    }

    @Override
    public char getSymbolChar() {
        // At least one character must have been added since the last clear; otherwise the get on
        // index -1 throws.
        return (Character) this.recentChars.get(this.recentChars.size() - 1);
    }

    @Override
    public void setBonusOn(boolean isBonus) {
        super.setBonusOn(isBonus);
        this.isSpinning = isBonus;
    }

    @Override
    public String toString() {
        return "";
    }

    @Override
    public void setLineCount(long lineCount) {
        // The line count argument is kept in lastWin.
        this.lastWin = lineCount;
    }

    public static class CardSlot {

        public int score = 0;
        public int slotId;
        long value;
        int rank;
        int[] indexes;
        int hits;
        int extra;

        public CardSlot(int slotId) {
            this.indexes = new int[5];
            this.slotId = slotId;
        }

        // The extra slot is created with id -1 and sorts last.
        boolean isDummy() {
            return this.slotId == -1;
        }

    }
}
