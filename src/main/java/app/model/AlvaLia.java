package app.model;

import app.countries.EnumRegistry;

import java.util.ArrayList;

/**
 * A player's crazy missions (S_CMD_CRAZY_MISSIONS): the criteria that earn points, the hit system
 * that rewards them, and the mission's time window.
 */
public class AlvaLia {
    public static final int STATUS_COMPLETED = 1;

    public long id;
    public int day;
    public long startTime;
    public long endTime;
    public long points;
    public int status;
    public long gameId;
    public short rewardSpades;
    public long rewardVirtualDollars;
    public ArrayList<Criterion> criterionList = new ArrayList<>();
    public ArrayList<HitSystem> hitCriterionList = new ArrayList<>();

    /** Milliseconds left until endTime, never below zero. */
    public long getTime() {
        return Math.max(0L, endTime - System.currentTimeMillis());
    }

    public long getTimerDuration() {
        return getTime();
    }

    /** Whole seconds left until endTime. */
    public int remainingTime() {
        return (int) (getTime() / 1000L);
    }

    public static class Criterion {
        public EnumRegistry.CriterionType type;
        public short min;
        public short max;
        public short count;
        public short points;
    }

    public static class HitSystem {
        public EnumRegistry.CriterionType type;
        public short level;
        public short points;
        public short count;
    }
}
