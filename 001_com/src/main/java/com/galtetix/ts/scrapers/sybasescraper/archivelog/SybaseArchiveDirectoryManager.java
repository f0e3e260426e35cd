/*
 * Presents a directory of archived transaction-log files as one ordered source of log pages.
 * Archive descriptions are loaded from the metadata store at construction. The directory is then
 * rescanned, and files that are new or have a changed modification time are read and described.
 * The list is saved back and sorted by log position. firstPage, lastPage and pageAt choose a
 * starting archive, and nextPage walks forward across archive boundaries, checking that each pair
 * of archives joins without a gap. All of these share one open reader and its index into the
 * sorted list, so nextPage needs a successful earlier call to one of the other three. The rest of
 * the class answers position, time and coverage questions from the stored descriptions and prints
 * debug listings.
 */
package com.galtetix.ts.scrapers.sybasescraper.archivelog;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.scrapers.bookmark.handlers.SybaseBookmarkHandler;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.bookmark.positions.PositionBytes;
import com.galtetix.ts.scrapers.exception.LogIOException;
import com.galtetix.ts.scrapers.sybasescraper.LogHoleDetectedException;
import com.galtetix.ts.scrapers.sybasescraper.PositionNotFoundException;
import com.galtetix.ts.scrapers.sybasescraper.SybaseLogPage;
import com.galtetix.ts.scrapers.sybasescraper.SybaseLogPageSource;
import com.galtetix.ts.scrapers.sybasescraper.SybaseLogReader;
import com.galtetix.ts.scrapers.sybasescraper.Utility;
import com.galtetix.ts.scrapers.sybasescraper.loganalyzer.SybaseLogAnalyzerObject;
import com.galtetix.ts.util.trace.Trace;

import java.io.File;
import java.io.PrintWriter;
import java.io.Serializable;
import java.nio.ByteBuffer;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

public class SybaseArchiveDirectoryManager implements SybaseLogPageSource, SybaseLogAnalyzerObject {
	private final SybaseLogReader logReader;
	private final File dir;
	/**
	 * Archive descriptions kept sorted by ArchiveSortComparator once update has run: invalid
	 * entries first, then valid ones by start position and then by end position. Binary searches
	 * in pageAt and nextPage depend on this order.
	 */
	private List archives = new ArrayList();
	/**
	 * The only open archive reader; openReaderForCurrentArchive and closeCurrentArchiveReader
	 * always close the old one before replacing or clearing it.
	 */
	private SybaseArchiveLogReader currentArchiveReader;
	/**
	 * Index into archives of the archive the reader was opened for; firstPage, lastPage, pageAt,
	 * nextPage, positionAroundTime and the hex-dump listing all move it.
	 */
	private int currentArchiveIndex;
	private final int dbid;
	private final int sybaseVersion;

	/** Size of the log pages. */
	private final int pageSize;

	/**
	 * Loading must come before update, because the scan compares directory contents with the
	 * loaded descriptions to decide which files to read again. The loaded list replaces the empty
	 * list set at the field.
	 */
	public SybaseArchiveDirectoryManager(SybaseLogReader logReader, File dir, int dbid, int pageSize, int sybaseVersion) {
		this.logReader = logReader;
		this.dir = dir;
		this.dbid = dbid;
		this.pageSize = pageSize;
		this.sybaseVersion = sybaseVersion;

		loadPersistentData();
		update(); // could be a costly operation that reads every new or
		// changed file in the directory
	}

	/**
	 * Closes the reader first because the scan opens readers of its own, and cursor state from
	 * before the rescan no longer matches the list. Sorting comes last, so the list is persisted
	 * in scan order but searched in position order.
	 */
	private void update() {
		closeCurrentArchiveReader();
		scanForChanges();
		savePersistentData();
		sortArchives();
	}

	private void sortArchives() {
		Collections.sort(archives, new ArchiveSortComparator());
	}

