package com.galtetix.ts.target.apply.netezza.fastload;

import com.galtetix.ts.datamanagement.MetaDataSession;
import com.galtetix.ts.target.publication.FastLoadOperation;
import com.galtetix.ts.target.publication.FastLoadOperationType;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * The buffer handler writes to proxies so that the proxy can output
 * either to named pipes or to files without the buffer having to worry about
 * it.
 * 
 */
public abstract class NzloadExternalTableAbstractProxy implements
		FastLoadOperation {

	/**
	 * NAMED_PIPE proxies are cast to NzloadNamedPipeProxy by the load job.
	 */
	public enum ExternalTableType {
		NAMED_PIPE, FLAT_FILE
	}

	/**
	 * Session whose connection runs both the load statement and the commit. It must be set before
	 * the proxy reaches the load job.
	 */
	private MetaDataSession sessionToLoadOn;

	/**
	 * Whether the load job has to commit after loading this external table.
	 */
	private volatile boolean isCommitNeeded;

	@Override
	public FastLoadOperationType getFastLoadOperationType() {
		// Every proxy reports FILE_INFO. The load job relies on this to recognise entries that
		// need releasing.
		return FastLoadOperationType.FILE_INFO;
	}

	public abstract void open() throws IOException;

	public abstract void write(ByteBuffer aRow) throws IOException;

	public abstract void flush() throws IOException;

	public abstract void close();

	public abstract boolean delete();

	public abstract String getAbsolutePath();

	public abstract ExternalTableType getExternalTableType();

	public abstract void releaseResources();

	public void setSessionToLoadOn(MetaDataSession sessionToLoadOn) {
		this.sessionToLoadOn = sessionToLoadOn;
	}

	public MetaDataSession getSessionToLoadOn() {
		return sessionToLoadOn;
	}

	public boolean isCommitNeeded() {
		return isCommitNeeded;
	}

	public void setCommitNeeded(boolean isCommitNeeded) {
		this.isCommitNeeded = isCommitNeeded;
	}
}
