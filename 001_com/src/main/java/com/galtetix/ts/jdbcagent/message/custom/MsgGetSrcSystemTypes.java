/*
 * Answers a request for bookmark rows: it reads SRCSYSID, STATUSID and STATUSINFO from the
 * TS_BOOKMARK table in the customer schema, either for every row or for one source system ID, and
 * turns each row into a TSBookMarkEntry. Request carries the ID, and its getHandler supplies a
 * fresh Handler. Handler.handleRequest queries through the connection chosen for that ID, turns
 * the hex STATUSINFO into bytes, looks up the source system's type in the metadata model, and
 * sends back a Response listing the entries. A missing or badly formed source system type aborts
 * the whole request with an AgentException, and getErrorReplyMessage builds the failure Response.
 */
package com.galtetix.ts.jdbcagent.message.custom;

import com.galtetix.common.eamessage.generated.MsgTsjavaTools;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ModuleResourceKey;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.db.dblayer.DBConnectionLayer;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.message.AgentMessage;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.metadata.generated.TsSources;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.TSBookMarkEntry;

import java.io.Serializable;
import java.sql.Types;
import java.text.MessageFormat;
import java.util.ArrayList;

/**
 * Retrieve information from TS_BOOKMARK table for p_PubID. p_PubID = *ALL --> retrieve all rows from TS_BOOKMARK table
 */
public class MsgGetSrcSystemTypes extends CustomMessage
{
	/**
	 * The {0} placeholder is filled by MessageFormat in handleRequest with the escaped schema
	 * name.
	 */
	private static final String SELECT_BMRKS_ALL = "SELECT SRCSYSID, STATUSID, STATUSINFO FROM {0}.TS_BOOKMARK";

	/**
	 * The :SELPUBID: marker is matched by the SELPUBID field that handleRequest adds to the
	 * AgentMessage passed along with this statement, so the ID itself is never formatted into the
	 * SQL text.
	 */
	private static final String SELECT_BMRKS_PUBID = "SELECT SRCSYSID, STATUSID, STATUSINFO FROM {0}.TS_BOOKMARK WHERE SRCSYSID=:SELPUBID:";

	/**
	 * Request ID that selects every bookmark row; it is compared ignoring case, so "*all" matches
	 * as well.
	 */
	private static final String ALL_STR = "*ALL";

	private static final ModuleResourceKey MSG_SRC_SYS_TYPE_FORMAT_ERR = ResourceKey.IncorrectSystemTypeFormat;

	public static class Request extends CustomMessageRequest
	{
		private static final long serialVersionUID = 1L;
		private String pubID = null;

		/**
		 * @return the pubID
		 */
		public String getPubID()
		{
			return this.pubID;
		}

		/**
		 * @param pubID the pubID to set
		 */
		public void setPubID(String pubID)
		{
			this.pubID = pubID;
		}

		@Override
		public CustomMessageHandler getHandler()
		{
			return new Handler();
		}

	}

	public static class Response implements Serializable
	{
		private boolean success;
		private String errorMessage = null;
		/**
		 * Holds TSBookMarkEntry objects; handleRequest always sets it, and sets it to an empty
		 * list when no rows match.
		 */
		private ArrayList bookmarks = null;

		public boolean isSuccessful()
		{
			return this.success;
		}

		public String getErrorMessage()
		{
			return this.errorMessage;
		}

		public ArrayList getBookmarks()
		{
			return this.bookmarks;
		}

		/**
		 * @param success the success to set
		 */
		public void setSuccess(boolean success)
		{
			this.success = success;
		}

		/**
		 * @param errorMessage the errorMessage to set
		 */
		public void setErrorMessages(String errorMessage)
		{
			this.errorMessage = errorMessage;
		}

		/**
		 * @param bkmks the bookmarks to set
		 */
		public void setBookmarks(ArrayList bkmks)
		{
			this.bookmarks = bkmks;

		}
	}

	public static class Handler extends CustomMessageHandler
	{
		private Request request;

