package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgGetAlarmZones;
import com.galtetix.ts.event.EventZone;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;

/**
 * Message handler for:  MsgGetAlarmZones
 */
public final class MsgGetAlarmZonesHandler extends MessageHandler
{
  /**
   * Handles messages of type:  <code>MsgGetAlarmZones</code>.
   *
   * @param  eaMessage  The incoming message.
   * @param  executive  This EA's executive.
   * @exception AgentException  Thrown if an unexpected error happens
   *                 while processing, resource is unavailable,
   *                 et cetera.
   */
  public void handleMessage(MsgGetAlarmZones eaMessage, AgentExecutive executive) throws AgentException
  {
    // Find out if we want to handle the source/target zones (agent type 0 is source)
    byte requestedAgentType = eaMessage.getRequest().getAgtType();
    // Any agent type other than 0 is treated as a target request, so only the matching side's zone
    // id is read below.
    boolean isSource = requestedAgentType == 0;
    
    //
    // Add response to the message
    //
    MsgGetAlarmZones.Response response = eaMessage.getResponse();
    for (EventZone z : EventZone.getAllZones())
    {
      //
      // Create the new Zones object
      //
      MsgGetAlarmZones.Response.Zones newZone = new MsgGetAlarmZones.Response.Zones ();

      int zoneId = isSource ? z.getSourceId() : z.getTargetId();
      // A negative id means the zone has no id on the requested side. Such zones are left out of
      // the reply instead of being sent with a negative id.
      if (zoneId < 0)
      {
        //
        // We don't want to handle this zone
        //
        continue;
      }
      
      //
      // Set zone ID
      //
      newZone.setZoneID(zoneId);
      
      //
      // Set zone name
      //
      newZone.setZoneName(z.getName().getLocalizedString(executive.getLocale()));
      
      //
      // Add newZone to response
      //
      response.getZones().add(newZone);
    }
    
    //
    // Set response status information
    //
    response.setStatus (0);
    // A status of 0 with a single empty status entry marks success. The error reply uses status 1
    // with the message as its entry.
    response.getStatusInfo().add("");
    
    //
    // Send the response object back
    //
    executive.sendReply(eaMessage);
  }

    /**
     * Builds a new message with no zones, holding only status 1 and the error text.
     */
    public EaMessage createErrorReply(String errorMsg)
    {
        MsgGetAlarmZones msg = new MsgGetAlarmZones();
        MsgGetAlarmZones.Response response = msg.getResponse();
        response.setStatus(1);
        response.getStatusInfo().add(errorMsg);
        return msg;
    }
}
