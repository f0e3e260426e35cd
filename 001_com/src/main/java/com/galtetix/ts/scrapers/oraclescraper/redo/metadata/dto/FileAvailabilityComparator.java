/*
 * Orders two archived entries with the same member id so that an available one sorts before one
 * that is deleted, expired or unavailable. Every other pair compares as equal.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Compare redo file infos in order of decreasing availability of archived files. 
 */
public class FileAvailabilityComparator implements Comparator<OracleRedoFileInfo>, Serializable {

	private static final long serialVersionUID = 1L;

	// ----------------------------------------------------------------------		
	
	@Override
	public int compare(OracleRedoFileInfo o1, OracleRedoFileInfo o2) {
		// Example: same member, o1 available and o2 expired gives -1, so o1 comes first. If both
		// are available, or either is not archived, the result is 0.
		if (o1.isArchived() && o2.isArchived() && (o1.getMemberId() == o2.getMemberId())) {
			if (o1.getStatus().isAvailable() && (o2.getStatus().isDeleted() || o2.getStatus().isExpired() || o2.getStatus().isUnavailable())) {
				return -1;
			} else if (o2.getStatus().isAvailable() && (o1.getStatus().isDeleted() || o1.getStatus().isExpired() || o1.getStatus().isUnavailable())) {
				return 1;
			} else {
				return 0;
			}
		} else {
			return 0;
		}
	}
	
	//----------------------------------------------------------------------
	
}