		@Override
		public void handleRequest(MsgTsjavaTools message, Object requestObj, AgentExecutive agentExecutive)
			throws AgentException
		{
			ArrayList bookmarks = new ArrayList();

			this.request = (Request) requestObj;
			Response response = new Response();
			response.setSuccess(true);

			agentExecutive.ensureLoggedIn();

			
			// The schema comes from the customer database parameters, while the connection is
			// picked by the requested ID.
			String dbSchema = MetadataManager.getMetadataManager().getCustomerDatabaseParams().getSchema();
			DBConnectionLayer dbConnection = agentExecutive
				.getTgtDbConnectionForSubscription(this.request.getPubID());

			ArrayList bookmarkRows;

			String selectedPubID = this.request.getPubID();
			// Only the schema name goes into the SQL text, and it is escaped through DbUtils
			// first.
			Object[] arguments = { DbUtils.escape(dbSchema) };
			// Example: an ID of "*All" compares equal to "*ALL" and reads the whole table, while
			// "SRC1" takes the filtered statement below.
			if (selectedPubID.compareToIgnoreCase(ALL_STR) == 0) // no PubID parameter.. Retrieving for all the
																	// bookmarks in the table
			{
				String sqlStmt1 = MessageFormat.format(SELECT_BMRKS_ALL, arguments);
				bookmarkRows = dbConnection.execSQLStatement(sqlStmt1, null);
			}
			else
			// retrieving bookmark only for the PubID
			{
				String sqlStmt1 = MessageFormat.format(SELECT_BMRKS_PUBID, arguments);
				AgentMessage whereClause = new AgentMessage();
				whereClause.addField("SELPUBID", Types.VARCHAR, selectedPubID);
				bookmarkRows = dbConnection.execSQLStatement(sqlStmt1, whereClause);
			}

			// A null or empty result still gives a successful reply, carrying an empty list rather
			// than an error.
			if (bookmarkRows != null && !bookmarkRows.isEmpty())
			{
				int count = bookmarkRows.size();
				for (int i = 0; i < count; i++)
				{
					AgentMessage msgResult = (AgentMessage) bookmarkRows.get(i);
					TSBookMarkEntry oneEntry = new TSBookMarkEntry();
					String srcSysID = (String) msgResult.get("SRCSYSID");
					oneEntry.setPubID(srcSysID);
					oneEntry.setEntryKey((String) msgResult.get("STATUSID"));

					String hexString = (String) msgResult.get("STATUSINFO");
					// STATUSINFO holds two hex digits per byte, so "0A1F" becomes {0x0A, 0x1F}.
					// The cast to byte turns "FF" (255) into -1. With an odd length the last digit
					// is dropped, because length / 2 rounds down.
					byte[] bookmarkValue = new byte[hexString.length() / 2];
					for (int j = 0; j < bookmarkValue.length; j++)
					{
						bookmarkValue[j] = (byte) Integer.parseInt(hexString.substring(2 * j, 2 * j + 2), 16);
					}
					oneEntry.setInbookmark(bookmarkValue);

					// setting the remaining infos to null
					oneEntry.setApplyTime(null);
					oneEntry.setLogTime(null);

					// From the SrcSysId we find the source system information
					
					MetadataModel metadataModel = agentExecutive.getMetadataModel();
					
					// Every row's source system must exist in the metadata model; a single unknown
					// ID throws, and the rows already built are never sent.
					TsSources sub = metadataModel.getTsSourcesModel().queryBySrcSysId(srcSysID);

					if (sub == null)
					{
						throw new AgentException(new LocalizableString(ResourceKey.Agentmsgresources_src_system_information_missing, new Object[] {
								srcSysID }));
					}

					String srcSysType = sub.getSrcsystype();
					// Example: "3,SYS" gives dbType 3 and sysType "SYS".
					Object[] srcSysTypeUnformatted = unformatSourceSysType(srcSysType);
					oneEntry.setSrcDbType(((Integer) srcSysTypeUnformatted[0]).intValue());
					oneEntry.setsrcSysType((String) srcSysTypeUnformatted[1]);

					bookmarks.add(oneEntry);
				}

				response.setBookmarks(bookmarks);
				agentExecutive.sendReply(message, response);
			}
			else
			// no bookmarks are there
			{
				response.setBookmarks(bookmarks);
				agentExecutive.sendReply(message, response);
			}

		}

		/**
		 * Splits a source system type of the form "dbTypeId,sysType".
		 * @param p_SrcSysType
		 * @return Object[] - 0 is dbTypeId - 1 sysType
		 * @throws AgentException
		 *         if the source is in bad format
		 */
		private Object[] unformatSourceSysType(String p_SrcSysType)
			throws AgentException
		{
			int index = p_SrcSysType.indexOf(','); //$NON-NLS-1$
			if (-1 == index)
			{
				throw new AgentException(MSG_SRC_SYS_TYPE_FORMAT_ERR, new Object[] { p_SrcSysType });
			}
			// Only the first comma splits the value, so "2,A,B" yields 2 and "A,B".
			String type = p_SrcSysType.substring(0, index);
			Object[] retVals = new Object[2];
			try
			{
				// An empty or non-numeric part before the comma, such as in ",SYS" or "x,SYS",
				// fails Integer.valueOf. It is reported with the same format error as a missing
				// comma.
				retVals[0] = Integer.valueOf(type);
			}
			catch (NumberFormatException e)
			{
				throw new AgentException(MSG_SRC_SYS_TYPE_FORMAT_ERR, new Object[] { p_SrcSysType });
			}
			retVals[1] = p_SrcSysType.substring(index + 1);
			return retVals;
		}

		@Override
		public Serializable getErrorReplyMessage(String localizedError)
		{
			// Failure reply with success false and the localized text; the bookmark list stays
			// null.
			Response response = new Response();
			response.setSuccess(false);
			response.setErrorMessages(localizedError);
			return response;
		}
	}
}
