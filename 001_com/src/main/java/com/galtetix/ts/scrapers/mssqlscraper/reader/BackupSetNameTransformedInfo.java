/*
 * Wraps a backup set entry so that its file name passes through an implicit file name
 * transformation, while every other property comes unchanged from the wrapped entry. Equality
 * depends on the wrapped entry and the transformed name.
 */
package com.galtetix.ts.scrapers.mssqlscraper.reader;

import com.galtetix.ts.metadata.dto.FileNameTransformMetadata;
import com.galtetix.ts.metadata.dto.transform.FileNameImplicitTransformation;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.util.EnvironmentUserException;

import java.sql.Timestamp;
import java.util.Objects;

/**
 * Transformer adapter, which implements {@link BackupSetInfo}, adapts a {@link BackupSetInfo} by delegation.
 * Therefore it receives on construction next to the delegate the name transformation instance.
 * Currently, the transformation class {@link FileNameImplicitTransformation} is used.
 */
public class BackupSetNameTransformedInfo  implements BackupSetInfo {

	private final BackupSetInfo delegate;
	private final FileNameImplicitTransformation implicitTransformation;

	public BackupSetNameTransformedInfo(BackupSetInfo delegate,FileNameImplicitTransformation implicitTransformation) {
		  // Both arguments are required; a null one throws NullPointerException at construction.
		  this.delegate = Objects.requireNonNull(delegate);
		  this.implicitTransformation=Objects.requireNonNull(implicitTransformation);	
	}

    @Override
	public String getFileName() throws EnvironmentUserException {
    	// The name is transformed anew on each call through a fresh metadata object, so callers
    	// such as file-name sorting pay that cost every time.
    	String fileName = delegate.getFileName();
    	FileNameTransformMetadata transformMetadata=new FileNameTransformMetadata();
    	transformMetadata.setFileName(fileName);
    	implicitTransformation.transform(transformMetadata);
		return transformMetadata.getFileName();
	}

	@Override
	public CurrentPosition getFirstPosition() {
		return delegate.getFirstPosition();
	}

	@Override
	public CurrentPosition getLastPosition() {
		return delegate.getLastPosition();
	}

	@Override
	public CurrentPosition getCheckpointPosition() {
		return delegate.getCheckpointPosition();
	}

	@Override
	public CurrentPosition getDatabasebackupPosition() {
		return delegate.getDatabasebackupPosition();
	}

	@Override
	public Timestamp getBackupFinishDate() {
		return delegate.getBackupFinishDate();
	}

	@Override
	public BackupType getBackupType() {
		return delegate.getBackupType();
	}

	@Override
	public BackupDeviceType getDeviceType() {
		return delegate.getDeviceType();
	}

	@Override
	public BackupKeyAlgorithm getKeyAlgorithm() {
		return delegate.getKeyAlgorithm();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Combines the hashes of the wrapped entry and the transformation object.
		result = prime * result + delegate.hashCode();
		result = prime * result + implicitTransformation.hashCode();
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		BackupSetNameTransformedInfo other = (BackupSetNameTransformedInfo) obj;
		// After the wrapped entries match, the transformed names decide; a transformation failure
		// on either side counts as not equal.
		if (!delegate.equals(other.delegate))
			return false;
		try {
			if (getFileName().equals(other.getFileName())) {
				return true;
			}
			else {
				return false;
			}
		} catch (EnvironmentUserException e) {
			return false;
		} 
	}

	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("BackupSetNameTransformedInfo [delegate=");
		builder.append(delegate);
		builder.append(", getFileName()=");
		try {
			builder.append(getFileName());
		} catch (EnvironmentUserException e) {
			// A failing name transformation does not abort toString; its message is written in
			// place of the name.
			builder.append(e.getMessage()+"hit while extracting getFileName()");
		}
		builder.append("]");
		return builder.toString();
	}

	/**
	 * Gives package code access to the untransformed entry.
	 */
	BackupSetInfo getDelegate() {
		return delegate;
	}

	@Override
	public boolean containsPosition(CurrentPosition position) {
        return delegate.containsPosition(position);
	}
	
	
}