	/**
	 * A file is read only when its name has no recorded description or its modification time
	 * differs from the recorded one. The description built by that file's reader is appended and
	 * flagged for saving. The reader of the last file read stays open afterwards.
	 */
	private void scanForChanges() {
		// removed files are ignored; only new or modified files are read

		HashMap knownFiles = createMapOfKnownFiles();

		File[] files = dir.listFiles();
		// listFiles returns null when the path is not a readable directory; the known descriptions
		// are then kept unchanged.
		if (files == null) {
			Trace.traceAlways(dir.getAbsolutePath() + " is not a directory");
			return;
		}

		for (int i = 0; i < files.length; i++) {
			File file = files[i];
			if (file.isDirectory()) {
				continue;
			}

			long lastModifiedTime = file.lastModified();

			SybaseArchiveFilePersistentInfo knownFile = (SybaseArchiveFilePersistentInfo) knownFiles.get(file.getName());

			if (knownFile == null || lastModifiedTime != knownFile.getFileLastModified()) {
				closeCurrentArchiveReader();
				currentArchiveReader = new SybaseArchiveLogReader(logReader, file, dbid, pageSize, sybaseVersion,
						lastModifiedTime);
				SybaseArchiveFilePersistentInfo currentArchive = currentArchiveReader.getArchiveInfo();
				currentArchive.setSaveToPB(true);
				archives.add(currentArchive);
				currentArchiveIndex = i;
			}
		}
	}

	/**
	 * Keyed by file name; if two descriptions share a name, the later one in the list wins.
	 */
	private HashMap createMapOfKnownFiles() {
		HashMap knownFiles = new HashMap();
		Iterator it = archives.iterator();
		while (it.hasNext()) {
			SybaseArchiveFilePersistentInfo archive = (SybaseArchiveFilePersistentInfo) it.next();
			knownFiles.put(archive.getFileName(), archive);
		}
		return knownFiles;
	}

	/**
	 * A failed save is only traced, so the in-memory list stays in use and the same files are read
	 * again on the next start.
	 */
	private void savePersistentData() {
		boolean successful = MetadataManager.getMetadataManager().saveSybaseArchiveInfo(archives);
		if (!successful) {
			Trace.traceAlways("Saving archives information to Pointbase failed.");
		}
	}

	private void loadPersistentData() {
		archives = MetadataManager.getMetadataManager().loadSybaseArchiveInfo();
	}

	/**
	 * Scans forward from the first archive and returns the first page of the first archive that
	 * opens and yields a page. Invalid and unreadable archives are skipped. The index is left on
	 * the archive that was used so that nextPage continues from it; null means no archive gave a
	 * page.
	 */
	@Override
	public SybaseLogPage firstPage() throws LogIOException {
		currentArchiveIndex = 0;
		while (currentArchiveIndex < archives.size()) {
			SybaseLogPage page = getFirstPageFromCurrentArchive();
			if (page != null) {
				return page;
			}
			currentArchiveIndex++;
		}
		return null;
	}

	/**
	 * Same walk as firstPage but from the last archive backwards. When nothing is found the index
	 * ends at -1, and no reader for a usable archive is left open.
	 */
	@Override
	public SybaseLogPage lastPage() throws LogIOException {
		for (currentArchiveIndex = archives.size() - 1; currentArchiveIndex >= 0; currentArchiveIndex--) {
			SybaseLogPage page = getLastPageFromCurrentArchive();
			if (page != null) {
				return page;
			}
		}
		return null;
	}

	/**
	 * ArchiveSearchComparator returns 0 only for a valid archive whose range contains the
	 * position. A hit therefore always points at a valid archive. A miss triggers one rescan and a
	 * second search, and a second miss becomes a log-hole exception describing where the position
	 * falls.
	 */
	@Override
	public SybaseLogPage pageAt(CurrentPosition logPosition) throws PositionNotFoundException, LogIOException,
			LogHoleDetectedException {

		// find the archive containing the position; if it is not found,
		// refresh the information on archives and attempt again
		int searchResult = Collections.binarySearch(archives, logPosition, new ArchiveSearchComparator());

		if (searchResult < 0) {
			update();
			currentArchiveIndex = archives.size() - 1;

			// Invalid entries sort first, so an invalid last entry means no archive in the list is
			// valid.
			if (archives.size() == 0 || !getCurrentArchiveInfo().isValid()) {
				throw new PositionNotFoundException(
						new LocalizableString(ResourceKey.SybaseArchiveDirectoryManager_noLogs), logPosition);
			}

			searchResult = Collections.binarySearch(archives, logPosition, new ArchiveSearchComparator());
			if (searchResult < 0) {
				// Example with archives A 100–200 and B 300–400: position 450 gives insertion
				// point 2 (past the end, position later than all archives); 250 gives 1 with valid
				// A before it (missing archive between A and B); 50 gives 0 with nothing before it
				// (position earlier than all archives).
				int insertionPoint = -searchResult - 1;
				if (insertionPoint >= archives.size()) {
					currentArchiveIndex = archives.size() - 1;
					throw new LogHoleDetectedException(new LocalizableString(
							ResourceKey.SybaseArchiveDirectoryManager_positionLater), getCurrentArchiveInfo());
				} else {
					// The preceding entry may be invalid, because invalid entries sit at the
					// front; that case is treated like having no archive before the position.
					currentArchiveIndex = insertionPoint - 1;
					SybaseArchiveFilePersistentInfo beforeInfo = (currentArchiveIndex >= 0 ? getCurrentArchiveInfo() : null);
					currentArchiveIndex = insertionPoint;
					SybaseArchiveFilePersistentInfo afterInfo = getCurrentArchiveInfo();
					// a valid archive before the position means an archive is
					// missing in between; otherwise the position precedes all
					// known archives
					if (beforeInfo != null && beforeInfo.isValid()) {
						throw new LogHoleDetectedException(new LocalizableString(
								ResourceKey.SybaseArchiveDirectoryManager_missingArchive), beforeInfo, afterInfo);
					} else {
						throw new LogHoleDetectedException(new LocalizableString(
								ResourceKey.SybaseArchiveDirectoryManager_positionBefore), afterInfo, true);
					}
				}
			}
		}
		// Reached with a non-negative search result, from either the first or the second search.
		currentArchiveIndex = searchResult;
		return getPageAtFromCurrentArchive(logPosition);

	}

