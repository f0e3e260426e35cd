/*
 * Response with identifier 58006 reporting subscription status. Each subscription is captured as
 * an Update snapshot from a summary collector. getBody writes a List of such updates in the
 * UPDATES slot by calling appendToStream on each in turn. dispatch returns true without calling
 * the handler.
 */
package com.galtetix.ts.monitoragent.messaging;

import com.galtetix.ts.monitoragent.epds.ReplicationState;
import com.galtetix.ts.monitoragent.epds.ReplicationStatus;
import com.galtetix.ts.monitoragent.statistics.collectors.SubscriptionSummaryCollectorInterface;
import com.galtetix.ts.monitoragent.statistics.messaging.MABinaryMessage;
import com.galtetix.ts.monitoragent.statistics.messaging.MABinaryOutputStream;

import java.io.IOException;

public class MAGetSubscriptionStatusRsp extends MADynamicMessage {

    public final static int MSG_ID = 58006;

    // ......................
    // constant sequence of message fields -
    // must match getBody and setBody methods
    // ......................

    public static final int STATUS = 0;
    public static final int N_STATUS_INFO = 1;
    public static final int STATUS_INFO = 2;
    public static final int UPDATE_COUNT = 3;
    /**
     * getBody writes list entries back to back with no separator or count, so a reader relies on
     * UPDATE_COUNT to know how many records follow.
     */
    public static final int UPDATES = 4;

    // ......................
    // end of message fields
    // ......................

    public static final int NUM_OF_FIELDS = 5;

    /**
     * Fixed snapshot of one subscription's summary; every field is final and is copied once at
     * construction, so later changes in the collector do not alter an Update.
     */
    public static class Update implements MABinaryMessage {
        
        private final String agentType;
        private final String subscriptionName;
        private final ReplicationState subscriptionState;
        private final ReplicationStatus subscriptionStatus;
        private final long scheduledEndTimestamp;
        private final String scheduledEndLogPosition;
        private final int recentErrors;
        private final int latencyValue;
        private final int latencyThresholdWarning;
        private final int latencyThresholdProblem;
        private final byte tableStatsRunning;
        private final byte historicalStatsRunning;

        /**
         * agentType is the string value of the collector's origin; all other values are taken
         * directly from its getters.
         */
        public Update( final SubscriptionSummaryCollectorInterface summaryCollector, final boolean isSource ) {
            agentType = summaryCollector.getOrigin().getStringValue();
            subscriptionName = summaryCollector.getSubscriptionName();
            subscriptionState = summaryCollector.getState();
            subscriptionStatus = summaryCollector.getStatus();
            scheduledEndTimestamp = summaryCollector.getScheduledEndTimestamp();
            scheduledEndLogPosition = summaryCollector.getScheduledEndLogPosition();
            recentErrors = summaryCollector.getNumberOfRecentError();
            latencyValue = summaryCollector.getLatencyValue();
            latencyThresholdProblem = summaryCollector.getLatencyProblemThreshold();
            latencyThresholdWarning = summaryCollector.getLatencyWarningThreshold();
            historicalStatsRunning = summaryCollector.getHistoricalStatisticsRunning();
            tableStatsRunning = summaryCollector.getTableStatisticsRunning();
        }

         /**
          * Writes the record in a fixed order: agent type, name, state, status, end timestamp as a
          * long, log position, then error count, latency, warning threshold and problem threshold
          * as ints, and finally the table and historical flags as bytes. Readers depend on this
          * order, not on the assignment order in the constructor.
          */
         public void appendToStream( final MABinaryOutputStream stream ) throws IOException {
             stream.writeZeroTerminatedString( agentType );
             stream.writeZeroTerminatedString( subscriptionName );
             // State and status serialize themselves, so both must be non-null or this throws
             // NullPointerException.
             subscriptionState.appendToStream( stream );
             subscriptionStatus.appendToStream( stream );
             stream.writeLong( scheduledEndTimestamp );
             stream.writeZeroTerminatedString( scheduledEndLogPosition );
             stream.writeInt( recentErrors );
             stream.writeInt( latencyValue );
             stream.writeInt( latencyThresholdWarning );
             stream.writeInt( latencyThresholdProblem );
             stream.write( tableStatsRunning );
             stream.write( historicalStatsRunning );
         }
    }


    public MAGetSubscriptionStatusRsp() {
        m_NumOfFields = NUM_OF_FIELDS;
        super.putHdrField(HDR_MSG_ID, MSG_ID);
        m_Bounded = true;

    }

    public MADynamicMessageIF newInstance() {
        return new MAGetSubscriptionStatusRsp();

    }

    /**
     * Returns true so the dispatcher logs the message as handled, without invoking any handler
     * method.
     */
    public boolean dispatch(MAMessageHandler p_Handler) {
        return true;

    }

    public int getID() {
        return MSG_ID;
    }
}
