/*
 * Routes accepted sockets by connection kind: agent sockets go to the TCPListener given at
 * construction, engine sockets are closed, and each CDC stage socket gets its own TsThread running
 * a CdcDsStageThread target loop.
 */
package com.galtetix.ts.communication;

import com.galtetix.common.comms.v50.CommsSystem.CommsData;
import com.galtetix.common.comms.v50.ProtocolRouter;
import com.galtetix.ts.jdbcagent.main.TCPListener;
import com.galtetix.ts.target.publication.userexit.datastage.CdcDsStageThread;
import com.galtetix.ts.util.TsThread;
import com.galtetix.ts.util.trace.Trace;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;

public class ProtocolRouterImpl implements ProtocolRouter {
    private TCPListener m_agentListener;

    public ProtocolRouterImpl(TCPListener agentListener) {
        m_agentListener = agentListener;
    }

    public void setV4AgentSocket(Socket p_Socket) {
        try {
            // A timeout of 0 makes reads block without limit; if it cannot be set, the failure is
            // only traced and the agent is still handed to the listener.
            p_Socket.setSoTimeout(0);
        } catch (SocketException sx) {
            Trace.trace("Could not set infinite timeout for the agent.  "
                    + "The agent might get timeout errors.");
        }
        m_agentListener.newAgentExecutive(p_Socket);
    }

    public void setV4EngineSocket(Socket p_Socket) {
        try {
            // The socket is closed at once, and an IOException from close is ignored.
            p_Socket.close();
        } catch (IOException e) {
        }
    }

    public void setCdcStageSocket(Socket p_Socket) {
        // The tag from CommsData numbers the new thread's name.
        Integer tag = CommsData.getNextTag();

        new TsThread("CDCSTAGE-DS-Channel:" + tag.intValue()) {
            public void runThread() {
                try {
                    CdcDsStageThread thread = new CdcDsStageThread(p_Socket);
                    thread.runCDCDSTarget();
                } catch (IOException e) {
                    Trace.traceAlways(
                            " IOException occurred in getting CDCDsTarget thread streams:",
                            e);
                    CommsData.registerEvent(
                            "Unable to create and start a CDCDS-CdcStage target link",
                            e);
                }
            }
        }.start();
    }
}
