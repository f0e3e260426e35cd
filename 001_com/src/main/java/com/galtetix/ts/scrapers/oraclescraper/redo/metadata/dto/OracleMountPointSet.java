/*
 * Maps file names through the configured mount points, except for names that begin with '+'.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto;

import com.galtetix.ts.metadata.dto.MountPointSet;
import com.galtetix.ts.metadata.dto.Mountable;

import java.util.List;

public class OracleMountPointSet extends MountPointSet {

	public OracleMountPointSet(List<Mountable> mountPoints) {
		super(mountPoints);
	}

	@Override
	public String getMappedFileName(String inFileName) {
		// A null name returns null without consulting the mount points.
		if(inFileName == null) {
			return null;
		}
		
		// names starting with '+' (ASM) are returned unmapped
		if(inFileName.startsWith("+")) {
			return inFileName;
		}

		return super.getMappedFileName(inFileName);
	}
	
}
