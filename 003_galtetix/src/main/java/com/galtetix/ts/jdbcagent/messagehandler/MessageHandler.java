package com.galtetix.ts.jdbcagent.messagehandler;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.ts.metadata.generated.TsTargets;

/**
 * Abstract Message Handler
 */
public abstract class MessageHandler {
   /**
    * The reply that tells the client its request failed, or null for a message without a reply.
    */
   public abstract EaMessage createErrorReply(String localizedError);

   /* comms protocol */
   static final String COMMSTYPE_TCPIP = "TCP/IP";

   /**
    * Return "" in place of null
    */
   protected final String convertNull(final String val) {
      return val == null ? "" : val;
   }

   /**
    * TCPIP maps to "TCP/IP"; other values use the enum name. A null argument throws
    * NullPointerException.
    */
   protected final String convertCommstype2EAString(final TsTargets.Commstype commstype) {
      if (commstype == TsTargets.Commstype.TCPIP) {
         return COMMSTYPE_TCPIP;
      }
      else
         return commstype.toString();
   }

   /**
    * Matches "TCP/IP" ignoring case. Other strings go to valueOf, which is case-sensitive and
    * throws on unknown names.
    */
   protected final TsTargets.Commstype convertEAString2Commstype(final String commstype) {
      if (commstype.equalsIgnoreCase(COMMSTYPE_TCPIP))
         return TsTargets.Commstype.TCPIP;
      else
         return TsTargets.Commstype.valueOf(commstype);
   }

}
