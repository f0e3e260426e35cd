/*
 * Computes the directory to use for a file described by transform metadata; each subclass decides
 * how.
 */
package com.galtetix.ts.metadata.dto.transform;

import com.galtetix.ts.metadata.dto.FileNameTransformMetadata;
import com.galtetix.ts.util.EnvironmentUserException;

public abstract class ArchiveFilePathProvider {

  public abstract String pathFor(FileNameTransformMetadata fileNameTransformMetadata) throws EnvironmentUserException;

}
