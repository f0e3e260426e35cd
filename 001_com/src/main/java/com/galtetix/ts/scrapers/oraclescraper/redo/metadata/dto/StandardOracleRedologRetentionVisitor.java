/*
 * Formats one retention entry as file name and existence joined by a comma. ASM-managed files are
 * not checked on disk and report Unknown.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto;

import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.trace.Trace;

import java.io.File;

class StandardOracleRedologRetentionVisitor extends OracleLogRetentionVisitor {


	@Override
	public String visit(OracleLogRetention info) {
		StringBuilder builder = new StringBuilder();
		
		boolean exists = false;
		
		try {
			String fullyQualifiedFileName = info.getFullyQualifiedFileName();
			String textExists = null; 
			
			if (info.isManagedByASM()) {
				textExists = "Unknown";
			} else {
				exists = new File(fullyQualifiedFileName).exists();
				textExists = (exists ? "Exists" : "Missing");
			} 
	
			builder.append(fullyQualifiedFileName).append(",");
			builder.append(textExists);
		} catch (EnvironmentUserException e) {
			Trace.traceAlways(e);
			
			builder.append(e.toString());
		}
		
		return builder.toString();
	}
}
