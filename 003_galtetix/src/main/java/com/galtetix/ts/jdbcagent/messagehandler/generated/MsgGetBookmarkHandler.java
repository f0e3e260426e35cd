package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgGetBookmark;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.message.SubscriptionNotFoundException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.metadata.generated.TsSources;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.scrapers.bookmark.handlers.BookmarkByteHandler;
import com.galtetix.ts.util.CachedDatabaseMetadata;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsEnvironment;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;

/**
 * Handler for the received MsgGetBookmark message.
 */
public final class MsgGetBookmarkHandler extends MessageHandler {

	private static final ResourceKey MSG_SELECT_ERR=ResourceKey.MsgGetBookmark_cannotGetBookmarks;
	private static final ResourceKey MSG_SRC_SYS_TYPE_FORMAT_ERR=ResourceKey.IncorrectSystemTypeFormat;
	/**
	 * JDBC column indexes are 1-based. STATUSID and STATUSINFO are the second and third columns of
	 * the selects below.
	 */
	private static final int STATUSID = 2;
	private static final int STATUSINFO = 3;
	/**
	 * {0} is replaced with the escaped schema through MessageFormat. The subscription id is bound
	 * as a parameter, not formatted into the text.
	 */
	private static final String SELECT_BMRKS_PUBID = "SELECT SRCSYSID, STATUSID, STATUSINFO FROM {0}.TS_BOOKMARK WHERE SRCSYSID=?";
	private static final String SELECT_BMRKS_PUBID_NO_SCHEMA = "SELECT SRCSYSID, STATUSID, STATUSINFO FROM TS_BOOKMARK WHERE SRCSYSID=?";

	/**
	 * Handles the message. Retrieves the bookmark information for the given subscription.
	 * @param msg the message to be handled
	 * @param agentExecutive the agentExecutive managing message handling
	 * @exception com.galtetix.ts.jdbcagent.message.AgentException AgentException
	 */
   	public void handleMessage(MsgGetBookmark msg, AgentExecutive agentExecutive) throws AgentException {

		// Ensure message is from logged on client
		agentExecutive.ensureLoggedIn();

		// Get the database connection for the target agent.
		Connection conn = agentExecutive.getTgtDbConnectionForSubscription(msg.getRequest().getSrcSysId()).getConnection();

		//Get the agent response object
		MsgGetBookmark.Response rsp = msg.getResponse();

		ArrayList<MsgGetBookmark.Response.Bookmarks> bookmarks = rsp.getBookmarks();
		// The uppercased id is used for both the metadata lookup and the query parameter.
		String srcSysId=msg.getRequest().getSrcSysId().toUpperCase();
		try {
			// Get the source's system type.
			String srcSysTypeString = getSrcSysType(srcSysId, agentExecutive.getMetadataModel());
			// The stored type has the form "<int>,<text>". For example, "12,AB" gives database
			// type 12 and system type "AB".
			Object[] srcSysTypeUnformatted = unformatSourceSysType(srcSysTypeString);
			int srcDBType = ((Integer)srcSysTypeUnformatted[0]).intValue();
			String srcSysType = (String)srcSysTypeUnformatted[1];
			rsp.setSrcDBTyp(srcDBType);
			rsp.setSrcSysType(srcSysType);

			// Get schema and constant SQL command.
			String schema = agentExecutive.getTgtDbConnectionForSubscription(srcSysId).getCustomerDatabaseParams().getSchema();
			String dbName = agentExecutive.getTgtDbConnectionForSubscription(srcSysId).getCustomerDatabaseParams().getName();
			Object [] arguments = { DbUtils.escape(schema,dbName)};
			String sqlQuery = MessageFormat.format(SELECT_BMRKS_PUBID, arguments);
			CachedDatabaseMetadata cachedDatabaseMetadata = TsEnvironment.getEnvironment().getCachedDatabaseMetadata();
			// When the database supports neither schemas nor catalogs, the schema-qualified query
			// is replaced with the unqualified one.
			if ((!cachedDatabaseMetadata.supportsSchema()) && (!cachedDatabaseMetadata.supportsCatalog())) {
				sqlQuery = SELECT_BMRKS_PUBID_NO_SCHEMA;
			}
			//execute the query
			PreparedStatement pstmt = conn.prepareStatement(sqlQuery);
			pstmt.setObject(1, srcSysId);
			ResultSet rs = pstmt.executeQuery();
			while (rs.next()) {
				MsgGetBookmark.Response.Bookmarks bean = new MsgGetBookmark.Response.Bookmarks();
				bean.setJournal(rs.getString(STATUSID));
				String bookmarkInHex = rs.getString(STATUSINFO);
				// STATUSINFO holds the bookmark as hex text, and the reply carries the raw bytes.
				byte[] bookmarkBytes = BookmarkByteHandler.stringToBytes(bookmarkInHex);
				bean.setBookmark(bookmarkBytes);
				bookmarks.add(bean);
			}
			rs.close();
			pstmt.close();
		} catch (SQLException exc) {
			// SQL failures are reported with the subscription id and the localized database
			// message.
			throw new AgentException(new LocalizableString(MSG_SELECT_ERR, new Object[]{ srcSysId }, TSUtils.getLocalizableExceptionMessage(exc)), exc );
		}
		// sets the agentrequest status.
		rsp.setStatus(0);
		rsp.getStatusInfo().add("");
		agentExecutive.sendReply(msg);

	}

	/**
	 * unformats the source's system type.
     *@param srcSysType formatted source system type
     *@return  array of objects representing the type of value and actual value
     *@exception com.galtetix.ts.jdbcagent.message.AgentException AgentException
     */
	private Object[] unformatSourceSysType( String srcSysType ) throws AgentException {
	    // The string is split at the first comma only, so the text part may itself contain commas.
	    // A missing comma, or a prefix that is not an integer, raises the same format error.
	    int idx = srcSysType.indexOf(',');
		if( -1 == idx ) {
			throw new AgentException(MSG_SRC_SYS_TYPE_FORMAT_ERR, new Object[]{ srcSysType });
		}
		String type = srcSysType.substring(0,idx);
		Object [] retVals = new Object [2];
		try {
			// An empty prefix such as ",AB" fails parsing here and is reported as a format error.
			retVals[0] = new Integer(type);
		}
		catch( NumberFormatException e) {
			throw new AgentException(MSG_SRC_SYS_TYPE_FORMAT_ERR, new Object[]{ srcSysType });
		}
		retVals[1] = srcSysType.substring( idx+1 );
		return retVals;
	}


	/**
	 * The subscription is found by its source system id. If no row is found,
	 * SubscriptionNotFoundException is thrown instead of returning null.
	 */
	private String getSrcSysType( String subscriptionName, MetadataModel model) throws AgentException {

		TsSources subscription = model.getTsSourcesModel().queryBySrcSysId(subscriptionName);

		if( subscription == null ) {
			throw new SubscriptionNotFoundException(subscriptionName);
		}
		else {
			return subscription.getSrcsystype();
		}
	}

	/**
	 * Creates and populates a message to be returned to the requester in the case of an error.
	 * @param localizedError the localized error message
	 * @return generated EaMessage
	 */
	public EaMessage createErrorReply(String localizedError) {
		MsgGetBookmark msg = new MsgGetBookmark();
		MsgGetBookmark.Response rsp = msg.getResponse();
		rsp.setStatus(1);
		rsp.getStatusInfo().add(localizedError);
		return msg;

	}
}
