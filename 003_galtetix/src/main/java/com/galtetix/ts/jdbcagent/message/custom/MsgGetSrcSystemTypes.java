/*
 * Answers a request for replication bookmarks, either for every source system id in the schema's
 * TS_BOOKMARK table or for one id, and sends them back as a list of TSBookMarkEntry objects.
 * Request carries the id, and Handler runs the query, turns each row into an entry and replies
 * with a Response. Each row's STATUSINFO hex text becomes the bookmark bytes. The source system
 * type stored in metadata for that id is split into a numeric database type and a system type
 * string. Any failure becomes an AgentException, and getErrorReplyMessage builds the reply that
 * carries localized error text instead of bookmarks.
 */
package com.galtetix.ts.jdbcagent.message.custom;

import com.galtetix.common.eamessage.generated.MsgTsjavaTools;
import com.galtetix.ts.i18n.LocalizableString;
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

public class MsgGetSrcSystemTypes extends CustomMessage {
	/**
	 * MessageFormat fills {0} with the escaped schema name; with no WHERE clause, this form
	 * returns every row.
	 */
	private static final String SELECT_BMRKS_ALL = "SELECT SRCSYSID, STATUSID, STATUSINFO FROM {0}.TS_BOOKMARK";
	/**
	 * :SELPUBID: is bound from the field of the same name that the handler adds to an
	 * AgentMessage, so the id value is never formatted into the SQL text.
	 */
	private static final String SELECT_BMRKS_PUBID = "SELECT SRCSYSID, STATUSID, STATUSINFO FROM {0}.TS_BOOKMARK WHERE SRCSYSID=:SELPUBID:";
    /**
     * Compared case-insensitively, so "*all" also selects every row.
     */
    private static final String ALL_STR = "*ALL";
    private static final ResourceKey MSG_SRC_SYS_TYPE_FORMAT_ERR = ResourceKey.IncorrectSystemTypeFormat;

    public static class Request extends CustomMessageRequest {
        private static final long serialVersionUID = 1L;

        private String pubID_ = null;

        public String getPubID() {
            return pubID_;
        }

        public void setPubID(String s) {
            pubID_ = s;
        }

        /**
         * @see com.galtetix.ts.jdbcagent.message.custom.CustomMessageRequest#getHandler()
         */
        @Override
        public CustomMessageHandler getHandler() {
            return new Handler();
        }

    }


    public static class Response implements Serializable {
        private boolean success_;

        /**
         * errorMessage_ - error message is set only when success_ is false
         */
        private String errorMessage_ = null;

        /**
         * The handler fills this raw list with TSBookMarkEntry objects; in a success reply it is
         * never null, only empty when no rows match.
         */
        private ArrayList bookmarks_ = null;

        public boolean isSuccessful() {
            return success_;
        }

        public String getErrorMessage() {
            return errorMessage_;
        }

        public ArrayList getBookmarks() {
            return bookmarks_;
        }

        public void setSuccess(boolean success) {
            this.success_ = success;
        }

        public void setErrorMessages(String errorMessage) {
            errorMessage_ = errorMessage;
        }

        public void setBookmarks(ArrayList bkmks) {
            bookmarks_ = bkmks;
        }
    }

    public static class Handler extends CustomMessageHandler {
        /**
         * Overwritten by every handleRequest call with the request being handled.
         */
        private Request request;

