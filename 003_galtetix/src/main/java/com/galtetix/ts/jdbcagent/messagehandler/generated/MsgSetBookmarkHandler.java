package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgSetBookmark;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.i18n.CdcBookmarkFormatException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.jdbcagent.util.SourceAgentUtils;
import com.galtetix.ts.metadata.generated.SrcSubscriptionBookmarks;
import com.galtetix.ts.metadata.generated.TsTgtTables;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.metadata.model.SrcSubscriptionBookmarksModel;
import com.galtetix.ts.monitoragent.epds.PubSubStatusCollection;
import com.galtetix.ts.monitoragent.epds.ReplicationState;
import com.galtetix.ts.monitoragent.epds.Status;
import com.galtetix.ts.scrapers.JournalBookmark;
import com.galtetix.ts.scrapers.MultiJournalBookmark;
import com.galtetix.ts.scrapers.MultiJournalBookmarkContainer;
import com.galtetix.ts.scrapers.ScrapedJournals;
import com.galtetix.ts.scrapers.bookmark.BookmarkHeader;
import com.galtetix.ts.scrapers.bookmark.builders.BookmarkBuilder;
import com.galtetix.ts.scrapers.bookmark.builders.BookmarkBuilderProvider;
import com.galtetix.ts.scrapers.bookmark.builders.MssqlBookmarkBuilder;
import com.galtetix.ts.scrapers.bookmark.builders.OracleRedoBookmarkBuilder;
import com.galtetix.ts.scrapers.bookmark.positions.CommitPosition;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.bookmark.positions.RestartPosition;
import com.galtetix.ts.source.logcleanup.EarliestBookmarkTracker;
import com.galtetix.ts.util.ByteArrayDbOrderDecoder;
import com.galtetix.ts.util.ByteArrayDecoderBE;
import com.galtetix.ts.util.TSBookMarkEntry;
import com.galtetix.ts.util.trace.Trace;

import java.util.ArrayList;

/**
 * Class to handle the execution of a "setBookmark" message.
 * <p>
 * The incoming bookmarks are parsed, upgraded to the current format when they are in an old format,
 * and stored as SETPOS bookmarks for the subscription. Only a single journal is supported.
 */
