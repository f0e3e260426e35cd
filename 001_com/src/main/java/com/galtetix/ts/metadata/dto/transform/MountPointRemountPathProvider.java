/*
 * Supplies the directory for a file by mapping its full name through a MountPointSet and keeping
 * only the part before the last separator.
 */
package com.galtetix.ts.metadata.dto.transform;

import com.galtetix.ts.metadata.dto.FileNameTransformMetadata;
import com.galtetix.ts.metadata.dto.MountPointSet;

public class MountPointRemountPathProvider extends ArchiveFilePathProvider {

	private final MountPointSet mountPointSet;
	private final FileNameManipulation fileNameManipulation;

	public MountPointRemountPathProvider(MountPointSet mountPointSet) {
		assert mountPointSet != null : "mountPointSet can not be null";
		this.mountPointSet = mountPointSet;
		this.fileNameManipulation = new FileNameManipulation();
	}

	@Override
	public String pathFor(FileNameTransformMetadata fileNameTransformMetadata) {
		String inFullyQualifiedFileName = fileNameTransformMetadata.getFileName();
		assert inFullyQualifiedFileName != null : "MountPointRemountPathProvider.pathFor should not be invoked for null fileName";

		String fullyQualifiedFileName = mountPointSet.getMappedFileName(inFullyQualifiedFileName);

		// The path is cut after mapping, so its separators already follow the override;
		// /mnt/docs/sub/a.txt gives /mnt/docs/sub.
		return fileNameManipulation.extractPath(fullyQualifiedFileName);
	}

}
