/*
 * Checks the bookmarks kept in metadata against the engine's current bookmark header and either
 * discards or rewrites the outdated ones. checkAndUpgradeBookmarks handles the head-of-change-log
 * table first, then reads the header saved in TsProperties. An incompatible header clears history
 * and subscription bookmarks; a compatible but older one re-parses each subscription bookmark into
 * the current format. Either path commits the shared MetadataModel and deletes the staging store
 * and transaction queue, and the current header is then saved so a later run sees no upgrade. A
 * failure rolls the model back, and it is closed in every case.
 */
package com.galtetix.ts.scrapers.bookmark;

import com.galtetix.common.util.Utils;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.i18n.CdcBookmarkFormatException;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.MetadataPbException;
import com.galtetix.ts.metadata.generated.SrcHeadOfChangeLog;
import com.galtetix.ts.metadata.generated.SrcSubscriptionBookmarks;
import com.galtetix.ts.metadata.generated.TsTargets;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.metadata.model.SrcHeadOfChangeLogModel;
import com.galtetix.ts.metadata.model.SrcSubscriptionBookmarksModel;
import com.galtetix.ts.metadata.model.TsTargetsModel;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.properties.TsPropertyException;
import com.galtetix.ts.scrapers.JournalBookmark;
import com.galtetix.ts.scrapers.MultiJournalBookmarkContainer;
import com.galtetix.ts.scrapers.singlescrape.ChangeLog;
import com.galtetix.ts.util.ByteArrayDecoderBE;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.trace.Trace;

import java.util.ArrayList;
import java.util.HashMap;

public class Db2udbBookmarkUpgrade extends BookmarkUpgrade {

  protected Db2udbBookmarkUpgrade() {
  }

  private void checkSrcHeadOfChangeLog() throws EnvironmentUserException {
    ArrayList<SrcHeadOfChangeLog> srcHeadOfChangeLog = SrcHeadOfChangeLogModel.query();
    // An empty table has nothing to check or upgrade.
    if (srcHeadOfChangeLog.size() == 0)
      return;

    // Only the first head of change log entry is checked
    SrcHeadOfChangeLog firstEntry = srcHeadOfChangeLog.get(0);
    // isCompatible and needsUpgrade each restore the buffer position, so the same buffer can be
    // read by both.
    ByteArrayDecoderBE buffer = ByteArrayDecoderBE.wrapBE(firstEntry.getJournalBookmark());
    // isCompatible also builds the header singleton when it is still null, and needsUpgrade relies
    // on that instance, so this check must come first.
    if (!(BookmarkHeader.isCompatible(buffer))) {
      SrcHeadOfChangeLogModel.delete();
    }
    else {
      MetadataModel metadataModel = new MetadataModel();
      // needsUpgrade is true for an older revision and for a bookmark without the binary
      // identifier, which isCompatible accepts.
      if (BookmarkHeader.needsUpgrade(buffer)) {
        try {
          upgradeHeadOfChangeLogBookmarks(metadataModel);
        }
        catch (EnvironmentUserException e) {
          // If any entry fails to upgrade, the whole head-of-change-log table is dropped rather
          // than left partly upgraded; the commit below still runs.
          SrcHeadOfChangeLogModel.delete();
        }
        metadataModel.commit();
      }
    }
  }

  @Override
  public void checkAndUpgradeBookmarks() throws EnvironmentUserException {
    // Check first the head of change log table and update this one first (if any)
    checkSrcHeadOfChangeLog();

    byte[] existingBookmarkHeader = TsProperties.getBookmarkHeader();
    // Only checked when assertions are enabled; a null header would otherwise fail when wrapped.
    assert existingBookmarkHeader != null;

    ByteArrayDecoderBE buffer = ByteArrayDecoderBE.wrapBE(existingBookmarkHeader);

    MetadataModel metadataModel = new MetadataModel();
    try {
      Db2udbBookmarkUtils db2BookmarkUtils = new Db2udbBookmarkUtils();
      // For a Db2DpfPureScaleBookmarkHeader instance (current revision 8), a stored revision of 8
      // or 7 is compatible, while 6 leads to this cleanup branch.
      if (!(BookmarkHeader.isCompatible(buffer))) {
        db2BookmarkUtils.cleanUpHistoryBookmarks(metadataModel);
        db2BookmarkUtils.cleanUpSubscriptionBookmarks(metadataModel, Db2udbBookmarkUtils.REASON.UPGRADE);
        metadataModel.commit();
        // Runs only after the metadata commit succeeded, so queued data is not lost if the commit
        // throws.
        ChangeLog.deleteStagingStoreAndTransQueue();
      }
      else if (BookmarkHeader.needsUpgrade(buffer)) {
        db2BookmarkUtils.cleanUpHistoryBookmarks(metadataModel);
        upgradeSubscriptionBookmarks(metadataModel);
        metadataModel.commit();
        ChangeLog.deleteStagingStoreAndTransQueue();
      }

      // Store the current bookmark header in the properties
      updateTsPropertiesBookmarkHeader();
    }
    catch (EnvironmentUserException e) {
      metadataModel.rollback();
      throw e;
    }
    catch (MetadataPbException e) {
      metadataModel.rollback();
      throw e;
    }
    finally {
      metadataModel.close();
    }
  }

