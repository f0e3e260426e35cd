/*
 * Answers a request for the column names a SQL SELECT would return. handleMessage checks the login
 * and passes the request's SQL and the response's column list to selectColumns. selectColumns cuts
 * the statement at the first "WHERE ", parses it with NestedQueryParser to learn its connection
 * name, and opens a JDBC connection through EsAgentUtils. It then binds "0" to every parameter,
 * runs the query and copies the result set's column names into the response. A success reply
 * carries status 0; createErrorReply builds a status 1 reply that holds the localized error text.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgXmlGetSelectColumns;
import com.galtetix.dbxml.xtrans.eng.NestedQueryParser;
import com.galtetix.dbxml.xtrans.eng.PStatement;
import com.galtetix.dbxml.xtrans.eng.QueryNode;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.jdbcagent.util.EsAgentUtils;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.trace.Trace;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Handler class
 */
public final class MsgXmlGetSelectColumnsHandler extends MessageHandler {

	/**
	 * Process MsgXmlGetSelectColumns message request
	 */
	public void handleMessage(MsgXmlGetSelectColumns message, AgentExecutive agentExecutive)
			throws AgentException {
		agentExecutive.ensureLoggedIn();

		MsgXmlGetSelectColumns.Request request = message.getRequest();
		MsgXmlGetSelectColumns.Response response = message.getResponse();

		MetadataModel metadataModel = agentExecutive.getMetadataModel();
		// selectColumns fills the response's column list in place, and any AgentException it
		// throws leaves the status unset and no reply sent.
		selectColumns(request.getSqlStatement(), response.getColumnNames(), metadataModel);
		response.setStatus(0);
		response.getStatusInfo().add("");
		agentExecutive.sendReply(message);
	}

	
	/*
	 *******************************************************************************************
	 *      -  selectColumns
	 *******************************************************************************************
	 */  
	/**
	 * Select statement, column list : from NestedQueryParser
	 *
	 */
	private void selectColumns(String sd_sqlstmt, ArrayList<String> l_columns, MetadataModel metadataModel) throws AgentException
	{
		NestedQueryParser p_nQueryParser = new NestedQueryParser();
		QueryNode node = null;
         // remove "where" clause
		String temp = sd_sqlstmt.toUpperCase();
	    // The search runs on an uppercased copy so it matches any case, but the cut is made on the
	    // original text; for "select a from t where x=1", pos is 16 and p_sql becomes "select a
	    // from t ".
	    int pos = temp.indexOf("WHERE ");
	    String p_sql = sd_sqlstmt;
	    // A pos of 0 (statement starting with WHERE) or -1 (no WHERE) keeps the whole statement.
	    if (pos > 0)
        	p_sql = sd_sqlstmt.substring(0, pos);
	    
		try {
			// Any parse failure is traced and reported with the untruncated statement, so node is
			// set whenever execution continues.
			node = p_nQueryParser.parse(p_sql);
		}
		catch (Exception xx) {
			Trace.traceAlways(xx);
			throw new AgentException(new LocalizableString(ResourceKey.DMXmlMDAccessLayer_cantParseSQL, sd_sqlstmt));
		}

		String l_connName = node.getConnName();
		
		try {
		    // get connection
			EsAgentUtils.JdbcConnectionInfo dbConnInfo = EsAgentUtils.newJdbcConnection(l_connName, metadataModel);
			// A null result means the metadata model has no connection with the parsed name.
			if (dbConnInfo == null) {
				throw new AgentException(new LocalizableString(ResourceKey.DMXmlMDAccessLayer_connectionNotFound, l_connName));
			}
			Connection l_conn = dbConnInfo.getConnection();
			try {
			// <START: set SQL again but withOUT variables>		
		      node.m_conn = l_conn;
		      // The node gets a fresh PStatement on the new connection, built from its own m_sql,
		      // replacing whatever statement it held before.
		      node.m_stmt = new PStatement(node.m_conn, node.m_sql);
		 // set param value to 0
		      int pp_size = node.getParams().size();
		      for (int i = 0; i < pp_size; i++)
			  {
			       // JDBC parameter indexes start at 1, hence i + 1; every parameter gets the
			       // string "0" so the query can run and expose its result metadata.
			       node.m_stmt.setObject(i + 1, "0");
			  }
			// <END: set SQL again but withOUT variables>
		      ResultSet ResultSet = node.getStatement().executeQuery();
			  ResultSetMetaData metaData = ResultSet.getMetaData(); 
		      int l_size = metaData.getColumnCount();
		      if (l_size > 0)
		      {
		        // When the count is 0, no names are added and the reply goes out with an empty
		        // column list.
		        for (int i = 0; i < l_size; i++)
				  {
		            l_columns.add(metaData.getColumnName(i + 1));
				  }
		      }
		      ResultSet.close();
			} finally {
				// The finally block closes the connection whether the query succeeds or throws.
				DbUtils.closeConnection(l_conn);
			}
		} catch (SQLException x) {
			// Any SQLException from preparing, binding, running or reading metadata is reported
			// with the original statement.
			throw new AgentException(new LocalizableString(ResourceKey.DMXmlMDAccessLayer_cantGetColumns, sd_sqlstmt), x);
		}

		return;
	}
	
	/*
	 *******************************************************************************************
	 *      -  createErrorReply
	 *******************************************************************************************
	 */  
	
	/**
	 * Construct the error response message
	 */
	 @Override
	 public EaMessage createErrorReply(String localizedError) {
		// A new, empty message is built, so the error reply carries none of the request's data.
		MsgXmlGetSelectColumns message = new MsgXmlGetSelectColumns();
		MsgXmlGetSelectColumns.Response response = message.getResponse();
		response.setStatus(1);
		response.getStatusInfo().add(localizedError);
		return message;
	 }

}
