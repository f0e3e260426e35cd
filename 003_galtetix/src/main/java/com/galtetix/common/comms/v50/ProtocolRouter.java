package com.galtetix.common.comms.v50;

import java.net.Socket;

/**
 * Receives the sockets accepted by the comms listener that are not comms links.
 */
public interface ProtocolRouter
{
    /** A tool or client speaking the agent message protocol. */
    void setV4AgentSocket(Socket socket);

    /** An engine of the old protocol. */
    void setV4EngineSocket(Socket socket);

    /** A CDC stage connector. */
    void setCdcStageSocket(Socket socket);
}
