/*
 * Returns the bookmarks stored for one subscription, together with its source system type. The
 * type comes from the metadata model as a "number,text" string that unformatSourceSysType splits
 * into an integer and a class string. The rows are read from the TS_BOOKMARK table on the
 * subscription's target connection, and each stored string is turned back into bytes. A SQL
 * failure is wrapped in an AgentException that names the subscription, and the statement and
 * result set are closed in the finally block.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgGetBookmark;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ModuleResourceKey;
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
 * Message handler for:  MsgGetBookmark
 */
public final class MsgGetBookmarkHandler extends MessageHandler
{
    /**
     * Error text used when the SELECT fails, filled with the uppercased subscription ID.
     */
    private static final ModuleResourceKey MSG_SELECT_ERR = ResourceKey.MsgGetBookmark_cannotGetBookmarks;
    /**
     * Error text used when the stored system type has no comma or a non-integer before it.
     */
    private static final ModuleResourceKey MSG_SRC_SYS_TYPE_FORMAT_ERR = ResourceKey.IncorrectSystemTypeFormat;

    /**
     * These are 1-based column positions in the SELECT list: SRCSYSID is 1, STATUSID is 2 and
     * STATUSINFO is 3.
     */
    private static final int            STATUSID         = 2;
    private static final int            STATUSINFO       = 3;
    /**
     * {0} is filled by MessageFormat with the escaped schema and catalog qualifier.
     */
    private static final String         SELECT_BMRKS_PUBID = 
    "SELECT SRCSYSID, STATUSID, STATUSINFO FROM {0}.TS_BOOKMARK WHERE SRCSYSID=?";
    /**
     * Used instead when the database supports neither schemas nor catalogs, so the table name is
     * left unqualified.
     */
    private static final String         SELECT_BMRKS_PUBID_NO_SCHEMA = 
                                        "SELECT SRCSYSID, STATUSID, STATUSINFO FROM TS_BOOKMARK WHERE SRCSYSID=?";

  /**
   * Handles messages of type:  <code>MsgGetBookmark</code>.
   *
   * @param  eaMessage  The incoming message.
   * @param  executive  This EA's executive.
   * @exception AgentException  Thrown if an unexpected error happens
   *                 while processing, resource is unavailable,
   *                 et cetera.
   */
  public void handleMessage(MsgGetBookmark eaMessage, AgentExecutive executive) throws AgentException
  {
      //
      // Make sure we are logged in
      //
      executive.ensureLoggedIn();

      //
      // Get the target database connection for the subscription
      //
      Connection cMetadata = executive.getTgtDbConnectionForSubscription(eaMessage.getRequest().getSrcSysId()).getConnection();

      //
      // Get the response object
      //
      MsgGetBookmark.Response response = eaMessage.getResponse();
      // Rows are appended to this list, which belongs to the response; if no rows match, the reply
      // carries an empty list with status 0.
      ArrayList<MsgGetBookmark.Response.Bookmarks> rspBookmarks = response.getBookmarks();

            //
            // Perform the SELECT
            //

            String publisherID = eaMessage.getRequest().getSrcSysId().toUpperCase();
            // Both start as null so the finally block can close whichever of them was actually
            // created.
            PreparedStatement pstmt = null;
            ResultSet rs = null;
            try
            {
                //
                // Retrieve Source System Type
                //
                String srcSystemType = getSrcSysType(publisherID, executive.getMetadataModel());

                //
                // Unformat Source System Type
                //
                Object[] srcSysTypes = unformatSourceSysType(srcSystemType);
                // Index 0 always holds an Integer and index 1 a String, as built by
                // unformatSourceSysType.
                int srcSysType = ((Integer) srcSysTypes[0]).intValue();
                String srcSysClass = ((String) srcSysTypes[1]);

                //
                // Set Source System Type
                //
                response.setSrcDBTyp(srcSysType);
                response.setSrcSysType(srcSysClass);

                // The same target connection lookup is used again, here keyed by the uppercased
                // ID, to get the schema and database name for the qualifier.
                String schema = executive.getTgtDbConnectionForSubscription(publisherID).getCustomerDatabaseParams().getSchema();
                String catalog = executive.getTgtDbConnectionForSubscription(publisherID).getCustomerDatabaseParams().getName();

                Object[] sbkSelectArg = {DbUtils.escape(schema, catalog)};
                String sbkSelect = MessageFormat.format(SELECT_BMRKS_PUBID, sbkSelectArg);

                CachedDatabaseMetadata cachedmdb = TsEnvironment.getEnvironment ().getCachedDatabaseMetadata ();
                // If either schemas or catalogs are supported, the qualified query built above is
                // kept.
                if (!cachedmdb.supportsSchema() && !cachedmdb.supportsCatalog()) {
                    sbkSelect = SELECT_BMRKS_PUBID_NO_SCHEMA;
                }

              pstmt = cMetadata.prepareStatement(sbkSelect);
              // The uppercased ID is bound to the single placeholder, so matching relies on
              // SRCSYSID being stored in upper case.
              pstmt.setObject(1, publisherID);

              rs = pstmt.executeQuery();
              // Each matching row becomes one bookmark; the STATUSID column is reported as the
              // journal name.
              while (rs.next())
              {
                  //
                  // Create Response Bookmark
                  //
                  MsgGetBookmark.Response.Bookmarks rspBKM = new MsgGetBookmark.Response.Bookmarks();

                  //
                  // Set Journal Name
                  //
                  rspBKM.setJournal(rs.getString(STATUSID));

                  //
                  // Store Bookmark as Byte Array
                  //
                  String   strByteArray = rs.getString(STATUSINFO);
                  // STATUSINFO holds the bookmark in string form, and BookmarkByteHandler converts
                  // it back into the byte array the response carries.
                  byte[]   bytes = BookmarkByteHandler.stringToBytes(strByteArray);
                  rspBKM.setBookmark(bytes);

                  //
                  // Add Bookmark to the response
                  //
                  rspBookmarks.add(rspBKM);
              }

              //
              // We are done with the result set and statement
              //
              rs.close();
              pstmt.close();
          }
          catch (SQLException exc)
          {
            // The SQL error's localizable message is chained into the agent error, so the cause
            // reaches the caller.
            throw new AgentException(
                 new LocalizableString(MSG_SELECT_ERR, new Object[] {publisherID}, 
                 TSUtils.getLocalizableExceptionMessage(exc)), exc);
          }
        finally
        {
            DbUtils.closeResultSet (rs);
            DbUtils.closeStatement (pstmt);
        }
      //
      // Set response values
      //
      response.setStatus(0);
      response.getStatusInfo().add("");

      //
      // Send the response object back
      //
      executive.sendReply(eaMessage);
  }

