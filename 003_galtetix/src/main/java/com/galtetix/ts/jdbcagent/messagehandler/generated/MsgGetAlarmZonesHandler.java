/*
 * Lists the alarm zones that apply to one agent type, each with its id and its name localized
 * through the agent's resource bundle, then replies with status 0. The request's agent type picks
 * whether each zone's source id or target id is used. Zones whose chosen id is negative are left
 * out.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgGetAlarmZones;
import com.galtetix.ts.event.EventZone;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;

public final class MsgGetAlarmZonesHandler extends MessageHandler {
    /* (non-Javadoc)
     * @see com.galtetix.ts.jdbcagent.messagehandler.MessageHandler#handleMessage(com.galtetix.common.eamessage.EaMessage, com.galtetix.ts.jdbcagent.main.AgentExecutive)
     */
    public void handleMessage( MsgGetAlarmZones in_msg,
                               AgentExecutive in_agentExecutive ) throws AgentException {
        // Request
        MsgGetAlarmZones.Request request = in_msg.getRequest();

        byte agentType = request.getAgtType();

        // Only type 0 selects source ids; every other value is treated as a target agent.
        boolean sourceAgent = agentType == 0;

        // Response
        MsgGetAlarmZones.Response r = in_msg.getResponse();
        for( EventZone zone : EventZone.getAllZones() ) {
            MsgGetAlarmZones.Response.Zones zones = new MsgGetAlarmZones.Response.Zones();

            // Example: a zone with source id 3 and target id -1 is listed as 3 for a type 0
            // request and is omitted for any other type.
            int zoneID = sourceAgent ? zone.getSourceId() : zone.getTargetId();
            if( zoneID < 0 )
                continue; // Skip zones not valid for specified agent type

            zones.setZoneID( zoneID );
            zones.setZoneName( zone.getName().getLocalizedString( in_agentExecutive.getResourceBundle() ) );
            r.getZones().add( zones );
        }

        // Status 0 is set even when every zone was skipped and the list is empty.
        r.setStatus( 0 );
        r.getStatusInfo().add( "" );

        in_agentExecutive.sendReply( in_msg );
    }

    /* (non-Javadoc)
     * @see com.galtetix.ts.jdbcagent.messagehandler.MessageHandler#createErrorReply(java.lang.String)
     */
    @Override
    public EaMessage createErrorReply( String in_localizedErrorMessage ) {
        MsgGetAlarmZones msg = new MsgGetAlarmZones();

        // Response
        MsgGetAlarmZones.Response r = msg.getResponse();
        // Status 1 with the localized message is the failure form of this reply.
        r.setStatus( 1 );
        r.getStatusInfo().add( in_localizedErrorMessage );

        return msg;
    }
}
