/*
 * Processes request types whose names mark them as unsolicited notifications or periodic updates.
 * Each call to performNextStep first runs the inherited step logic, and only when that returns
 * true does it pick a handler by the request's type string. Every handler sets numSteps to 1 and
 * reports the exchange finished. Only the subscription status handler changes client state: it
 * copies the new state and status from the request properties onto the matching AgentSubscription
 * that the broker holds.
 */
package com.galtetix.ts.client.messaging;

import com.galtetix.ts.client.model.PropertyMap;
import com.galtetix.ts.client.model.Request;

public class MonitorNoRequestInfoExchange extends InfoExchange {

    public MonitorNoRequestInfoExchange(MessageBroker broker, Request request) {
        super(broker, request);
        // The inherited flag is set to false for every exchange of this kind, before any step
        // runs.
        accessServerExchange = false;
    }

    /**
     * Looks up the subscription by the request's dataStoreName and name properties and passes
     * isState and isStatus to it in a single call.
     */
    private boolean doUnsolicitedSubscriptionStatusChange() {
        final boolean finished = true;
        numSteps = 1;
        PropertyMap props = request.getProperties();
        String dataStoreName = props.getString("dataStoreName");
        String ESName = props.getString("name");
        AgentSubscription agentSubscription = broker.findSubscription(dataStoreName, ESName);
        // A null lookup means no subscription matches that data store and name pair; the message
        // is dropped but still counts as finished.
        if (agentSubscription != null) {
            int newState = props.getInt("isState");
            int newStatus = props.getInt("isStatus");
            agentSubscription.setStateStatus(newState, newStatus);
        }
        return finished;

    }

    /**
     * This handler and the ones after it do no work beyond declaring a single step. Their message
     * types are consumed and reported finished with no effect on client state.
     */
    private boolean doUnsolicitedScheduledEndChange() {
        final boolean finished = true;
        numSteps = 1;
        return finished;

    }

    private boolean doUnsolicitedErrorStatusChange() {
        final boolean finished = true;
        numSteps = 1;
        return finished;

    }

    private boolean doStatisticsUpdate() {
        final boolean finished = true;
        numSteps = 1;
        return finished;

    }

    private boolean doDebugUpdate() {
        final boolean finished = true;
        numSteps = 1;
        return finished;

    }

    private boolean doUnsolicitedThresholdStateChange() {
        numSteps = 1;
        return true;

    }

    private boolean doUnsolicitedSubscriptionLockChange() {
        numSteps = 1;
        return true;

    }

    private boolean doUnsolicitedTableStatusChange() {
        numSteps = 1;
        return true;
    }

    private boolean doUnsolicitedTableStructureChange() {
        numSteps = 1;
        return true;
    }

    private boolean doUnsolicitedTableStatisticsChange() {
        numSteps = 1;
        return true;
    }

    private boolean doUnsolicitedModelChange() {
        numSteps = 1;
        return true;
    }

    @Override
    public boolean performNextStep() {
        boolean finished = true;

        if (super.performNextStep()) {
            // The handlers set numSteps only after this check, so on the first step the assertion
            // compares against whatever numSteps already held. It is evaluated only when
            // assertions are enabled.
            assert step <= numSteps : "too many steps " + step + " >= " + numSteps;
            String requestType = request.getRequestType();
            if (requestType == "UNSOLICITED_SUBSCRIPTION_STATUS_CHANGED") {
                finished = doUnsolicitedSubscriptionStatusChange();
            } else if (requestType == "UNSOLICITED_MIRRORING_SCHEDULED_END_CHANGED") {
                finished = doUnsolicitedScheduledEndChange();
            } else if (requestType == "UNSOLICITED_ERROR_STATUS_CHANGED") {
                finished = doUnsolicitedErrorStatusChange();
            } else if (requestType == "UNSOLICITED_THRESHOLD_STATE_CHANGED") {
                finished = doUnsolicitedThresholdStateChange();
            } else if (requestType == "STATISTICS_UPDATE") {
                finished = doStatisticsUpdate();
            } else if (requestType == "DEBUG_UPDATE") {
                finished = doDebugUpdate();
            } else if (requestType == "UNSOLICITED_SUBSCRIPTION_LOCK_CHANGED") {
                finished = doUnsolicitedSubscriptionLockChange();
            } else if (requestType == "UNSOLICITED_TABLE_STATUS_CHANGED") {
                finished = doUnsolicitedTableStatusChange();
            } else if (requestType == "UNSOLICITED_TABLE_STRUCTURE_CHANGED") {
                finished = doUnsolicitedTableStructureChange();
            } else if (requestType == "UNSOLICITED_TABLE_STATISTICS_STATUS_CHANGED") {
                finished = doUnsolicitedTableStatisticsChange();
            } else if (requestType == "UNSOLICITED_MODEL_CHANGED") {
                finished = doUnsolicitedModelChange();
            } else {
                // With assertions disabled, an unknown type falls through with finished still
                // true, so the exchange ends without any action.
                assert false : "Unknown request type " + requestType;
            }
        } else {
            // Reported as not finished so the caller does not treat the exchange as complete.
            finished = false;  // Nothing processed
        }
        return finished;
    }
}
