/*
 * Accepts an archive destination whose name starts with '+' without checking the file system, and
 * otherwise accepts it only when it names an existing directory.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto;

import com.galtetix.ts.primitive.filter.Filter;

import java.io.File;

public class DestinationExistsFilter extends Filter<VArchiveDestInfo> {
	@Override
	public boolean accept(VArchiveDestInfo t) {
		String destination = t.getDestination();

		if (destination.startsWith("+")) {
			return true;
		}

		File file = new File(destination);
		if (file.exists() && file.isDirectory()) {
			return true;
		}

		return false;
	}
}
