/*
 * Fills in a missing file name in the transform metadata. When the name is null, it builds one
 * with FileNameGenerator from the archive log format info. If the
 * ArchiveDestinationsFilePathProvider returns a directory for the metadata, it joins the name to
 * that directory through FileNameManipulation. Metadata that already has a name passes through
 * unchanged.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.transform;

import com.galtetix.ts.metadata.dto.FileNameTransformMetadata;
import com.galtetix.ts.metadata.dto.transform.FileNameImplicitTransformation;
import com.galtetix.ts.metadata.dto.transform.FileNameManipulation;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.ArchiveLogFormatInfo;
import com.galtetix.ts.util.EnvironmentUserException;

/**
 * Oracle: Fill a NULL file name with the archive path plus the generated redo file name.
 */
public class NullToFileNameTransformation extends FileNameImplicitTransformation {

	private final ArchiveDestinationsFilePathProvider filePathProvider;
	private final FileNameGenerator fileNameGenerator;
	private final FileNameManipulation fileNameManipulation;

	public NullToFileNameTransformation(ArchiveLogFormatInfo archiveLogFormatInfo,
			ArchiveDestinationsFilePathProvider filePathProvider) {
		assert archiveLogFormatInfo != null : "archiveLogFormatInfo can not be null";
		assert filePathProvider != null : "filePathProvider can not be null";
		fileNameGenerator = new FileNameGenerator(archiveLogFormatInfo);
		this.filePathProvider = filePathProvider;
		fileNameManipulation = new FileNameManipulation();
	}

	@Override
	protected void doTransform(FileNameTransformMetadata transformMetadata) throws EnvironmentUserException {
		String fileName = transformMetadata.getFileName();
		// Only a null name triggers generation; an empty string counts as present and is kept.
		if (fileName != null) {
			return;
		}
		fileName = calculateFileName(transformMetadata);
		transformMetadata.setFileName(fileName);
	}

	private String calculateFileName(FileNameTransformMetadata transformMetadata) {
		String fileName = fileNameGenerator.createArchiveLogNameFromLogFormat(transformMetadata);
		String directory = filePathProvider.pathFor(transformMetadata);
		// A null directory from the provider leaves the bare generated name, with no path in front
		// of it.
		if (null != directory) {
			fileName = fileNameManipulation.fullyQualifiedFileName(directory, fileName);
		}
		return fileName;
	}
}