  private Object[]  unformatSourceSysType(String srcSysType)     throws AgentException
  {
    //
    // Find delimiter
    //
    int index = srcSysType.indexOf(',');
    if (-1 == index)
      {
        // A value such as "12abc" with no comma is rejected here.
        throw new AgentException(MSG_SRC_SYS_TYPE_FORMAT_ERR, new Object[] {srcSysType});
      }

    //
    // Create system type string
    //
    String type = srcSysType.substring(0, index);

    //
    // Return values
    //
    Object[] retVals = new Object[2];
    // Integer.valueOf does not trim, so "12,abc" gives 12 and "abc", while " 12,abc" fails and is
    // reported as a format error.
    try
      {
        retVals[0] = Integer.valueOf(type);
      }
    catch (NumberFormatException e)
      {
        throw new AgentException(MSG_SRC_SYS_TYPE_FORMAT_ERR, new Object[] {srcSysType});
      }
    // Everything after the first comma is kept, so "12,a,b" gives the class string "a,b".
    retVals[1] = srcSysType.substring(index + 1);

    //
    // Return back values;
    //
    return retVals;
  }

    private String getSrcSysType(final String subscriptionName, final MetadataModel metadataModel) throws AgentException
    {
        // The lookup is by subscription ID; a missing row is reported as
        // SubscriptionNotFoundException rather than as a null type.
        TsSources subscriptionInfo = metadataModel.getTsSourcesModel().queryBySrcSysId(subscriptionName);
        if (subscriptionInfo == null)
            throw new SubscriptionNotFoundException(subscriptionName);

        return subscriptionInfo.getSrcsystype();    
    }

    /**
     * Failure reply with status 1 and the given text, built on a new message.
     */
    public EaMessage createErrorReply(String errorMsg)
    {
        MsgGetBookmark msg = new MsgGetBookmark();
        MsgGetBookmark.Response response = msg.getResponse();
        response.setStatus(1);
        response.getStatusInfo().add(errorMsg);
        return msg;
    }
}