	/**
	 * Reads on from the current reader; at the end of an archive it moves to the next entry and
	 * accepts it only if its first page has the timestamp of the previous archive's last page.
	 * Otherwise it rescans the directory and walks forward from the previous archive, skipping
	 * invalid entries. Holes are thrown unless auto-skip is set. Null means no further page is
	 * available.
	 */
	@Override
	public SybaseLogPage nextPage() throws LogIOException, LogHoleDetectedException {

		if (currentArchiveReader == null) {
			throw new AssertionError("pageAt, firstPage, or lastPage method was not called or did not succeed");
		}

		// try to read the next page from the current archive
		SybaseLogPage nextPage = currentArchiveReader.nextPage();
		if (nextPage != null) {
			return nextPage;
		}

		// Continuity is defined as the next archive's first page carrying the same page timestamp
		// as this archive's end position, the same test isContinuous applies.
		long expectedTimestamp = SybaseBookmarkHandler.getPageTimestamp(new CurrentPosition(getCurrentArchiveInfo()
				.getToPosition()));
		// Captured before update closes the reader, so the archive just finished can be found
		// again in the re-sorted list.
		SybaseArchiveFilePersistentInfo prevArchiveInfo = currentArchiveReader.getArchiveInfo();

		// try to read the next page from the next archive
		currentArchiveIndex++;
		if (currentArchiveIndex < archives.size()) {
			SybaseLogPage firstPage = getFirstPageFromCurrentArchive();
			if (firstPage != null && firstPage.getTimestamp() == expectedTimestamp) {
				return firstPage;
			}
		}

		// In replay mode the directory is not rescanned, so running past the next archive without
		// a matching first page ends the stream.
		if (logReader.isReplayLogs()) {
			// when replaying logs, the archives are not refreshed
			return null;
		}

		// the next page could have been truncated and a new archive could have
		// been generated, which is not yet detected

		update();

		// when new archives are added, the archive on the current index might
		// be different
		int searchResult = Collections.binarySearch(archives, prevArchiveInfo, new ArchiveSortComparator());

		// Located with the sort comparator, which matches on positions rather than identity, so
		// the description taken from the reader finds its counterpart in the rebuilt list. New
		// archives may have shifted indexes, so the next index is taken from this search.
		assert searchResult >= 0;
		currentArchiveIndex = searchResult + 1;

		if (currentArchiveIndex >= archives.size()) {
			return null;
		}

		// this loop is needed in case the archive that is needed is invalid, so
		// it would jump to the next one
		SybaseArchiveFilePersistentInfo currentArchive = null;
		while (currentArchiveIndex < archives.size()) {
			currentArchive = (SybaseArchiveFilePersistentInfo) archives.get(currentArchiveIndex);
			if (!currentArchive.isValid()) {
				currentArchiveIndex++;
				continue;
			}

			SybaseLogPage firstPage = getFirstPageFromCurrentArchive();
			boolean isReadable = (firstPage != null);
			// A readable archive that continues the previous one is returned. An unreadable one is
			// traced and skipped. A hole throws, unless the auto-skip property is set, in which
			// case a readable archive is still returned.
			boolean holeDetected = !isContinuous(prevArchiveInfo, currentArchive);

			if (!holeDetected) {
				if (isReadable) {
					return firstPage;
				} else {
					Trace.traceAlways("Error! Cannot read from the archive file " + currentArchive.getFileName()
							+ " last modified on " + currentArchive.getFileLastModified());
				}
			} else {
				Trace.traceAlways("Error! Log hole is detected between " + prevArchiveInfo.getFileName()
						+ " last modified on " + prevArchiveInfo.getFileLastModified() + " and "
						+ currentArchive.getFileName() + " last modified on " + currentArchive.getFileLastModified());
				boolean skipHoles = TsProperties.autoSkipLogHoles();
				if (!skipHoles) {
					throw new LogHoleDetectedException(null, prevArchiveInfo, currentArchive);
				} else {
					Trace.traceAlways("The system parameter auto_skip_log_holes is set to true. The above log hole is ignored.");
					if (isReadable) {
						return firstPage;
					}
				}
			}
			// Also reached when a hole is skipped but the archive cannot be read, so the walk
			// keeps looking for a usable archive.
			currentArchiveIndex++;
		}
		return null;

	}

