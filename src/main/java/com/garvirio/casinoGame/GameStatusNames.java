/*
 * Maps game status codes 0 to 11 to constant-style names, and any other code to one fixed fallback
 * string.
 */
package com.garvirio.casinoGame;

public abstract class GameStatusNames
{
    public static String statusName(int status)
    {
        switch (status)
        {
            case 0:
                return "BET_READY";
            case 1:
                return "SPIN";
            case 2:
                return "SPIN_DONE";
            case 3:
                return "GAME_RESULT";
            case 4:
                return "BONUS_GAME";
            case 5:
                return "DRAW_READY";
            case 6:
                return "GAME_END";
            case 7:
                return "FS_GAME_END";
            case 8:
                return "DRAW_RESULT";
            case 9:
                return "START_SPIN";
            case 10:
                return "START_SPIN_DONE";
            case 11:
                return "AFTER_ANIMATION_STOP";

        }
        // Reached for negative codes and any code above 11, since no case matches them.
        return "Bledny status";
    }
}
