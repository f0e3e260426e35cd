/*
 * Opens the monitor control channel named by the host description, starts an ISSessionsMonitor
 * reading from it and registers it as the executive's monitor agent; only a null connection is
 * accepted.
 */
import com.galtetix.common.comms.v50.AppInfo;
import com.galtetix.common.comms.v50.Comms;
import com.galtetix.common.comms.v50.Connection;
import com.galtetix.common.comms.v50.StartableAppIF;
import com.galtetix.ts.engine.ReplicationExecutive;
import com.galtetix.ts.monitoragent.ISSessionsMonitor;
import com.galtetix.ts.util.trace.Trace;

public class MONITOR implements StartableAppIF
{

    public MONITOR()
    {
    }

    @Override
    public boolean connect(Connection connection, AppInfo hostInfo)
    {
        if(connection != null)
            return false;
        Integer appQueue = Comms.open(true, hostInfo.description);
        if(appQueue == null)
        {
            Trace.traceAlways("Comms open failed for monitor control channel.");
            return false;
        }
        ISSessionsMonitor monitorSession = new ISSessionsMonitor(appQueue);
        // The readers start before registration, so the agent is already reading by the time the
        // executive can reach it.
        monitorSession.startReaders();
        ReplicationExecutive.getInstance().setMonitorAgent(monitorSession);
        return true;
    }
}