  private void updateTsPropertiesBookmarkHeader() {
    BookmarkHeader bookmarkHeader = BookmarkHeader.constructBookmarkHeader();
    // The buffer is sized by the current header size and writeObject puts three bytes, so a
    // three-byte header is filled exactly.
    byte[] header = new byte[bookmarkHeader.getSizeForCurrentVersion()];
    ByteArrayDecoderBE outBuffer = ByteArrayDecoderBE.wrapBE(header);
    bookmarkHeader.writeObject(outBuffer);

    try {
      TsProperties.setBookmarkHeader(header);
    }
    catch (TsPropertyException e) {
      // not expected to fail in this code path
      throw new NecessityException(e);
    }
  }

  private void upgradeSubscriptionBookmarks(MetadataModel metadataModel) throws EnvironmentUserException {
    // Caches the target name per subscription id, so each target is queried only once however many
    // bookmarks it has.
    HashMap<Integer, String> subNames = new HashMap<Integer, String>();
    SrcSubscriptionBookmarksModel subBookmarksModel = metadataModel.getSrcSubscriptionBookmarksModel();

    ArrayList<SrcSubscriptionBookmarks> allBookmarks = subBookmarksModel.queryAll();
    boolean bkmrkUpgradeSuccess = true;
    TsTargetsModel targetsPersistance = metadataModel.getTsTargetsModel();

    StringBuilder failedSubNames = new StringBuilder();

    for (SrcSubscriptionBookmarks currentBookmark : allBookmarks) {
      String targetName = subNames.get(currentBookmark.getSubscriptionId());
      if (targetName == null) {
        TsTargets target = targetsPersistance.queryBySubId(currentBookmark.getSubscriptionId());
        targetName = target.getTgtname();
        subNames.put(currentBookmark.getSubscriptionId(), targetName);
      }

      byte[] oldBookmark = currentBookmark.getJournalBookmark();
      try {
        // parseBookmark reads the stored bytes in their old layout, and getBytes yields them in
        // the current layout.
        JournalBookmark upgradedBookmark = JournalBookmark.parseBookmark(oldBookmark);
        currentBookmark.setJournalBookmark(upgradedBookmark.getBytes());
        subBookmarksModel.update(currentBookmark);

        EventLogger.logSourceEvent(EventType.W_BOOKMARK_UPGRADED_1,
          new Object[] { currentBookmark.getBookmarkType(),
            Utils.hexData(upgradedBookmark.getBytes(), 0, upgradedBookmark.getBytes().length),
            Utils.hexData(oldBookmark, 0, oldBookmark.length) },
            null, targetName, getClass());
      }
      catch (CdcBookmarkFormatException e) {
        // A failure does not stop the loop, so every bookmark is tried and all failing targets are
        // reported together.
        bkmrkUpgradeSuccess = false;
        failedSubNames.append(targetName).append(",");
        Trace.traceAlways("Bookmark upgrade failed for subscription " + targetName, e);
      }
    }

    if (!bkmrkUpgradeSuccess) {
      // Drops the trailing comma, so "A,B," becomes "A,B".
      Object[] params = { failedSubNames.substring(0, failedSubNames.length() - 1) };
      EventLogger.logCombinedEvent(EventType.E_BOOKMARK_UPGRADE_FAILED, params, getClass());
      // Throwing here makes checkAndUpgradeBookmarks roll back every update already made in this
      // loop.
      throw new EnvironmentUserException(ResourceKey.E_BOOKMARK_UPGRADE_FAILED, params);
    }
  }

  private void upgradeHeadOfChangeLogBookmarks(MetadataModel metadataModel) throws EnvironmentUserException {
    ArrayList<SrcHeadOfChangeLog> srcHeadOfChangeLog = SrcHeadOfChangeLogModel.query();
    boolean bkmrkUpgradeSuccess = true;

    for (SrcHeadOfChangeLog currentBookmark : srcHeadOfChangeLog) {
      byte[] oldBookmark = currentBookmark.getJournalBookmark();
      try {
        JournalBookmark upgradedBookmark = JournalBookmark.parseBookmark(oldBookmark);
        MultiJournalBookmarkContainer jrnContainer = new MultiJournalBookmarkContainer();
        // Each upgraded bookmark goes into its own container keyed by journal id before it is
        // saved.
        jrnContainer.setJournalBookmark(currentBookmark.getJournalId(), upgradedBookmark);
        SrcHeadOfChangeLogModel.saveBookmark(jrnContainer.getView());
        Trace.traceAlways("Successfully upgraded bookmark for head of change log for journal " + currentBookmark.getJournalId());
      }
      catch (CdcBookmarkFormatException e) {
        bkmrkUpgradeSuccess = false;
        Trace.traceAlways("Bookmark upgrade failed for head of change log for journal " + currentBookmark.getJournalId(), e);
      }
    }

    if (!bkmrkUpgradeSuccess) {
      // Thrown only after every row was tried; the caller then deletes the table.
      throw new EnvironmentUserException(ResourceKey.E_BOOKMARK_UPGRADE_FAILED);
    }
  }
}