	/**
	 * Null when the current archive is invalid, cannot be opened, or has been overwritten since it
	 * was described.
	 */
	private SybaseLogPage getFirstPageFromCurrentArchive() throws LogIOException {
		if (openReaderForCurrentArchive()) {
			return currentArchiveReader.firstPage();
		}
		return null;
	}

	/**
	 * Called only after a search hit, so the current archive is valid and a fresh reader was
	 * created by openReaderForCurrentArchive. The error therefore comes from that reader.
	 */
	private SybaseLogPage getPageAtFromCurrentArchive(CurrentPosition logPosition) throws PositionNotFoundException,
			LogIOException {
		if (openReaderForCurrentArchive()) {
			return currentArchiveReader.pageAt(logPosition);
		} else {
			throw new PositionNotFoundException(
					new LocalizableString(ResourceKey.SybaseArchiveDirectoryManager_ArchiveReaderError, currentArchiveReader.getError()), logPosition, getCurrentArchiveInfo());
		}
	}

	private SybaseLogPage getLastPageFromCurrentArchive() throws LogIOException {
		if (openReaderForCurrentArchive()) {
			return currentArchiveReader.lastPage();
		}
		return null;
	}

	/**
	 * Returns false for an invalid description without touching the open reader. Otherwise it
	 * replaces the reader with one for the current file, passing the recorded modification time.
	 * It returns false if that reader is not valid or reports the recorded archive as overwritten;
	 * the failed reader stays assigned so its error can be read.
	 */
	private boolean openReaderForCurrentArchive() {
		SybaseArchiveFilePersistentInfo archive = getCurrentArchiveInfo();
		if (!archive.isValid()) {
			return false;
		}
		closeCurrentArchiveReader();
		currentArchiveReader = new SybaseArchiveLogReader(logReader, new File(dir, archive.getFileName()), dbid,
				pageSize, sybaseVersion, archive.getFileLastModified());

		if (!currentArchiveReader.valid() || currentArchiveReader.getArchiveInfo().isOverwritten(archive)) {
			return false;
		}

		if (TsProperties.isReplayingLogs()) {
			Trace.traceAlways("Opening archived log " + archive.getFileName() + " for replay");

		}
		return true;
	}

	/**
	 * Throws IndexOutOfBoundsException if the index is -1 or past the end, so callers set it in
	 * range first.
	 */
	private SybaseArchiveFilePersistentInfo getCurrentArchiveInfo() {
		return (SybaseArchiveFilePersistentInfo) archives.get(currentArchiveIndex);
	}

	/**
	 * Because invalid entries sort first, the first valid entry found from the end is the valid
	 * archive with the highest positions. Returns null when no archive is valid.
	 */
	public SybaseArchiveFilePersistentInfo getLastArchiveLogInfo() {
		// find the last valid archive
		for (int i = archives.size() - 1; i >= 0; i--) {
			SybaseArchiveFilePersistentInfo last = (SybaseArchiveFilePersistentInfo) archives.get(i);
			if (last.isValid()) {
				return last;
			}
		}
		return null;
	}

	/**
	 * Leaves the reader null, which nextPage treats as no successful positioning call.
	 */
	private void closeCurrentArchiveReader() {
		if (currentArchiveReader != null) {
			currentArchiveReader.close();
			currentArchiveReader = null;
		}
	}

