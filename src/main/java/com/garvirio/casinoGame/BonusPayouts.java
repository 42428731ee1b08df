package com.garvirio.casinoGame;

import app.util.Logger;
import app.util.ValidationPatterns;

import java.util.HashMap;

/*
* This class contains the logic of how currency
* payouts is determined in the bonus game
*
* */
public abstract class BonusPayouts {

    private static CardGameState state = getState();

    private static HashMap payoutMap = new HashMap();
    private static int bonusRank = 0;

    private final static double[] handMultipliers = {0, 10, 3, 5, 7, 9, 20, 40, 80, 160, 320, 1.0/100, 1};

    public static int[][] payTable = {
        { 0,  0,  0,  0,   0,    0}, //NO_HAND
        { 0,  0,  0,  0,   0,    0}, //FIVES_A
        { 6, 12,  24, 48,  96, 230}, //FULL HOUSE
        {10, 20,  40, 80, 160, 400}, //FOUR OF A KIND
        {14, 28,  56,112, 224, 600}, //STRAIGHT FLUSH
        {18, 36,  72,144, 288, 800}, //FIVES_2_T
        { 0, 40,  80,160, 320,1000}, //FIVES_J_10
        { 0,  0,  80,160, 320,1000}, //FIVES_Q_J
        { 0,  0,   0,160, 320,1000}, //FIVES_K_Q
        { 0,  0,   0,  0, 320,1000}, //FIVES_A_K
        { 0,  0,   0,  0,   0,1000}, //FIVES_2_K
        { 0,  0,   0,  0,   0, 0}, //FIVES_NO_HAND
        {20, 40,  80,160, 320, 900}, //BAT
    };

    static int[] handRanks = {
        0, 0, 6, 6, 6, 6, 5, 4, 3, 2, 1, 0, 6
    };

    public static boolean isEligible(){
        return hasCredits() && !isFivesAce() && (state.getPendingAmount() < (state.getPaidAmount() * 200L) || isBonusWin());
    }

    public static boolean isSpinning(){
        return state.getStatus() == '\u0001';
    }

    public static boolean isBonusHand(){
        return state.getDrawCount() >= PokerHands.PokerHandRank.FULL_HOUSE.rank
            && state.getDrawCount() != PokerHands.PokerHandRank.BONUS.rank && isEligible();
    }

    public static int getPayLevel(int line){
        int bonusLevels = (int)(state.getDrawnCards() >> (line * 6));
        return bonusLevels & 0x3f;
    }

    public static int getBonusRank(){
        return bonusRank;
    }

    public static CardGameState getState(){
        if (state == null)
            state = new CardGameState();
        return state;
    }

    public static boolean isAllLinesHit(){
        return (state.getStoppedCards() ^ 31) == 0;
    }

    public static boolean hasAnyLine() {
        return (state.getStoppedCards() & 31) != 0;
    }

    public static boolean isBonusWin(){
        return (PokerHands.PokerHandRank.STRAIGHT_FLUSH.rank <= state.getDrawCount()
            && state.getDrawCount() <= PokerHands.PokerHandRank.FIVES_2_K.rank) || isRankMatch();
    }

    public static boolean isBitSet(int bit){
        return ((1 << bit) & state.getStoppedCards()) != 0;
    }

    public static boolean isRankMatch() {
        return bonusRank != 0 && bonusRank == getHandRank(PokerHands.PokerHandRank.fromRank(state.getDrawCount()));
    }
    /** isRankMatch and isFivesAce under the names CardGameController calls. */
    public static boolean isBonusCompleted() {
        return isRankMatch();
    }

    public static boolean isJackpot() {
        return isFivesAce();
    }

    public static boolean isReady(){
        return state.getStatus() == '\u0001';
    }

    public static boolean hasLines(){
        return state.getStoppedCards() != (char)0x00;
    }

    public static boolean isFivesAce(){
        return state.getDrawCount() == PokerHands.PokerHandRank.FIVES_A.rank;
    }

    public static boolean isDone() {
        return state.getStatus() == '\u0002';
    }

    public static boolean hasCredits(){
        return state.getPendingAmount() > 0;
    }

    public static long getPayout(PokerHands.PokerHandRank handRank, long betAmount, int payLevel){

        if (PokerHands.PokerHandRank.FULL_HOUSE.rank <= handRank.rank && handRank.rank <= PokerHands.PokerHandRank.FIVES_2_K.rank){
            if (payTable[handRank.rank].length - 1 == payLevel)
                return payTable[handRank.rank][payLevel] * (betAmount);
        }

        return payTable[handRank.rank][payLevel] * (betAmount);
    }

    public static int getHandRank(PokerHands.PokerHandRank hand){
        return handRanks[hand.rank];
    }

    public static long getPayoutFor(long id){
        if (payoutMap.containsKey(id))
            return (Long)payoutMap.get(id);

        return 0;
    }

    public static void initPayoutMap(){
        long minibonusTable[] = ValidationPatterns.levelThresholds;
        if (minibonusTable.length == state.getCardValues().length){
            long a;
            long b;
            for (int i = 0; i < minibonusTable.length; i++){
                a = minibonusTable[i];
                b = state.getCardValues()[i];
                payoutMap.put(a, b);
            }
        }
        else
            Logger.logGeneral("Minibonus count is not the same as defined");
    }

    public static void reset(){
        state.setStoppedCards((char)0x00);
        state.setStopFlags((char)0x00);
        bonusRank = 0;
    }

    public static int getBonusLevel(int payoutCycle){
        int bonusLevels = (int)(state.getTimestamp() >> (payoutCycle * 6));
        return bonusLevels & 0x3f;
    }

    public static void setBonusRank(int rank){
        bonusRank = rank;
    }

    public static void setLineBit(boolean on, int rank){
        if (on)
            state.setStoppedCards((char)(state.getStoppedCards() | (1 << rank)));
        else
            state.setStoppedCards((char)(state.getStoppedCards() & (~(1 << rank))));
    }

    public static void putPayoutMapping(long payoutId, long payoutAmount) {
        payoutMap.put(payoutAmount, payoutId);
    }

    public static double getHandPayout(PokerHands.PokerHandRank bestPollHand, long betAmount) {
        return handMultipliers[bestPollHand.rank] * betAmount;
    }
}
