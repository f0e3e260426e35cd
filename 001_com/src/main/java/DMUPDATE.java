/*
 * Starts the target side of a replication subscription. Under the executive's lock it takes the
 * source system ID from the host description, opens that system's control and data channels,
 * creates a target session, and marks the subscription as starting in the event log and the status
 * collection. Negotiation then begins after the lock is released.
 */
import com.galtetix.common.comms.v50.AppInfo;
import com.galtetix.common.comms.v50.Comms;
import com.galtetix.common.comms.v50.Connection;
import com.galtetix.common.comms.v50.StartableAppIF;
import com.galtetix.ts.engine.ReplicationExecutive;
import com.galtetix.ts.engine.ReplicationSession;
import com.galtetix.ts.engine.TargetReplicationSession;
import com.galtetix.ts.engine.component.SubscriptionRole;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogDatabase;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.eventlog.SubscriptionCounts;
import com.galtetix.ts.monitoragent.epds.PubSubStatusCollection;
import com.galtetix.ts.monitoragent.epds.ReplicationState;
import com.galtetix.ts.monitoragent.epds.ReplicationStatus;
import com.galtetix.ts.monitoragent.epds.Status;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.util.trace.Trace;

import java.util.StringTokenizer;

public class DMUPDATE implements StartableAppIF
{

    public DMUPDATE()
    {
    }

    @Override
    public boolean connect(Connection connection, AppInfo hostInfo)
    {
        // Setup runs only for a null connection; a supplied connection is refused with false.
        if(connection != null)
            return false;
        ReplicationExecutive replicationExecutive;
        replicationExecutive = ReplicationExecutive.getInstance();
        ReplicationSession session = null;
        // The lock keeps the shutdown check and the session setup from interleaving with other
        // code synchronized on the executive.
        synchronized(replicationExecutive)
        {
            if(replicationExecutive.isShutdownInProgress())
                return false;
            StringTokenizer tokenizer;
            tokenizer = new StringTokenizer(hostInfo.description, ".");
            // The text before the first dot is the system ID, so "ABC.X" gives "ABC"; if there is
            // no token, nextToken throws.
            String sourceSystemID = tokenizer.nextToken();
            Integer controlAppQueue = Comms.open(true, sourceSystemID + ".C");
            if(controlAppQueue == null)
            {
                Trace.traceAlways("Comms open failed for target control channel.");
                return false;
            }
            int commsQueueSize = TsProperties.getCommsQueueSize();
            // The data channel also takes the configured comms queue size.
            Integer dataAppQueue = Comms.open(true, sourceSystemID + ".D", 0, 0, 0, commsQueueSize);
            if(dataAppQueue == null)
            {
                Trace.traceAlways("Comms open failed for target data channel.");
                return false;
            }
            int commsGrpMsgCount = TsProperties.getCommsGroupMessageCount();
            // A zero or negative count leaves the comms default unchanged.
            if(commsGrpMsgCount > 0)
                Comms.setDefaultGroupMessageCount(commsGrpMsgCount);
            // subscription name is the description without its two-character channel suffix
            String subName = hostInfo.description;
            if(subName != null)
                subName = subName.substring(0, subName.length() - 2);
            session = new TargetReplicationSession(subName, controlAppQueue, dataAppQueue);
            SubscriptionCounts counts = EventLogDatabase.getInstance().getSubscriptionCounts(SubscriptionRole.TARGET, subName);
            // Counts are marked as starting only when the event log knows this target
            // subscription.
            if(counts != null)
                counts.subscriptionStarting();
            EventLogger.logTargetEvent(EventType.I_COMMS_CONTROL_T, new String[] {
                sourceSystemID
            }, null, sourceSystemID, getClass());
            replicationExecutive.getMonitorAgent();
            Status status = new Status(ReplicationState.STATE_STARTING, ReplicationStatus.STATUS_NORMAL);
            PubSubStatusCollection statusCollection = PubSubStatusCollection.getInstance();
            // The entry is written only when it differs from STARTING/NORMAL.
            if(statusCollection.isSubStatusChanged(sourceSystemID, status))
                statusCollection.setSubStatus(sourceSystemID, status);
        }
        // This runs outside the lock, so the executive is not held during negotiation.
        session.startTargetNegotiation();
        return true;
    }
}
