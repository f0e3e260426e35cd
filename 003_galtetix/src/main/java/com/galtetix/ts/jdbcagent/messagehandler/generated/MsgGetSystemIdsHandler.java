/*
 * Lists all source systems known to the metadata model, sorted by source system id. For each row
 * the reply gets the id, the description, serial number and system type, a zero flag, and the id
 * again as source identifier. Temporal history is filled in only when the product supports
 * temporal tables. The list is sorted in place after it is filled, then sent with status 0.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgGetSystemIds;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.metadata.generated.TsSources;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

@SuppressWarnings("unused")
public final class MsgGetSystemIdsHandler extends MessageHandler {


  public void handleMessage(MsgGetSystemIds message, final AgentExecutive agentExecutive)
      throws AgentException {
    agentExecutive.ensureLoggedIn();
    final MsgGetSystemIds.Response response = message.getResponse();
    ArrayList<MsgGetSystemIds.Response.SidAttrArray> sources = response.getSidAttrArray();
    for (TsSources currMsg : agentExecutive.getMetadataModel().getTsSourcesModel().queryAll()) {
      MsgGetSystemIds.Response.SidAttrArray sid = new MsgGetSystemIds.Response.SidAttrArray();
      sid.setSrcSysId(currMsg.getSrcsysid());
      String tmp = currMsg.getSrcsysdesc();
      // Null texts are replaced by "", so the reply never carries null for the description, serial
      // number or system type.
      sid.setDescription(tmp != null ? tmp : "");
      sid.setRefErrTermFlag((byte)0);
      tmp = currMsg.getSerialnum();
      sid.setSerialNum(tmp != null ? tmp : "");
      tmp = currMsg.getSrcsystype();
      sid.setSrcSysType(tmp != null ? tmp : "");
      // When temporal tables are not supported, setTemporalHistory is never called and the field
      // keeps whatever the entry starts with.
      if (TransformationServerProduct.supportsTemporalTable()) {
        TsSources.Temporaltype type = currMsg.getTemporaltype();
        // SOURCE_HIST gives 1; every other type, including null, gives 2.
        if (type == TsSources.Temporaltype.SOURCE_HIST) {
          sid.setTemporalHistory((byte) 1);
        } else {
          sid.setTemporalHistory((byte) 2);
        }
      }
      sid.setSourceIdentifier(currMsg.getSrcsysid());
      sources.add(sid);
    }

    // Sorting the reply's own list fixes the sent order by String.compareTo on the id, which is
    // case-sensitive, so "B" comes before "a".
    Collections.sort(sources, new Comparator<MsgGetSystemIds.Response.SidAttrArray>() {
      public int compare (MsgGetSystemIds.Response.SidAttrArray sid1, MsgGetSystemIds.Response.SidAttrArray sid2){
        return sid1.getSrcSysId().compareTo(sid2.getSrcSysId());
      }
    });

    response.setStatus( 0 );
    response.getStatusInfo().add("");
    // send it back
    agentExecutive.sendReply(message);
  }

  /**
   * Error form: status 1 with the localized text.
   */
  @Override
  public EaMessage createErrorReply(final String localizedError) {
    final MsgGetSystemIds message = new MsgGetSystemIds();
    final MsgGetSystemIds.Response response = message.getResponse();
    response.setStatus( 1 );
    response.getStatusInfo().add( localizedError );
    return message;
  }
}
