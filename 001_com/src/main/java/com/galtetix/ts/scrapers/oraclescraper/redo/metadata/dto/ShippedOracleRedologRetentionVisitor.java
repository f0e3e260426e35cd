/*
 * Formats one shipped log retention entry as a comma-separated line of file name, availability and
 * on-disk existence.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto;

import com.galtetix.ts.util.EnvironmentUserException;

import java.io.File;

class ShippedOracleRedologRetentionVisitor extends OracleLogRetentionVisitor {


	@Override
	public String visit(OracleLogRetention info) throws EnvironmentUserException {
		StringBuilder builder = new StringBuilder();
		
		String fullyQualifiedFileName = info.getFullyQualifiedFileName();
		boolean available = info.isAvailable();
		boolean isManagedByAsm = info.isManagedByASM();

		boolean exists = false;
		
		// Only available non-ASM files are checked on disk, so an unavailable local file always
		// reports Missing, e.g. "/a/x.arc,Not Available,Missing", and ASM files report Unknown.
		if (available && !isManagedByAsm) {
			exists = new File(fullyQualifiedFileName).exists();
		}
		
		String textIsAvailable = (available ? "Available" : "Not Available");
		
		String textExists = null; 		
		if (isManagedByAsm) {
			textExists = "Unknown";
		} else {
			textExists = (exists ? "Exists" : "Missing");
		}
		
		builder.append(fullyQualifiedFileName).append(",");
		builder.append(textIsAvailable).append(",");
		builder.append(textExists);

		return builder.toString();
	}
}
