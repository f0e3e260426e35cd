package com.galtetix.ts.target.publication;

import java.util.ArrayList;

/**
 * Tracks latency against the warning and problem thresholds, keeping monitor states
 * and event generation states (the latter with a dead band).
 */
public class LatencyInfo {
    /**
     * State codes, ordered by severity. getMonitorState returns them as bytes.
     */
    public final static int NORMAL_STATE = 1;
    public final static int WARNING_STATE = 2;
    public final static int PROBLEM_STATE = 3;

    /**
     * One step between adjacent states. A jump across several states produces one entry per step.
     */
    public static class StateChange {
        private final int fromState;
        private int toState;
        private boolean isIncreased;

        private StateChange(int fromState, int toState, boolean isIncreased) {
            this.fromState = fromState;
            this.toState = toState;
            this.isIncreased = isIncreased;
        }

        public boolean isIncreased() {
            return this.isIncreased;
        }

        public int getToState() {
            return this.toState;
        }

        public int getFromState() {
            return this.fromState;
        }
    }

    /**
     * Latency range of a state: the low boundary is the lower limit and the high boundary the
     * upper one. Only a state's neighbours use these values to decide moves.
     */
    private static class State {
        private final int stateType;
        private final int lowBoundary;
        private final int highBoundary;

        State(int stateType, int lowBoundary, int highBoundary) {
            this.stateType = stateType;
            this.lowBoundary = lowBoundary;
            this.highBoundary = highBoundary;
        }
    }

    /**
     * Event states leave a state only past the threshold plus or minus 3 percent, so latency
     * hovering near a threshold does not flood events.
     */
    private static final int DEAD_BAND_PERCENT = 3;

    private final ArrayList<State> monitorStates = new ArrayList<>();
    private final ArrayList<State> eventGenerationStates = new ArrayList<>();

    //Index of the current state within the monitorState and eventGenerationState ArrayLists
    private int monitorState;
    private int eventGenerationState;

    private ArrayList<StateChange> monitorStateChanges;
    private ArrayList<StateChange> eventGenerationStateChanges;

    private int warnThreshold;
    private int probThreshold;

    private long lastUpdateTime;
    private boolean enabled;

    public LatencyInfo(int warnThreshold, int probThreshold, boolean enabled) {
        this.enabled = enabled;

        //The problem threshold must always be enabled if latency monitoring is enabled
        //The warning threshold is optional
        boolean isProblemThresholdEnabled = enabled;
        // A warning threshold of 0 means no warning state.
        boolean isWarningThresholdEnabled = enabled && (warnThreshold != 0);

        this.warnThreshold = warnThreshold;
        this.probThreshold = probThreshold;
        this.lastUpdateTime = 0; // reset lastUpdateTime
        //Ensure that we have legal threshold values
        if (warnThreshold < 0 || warnThreshold > probThreshold) {
            // Checked even when monitoring is disabled.
            throw new AssertionError("" + warnThreshold + "|" + probThreshold);
        }

        //Create the latency states
        //Work down from the highest state, and add states to the start of the ArrayList
        int prevThreshold = 0;
        // With warn 100 and prob 200, the monitor states are NORMAL below 100, WARNING 100 to 199
        // and PROBLEM from 200. The event states rise at 103 and 206 and fall back below 97 and
        // 194.
        if (isProblemThresholdEnabled) {
            //If problem threshold is enabled, add this state
            monitorStates.add(0, new State(PROBLEM_STATE, probThreshold, prevThreshold));
            // The top state's high boundary is never read, because update cannot rise above the
            // last index.
            eventGenerationStates.add(0, new State(PROBLEM_STATE, probThreshold - calcDeadband(probThreshold), prevThreshold + calcDeadband(prevThreshold)));
            prevThreshold = probThreshold;
        }
        if (isWarningThresholdEnabled) {
            //If warning threshold is enabled, add this state
            monitorStates.add(0, new State(WARNING_STATE, warnThreshold, prevThreshold));
            eventGenerationStates.add(0, new State(WARNING_STATE, warnThreshold - calcDeadband(warnThreshold), prevThreshold + calcDeadband(prevThreshold)));
            prevThreshold = warnThreshold;
        }
        //Normal is always present
        monitorStates.add(0, new State(NORMAL_STATE, 0, prevThreshold));
        // When monitoring is disabled, NORMAL is the only state, so no change is ever reported.
        eventGenerationStates.add(0, new State(NORMAL_STATE, 0, prevThreshold + calcDeadband(prevThreshold)));

        //The normal state is enabled from start
        this.monitorState = 0;
        this.eventGenerationState = 0;
    }

    private int calcDeadband(int threshold) {
        // Truncates: 3% of 200 is 6, but 3% of 20 is 0.6, which becomes 0. Thresholds below 34 get
        // no dead band.
        return (int) (((double) DEAD_BAND_PERCENT / 100) * threshold);
    }

    public int getProbThreshold() {
        return probThreshold;
    }

    public int getWarnThreshold() {
        return warnThreshold;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setLastUpdateTime(long currentTime) {
        lastUpdateTime = currentTime;
    }

    /**
     * Both change lists are replaced on each call, so they hold only the last update's steps. They
     * are null before the first update.
     */
    public void update(int latency) {
        monitorStateChanges = new ArrayList<>();
        monitorState = update(latency, this.monitorStates, monitorState, monitorStateChanges);
        eventGenerationStateChanges = new ArrayList<>();
        eventGenerationState = update(latency, this.eventGenerationStates, eventGenerationState, eventGenerationStateChanges);
    }

    /**
     * Moves one state per recursion until the latency fits, recording each step. Going from NORMAL
     * straight to a latency of 250 records NORMAL to WARNING, then WARNING to PROBLEM.
     */
    private int update(int latency, ArrayList<State> states, int stateIndex, ArrayList<StateChange> stateChanges) {
        State currentState = states.get(stateIndex);

        int newStateIndex;

        //Has this latency fallen below the current state?
        if (latency < currentState.lowBoundary && stateIndex > 0) {
            //Decrease state
            newStateIndex = stateIndex - 1;
            State fromState = states.get(stateIndex);
            State toState = states.get(newStateIndex);
            StateChange change = new StateChange(fromState.stateType, toState.stateType, false);
            stateChanges.add(change);

            //Update recursive with new state
            newStateIndex = update(latency, states, newStateIndex, stateChanges);
        } else if (latency >= currentState.highBoundary && stateIndex < states.size() - 1) {
            //Increase state
            newStateIndex = stateIndex + 1;
            State fromState = states.get(stateIndex);
            State toState = states.get(newStateIndex);
            StateChange change = new StateChange(fromState.stateType, toState.stateType, true);
            stateChanges.add(change);

            //Update recursive with new state
            newStateIndex = update(latency, states, newStateIndex, stateChanges);
        } else {
            //Nothing has changed
            newStateIndex = stateIndex;
        }

        return newStateIndex;
    }

    public byte getMonitorState() {
        State state = monitorStates.get(monitorState);
        return (byte) state.stateType;
    }

    /**
     * The threshold that entered the current monitor state; 0 in NORMAL.
     */
    public int getMonitorStateThreshold() {
        State state = monitorStates.get(monitorState);
        return state.lowBoundary;
    }

    public ArrayList<StateChange> getMonitorStateChanges() {
        return monitorStateChanges;
    }

    public ArrayList<StateChange> getEventGenerationStateChanges() {
        return eventGenerationStateChanges;
    }
}
