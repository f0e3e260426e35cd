/*
 * Stop marker operation, type code 'S', that may carry a restart position and a commit position
 * alongside the current position kept by SourceOperation. When a restart position is present,
 * getBookmark builds a real bookmark from all three positions. Otherwise it falls back to the base
 * class, which returns an invalid bookmark or throws if the current position is valid. The two
 * positions are members rather than field slots, so writeObject and traceObject append them after
 * the base data and the decoding constructors read them back in the same order. The stored form
 * uses the bookmark builder's encoding, while traces write raw bytes through TSUtils.
 */
package com.galtetix.ts.scrapers.operations;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.scrapers.JournalBookmark;
import com.galtetix.ts.scrapers.bookmark.builders.BookmarkBuilderProvider;
import com.galtetix.ts.scrapers.bookmark.positions.CommitPosition;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.bookmark.positions.RestartPosition;
import com.galtetix.ts.util.ByteArrayDecoderBE;
import com.galtetix.ts.util.OptimizedStringReaderWriter;
import com.galtetix.ts.util.TSUtils;

/* StopOperation */
public class StopOperation extends SourceOperation {

	public final static int NUM_CLASS_FIELDS = 0;
	public final static int FIRST_FIELD_OFFSET  = SourceOperation.FIRST_FIELD_OFFSET + SourceOperation.NUM_CLASS_FIELDS;
	
	/**
	 * Both stay null after the no-arg constructor, which makes getBookmark defer to the base
	 * class.
	 */
	RestartPosition restartPosition = null;
	CommitPosition commitPosition = null;
	
	public StopOperation(){
		super(NUM_CLASS_FIELDS);
	}
	//All Sources will carry this position, generic or otherwise
	public StopOperation(RestartPosition restartPos, CommitPosition commitPos, CurrentPosition currentPos){
		// The journal id is fixed at 0 for stop operations built from positions.
		super(0,currentPos,NUM_CLASS_FIELDS);
		restartPosition  = restartPos;
		commitPosition = commitPos;
	}
	
	public StopOperation(OptimizedStringReaderWriter spaceOptimizer, ByteArrayDecoderBE inBuf){
		super(spaceOptimizer, inBuf);
		// Runs after super has consumed the base data, so restart then commit are read from where
		// writeObject placed them.
		readObject(spaceOptimizer, inBuf);
	}

	public StopOperation(ByteArrayDecoderBE inBuf){
		super(inBuf);
		readTrace(inBuf);
	}


	public JournalBookmark getBookmark(){
		
		JournalBookmark bookmark = null;
		
		if (restartPosition != null){
			CurrentPosition curPos = getCurrentPosition();
			if (curPos == null) {
				throw new NecessityException("Current Position was null");
			} else {
				// commitPosition is passed through as held, even if it is null.
				bookmark = JournalBookmark.buildBookmarkFromPositions(restartPosition, commitPosition, curPos);
			}
		} else {
			bookmark = super.getBookmark();
		}
		return bookmark;
	}


	public long getMemoryEstimate(){

		if (memoryEstimate == -1){

			// Adds the sizes of both position objects and one reference to each on top of the base
			// estimate; the super call also fills the cache, which the next line overwrites with
			// this larger total.
			int computedSize =(int) super.getMemoryEstimate() + BookmarkBuilderProvider.getBuilder().getRestartPositionMemoryEstimate() + memoryEstimater.getObjectReferenceSize() + BookmarkBuilderProvider.getBuilder().getCommitPositionMemoryEstimate() + memoryEstimater.getObjectReferenceSize();

			memoryEstimate = memoryEstimater.getRoundedMemoryEstimate(computedSize);

		}

		return memoryEstimate;
	}
	
	private void readObject(OptimizedStringReaderWriter spaceOptimizer, ByteArrayDecoderBE inBuffer){
		this.restartPosition = BookmarkBuilderProvider.getBuilder().readRestartPosition(inBuffer);
		this.commitPosition = BookmarkBuilderProvider.getBuilder().readCommitPosition(inBuffer);
	}
	
	public void writeObject(OptimizedStringReaderWriter spaceOptimizer, ByteArrayDecoderBE outBuf){
		super.writeObject(spaceOptimizer, outBuf);
		// No null checks here, so both positions must be set before a stored write; an instance
		// from the no-arg constructor has neither.
		restartPosition.writeObject(outBuf);
		commitPosition.writeObject(outBuf);
	}
	
	public void traceObject(ByteArrayDecoderBE outBuf){
		super.traceObject(outBuf);
		// An absent position is traced as null rather than skipped, which keeps two entries in the
		// trace for readTrace to read.
		TSUtils.putByteArrayToByteBuffer(outBuf,restartPosition == null ? null : restartPosition.getBytes());
		TSUtils.putByteArrayToByteBuffer(outBuf,commitPosition == null ? null : commitPosition.getBytes());
	}
	
	private void readTrace(ByteArrayDecoderBE inBuffer){
		// Order must match traceObject: restart first, then commit.
		this.restartPosition = new RestartPosition(TSUtils.getByteArrayFromByteBuffer(inBuffer));
		this.commitPosition = new CommitPosition(TSUtils.getByteArrayFromByteBuffer(inBuffer));
	}

	public char getOperationType() {
		return 'S';
	}
	
	public String toString(){
		StringBuilder strBuffer = new StringBuilder();
		strBuffer.append(super.toString());
		strBuffer.append(" RestartPosition: ");
		if(restartPosition != null){
			strBuffer.append(restartPosition.toString());
		}else{
			// Absent positions print as "null" instead of failing, so toString is usable on
			// instances built with the no-arg constructor.
			strBuffer.append("null");
		}
		strBuffer.append(" CommitPosition: ");
		if(commitPosition != null){
			strBuffer.append(commitPosition.toString());
		}else{
			strBuffer.append("null");
		}
		strBuffer.append(" opType: ");
		strBuffer.append(getOperationType());
		return strBuffer.toString();
	}

}
