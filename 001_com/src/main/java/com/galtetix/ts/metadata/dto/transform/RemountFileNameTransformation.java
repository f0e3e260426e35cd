/*
 * Moves a file into the directory returned by an ArchiveFilePathProvider while keeping its base
 * name, and writes the result back into the metadata.
 */
package com.galtetix.ts.metadata.dto.transform;

import com.galtetix.ts.metadata.dto.FileNameTransformMetadata;
import com.galtetix.ts.util.EnvironmentUserException;

public class RemountFileNameTransformation extends FileNameImplicitTransformation {

	private final ArchiveFilePathProvider filePathProvider;
	private final FileNameManipulation fileNameManipulation;

	public RemountFileNameTransformation(ArchiveFilePathProvider filePathProvider) {
		this.filePathProvider = filePathProvider;
		this.fileNameManipulation = new FileNameManipulation();
	}

	@Override
	protected void doTransform(FileNameTransformMetadata fileNameTransformMetadata) throws EnvironmentUserException {
		String fullyQualifiedFileName = fileNameTransformMetadata.getFileName();
		// A null name is left as it is, and the provider is never called with it.
		if (fullyQualifiedFileName == null) {
			return;
		}

		// The base name is taken from the stored name, not the mapped one, and is joined using the
		// separator found in the remount path, which is added only if that path lacks a trailing
		// separator.
		String remount = filePathProvider.pathFor(fileNameTransformMetadata);
		// remount = /var/mount/files

		String fileName = fileNameManipulation.extractName(fullyQualifiedFileName);
		// fileName = readme.txt

		fullyQualifiedFileName = fileNameManipulation.fullyQualifiedFileName(remount, fileName);
		// fullyQualifiedFileName = /var/mount/files/readme.txt

		fileNameTransformMetadata.setFileName(fullyQualifiedFileName);
	}

}
