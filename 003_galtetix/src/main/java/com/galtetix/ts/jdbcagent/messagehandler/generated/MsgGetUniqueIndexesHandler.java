/*
 * Returns the unique indexes of one table in a named database. handleMessage checks login, takes
 * the connection for the requested database, and asks its metadata layer for unique indexes by
 * path and file name. Each DbIndex is then copied into a response Index before the reply is sent
 * with status 0. createErrorReply builds a separate message with status 1 and the error text.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgGetUniqueIndexes;
import com.galtetix.common.eamessage.generated.MsgGetUniqueIndexes.Request;
import com.galtetix.common.eamessage.generated.MsgGetUniqueIndexes.Response;
import com.galtetix.common.eamessage.generated.MsgGetUniqueIndexes.Response.Index;
import com.galtetix.ts.jdbcagent.db.dblayer.DbIndex;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;

import java.util.ArrayList;
import java.util.Iterator;

public final class MsgGetUniqueIndexesHandler extends MessageHandler
{
   public void handleMessage(MsgGetUniqueIndexes msg, AgentExecutive aAg) throws AgentException
   {
      aAg.ensureLoggedIn();

      Request request = msg.getRequest();
      Response response = msg.getResponse();
      // The database name selects which agent connection is queried, and the path and file name
      // identify the table on that connection.
      ArrayList<DbIndex> oListUniqIndexes = aAg.getDbConnectionForDb(request.getDbName()).getDBMetadata()
            .getDBUniqIndexes(request.getPath(), request.getFileName());
      ArrayList<Index> indexList = response.getIndex();
      
      Index index;
      DbIndex dbIndex;
      for ( Iterator<DbIndex> iterIndexes = oListUniqIndexes.iterator() ; iterIndexes.hasNext();  )
      {
      	dbIndex= iterIndexes.next();
      	index = new Index();
      	// The index catalog is what the reply calls the index library; only the catalog and the
      	// name are copied, and any other DbIndex details are dropped.
      	index.setIndexLibrary(dbIndex.getIndexCatalog());
      	index.setIndexName(dbIndex.getIndexName());
      	indexList.add(index);
      	
      }
      
        response.setStatus(0);
        response.getStatusInfo().add("");
        
        aAg.sendReply(msg);
   }

    public EaMessage createErrorReply(String errorMsg)
    {
      MsgGetUniqueIndexes msg = new MsgGetUniqueIndexes();
      Response response = msg.getResponse();
      response.setStatus( 1 );
      response.getStatusInfo().add( errorMsg );
      return msg;
   }

}
