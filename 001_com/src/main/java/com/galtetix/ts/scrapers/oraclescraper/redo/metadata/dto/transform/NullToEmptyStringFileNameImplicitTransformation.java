/*
 * Replaces a null file name in the transform metadata with an empty string and leaves any non-null
 * name, including an empty one, unchanged.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.transform;

import com.galtetix.ts.metadata.dto.FileNameTransformMetadata;
import com.galtetix.ts.metadata.dto.transform.FileNameImplicitTransformation;
import com.galtetix.ts.util.EnvironmentUserException;

/**
 * Oracle: Convert NULL to empty string.
 */
public class NullToEmptyStringFileNameImplicitTransformation extends FileNameImplicitTransformation {

	@Override
	protected void doTransform(FileNameTransformMetadata transformMetadata) throws EnvironmentUserException {
		String fileName = transformMetadata.getFileName();
		if (fileName == null) {
			transformMetadata.setFileName("");
		}
	}
}
