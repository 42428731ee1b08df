package app.model;

import app.countries.EnumRegistry;

import java.util.ArrayList;

/**
 * A player's crazy missions (S_CMD_CRAZY_MISSIONS): the criteria that earn points, the hit system
 * that rewards them, and the mission's time window.
 */
public class AlvaLia {
    /** All ten points of the mission (CrazyMissionPointsControl's ten tiles): it is completed. */
    public static final int STATUS_COMPLETED = 10;

    public long id;
    public int day;
    public long startTime;
    public long endTime;
    public long points;
    public long gameId;
    public short rewardSpades;
    public long rewardVirtualDollars;
    public ArrayList<Criterion> criterionList = new ArrayList<>();
    public ArrayList<HitSystem> hitCriterionList = new ArrayList<>();

    /** The mission's end (endTime, ms) in seconds of the server's clock, as EventMessage counts the time left to it. */
    public long getTime() {
        return endTime / 1000;
    }

    public long getTimerDuration() {
        return getTime();
    }

    /** The mission's status as its tab shows it: the points it has reached, 0..10. */
    public int getStatus() {
        return (int) points;
    }

    /** The value the missions tab binds as the status on a pushed mission: its points, as getStatus. */
    public int remainingTime() {
        return getStatus();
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
