/*
 * Supplies the same directory for every redo log and ignores the metadata passed to pathFor; the
 * path given at construction must not be null.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.transform;

import com.galtetix.ts.metadata.dto.FileNameTransformMetadata;
import com.galtetix.ts.metadata.dto.transform.ArchiveFilePathProvider;

/**
 * Oracle: Redo logs are all located in fixed path.
 */
public class FixedPathArchiveFilePathProvider extends ArchiveFilePathProvider {

	private final String fixedPath;

	public FixedPathArchiveFilePathProvider(String fixedPath) {
		assert fixedPath != null : "fixedPath can not be null";
		this.fixedPath = fixedPath;
	}

	@Override
	public String pathFor(FileNameTransformMetadata transformMetadata) {
		return fixedPath;
	}
}
