/*
 * Lists, for each data type in the registry, its network type code together with the names of
 * native types it can map to. handleMessage walks TsDatatypeRegistry.getAllDatatypes and, for each
 * type, asks getMappedTypes for the list of names and appends one mapping entry to the response.
 * The reply is marked with status 0 and sent back, and createErrorReply builds a new message
 * carrying status 1 and the error text.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgGetTsDatatypeMappings;
import com.galtetix.common.eamessage.generated.MsgGetTsDatatypeMappings.Response;
import com.galtetix.common.eamessage.generated.MsgGetTsDatatypeMappings.Response.TSDataTypeMappings;
import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.datatype.TsDatatypeRegistry;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;

import java.util.ArrayList;

public final class MsgGetTsDatatypeMappingsHandler extends MessageHandler
{
   public void handleMessage(MsgGetTsDatatypeMappings msg, AgentExecutive aAg) throws AgentException
   {
      Response response = msg.getResponse();
      ArrayList<TSDataTypeMappings> tsDataTypeMappings = response.getTSDataTypeMappings();

         
      TsDatatype[] dataTypes = TsDatatypeRegistry.getAllDatatypes();

      for( int count = 0; count < dataTypes.length; count++)
      {
       TsDatatype dataType = dataTypes[count];
         TSDataTypeMappings tsDataTypeMapping = new TSDataTypeMappings();
         
            // The network type code is cast to byte, so only its low eight bits are sent.
            tsDataTypeMapping.setNetworkDataType((byte)dataType.getEaDatatype());
            tsDataTypeMapping.getNativeDatatype().addAll(getMappedTypes(dataType));
            tsDataTypeMappings.add(tsDataTypeMapping);
      }
        response.setStatus(0);
        response.getStatusInfo().add("");
        
        aAg.sendReply(msg);
   }

    /**
     * The type's own name always comes first, followed by every other registered type whose
     * category the registry allows a cast into. For example, with types A, B and C where A's
     * category casts only to C's, A gets the list [A, C]. Each call scans the whole registry, so
     * building all mappings takes N squared cast checks for N types.
     */
    private ArrayList<String> getMappedTypes(TsDatatype type)
    {
        ArrayList<String> nativeDataTypeList = new ArrayList<>();

        nativeDataTypeList.add(type.getName());
        TsDatatype[] dataTypes = TsDatatypeRegistry.getAllDatatypes();

        for (int i = 0; i < dataTypes.length; i++)
        {
            TsDatatype nextType = dataTypes[i];

            // The test compares references, so a type is skipped only when it is the same registry
            // object, which keeps its name from being listed twice.
            if (nextType != type)
            {
                if (TsDatatypeRegistry.isCastAllowed(type.getCategory(), nextType.getCategory() ))
                {
                    nativeDataTypeList.add(nextType.getName());
                }
            }
        }
        return nativeDataTypeList;
    }

    public EaMessage createErrorReply(String errorMsg)
    {
      MsgGetTsDatatypeMappings msg = new MsgGetTsDatatypeMappings();
      Response response = msg.getResponse();
      response.setStatus( 1 );
      response.getStatusInfo().add( errorMsg );
      return msg;
   }

}
