/*
 * Maps a query id to a readable name for message traces, using the QUERY_ID constants of the
 * handshake and server query classes as the switch cases.
 */
package com.galtetix.ea.api.messaging.debug;

import com.galtetix.ea.api.messaging.Query_Agent_Handshake;
import com.galtetix.ea.api.messaging.Query_Connect_Handshake_Extended;
import com.galtetix.ea.api.messaging.Query_Establish_Connection_Session;
import com.galtetix.ea.api.messaging.Query_Negotiate_Encryption;
import com.galtetix.ea.api.messaging.Query_Server_AgentList;
import com.galtetix.ea.api.messaging.Query_Server_ChangePassword;
import com.galtetix.ea.api.messaging.Query_Server_GetUserInfo;

/**
 * Names a message for the trace: the named queries by their name, every other one by the name
 * of its query class.
 */
public class EaMessageDescription {

    public static String getDescription(int queryId) {
        // The case labels need every QUERY_ID to stay a compile-time constant, and two classes
        // sharing an id would stop this switch compiling.
        switch (queryId) {
            case Query_Connect_Handshake_Extended.QUERY_ID:
                return "Connect_Handshake_Extended";
            case Query_Server_GetUserInfo.QUERY_ID:
                return "Server_GetUserInfo";
            case Query_Server_AgentList.QUERY_ID:
                return "Server_AgentList";
            case Query_Server_ChangePassword.QUERY_ID:
                return "Server_ChangePassword";
            case Query_Agent_Handshake.QUERY_ID:
                return "Agent_Handshake";
            case Query_Establish_Connection_Session.QUERY_ID:
                return "Establish_Connection_Session";
            case Query_Negotiate_Encryption.QUERY_ID:
                return "Negotiate_Encryption";
            default:
                // Every other id, including negated reply ids, gets a generic name: 5003 becomes
                // Query_5003 and a reply id of -20 becomes Query_-20.
                return "Query_" + queryId;
        }
    }
}
