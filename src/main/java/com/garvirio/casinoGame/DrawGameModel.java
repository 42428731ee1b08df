/*
 * Keeps the state of a draw round: a 4 by 72 history grid, four cards with their indexes, three
 * win lines held as Slot objects, and a short list of the latest symbol characters. Phase and
 * sub-phase track progress. saveState copies them into saved fields, and resetPhaseIfIdle sets
 * those saved fields back to their defaults once the phase has returned to 0. Win lines are
 * cleared before evaluation and can be read back sorted by win value, while getSymbolChar reads
 * the newest entry of the recent list.
 */
package com.garvirio.casinoGame;

import app.game.AbstractRound;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Vector;

public class DrawGameModel extends AbstractRound {
    public boolean isActive;
    public boolean isLocked;
    private char[][] historyGrid;
    public char[] cards;
    public int[] cardIndexes;
    public Slot[] slots;
    private ArrayList recentChars;
    public boolean isDirty;
    short phase;
    int subPhase;
    long balance;
    short savedPhase;
    int savedSubPhase;

    public DrawGameModel() {
        // Four rows of 72 entries each; setHistoryGrid replaces the whole reference rather than
        // copying into it.
        this.historyGrid = new char[4][72];
        this.cards = new char[4];
        this.cardIndexes = new int[4];
        this.slots = new Slot[3];
        this.recentChars = new ArrayList();
        for (int i = 0; i < 3; ++i) {
            this.slots[i] = new Slot(i);
        }
        this.setPhase(0);
        // -1 marks that there is no sub-phase yet, which matches the saved default set below.
        this.setSubPhase(-1);
        this.balance = 0L;
        this.savedPhase = 0;
        this.savedSubPhase = -1;
        // Marks all four card indexes as unset with -1.
        this.initSlotIndexes();
    }

    private static int compareByValue(Slot slot, Slot slot2) {
        return Long.compare(slot.value, slot2.value);
    }

    @Override
    public short[][] getReels() {
        // Returns a static table shared by every instance, so anything written through it is seen
        // by all models.
        return SlotWinEvaluator.payoutTable;
    }

    public void addRecentChar(char c) {
        this.recentChars.add(Character.valueOf(c));
        // Keeps only the last seven characters: adding an eighth drops the oldest one at index 0.
        if (this.recentChars.size() > 7) {
            this.recentChars.remove(0);
        }
    }

    public void clearRecentChars() {
        this.recentChars.clear();
    }

    public void initSlotIndexes() {
        this.cardIndexes[3] = -1;
        this.cardIndexes[2] = -1;
        this.cardIndexes[1] = -1;
        this.cardIndexes[0] = -1;
    }

    public void resetPhaseIfIdle() {
        // The saved values are reset only while idle, at phase 0; during a round the snapshot
        // taken by saveState is kept.
        if (this.phase == 0) {
            this.savedPhase = 0;
            this.savedSubPhase = -1;
        }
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

    public void setPhase(int phase) {
        this.phase = (short) phase;
    }

    public void setSubPhase(int subPhase) {
        this.subPhase = subPhase;
    }

    public void setCards(char[] cards) {
        this.cards = cards;
    }

    public void setHistoryGrid(char[][] historyGrid) {
        this.historyGrid = historyGrid;
    }

    /** Clears the three lines' results before a spin is evaluated. */
    public void resetWinLines() {
        for (Slot slot : slots) {
            slot.active = false;
            slot.hits = 0;
            slot.value = 0L;
        }
    }

    public void saveState() {
        this.savedPhase = this.phase;
        this.savedSubPhase = this.subPhase;
    }

    public Slot[] getSortedSlots() {
        Vector vector = new Vector();
        Slot[] slotArray = this.slots;
        int count = slotArray.length;

        for (int i = 0; i < count; ++i) {
            Slot slot = slotArray[i];
            vector.addElement(slot);
        }

        // Sorts ascending by win value. Collections.sort is stable, so lines with equal values
        // keep their slot order; for example, slot values 40, 0, 0 come out as slots 1, 2, 0.
        Collections.sort(vector, (o1, o2) -> compareByValue((Slot) o1, (Slot) o2));
        return (Slot[]) vector.toArray(new Slot[vector.size()]);
    }

    @Override
    public char getSymbolChar() {
        // Needs at least one recorded character; after clearRecentChars the list is empty and this
        // get throws IndexOutOfBoundsException.
        return (Character) this.recentChars.get(this.recentChars.size() - 1);
    }

    @Override
    public String toString() {
        return "";
    }

    /**
     * One win line: whether it is active, its line index, its hit count, its win value and its
     * rank.
     */
    static public class Slot {
        boolean active;
        int index;
        int hits;
        long value;
        int rank;

        Slot(int index) {
            this.hits = 0;
            this.index = index;
        }
    }
}
