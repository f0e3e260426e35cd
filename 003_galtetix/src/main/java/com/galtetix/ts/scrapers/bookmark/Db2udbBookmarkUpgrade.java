/*
 * Brings stored DB2 UDB bookmarks in line with the current binary header revision.
 * checkAndUpgradeBookmarks first checks the head-of-change-log entry, then compares the header
 * saved in TS properties with the current one. An older but compatible header leads to history
 * cleanup plus reparsing of subscription and journal bookmarks. An incompatible header leads to
 * cleanup of history and subscription bookmarks. After either path, the current header is written
 * back to properties. Metadata changes share one MetadataModel that is committed on success,
 * rolled back on EnvironmentUserException or MetadataPbException, and always closed.
 */
package com.galtetix.ts.scrapers.bookmark;

import com.galtetix.common.util.Utils;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.i18n.CdcBookmarkFormatException;
import com.galtetix.ts.metadata.MetadataPbException;
import com.galtetix.ts.metadata.generated.SrcHeadOfChangeLog;
import com.galtetix.ts.metadata.generated.SrcJournal;
import com.galtetix.ts.metadata.generated.SrcSubscriptionBookmarks;
import com.galtetix.ts.metadata.generated.TsTargets;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.metadata.model.SrcHeadOfChangeLogModel;
import com.galtetix.ts.metadata.model.SrcJournalModel;
import com.galtetix.ts.metadata.model.SrcSubscriptionBookmarksModel;
import com.galtetix.ts.metadata.model.TsTargetsModel;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.properties.TsPropertyException;
import com.galtetix.ts.scrapers.JournalBookmark;
import com.galtetix.ts.scrapers.MultiJournalBookmark;
import com.galtetix.ts.util.ByteArrayDecoderBE;
import com.galtetix.ts.util.EnvironmentUserException;

import java.util.ArrayList;
import java.util.HashMap;

public class Db2udbBookmarkUpgrade extends BookmarkUpgrade
{

	protected Db2udbBookmarkUpgrade()
	{
	}

	@SuppressWarnings("deprecation")
	private void checkSrcHeadOfChangeLog() throws EnvironmentUserException
	{
		// An empty table means no head-of-change-log bookmark was stored, so there is nothing to
		// check.
		ArrayList<SrcHeadOfChangeLog> srcHeadOfChangeLog = SrcHeadOfChangeLogModel.query();
		if (srcHeadOfChangeLog.size() == 0)
		{
			return;
		}

		// Only the first entry's header is inspected.
		SrcHeadOfChangeLog firstEntry = srcHeadOfChangeLog.get(0);
		Db2udbBookmarkUtils db2BookmarkUtils = new Db2udbBookmarkUtils();

		ByteArrayDecoderBE buffer = ByteArrayDecoderBE.wrapBE(firstEntry.getJournalBookmark());

		// isCompatible builds the shared header if needed and reads the first two bytes without
		// moving the buffer. This save uses the static model, outside the MetadataModel committed
		// later.
		if (!BookmarkHeader.isCompatible(buffer))
		{
			MultiJournalBookmark bookmarkToSet = db2BookmarkUtils.getBookamrkToSet();
			SrcHeadOfChangeLogModel.saveBookmark(bookmarkToSet);
		}
	}

	/**
	 * Checks if we need to upgrade bookmarks (binary revision) and tries to do so.
	 *
	 * @throws EnvironmentUserException
	 */
	@Override
	@SuppressWarnings("deprecation")
	public void checkAndUpgradeBookmarks() throws EnvironmentUserException
	{
		checkSrcHeadOfChangeLog();

		byte[] existingBookmarkHeader = TsProperties.getBookmarkHeader();
		// Checked only when assertions are enabled; a null array would otherwise fail when wrapped
		// or read.
		assert (existingBookmarkHeader != null);

		ByteArrayDecoderBE buffer = ByteArrayDecoderBE.wrapBE(existingBookmarkHeader);

		MetadataModel metadataModel = new MetadataModel();
		try
		{
			Db2udbBookmarkUtils db2BookmarkUtils = new Db2udbBookmarkUtils();
			// An ASCII header counts as compatible but then fails needsUpgrade, so it is reparsed.
			// With a Db2DpfPureScaleBookmarkHeader (current revision 8), revision 7 passes
			// isCompatible and fails the equality in needsUpgrade, so it is reparsed; revision 8
			// is left alone; revision 5 goes to the cleanup branch.
			if (BookmarkHeader.isCompatible(buffer))
			{
				if (BookmarkHeader.needsUpgrade(buffer))
				{
					// Clean up history bookmarks and upgrade subscription and journal bookmarks to the new format
					db2BookmarkUtils.cleanUpHistoryBookmarks(metadataModel);
					upgradeSubscriptionBookmarks(metadataModel);
					metadataModel.commit();
				}
			}
			else
			{
				db2BookmarkUtils.cleanUpHistoryBookmarks(metadataModel);
				db2BookmarkUtils.cleanUpSubscriptionBookmarks(metadataModel, Db2udbBookmarkUtils.REASON.UPGRADE);
				metadataModel.commit();
			}
			// Runs on every path that reaches it, including when nothing was upgraded, so the
			// stored header always ends at the current revision.
			updateTsPropertiesBookmarkHeader();

		}
		catch (EnvironmentUserException e)
		{
			// Rolls back before rethrowing so no partial cleanup or rewrite is kept; the finally
			// block closes the model in every case.
			metadataModel.rollback();
			throw e;
		}
		catch (MetadataPbException e)
		{
			metadataModel.rollback();
			throw e;
		}
		finally
		{
			metadataModel.close();
		}
	}