        @Override
        public void handleRequest(MsgTsjavaTools message, Object requestObj, AgentExecutive agentExecutive) throws AgentException {
            ArrayList bookmarks = new ArrayList();
            Object[] arguments;
            String dbSchema;
            String sqlStmt1;
            AgentMessage msgQual;
            String selectedPubID;
            DBConnectionLayer dbConnection;
            ArrayList results;
            int count;


            request = (Request) requestObj;
            Response response = new Response();
            response.setSuccess(true);

            // Login is checked before any metadata or connection is touched, so an unauthenticated
            // caller gets an AgentException and no query runs.
            agentExecutive.ensureLoggedIn();
            MetadataManager manager = MetadataManager.getMetadataManager();
            dbSchema = manager.getCustomerDatabaseParams().getSchema();
            // The target connection is chosen by the requested id; for *ALL the literal string is
            // passed as the id.
            dbConnection = agentExecutive.getTgtDbConnectionForSubscription(request.getPubID());
            selectedPubID = request.getPubID();
            // Only the schema is escaped and formatted into the statement; the id goes in as a
            // bound value in the else branch.
            arguments = new Object[] { DbUtils.escape(dbSchema) };

            results = null;
            if (selectedPubID.compareToIgnoreCase(ALL_STR) == 0) {
                sqlStmt1 = MessageFormat.format(SELECT_BMRKS_ALL, arguments);
                results = dbConnection.execSQLStatement(sqlStmt1, null);
            }
            else {
                sqlStmt1 = MessageFormat.format(SELECT_BMRKS_PUBID, arguments);
                msgQual = new AgentMessage();
                msgQual.addField("SELPUBID", Types.VARCHAR, selectedPubID);
                results = dbConnection.execSQLStatement(sqlStmt1, msgQual);
            }

            // A null or empty result skips the loop and falls through to the reply below with the
            // empty list, so a successful reply never carries a null list.
            if ((results != null) && (!results.isEmpty())) {
                count = results.size();
                for (int i = 0; i < count; i++) {
                    AgentMessage msgResult = (AgentMessage) results.get(i);
                    TSBookMarkEntry oneEntry = new TSBookMarkEntry();
                    String srcSysID = (String) msgResult.get("SRCSYSID");
                    oneEntry.setPubID(srcSysID);
                    oneEntry.setEntryKey((String) msgResult.get("STATUSID"));

					// First obtain the bookmarks as Strings
					String hexString = new String((String) msgResult.get("STATUSINFO"));
					// Now split the String up into its hexadecimal parts and
					// store as a byte[]
					byte[] bookmarkValue = new byte[hexString.length() / 2];
					// Each pair of hex digits becomes one byte: "0AFF" gives a 2-byte array; "0A"
					// parses to 10, and "FF" parses to 255, which the cast stores as -1, the same
					// bit pattern.
					for(int j = 0; j < bookmarkValue.length; j++) {
						bookmarkValue[j] = (byte)Integer.parseInt(hexString.substring(j*2, (j+1)*2), 16);
					}

                    oneEntry.setInbookmark(bookmarkValue);
					// ApplyTime and LogTime are not known at this time
					oneEntry.setApplyTime(null);
					oneEntry.setLogTime(null);

                    // Look up the source system type
                    MetadataModel metadataModel = agentExecutive.getMetadataModel();
                    // Every row's id must exist in the metadata sources; one unknown id aborts the
                    // whole reply with an AgentException rather than skipping that row.
                    TsSources sub = metadataModel.getTsSourcesModel().queryBySrcSysId(srcSysID);
                    if (sub == null) {
                        // Unknown source system id
                        Object[] messageArgs = { srcSysID };
                        throw new AgentException(new LocalizableString(ResourceKey.Agentmsgresources_src_system_information_missing, messageArgs));
                    }

                    String srcSysType = sub.getSrcsystype();
                    // Returns the Integer database type and the String system type; a malformed
                    // value also aborts the whole request.
                    Object[] srcSysTypeUnformatted = unformatSourceSysType(srcSysType);

                    oneEntry.setSrcDbType(((Integer) srcSysTypeUnformatted[0]).intValue());
                    oneEntry.setsrcSysType((String) srcSysTypeUnformatted[1]);

                    bookmarks.add(oneEntry);
                }

                response.setBookmarks(bookmarks);
                agentExecutive.sendReply(message, response);
                // Returning here keeps the reply below from being sent a second time.
                return;
            }
            response.setBookmarks(bookmarks);
            agentExecutive.sendReply(message, response);
        }
    	/**
    	 * Splits a source system type of the form "dbType,sysType".
    	 * 
    	 * @param p_SrcSysType
    	 * @return the database type as Integer and the system type as String
    	 * @throws AgentException if the format is incorrect
    	 */
    	private Object[] unformatSourceSysType(String p_SrcSysType) throws AgentException {
    		
    		// Splits at the first comma only: "12,ABC,D" gives 12 and "ABC,D", while a value with
    		// no comma is rejected before any parsing.
    		int index = p_SrcSysType.indexOf(',');
    		
    		if (-1 == index) {
    			throw new AgentException(MSG_SRC_SYS_TYPE_FORMAT_ERR, new Object[] {p_SrcSysType});
    		}

    		String type = p_SrcSysType.substring(0, index);
    		Object[] retVals = new Object[2];
    		try {
    			// new Integer accepts a leading sign but no spaces, so "-3,X" gives -3 while "
    			// 12,X" fails and is reported with the same format error as a missing comma.
    			retVals[0] = new Integer(type);
    		} catch (NumberFormatException e1) {
    			throw new AgentException(MSG_SRC_SYS_TYPE_FORMAT_ERR, new Object[] {p_SrcSysType});
    		}
    		retVals[1] = p_SrcSysType.substring(index + 1);

    		return retVals;
    	}

        @Override
        public Serializable getErrorReplyMessage(String localizedError) {
            // success is false and bookmarks stays null, so clients must check isSuccessful before
            // reading the list.
            Response response = new Response();
            response.setSuccess(false);
            response.setErrorMessages(localizedError);
            return response;
        }
    }
}
