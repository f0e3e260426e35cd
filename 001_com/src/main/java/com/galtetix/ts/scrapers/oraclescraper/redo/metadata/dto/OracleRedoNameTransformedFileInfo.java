/*
 * Wraps one redo file entry so that its file name passes through an implicit file-name
 * transformation, while every other property is read straight from the wrapped entry. The name is
 * recomputed on every call, and hashCode, equals and toString all go through that same
 * computation. OracleRedoNameTransformedFileInfoSet creates these wrappers and reaches the wrapped
 * entry through getDelegate so it can pass raw entries back to its own delegate set.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto;

import com.galtetix.ts.metadata.dto.transform.FileNameImplicitTransformation;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.trace.Trace;

import java.sql.Timestamp;

public class OracleRedoNameTransformedFileInfo implements OracleRedoFileInfo{
	private final OracleRedoFileInfo delegate;
	/**
	 * May be null, in which case the name is returned unchanged.
	 */
	private final FileNameImplicitTransformation implicitTransformation;

	public OracleRedoNameTransformedFileInfo(OracleRedoFileInfo delegate, FileNameImplicitTransformation implicitTransformation){
		assert null != delegate : "delegate can not be null";
		this.delegate = delegate;
		this.implicitTransformation = implicitTransformation; 
	}

	@Override
	public String getRedoFileName() throws EnvironmentUserException {
		String redoFileName = delegate.getRedoFileName();
		// Files managed by ASM keep the name the wrapped entry reports, as does a wrapper with no
		// transformation.
		if(null == implicitTransformation || true == delegate.isManagedByASM()){
			return redoFileName;
		}
		else {
			// A fresh metadata object per call carries the member id as destination id, together
			// with the name, sequence and thread; the returned name is read back from that object
			// after transform has run on it.
			OracleFileNameTransformMetadata transfromMetadata = new OracleFileNameTransformMetadata();
			transfromMetadata.setDestinationId(delegate.getMemberId());
			transfromMetadata.setFileName(redoFileName); 
			transfromMetadata.setSequence(delegate.getSequence());
			transfromMetadata.setThreadId(delegate.getThreadId());
			implicitTransformation.transform(transfromMetadata);
			return transfromMetadata.getFileName();
		}
	}

	@Override
	public boolean isArchived() {
		return delegate.isArchived();
	}

	@Override
	public long getSequence() {
		return delegate.getSequence();
	}

	@Override
	public long getFirstScn() {
		return delegate.getFirstScn();
	}

	@Override
	public long getNextScn() {
		return delegate.getNextScn();
	}

	@Override
	public boolean isManagedByASM() {
		return delegate.isManagedByASM();
	}

	@Override
	public int getThreadId() {
		return delegate.getThreadId();
	}

	@Override
	public Timestamp getFirstTime() {
		return delegate.getFirstTime();
	}

	@Override
	public Timestamp getNextTime() {
		return delegate.getNextTime();
	}

	@Override
	public int getMemberId() {
		return delegate.getMemberId();
	}

	@Override
	public long getFileSize() {
		return delegate.getFileSize();
	}

	@Override
	public boolean hasNextScn() {
		return delegate.hasNextScn();
	}

	@Override
	public OracleRedoLogStatus getStatus() {
		return delegate.getStatus();
	}

	@Override
	public Timestamp getCompletionTime() {
		return delegate.getCompletionTime();
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((delegate == null) ? 0 : delegate.hashCode());
		String redoFileName;
		// A name that cannot be computed counts as null, so hashing does not throw, and the hash
		// then rests on the wrapped entry alone.
		try {
			redoFileName = getRedoFileName();
		}
		catch (EnvironmentUserException e) {
			redoFileName = null;
		}
		result = prime * result + ((redoFileName == null) ? 0 : redoFileName.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		OracleRedoNameTransformedFileInfo other = (OracleRedoNameTransformedFileInfo)obj;
		// Equality needs equal wrapped entries and equal resulting names; if a name lookup throws,
		// the two objects are treated as unequal.
		try {
			if (delegate == null) {
				if (other.delegate != null) {
					return false;
				}
				return true;
			}
			else if (!delegate.equals(other.delegate)) {
				return false;
			}
			if (getRedoFileName() == null) {
				if (other.getRedoFileName() != null) {
					return false;
				}
			}
			else if (getRedoFileName().equals(other.getRedoFileName())) {
				return true;
			}
			else {
				return false;
			}
			return true;
		}
		catch (EnvironmentUserException e) {
			return false;
		}
	}

	@Override
    public String toString() {
	    StringBuilder builder = new StringBuilder();
	    builder.append("OracleRedoNameTransformedFileInfo [delegate=");
	    builder.append(delegate);
	    builder.append(", getRedoFileName()=");
	    try {
	        builder.append(getRedoFileName());
        }
        catch (EnvironmentUserException e) {
	    	// The failure is traced and its text is put in place of the name, so toString does not
	    	// throw.
	    	Trace.traceAlways(e);
	        builder.append("Exception hit while processing the fileName through implicit Transformations"+ e.toString());
        }
	    builder.append("]");
	    return builder.toString();
    }

	/**
	 * Package-private so that the set wrapper can unwrap entries before handing them to its
	 * delegate.
	 */
	OracleRedoFileInfo getDelegate() {
		return delegate;
	}

}
