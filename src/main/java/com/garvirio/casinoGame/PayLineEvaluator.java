/*
 * Scores a five-reel window for each pay line and stores per-line results in a JbshGameModel.
 * evaluate reads a symbol per reel at pos plus the line's offset and counts matches from the
 * leftmost reel. It prices each line from payTable times the model's getRoundId value, flags a
 * jackpot or big win, and sorts the line results by amount before storing them.
 */
package com.garvirio.casinoGame;

import com.garvirio.casinoGame.JbshGameModel.WinData;

import app.util.Logger;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class PayLineEvaluator {

    private static JbshGameModel instance = getInstance();
    /**
     * Rows are symbol codes minus 1 and columns are matched reels minus 1; zero pays nothing and
     * -1 marks the jackpot (symbol 7 on all five reels).
     */
    public final static short[][] payTable = {
            {0, 1, 3, 10, 50},
            {0, 0, 3, 10, 50},
            {0, 0, 3, 10, 50},
            {0, 0, 3, 10, 50},
            {0, 0, 10, 50, 150},
            {0, 0, 10, 50, 150},
            {0, 5, 25, 250, -1},
            {0, 0, 0, 0, 0}
    };

    /**
     * One row per pay line and one entry per reel: row offsets relative to each reel's position,
     * covering rows -1 to 1 only.
     */
    private final static int[][] lineOffsets = {
            {0, 0, 0, 0, 0},
            {1, 1, 1, 1, 1},
            {-1, -1, -1, -1, -1},
            {1, 0, -1, 0, 1},
            {-1, 0, 1, 0, -1}
    };

    // per symbol: minimum number of winning lines, number of matching reels
    private final static int[][] matchRequirements = {
            {3, 5},
            {3, 5},
            {3, 5},
            {3, 5},
            {1, 5},
            {1, 5},
            {1, 4}
    };

    // counts lines keyed by the zero-based symbol index
    private static void countMatch(HashMap bigWins,
                                  char symbol, int numberOfmatches)
    {
        // Symbols from 8 up have no requirement row and are skipped, as is any count other than
        // the exact one listed.
        if (symbol >= 8 || matchRequirements[symbol-1][1] != numberOfmatches)
            return;

        char key = (char) (symbol - 1);
        if (bigWins.containsKey(key)) {
            int cnt = (Integer)bigWins.get(key);
            bigWins.put(key, cnt+1);
        }
        else {
            bigWins.put(key, 1);
        }
    }

    private static boolean hasWin(HashMap bigWins)
    {
        Iterator<Map.Entry<Character, Integer>> iterator = bigWins.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Character, Integer> entry = iterator.next();
            int symbol = entry.getKey();

            // For example, symbol 1 (key 0) needs three lines of five matching reels, while symbol
            // 7 needs a single four-reel line.
            if (matchRequirements[symbol][0] <= entry.getValue()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Evaluates all pay lines for the current reel positions and stores the line wins in the model.
     * @param instance model to evaluate
     */
    public static void evaluate(JbshGameModel instance) {

        instance.isBigwin = false;
        instance.isJackpot = false;
        HashMap bigWins = new HashMap();


        // The value read here multiplies every payTable entry.
        long bet = instance.getRoundId();
        long payoutAmount = 0;

        long TotalBet = instance.getPendingAmount();

        char[] pos = instance.getReelPositions();
        char[][] strips = instance.getReelStrips();

        // Logs rows +2 to -2, with separators setting off the two outer rows that no pay line
        // reads.
        Logger.logVerbose("[4][%s ]", formatRow(pos, strips, 2));
        Logger.logVerbose("[4][ - - - - - ]");
        Logger.logVerbose("[4][%s ]", formatRow(pos, strips, 1));
        Logger.logVerbose("[4][%s ]", formatRow(pos, strips, 0));
        Logger.logVerbose("[4][%s ]", formatRow(pos, strips, -1));
        Logger.logVerbose("[4][ - - - - - ]");        
        Logger.logVerbose("[4][%s ]", formatRow(pos, strips, -2));
        
        final int LINES_COUNT = lineOffsets.length;
        
        int jackpotIdx=0;
        WinData winData[] =new WinData[LINES_COUNT];
        
        for(int i = 0; i < LINES_COUNT; i++) {
            char symbol = 0;
            int number_of_reels = 0;
    
            for (int j = 0; j < strips.length; j++) {
                int n = strips[j].length;
                int pi = pos[j] + lineOffsets[i][j];
                int idx = pi % n;
                // Only -1 can occur with these offsets and non-negative positions, and n-1 is then
                // the same as pi+n.
                if (idx < 0)
                    idx = n - 1;

                // The scan stops at the first mismatch, so number_of_reels is the zero-based index
                // of the last matching reel; three matching reels give 2.
                if (j == 0 || symbol == strips[j][idx]) {
                    symbol = strips[j][idx];
                    number_of_reels = j;
                } else
                    break;
            }
            
            winData[i]=new WinData();
            if (number_of_reels > 0) {
                short win = payTable[symbol-1][number_of_reels];
                // The field receives the matched-reel count, not a symbol, while count keeps the
                // line index, which the sort below would otherwise lose.
                winData[i].symbolId= number_of_reels+1;
                winData[i].count= i;
                
                
                // The jackpot line is neither priced nor counted toward a big win here.
                if (win == -1) {
                    instance.isJackpot= true;
                    jackpotIdx=i;
                }
                else {
                    winData[i].amount = win * bet;
                    payoutAmount += winData[i].amount;
                    // Only priced wins count toward the big-win test, keyed by symbol code minus
                    // 1.
                    countMatch(bigWins, symbol, number_of_reels+1);
                }
            } 
        }  
        
        // A jackpot line gets whatever part of the pending amount the other lines didn't pay;
        // without a jackpot, a big win comes from met match requirements or a pending amount of at
        // least 100 times the multiplier.
        if (instance.isJackpot) {
            winData[jackpotIdx].amount= TotalBet - payoutAmount;
        } else if (hasWin(bigWins) || TotalBet / bet >= 100) {
            instance.isBigwin = true;
        }
        
       // Sorting is ascending, so the largest payout ends up last.
       Arrays.sort(winData, (a, b) -> compareByPayout(a, b));
       
        instance.setWinsData(winData);
    }

    private static String formatRow(char[] pos, char[][] strips, int row)
    {
        String res = "";
        for (int j = 0; j < strips.length; j++) {
            int n = strips[j].length;
            int pi = pos[j] + row;
            int idx = pi % n;
            // Adding n handles offsets down to -2, which this logging uses.
            if (idx < 0)
                idx += n;

            res += " " + (int)strips[j][idx];
        }
        return res;
    }

    public static JbshGameModel getInstance()
    {
        // Builds the model on first use and returns that same object afterwards; the static field
        // is set from this call during class initialisation.
        if( instance == null) {
            instance = new JbshGameModel();

        }
        return instance;
    }

    private static int compareByPayout(WinData a, WinData b)
    {
        if(a.amount > b.amount)
        {
            return 1;
        }
        else if(a.amount == b.amount)
        {
            return 0;
        }
        else
        {
            return -1;
        }
    }






}