public final class MsgSetBookmarkHandler extends MessageHandler {
    public void handleMessage(MsgSetBookmark message, AgentExecutive agentExecutive) throws AgentException {
        // Check state of the agent
        agentExecutive.ensureLoggedIn();
        agentExecutive.ensureSourceEnabled();
        
        // Get the data from the message request
        MsgSetBookmark.Request request = message.getRequest();

        // The name is upper-cased once, so the lock, the metadata lookups and the unlock all use
        // the same key.
        String subscriptionName = request.getTgtName().toUpperCase();

        int srcDbType = request.getSrcDBTyp();
        String srcSysType = request.getSrcSysType(); 

        // The lock is taken before the try so that a failed lock never reaches the unlock in
        // finally. Once it is held, finally releases it on every path, including exceptions.
        agentExecutive.lockSourceSubscription(subscriptionName, true);
        // Start a transaction.
        try {
            // Get the model.
            MetadataModel metadataModel = agentExecutive.getMetadataModel();

            for (MsgSetBookmark.Request.Bookmarks currField : request.getBookmarks()) {
                String journal = currField.getJournal();
                // we need to create JournalBookmark objects one by one.
                JournalBookmark jrnBookmark = null;
                byte[] bookmarkBytes = currField.getBookmark();
                // The assert runs only when assertions are enabled. Otherwise an empty array goes
                // on to needsUpgrade.
                assert(bookmarkBytes.length > 0);
                
                // In case we got an old bookmark we need to migrate to per journal bookmark
                ByteArrayDecoderBE bookmarkByteArray = ByteArrayDecoderBE.wrapBE(bookmarkBytes);
                if (BookmarkHeader.needsUpgrade(bookmarkByteArray)) {
                    // An old-format bookmark is always filed under journal "JOURNAL", regardless
                    // of the journal named in the request.
                    journal = "JOURNAL";
                    switch (TransformationServerProduct.getProduct()) {
                        case TransformationServerProduct.TSMSSQL:
                            jrnBookmark =  upgradeMSSQLBookmark(journal,bookmarkBytes, subscriptionName,srcSysType,srcDbType);
                            break;
                        case TransformationServerProduct.TSORACLE_REDO:
                            jrnBookmark = upgradeCOracleRedoLogBookmark(journal,bookmarkBytes);
                            break;
                        default :
                            // Products without a dedicated upgrade path parse the old bytes
                            // directly.
                            jrnBookmark = JournalBookmark.parseBookmark(bookmarkBytes);
                            break;
                    }
                } else {
                    // Bookmark is already in the current format
                    jrnBookmark = JournalBookmark.parseBookmark(bookmarkBytes);
                }
                Trace.traceAlways(jrnBookmark.getString());
                // Only a single journal is supported
                if (ScrapedJournals.getScrapedJournals().getNumJournals() > 1) {
                    // The check uses the number of scraped journals, not the number of bookmarks
                    // in the request. Each bookmark is stored at journal index 0.
                    throw new AgentException(ResourceKey.MsgSetBookmark_invalidNumPartitions, new Object[] {ScrapedJournals.getScrapedJournals().getNumJournals()});
                }
                // now we know we only use a single journal bookmark
                MultiJournalBookmarkContainer multiBookmark = new MultiJournalBookmarkContainer();
                multiBookmark.setJournalBookmark(0, jrnBookmark);
                // Every loop pass writes journal index 0, so with several entries the last one
                // processed is what remains stored.
                setJournalPosition(subscriptionName, multiBookmark.getView(), metadataModel);
            }  
            
            // Complete the transaction.
            metadataModel.commit();
        }
        catch (CdcBookmarkFormatException e) {
            // The format error is wrapped. The commit is skipped and the finally block still
            // unlocks.
            throw new AgentException(e);
        }
        finally {
            agentExecutive.unlockSourceSubscription(subscriptionName);
        }
        // Generate the reply and send it
        message.getResponse().setStatus(0);
        message.getResponse().getStatusInfo().add("");
        agentExecutive.sendReply(message);
    }

    /**
     * Upgrades an incoming MSSQL bookmark to the current format.
     * <p>
     * The decoded bookmark is split into file sequence, sector group and record number, and the
     * restart and commit positions are derived from that current position.
     * @param journal journal the bookmark belongs to
     * @param oldBookmark the bookmark in the old format
     * @param subscriptionName affected subscription
     * @param srcSysType source system type used to decode the bookmark
     * @param srcDbType source database type used to decode the bookmark
     * @return the upgraded bookmark
     */
    private JournalBookmark upgradeMSSQLBookmark(String journal, byte[] oldBookmark, String subscriptionName, String srcSysType, int srcDbType) throws AgentException {
        TSBookMarkEntry bmEntry = new TSBookMarkEntry(); 
        bmEntry.setPubID(subscriptionName);
        bmEntry.setEntryKey(journal);
        bmEntry.setInbookmark(oldBookmark);
        bmEntry.setApplyTime(null);
        bmEntry.setLogTime(null);
        bmEntry.setsrcSysType(srcSysType);
        bmEntry.setSrcDbType(srcDbType);
        try {
            bmEntry.decode();
        } catch(CdcBookmarkFormatException e1) {
            // A decode failure keeps its localized message and cause.
            throw new AgentException(e1.getLocalizableMessage() ,e1);
        }
        String decodedBkmk = bmEntry.getDspBookmark();
        Trace.traceAlways("decoded bookmark" + decodedBkmk);
        // split to current position
        String fSeqNumHex = decodedBkmk.substring(0,8);
        String sectorGroupNumHex = decodedBkmk.substring(8,16);
        String recordNumHex = decodedBkmk.substring(16,20);
        try {
            // Radix-16 parsing: 8 hex digits reach at most 4294967295, which fits in a long.
            // Non-hex text throws NumberFormatException, which is caught below.
            long fSeqNum = Long.valueOf(fSeqNumHex, 16);
            long sectorGroupNum = Long.valueOf(sectorGroupNumHex, 16);
            long recordNum = Long.valueOf(recordNumHex, 16);
            CurrentPosition currentPosition = MssqlBookmarkBuilder.constructCurrentPosition(fSeqNum, sectorGroupNum, recordNum);
            // build restart and commit positions from the current position
            BookmarkBuilder builder = BookmarkBuilderProvider.getBuilder();
            return JournalBookmark.buildBookmarkFromPositions(builder.createRestartFromCurrent(currentPosition), builder.createCommitFromCurrent(currentPosition), currentPosition);
        } catch (Exception  e1) { 
            // Any failure becomes a generic error naming this class. The original exception is not
            // attached.
            throw new AgentException(new LocalizableString(ResourceKey.Agentmsgresources_do_message_error, new Object[] {getClass().getName()}));
        }
    }