	/**
	 * Orders invalid descriptions before valid ones and treats all invalid ones as equal. Valid
	 * ones compare by start position, with the end position breaking ties. Example: A 100–200 and
	 * B 100–250 give A before B.
	 */
	private static final class ArchiveSortComparator implements Comparator, Serializable {
		private static final long serialVersionUID = 1L;

		@Override
		public int compare(Object arg0, Object arg1) {
			SybaseArchiveFilePersistentInfo info0 = (SybaseArchiveFilePersistentInfo) arg0;
			SybaseArchiveFilePersistentInfo info1 = (SybaseArchiveFilePersistentInfo) arg1;

			if (info0.isValid() && info1.isValid()) {
				int res = SybaseBookmarkHandler.comparePositions(info0.getFromPosition(), info1.getFromPosition());
				if (res == 0) {
					res = SybaseBookmarkHandler.comparePositions(info0.getToPosition(), info1.getToPosition());
				}
				return res;
			} else if (!info0.isValid() && !info1.isValid()) {
				return 0;
			} else {
				return info0.isValid() ? 1 : -1;
			}
		}
	}

	/**
	 * Compares a stored archive, always the first argument in binarySearch, with a position. It
	 * returns 0 when the position lies within the archive's start and end positions inclusive, 1
	 * when the archive starts after it, and -1 when the archive ends before it. Example: archive
	 * 100–200 gives 0 for 150, 1 for 50 and -1 for 250.
	 */
	private static final class ArchiveSearchComparator implements Comparator, Serializable {
		private static final long serialVersionUID = 1L;

		@Override
		public int compare(Object arg0, Object arg1) {
			SybaseArchiveFilePersistentInfo archive = (SybaseArchiveFilePersistentInfo) arg0;
			CurrentPosition position = (CurrentPosition) arg1;

			// Invalid archives always count as lower, which matches their place at the front of
			// the sorted list and keeps the search moving right past them.
			if (!archive.isValid()) {
				return -1;
			}

			int res = SybaseBookmarkHandler.comparePositions(archive.getFromPosition(), position.getBytes());
			if (res > 0) {
				return 1;
			}

			res = SybaseBookmarkHandler.comparePositions(archive.getToPosition(), position.getBytes());
			if (res < 0) {
				return -1;
			}

			return 0;
		}
	}

	/**
	 * Releases the open reader; the list of descriptions is kept.
	 */
	public void close() {
		closeCurrentArchiveReader();
	}

	/**
	 * Verbose mode lists every matching description with its details. Hex-dump mode opens each
	 * matching archive and lets its reader print. Otherwise one tab-separated line is printed per
	 * matching valid archive, in the column order of printDebugInfoHeader. A null archiveFile
	 * matches all files.
	 */
	@Override
	public void printDebugInfo(PrintWriter printer, boolean verbose, boolean hexDump, String archiveFile,
			CurrentPosition fromPosition, CurrentPosition toPosition) throws LogIOException {
		if (verbose) {
			printer.print("Directory: ");
			printer.println(dir.getAbsolutePath());

			printer.print("Total files: ");
			// Counts every directory entry, including subdirectories and files that are not
			// archives.
			String[] list = dir.list();
			if (list != null) {
				printer.println(list.length);
			} else {
				printer.println(dir.getAbsolutePath() + " is not a directory");
			}

			printer.print("Valid archives: ");
			printer.println(countArchives());

			for (int i = 0; i < archives.size(); i++) {
				SybaseArchiveFilePersistentInfo info = (SybaseArchiveFilePersistentInfo) archives.get(i);
				if (archiveFile == null || archiveFile.equals(info.getFileName())) {
					printer.print("File: ");
					printer.print(info.getFileName());
					printer.print(" - ");
					if (info.isValid()) {
						printer.println("valid");
						printer.print("Start position: ");
						printer.println(new CurrentPosition(info.getFromPosition()).toString());
						printer.print("End position: ");
						printer.println(new CurrentPosition(info.getToPosition()).toString());
						printer.print("Previous truncate timestamp: ");
						printer.println(new Timestamp(Utility.getUTCTimeMillis(TimeZone.getDefault(), ByteBuffer
								.wrap(info.getPrevTruncTime()), 8)));
						printer.print("Current truncate timestamp: ");
						printer.println(new Timestamp(Utility.getUTCTimeMillis(TimeZone.getDefault(), ByteBuffer
								.wrap(info.getTruncTime()), 8)));
						printer.print("From time: ");
						printer.println(info.getFromTime());
						printer.print("To time: ");
						printer.println(info.getToTime());
					} else {
						printer.println("invalid");
						printer.print("Error message: ");
						printer.println(info.getError());
					}
				}
			}
		} else if (hexDump) {
			for (int i = 0; i < archives.size(); i++) {
				SybaseArchiveFilePersistentInfo info = (SybaseArchiveFilePersistentInfo) archives.get(i);
				if (archiveFile == null || archiveFile.equals(info.getFileName())) {
					printer.print("File: ");
					printer.println(info.getFileName());
					// The hex dump moves the shared index and replaces the open reader, so a later
					// nextPage continues from the last archive dumped.
					currentArchiveIndex = i;
					if (openReaderForCurrentArchive()) {
						currentArchiveReader.printDebugInfo(printer);
					} else {
						printer.println("No hex dump: cannot open archive.");
					}
				}
			}
		} else {
			for (Iterator it = archives.iterator(); it.hasNext();) {
				SybaseArchiveFilePersistentInfo info = (SybaseArchiveFilePersistentInfo) it.next();
				if (archiveFile == null || archiveFile.equals(info.getFileName())) {
					if (info.isValid()) {
						printer.print(info.getFileName());
						printer.print("\t");
						printer.print(new CurrentPosition(info.getFromPosition()).toString());
						printer.print("\t");
						printer.print(new CurrentPosition(info.getToPosition()).toString());
						printer.print("\t");
						printer.print((new Timestamp(Utility.getUTCTimeMillis(TimeZone.getDefault(), ByteBuffer
								.wrap(info.getTruncTime()), 8))));
						printer.print("\t");
						printer.print((new Timestamp(Utility.getUTCTimeMillis(TimeZone.getDefault(), ByteBuffer
								.wrap(info.getPrevTruncTime()), 8))));
						printer.print("\t");
						printer.print(info.getFromTime());
						printer.print("\t");
						printer.println(info.getToTime());
					}
				}
			}
		}
	}

