/*
 * Replaces a non-null file name in the transform metadata with a name that FileNameGenerator
 * builds from the archive log format info. It keeps the path that FileNameManipulation extracts
 * from the old name and joins that path to the new name. A null name is left untouched, so this
 * step only rewrites names that already exist.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.transform;

import com.galtetix.ts.metadata.dto.FileNameTransformMetadata;
import com.galtetix.ts.metadata.dto.transform.FileNameImplicitTransformation;
import com.galtetix.ts.metadata.dto.transform.FileNameManipulation;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.ArchiveLogFormatInfo;
import com.galtetix.ts.util.EnvironmentUserException;

/**
 * Oracle: Expand %-escape sequences.
 */
public class FileNameToGeneratedFileNameTransformation extends FileNameImplicitTransformation {

	private final FileNameGenerator fileNameGenerator;
	private final FileNameManipulation fileNameManipulation;

	public FileNameToGeneratedFileNameTransformation(
			ArchiveLogFormatInfo archiveLogFormatInfo) {
		assert archiveLogFormatInfo != null : "archiveLogFormatInfo can not be null";
		fileNameGenerator = new FileNameGenerator(archiveLogFormatInfo);
		fileNameManipulation = new FileNameManipulation();
	}

	@Override
	protected void doTransform(FileNameTransformMetadata transformMetadata)
			throws EnvironmentUserException {
		String fileName = transformMetadata.getFileName();
		if (fileName == null) {
			return;
		}
		// The path must be taken before fileName is overwritten on the next line, because the old
		// name is the only source of the directory.
		String path = fileNameManipulation.extractPath(fileName);
		fileName = fileNameGenerator.createArchiveLogNameFromLogFormat(transformMetadata);
		String fullyQualifiedFileName = fileNameManipulation.fullyQualifiedFileName(path, fileName);
		transformMetadata.setFileName(fullyQualifiedFileName);
	}
}