	/**
	 * Builds the current header bytes: writeObject puts the identifier, revision and engine type
	 * into an array sized by getSizeForCurrentVersion. For revision 8 of the DPF/pureScale table
	 * that size is entry 7, which is 3. A property failure is rethrown as NecessityException.
	 */
	private void updateTsPropertiesBookmarkHeader()
	{
		BookmarkHeader bookmarkHeader = BookmarkHeader.constructBookmarkHeader();
		byte[] header = new byte[bookmarkHeader.getSizeForCurrentVersion()];
		ByteArrayDecoderBE outBuffer = ByteArrayDecoderBE.wrapBE(header);
		bookmarkHeader.writeObject(outBuffer);

		try
		{
			TsProperties.setBookmarkHeader(header);
		}
		catch (TsPropertyException e)
		{
			throw new NecessityException(e);
		}
	}


	/**
	 * Reparses every subscription bookmark and journal start bookmark with
	 * JournalBookmark.parseBookmark and stores the resulting bytes. A format error becomes an
	 * EnvironmentUserException, which makes the caller roll back.
	 */
	private void upgradeSubscriptionBookmarks(MetadataModel metadataModel)
	        throws EnvironmentUserException
	{
		HashMap<Integer, String> subNames = new HashMap<Integer, String>();

		SrcSubscriptionBookmarksModel subBookmarsModel = metadataModel
		        .getSrcSubscriptionBookmarksModel();
		ArrayList<SrcSubscriptionBookmarks> allBookmarks = subBookmarsModel.queryAll();
		TsTargetsModel targetsPersistance = metadataModel.getTsTargetsModel();
		for (SrcSubscriptionBookmarks currentBookmark : allBookmarks)
		{

			// Get target name for logging output
			String targetName = subNames.get(currentBookmark.getSubscriptionId());
			// Target names are cached per subscription id, so each target is queried once even
			// when it has several bookmarks.
			if (targetName == null)
			{
				TsTargets target = targetsPersistance.queryBySubId(currentBookmark
				        .getSubscriptionId());
				targetName = target.getTgtname();
				subNames.put(currentBookmark.getSubscriptionId(), targetName);
			}

			byte[] oldBookmark = currentBookmark.getJournalBookmark();
			JournalBookmark upgradedBookmark;
			try
			{
				upgradedBookmark = JournalBookmark.parseBookmark(oldBookmark);
			}
			catch (CdcBookmarkFormatException e)
			{
				throw new EnvironmentUserException(e);
			}
			currentBookmark.setJournalBookmark(upgradedBookmark.getBytes());
			subBookmarsModel.update(currentBookmark);
			// Logs the new and old bytes in hex, together with the bookmark type and the target
			// name.
			EventLogger.logSourceEvent(EventType.W_BOOKMARK_UPGRADED_1, new Object[] {
			        currentBookmark.getBookmarkType(),
			        Utils.hexData(upgradedBookmark.getBytes(), 0, upgradedBookmark.getBytes().length),
			        Utils.hexData(oldBookmark, 0, oldBookmark.length) }, null, targetName,
			        this.getClass());
		}

		// Journal start bookmarks are rewritten the same way and logged with the journal id
		// instead of a target.
		SrcJournalModel subJournalModel = metadataModel.getSrcJournalModel();
		ArrayList<SrcJournal> srcJournals = subJournalModel.queryAll();
		for (SrcJournal currentJournal : srcJournals)
		{

			byte[] oldBookmark = currentJournal.getStartBookmark();
			JournalBookmark upgradedBookmark;
			try
			{
				upgradedBookmark = JournalBookmark.parseBookmark(oldBookmark);
			}
			catch (CdcBookmarkFormatException e)
			{
				throw new EnvironmentUserException(e);
			}
			currentJournal.setStartBookmark(upgradedBookmark.getBytes());
			subJournalModel.update(currentJournal);
			EventLogger.logCombinedEvent(EventType.W_BOOKMARK_UPGRADED_2, new Object[] {
			        currentJournal.getId(),
			        Utils.hexData(upgradedBookmark.getBytes(), 0, upgradedBookmark.getBytes().length),
			        Utils.hexData(oldBookmark, 0, oldBookmark.length) }, null, this.getClass());
		}
	}
}