	/**
	 * Only valid descriptions are counted, so the total can be lower than the list size.
	 */
	private int countArchives() {
		int archiveCount = 0;
		for (Iterator it = archives.iterator(); it.hasNext();) {
			SybaseArchiveFilePersistentInfo info = (SybaseArchiveFilePersistentInfo) it.next();
			if (info.isValid()) {
				archiveCount++;
			}
		}
		return archiveCount;
	}

	/**
	 * Column order matches the plain listing in printDebugInfo: current truncate time before
	 * previous truncate time.
	 */
	@Override
	public void printDebugInfoHeader(PrintWriter printer) {
		printer.print("filename\tfrom_pos\tto_pos\ttrunc_time\tlast_trunc_time\tfrom_time\tto_time");
	}

	/**
	 * Returns the start position of the first valid description with that file name, or null when
	 * none matches.
	 */
	public CurrentPosition getStartPosition(String fileName) {
		for (Iterator it = archives.iterator(); it.hasNext();) {
			SybaseArchiveFilePersistentInfo info = (SybaseArchiveFilePersistentInfo) it.next();
			if (info.isValid() && info.getFileName().equals(fileName)) {
				return new CurrentPosition(info.getFromPosition());
			}
		}
		return null;
	}

	/**
	 * Returns the end position of the first valid description with that file name, or null when
	 * none matches.
	 */
	public CurrentPosition getEndPosition(String fileName) {
		for (Iterator it = archives.iterator(); it.hasNext();) {
			SybaseArchiveFilePersistentInfo info = (SybaseArchiveFilePersistentInfo) it.next();
			if (info.isValid() && info.getFileName().equals(fileName)) {
				return new CurrentPosition(info.getToPosition());
			}
		}
		return null;
	}

	/**
	 * Checks only the last entry; since invalid entries sort first, an invalid last entry means
	 * none is valid, and a zero Timestamp is returned.
	 */
	public Timestamp getLatestTime() {
		if (archives.size() > 0) {
			SybaseArchiveFilePersistentInfo lastArchive = (SybaseArchiveFilePersistentInfo) archives.get(archives
					.size() - 1);
			if (lastArchive.isValid()) {
				return lastArchive.getToTime();
			}
		}
		return new Timestamp(0);
	}

