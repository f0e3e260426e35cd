/*
 * Finds the next readable redo log file for a position or SCN by walking a redo file set in
 * preference order. Each candidate is run through the validator and skipped if it is not available
 * or was marked corrupted. When every candidate fails, the collected warnings are logged once and
 * null is returned. sort makes a new lookup over a reordered set, and that lookup shares the same
 * corrupted-file list, so a file marked corrupted in either one is skipped by both.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto;

import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventAgentType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TSUtils;

import java.util.ArrayList;
import java.util.List;

public class CascadingOracleRedoLogFileLookup {

	public CascadingOracleRedoLogFileLookup(OracleRedoFileInfoSet<OracleRedoFileInfo> oracleRedoFileInfoSet, OracleRedologFileInfoValidator validator) {
		// A public construction starts with an empty corrupted list. Only sort passes an existing
		// list along.
		this(oracleRedoFileInfoSet, validator, new ArrayList<OracleRedoFileInfo>());
	}
	
	// ----------------------------------------------------------------------
	
	public OracleRedoFileInfo getNextRedoLogFile(CurrentPosition position) throws EnvironmentUserException {
		// Finds the set entry for the position, then lets findAvailableFileFor move to other
		// preferred members if that entry cannot be read.
		OracleRedoFileInfo fileInfo = oracleRedoFileInfoSet.findOracleRedologFileInfoFor(position);
		return findAvailableFileFor(fileInfo);
	}

	// ----------------------------------------------------------------------
	
	public OracleRedoFileInfo getNextRedoLogFile(long readScn) throws EnvironmentUserException {
		OracleRedoFileInfo fileInfo = oracleRedoFileInfoSet.findOracleRedologFileInfoFor(readScn);
		return findAvailableFileFor(fileInfo);
	}
	
	// ----------------------------------------------------------------------
	
	public OracleRedoFileInfo findNextPreferredMultiMemberFile(OracleRedoFileInfo higherPreferrenceFile) throws EnvironmentUserException {
		// Starts from the entry that follows the given file in the set's preference order, not
		// from the given file itself.
		OracleRedoFileInfo nextPreferredMultiMemberFile = oracleRedoFileInfoSet.findNextPreferredMultiMemberFile(higherPreferrenceFile);
		return findAvailableFileFor(nextPreferredMultiMemberFile);		
	}
	
	// ----------------------------------------------------------------------
	
	public PreferredMemberSet computePreferredMemberSet() {
		return oracleRedoFileInfoSet.computePreferredMemberSet();
	}
	
	// ----------------------------------------------------------------------
	
	public CascadingOracleRedoLogFileLookup sort(PreferredMemberSet set) {
		OracleRedoFileInfoSet<OracleRedoFileInfo> sortedSet = oracleRedoFileInfoSet.sort(set);
		// Passes the same corruptedFiles list, not a copy, so marks made before or after sorting
		// hold for both lookups.
		return new CascadingOracleRedoLogFileLookup(sortedSet, validator, corruptedFiles);
	}
	
	// ----------------------------------------------------------------------

	public OracleRedoFileInfo findOracleRedologFileInfoFor(long readScn) throws EnvironmentUserException {
		// Unlike getNextRedoLogFile, this returns the raw set entry without checking availability
		// or corruption.
		return oracleRedoFileInfoSet.findOracleRedologFileInfoFor(readScn);
	}
	
	// ----------------------------------------------------------------------
	
	public boolean containsOracleRedologFileInfoFor(long readScn) throws EnvironmentUserException {
		return (oracleRedoFileInfoSet.findOracleRedologFileInfoFor(readScn) != null);
	}
	
	// ----------------------------------------------------------------------
	
	public void markFileCorrupted(OracleRedoFileInfo fileInfo) {
		// A file added here is rejected by findAvailableFileFor from then on, even when the
		// validator reports it AVAILABLE.
		corruptedFiles.add(fileInfo);
	}
	
	// ----------------------------------------------------------------------
	
	public boolean containsAnyMetadata() {
		return oracleRedoFileInfoSet.containsAnyMetadata();
	}
	
	// ----------------------------------------------------------------------
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("CascadingOracleRedoLogFileLookup [oracleRedoFileInfoSet=");
		builder.append(oracleRedoFileInfoSet);
		builder.append(", corruptedFiles=");
		builder.append(corruptedFiles);
		builder.append(", validator=");
		builder.append(validator);
		builder.append("]");
		return builder.toString();
	}
	
	// ----------------------------------------------------------------------
	
	private CascadingOracleRedoLogFileLookup(OracleRedoFileInfoSet<OracleRedoFileInfo> oracleRedoFileInfoSet, OracleRedologFileInfoValidator validator, List<OracleRedoFileInfo> corruptedFiles) {
		this.oracleRedoFileInfoSet = oracleRedoFileInfoSet;
		this.validator = validator;
		this.corruptedFiles = corruptedFiles;
	}

	// ----------------------------------------------------------------------
	
	private boolean isCorrupted(OracleRedoFileInfo fileInfo) {
		// contains relies on OracleRedoFileInfo.equals, so an equal but separate instance also
		// counts as corrupted.
		return corruptedFiles.contains(fileInfo);
	}
	
	// ----------------------------------------------------------------------
	
	private OracleRedoFileInfo findAvailableFileFor(OracleRedoFileInfo fileInfo) throws EnvironmentUserException {
		// A null start, meaning no set entry for the position or SCN, is returned as is, with no
		// validation and no warning.
		if (fileInfo == null) {
			return null;
		}
		
		// Warnings collect across every candidate tried in this call, so a failed chain can report
		// why each member was rejected.
		List<LocalizableString> warnings = new ArrayList<LocalizableString>();
		FileAvailability availability = FileAvailability.UNKNOWN;
		// Keeps looping while the candidate is not available or is corrupted. The assignment runs
		// validate on every candidate, including one that is already marked corrupted.
		while ((availability = validator.validate(fileInfo, warnings)) != FileAvailability.AVAILABLE || isCorrupted(fileInfo)) {
			assert (availability == FileAvailability.NOT_AVAILABLE) || isCorrupted(fileInfo) : "File availability for file "+fileInfo+" is "+availability;
			// Moves to the next preferred member after the rejected one. If there is none, the
			// result is null and the loop stops.
			fileInfo = oracleRedoFileInfoSet.findNextPreferredMultiMemberFile(fileInfo);
			if (fileInfo == null) {
				break;
			}
		}

		// Warnings are logged only when no usable file was found. If a later member succeeded, the
		// warnings about earlier members are dropped.
		if ((warnings.size() != 0) && (fileInfo == null)) {
			EventLogger.logEvent(EventType.W_FIND_NEXT_FILE_TO_READ, null, TSUtils.chainLocalizableString(warnings), EventAgentType.SOURCE, "SHAREDSCRAPE", this.getClass());
		}
		
		return fileInfo;
	}

	// ----------------------------------------------------------------------	
	
	private final OracleRedoFileInfoSet<OracleRedoFileInfo> oracleRedoFileInfoSet;
	private final List<OracleRedoFileInfo> corruptedFiles;	
	private final OracleRedologFileInfoValidator validator;
}