    /**
     * Upgrades an incoming Oracle bookmark to the current format.
     * <ul>
     * <li> The first byte is skipped
     * <li> Three 16 byte items follow: restart position, current position and commit position
     * </ul>                     
     * @param journal journal the bookmark belongs to
     * @param oldBookmark origin bookmark
     * @return current JournalBookmark
     * @throws AgentException
     */
    private JournalBookmark upgradeCOracleRedoLogBookmark(String journal, byte[] oldBookmark) throws AgentException {
        JournalBookmark bookmark = null;
        ByteArrayDbOrderDecoder logPosBuffer = null;
       
        try {
            // Create the item buffer.
            logPosBuffer = ByteArrayDbOrderDecoder.allocate(BookmarkBuilderProvider.getBuilder().getCurrentPositionValueLength());
           // The old layout is: one leading byte that is skipped, then restart at offset 1,
           // current at 17 and commit at 33, each 16 bytes long. The input therefore needs at
           // least 49 bytes. A shorter array fails in put and becomes the generic error below.
           int offset = 1;
            // Create restart position.
            logPosBuffer.put(oldBookmark, offset, 16);
            // Rewind so the constructor reads the 16 bytes from the start. Clear before the next
            // put resets the buffer for reuse.
            logPosBuffer.rewind();
            offset += 16;
         
            RestartPosition restartPosition = OracleRedoBookmarkBuilder.constructRestartPosition(logPosBuffer);
            // jump to next
            logPosBuffer.clear();
            logPosBuffer.put(oldBookmark, offset, 16);
            logPosBuffer.rewind();
            offset += 16;
            
            // Create current position.
            
            CurrentPosition currentLogPosition = OracleRedoBookmarkBuilder.constructCurrentPosition(logPosBuffer);
            // jump to next
            logPosBuffer.clear();
            logPosBuffer.put(oldBookmark, offset, 16);
            logPosBuffer.rewind();

            // Create commit position.
            CommitPosition commitLogPosition = OracleRedoBookmarkBuilder.constructCommitPosition(logPosBuffer);
            
            // Construct the bookmark.
            bookmark = JournalBookmark.buildBookmarkFromPositions(restartPosition, commitLogPosition, currentLogPosition);
            
        } catch (Exception e) {
           throw new AgentException(new LocalizableString(ResourceKey.Agentmsgresources_do_message_error, new Object[] {getClass().getName()}));
        }     
        
        return bookmark;
    }