	/**
	 * Walks archives in position order. The result starts at the first valid archive's start
	 * position and moves to the end position of each archive that ended before the time. The first
	 * archive not ending before the time that opens successfully resolves the position through its
	 * reader. If the time is later than all archives, the last valid end position is returned;
	 * null means no valid archive.
	 */
	public CurrentPosition positionAroundTime(Timestamp time) throws LogIOException {
		CurrentPosition result = null;

		currentArchiveIndex = 0;
		while (currentArchiveIndex < archives.size()) {
			SybaseArchiveFilePersistentInfo info = (SybaseArchiveFilePersistentInfo) archives.get(currentArchiveIndex);
			if (info.isValid()) {
				if (result == null) {
					result = new CurrentPosition(info.getFromPosition());
				}

				if (time.after(info.getToTime())) {
					result = new CurrentPosition(info.getToPosition());
				} else {
					// An archive that cannot be opened is passed over, and the walk keeps the
					// position gathered so far.
					if (openReaderForCurrentArchive()) {
						return currentArchiveReader.positionAroundTime(time);
					}
				}
			}
			currentArchiveIndex++;
		}
		return result;
	}

	/**
	 * Returns the start position of the first valid archive, in position order, whose truncate
	 * time is at or after the given milliseconds, or null when none is. It also leaves the shared
	 * index at that archive, or at the list size.
	 */
	public CurrentPosition getFirstPositionArchivedAfter(long time) {
		currentArchiveIndex = 0;
		while (currentArchiveIndex < archives.size()) {
			SybaseArchiveFilePersistentInfo info = (SybaseArchiveFilePersistentInfo) archives.get(currentArchiveIndex);
			if (info.isValid()) {
				ByteBuffer buffer = ByteBuffer.wrap(info.getTruncTime());
				long archiveMade = Utility.getUTCTimeMillis(TimeZone.getDefault(), buffer, 8);
				if (archiveMade >= time) {
					return new CurrentPosition(info.getFromPosition());
				}
			}
			currentArchiveIndex++;
		}
		return null;
	}

	/**
	 * Builds messages naming the archives needed to read from fromPosition up to the first online
	 * position, plus notes for each gap found. Messages are verbose or short depending on the
	 * flag. With skipVerifiedArchives set, archives whose files are present are not listed.
	 * returnOnlyFirstOne stops at the first message added in the loop.
	 */
	public LocalizableString[] listRequiredArchives(PositionBytes fromPosition, byte[] firstOnlinePosition,
			boolean verbose, boolean skipVerifiedArchives, boolean returnOnlyFirstOne) {
		// Precondition: the start position lies before the online log, otherwise no archives would
		// be needed.
		assert SybaseBookmarkHandler.comparePositions(fromPosition.getBytes(), firstOnlinePosition) < 0;

		ArrayList result = new ArrayList();

		// scan for the chain of archives leading from fromPos to the first
		// online log
		SybaseArchiveFilePersistentInfo lastValidArchiveInfo = null;
		// The loop counter shadows the field of the same name, so this method leaves the shared
		// cursor and reader untouched.
		for (int currentArchiveIndex = 0; currentArchiveIndex < archives.size(); currentArchiveIndex++) {
			SybaseArchiveFilePersistentInfo info = (SybaseArchiveFilePersistentInfo) archives.get(currentArchiveIndex);

			if (info.isValid()) {
				if (SybaseBookmarkHandler.comparePositions(fromPosition.getBytes(), info.getToPosition()) > 0) {
					// fromPos is not in this log yet
					// so save it for the check but do not add it to the list
					lastValidArchiveInfo = info;
				} else {
					// this block:
					// 1. checks for holes
					// 2. adds the necessary archives to the return list
					// 3. remembers the last found archive for the check of
					// the end of the chain against the first online log

					if (SybaseBookmarkHandler.comparePositions(fromPosition.getBytes(), info.getFromPosition()) < 0) {
						// info starts after fromPos, there may be a hole
						if (lastValidArchiveInfo == null) {
							// No valid archive ends at or after fromPos before this one, so
							// whatever covers the range up to this archive's start is unknown.
							result.add(verbose ? new LocalizableString(
									ResourceKey.SybaseArchiveDirectoryManager_unknownMissingArchiveVerbose3,
									new Object[] { info.getFileName(), getArchiveTime(info) }) : new LocalizableString(
									ResourceKey.SybaseArchiveDirectoryManager_unknownMissingArchive));
							if (returnOnlyFirstOne) {
								return resultToArrayOfLocalizableStrings(result);
							}
						} else if (SybaseBookmarkHandler.comparePositions(lastValidArchiveInfo.getToPosition(), info
								.getFromPosition()) < 0) {
							// The previous valid archive ends before this one starts, so the
							// positions between them are in no known archive.
							result.add(verbose ? new LocalizableString(
									ResourceKey.SybaseArchiveDirectoryManager_unknownMissingArchiveVerbose1,
									new Object[] { lastValidArchiveInfo.getFileName(),
											getArchiveTime(lastValidArchiveInfo), info.getFileName(),
											getArchiveTime(info) }) : new LocalizableString(
									ResourceKey.SybaseArchiveDirectoryManager_unknownMissingArchive));
							if (returnOnlyFirstOne) {
								return resultToArrayOfLocalizableStrings(result);
							}
						}
					} else if (currentArchiveIndex + 1 < archives.size()) {
						SybaseArchiveFilePersistentInfo nextInfo = (SybaseArchiveFilePersistentInfo) archives
								.get(currentArchiveIndex + 1);

						// Example: with A 100–200 and B 150–300 and fromPos 160, both cover it. A
						// is only remembered and B is listed, so the chain starts from the later
						// archive.
						if (nextInfo != null
								&& SybaseBookmarkHandler.comparePositions(fromPosition.getBytes(), nextInfo
										.getFromPosition()) >= 0) {
							// the next archive also covers fromPos,
							// let later archives handle the processing
							lastValidArchiveInfo = info;
							continue;
						}
					}

					lastValidArchiveInfo = info;

					// Example with fromPos 150, A 100–200, B 200–300 and the online log at 300: A
					// covers 150 and B starts at 200, so A is listed. B starts after 150 but joins
					// A at 200, so it is listed too. The final check finds no gap to 300.
					if (!skipVerifiedArchives || !new File(dir, info.getFileName()).exists()) {
						result.add(verbose ? new LocalizableString(
								ResourceKey.SybaseArchiveDirectoryManager_knownArchiveVerbose, new Object[] {
										info.getFileName(), getArchiveTime(info) }) : new LocalizableString(
								ResourceKey.SybaseArchiveDirectoryManager_knownArchive,
								new String[] { info.getFileName() }));
						if (returnOnlyFirstOne) {
							return resultToArrayOfLocalizableStrings(result);
						}
					}
				}
			}
		}

		// no valid archive was found
		if (lastValidArchiveInfo == null) {
			// Also reached when every valid archive ends before fromPos, since
			// lastValidArchiveInfo is then set, so this branch means no valid archive at all.
			result.add(new LocalizableString(ResourceKey.SybaseArchiveDirectoryManager_unknownMissingArchive));
		} else if (SybaseBookmarkHandler.comparePositions(lastValidArchiveInfo.getToPosition(), firstOnlinePosition) < 0) {
			// the end of the chain has no connection to the first online log
			result.add(verbose ? new LocalizableString(
					ResourceKey.SybaseArchiveDirectoryManager_unknownMissingArchiveVerbose2, new Object[] {
							lastValidArchiveInfo.getFileName(), getArchiveTime(lastValidArchiveInfo) })
					: new LocalizableString(ResourceKey.SybaseArchiveDirectoryManager_unknownMissingArchive));
		}

		return resultToArrayOfLocalizableStrings(result);
	}

	/**
	 * The typed array argument makes toArray return LocalizableString[] for the cast.
	 */
	private LocalizableString[] resultToArrayOfLocalizableStrings(ArrayList result) {
		return (LocalizableString[]) result.toArray(new LocalizableString[result.size()]);
	}

	/**
	 * Wraps the decoded truncate time in java.sql.Time, whose string form shows only the time of
	 * day.
	 */
	private Time getArchiveTime(SybaseArchiveFilePersistentInfo info) {
		ByteBuffer buffer = ByteBuffer.wrap(info.getTruncTime());
		long archiveMade = Utility.getUTCTimeMillis(TimeZone.getDefault(), buffer, 8);
		return new Time(archiveMade);
	}

	/**
	 * True only when the page timestamp of arc1's end position equals that of arc2's start
	 * position, the same rule nextPage applies to its first candidate.
	 */
	private boolean isContinuous(SybaseArchiveFilePersistentInfo arc1, SybaseArchiveFilePersistentInfo arc2) {
		long arc1LastPageTimestamp = SybaseBookmarkHandler.getPageTimestamp(new CurrentPosition(arc1.getToPosition()));
		long arc2FirstPageTimestamp = SybaseBookmarkHandler.getPageTimestamp(new CurrentPosition(arc2.getFromPosition()));
		return arc1LastPageTimestamp == arc2FirstPageTimestamp;
	}
}