    /**
     * Set the multijournal bookmark into the metadata model for a subscription.
     * If a bookmark already exists, it is updated, otherwise a new bookmark is created.
     * The bookmark is written as SETPOS; the MIRROR bookmark is deleted, as are the ACTIVE/REFRESH
     * bookmarks of tables whose refresh is in progress.
     * 
     * @param subscriptionName the name of the subscription
     * @param multiBookmark the new bookmark
     * @param metadataModel the metadata model in which the bookmark is set
     * @throws AgentException when an error occurs
     */
    public static void setJournalPosition(String subscriptionName, MultiJournalBookmark multiBookmark, MetadataModel metadataModel)
            throws AgentException {
        
        int subscriptionId = SourceAgentUtils.getSubscriptionId(subscriptionName, metadataModel);
        Status pubStatus = PubSubStatusCollection.getInstance().getPubStatus(subscriptionName);
        // A missing status counts as inactive. Any recorded state other than inactive rejects the
        // change.
        if (pubStatus != null && pubStatus.getState() != ReplicationState.STATE_INACTIVE) {
            // We can't set this position because the agent is currently active.
            throw new AgentException(ResourceKey.DMMDAccessLayer_subscriptionNotInactive, new Object[] { subscriptionName });
        }
        SourceAgentUtils.assertSubscriptionIsNotRunningWithSharedScrape(subscriptionId);

        // Do all necessary db operations.
        SrcSubscriptionBookmarksModel bookmarkModel = metadataModel.getSrcSubscriptionBookmarksModel();

        // First get the table ids of all tables which are refreshed. Bookmarks for
        // these tables are deleted in the following set of code.
        ArrayList<Integer> tableIds = new ArrayList<Integer>();
        
        // Only rows with replication type "J" and update status "3" are collected. Their per-table
        // bookmarks are removed below.
        for (TsTgtTables subscribedTable : metadataModel.getTsTgtTablesModel().queryByTargetId(subscriptionId)) {
            // we only use Journal based replication here, skip all other entries
            if (subscribedTable.getRepltype().equals("J")) {
                if (subscribedTable.getUpdatestatus().equals("3")) {
                    tableIds.add(subscribedTable.getTableid());
                }
            }
        }
                
        // for each journal
        for (int journalId = 0; journalId < multiBookmark.getSize(); journalId++) {
            // Add a bookmark to the data model.
            JournalBookmark jrnBookmark = multiBookmark.getJournalBookmark(journalId);

            SrcSubscriptionBookmarks bookmarkRow = new SrcSubscriptionBookmarks();
            bookmarkRow.setJournalId(journalId);
            bookmarkRow.setSubscriptionId(subscriptionId);
            // Described table id -1 marks the subscription-level row. The MIRROR delete below uses
            // the same -1.
            bookmarkRow.setDescribedTableId(-1);
            bookmarkRow.setBookmarkType(JournalBookmark.JournalBookmarkType.SETPOS.getBookmarkTypeValue());
            bookmarkRow.setJournalBookmark(jrnBookmark.getBytes());

            // If there is already a bookmark, update it. Otherwise insert a new one.
            if (bookmarkModel.update(bookmarkRow) == 0) {
                bookmarkModel.insert(bookmarkRow);
            }

            // Delete bookmark of type MIRROR
            bookmarkModel.deleteByKey(subscriptionId, -1, JournalBookmark.JournalBookmarkType.MIRROR.getBookmarkTypeValue(), journalId);

            // Delete all bookmarks for tables that are in refresh phase.
            for (int tableId : tableIds) {
                // ACTIVE, REFRESHSTART and REFRESHEND rows are removed for each collected table in
                // this journal.
                bookmarkModel.deleteByKey(subscriptionId, tableId, JournalBookmark.JournalBookmarkType.ACTIVE.getBookmarkTypeValue(), journalId);
                bookmarkModel.deleteByKey(subscriptionId, tableId, JournalBookmark.JournalBookmarkType.REFRESHSTART.getBookmarkTypeValue(), journalId);
                bookmarkModel.deleteByKey(subscriptionId, tableId, JournalBookmark.JournalBookmarkType.REFRESHEND.getBookmarkTypeValue(), journalId);
            }
        }
        // Register the new position with the earliest bookmark tracker.
        EarliestBookmarkTracker.getInstance().setMirrorBookmarkManually(subscriptionName, subscriptionId, multiBookmark);
    }

    @Override
    public EaMessage createErrorReply(String localizedError) {
        // Create reply with error information
        MsgSetBookmark message = new MsgSetBookmark();
        MsgSetBookmark.Response response = message.getResponse();
        response.setStatus(1);
        response.getStatusInfo().add(localizedError);
        return message;
    }
}
