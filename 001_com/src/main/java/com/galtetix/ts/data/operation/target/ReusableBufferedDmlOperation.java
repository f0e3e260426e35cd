/*
 * Wraps a TargetDmlOpIf so that filling a caller's ReusableDataWrapper with a column image is
 * skipped when that same wrapper was already loaded from the same underlying non-reusable
 * operation. The constructor uses the TargetMappingContext to build one ReusableBufferedDmlOpField
 * per source column, target column and preserved journal control field, for each before/after
 * image type. setOperation binds every field to a new wrapped operation and resets the flag
 * regions, and readReusableDataWrapper checks a field's cached wrapper before delegating the real
 * read. Nearly all other methods forward straight to the wrapped operation. All state lives in
 * plain mutable fields, so one instance must stay on one thread.
 */
package com.galtetix.ts.data.operation.target;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.operation.OperationType;
import com.galtetix.ts.data.operation.lob.LobData;
import com.galtetix.ts.exception.ConversionException;
import com.galtetix.ts.jrncontrol.PreservedJournalControlField;
import com.galtetix.ts.metadata.generated.TsAssignment;
import com.galtetix.ts.primitive.Column;
import com.galtetix.ts.primitive.SourceColumn;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;
import com.galtetix.ts.target.apply.JdbcBatchAllowed;
import com.galtetix.ts.target.publication.FastLoadOperationType;
import com.galtetix.ts.target.publication.TargetMappingContext;
import com.galtetix.ts.target.publication.TargetReplicationException;
import com.galtetix.ts.target.publication.optimizer.OptimizerNotification;
import com.galtetix.ts.util.ByteArrayRegion;

import java.sql.Timestamp;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * A buffered {@link TargetDmlOpIf} wrapper which allows reuse of converted
 * data image.
 * 
 * <p>
 * This implementation is <b>NOT</b> thread safe.
 */
public class ReusableBufferedDmlOperation implements TargetDmlOpIf {

	/**
	 * Stays null until setOperation is called, and almost every method dereferences it, so
	 * setOperation must run before any other call.
	 */
	private TargetDmlOpIf dmlOp = null;
	/**
	 * Flag regions, one per image family, reset to null by clear() each time the wrapped operation
	 * changes or its image is replaced.
	 */
	private final ByteArrayRegion sourceBeforeFlagsRegion = new ByteArrayRegion();
	private final ByteArrayRegion sourceAfterFlagsRegion = new ByteArrayRegion();
	private final ByteArrayRegion targetBeforeFlagsRegion = new ByteArrayRegion();
	private final ByteArrayRegion targetAfterFlagsRegion = new ByteArrayRegion();
	private final ByteArrayRegion jcfBeforeFlagsRegion = new ByteArrayRegion();
	private final ByteArrayRegion jcfNormalFlagsRegion = new ByteArrayRegion();
	/**
	 * Scratch region handed to the per-field identity checks in isTgtIdenticalToSrc and
	 * isAfterIdenticalToBefore; clear() does not reset it.
	 */
	private final ByteArrayRegion dataCellFlagsRegion = new ByteArrayRegion();
	/**
	 * Per-image field caches, each indexed by the column or journal control field index that
	 * callers pass as columnIndex.
	 */
	private final ReusableBufferedDmlOpField[] sourceBefore;
	private final ReusableBufferedDmlOpField[] sourceAfter;
	private final ReusableBufferedDmlOpField[] targetBefore;
	private final ReusableBufferedDmlOpField[] targetAfter;
	private final ReusableBufferedDmlOpField[] jcfBefore;
	private final ReusableBufferedDmlOpField[] jcfNormal;

	/**
	 * Constructor
	 * 
	 * @param targetMappingContext
	 *            the {@link TargetMappingContext}
	 */
	public ReusableBufferedDmlOperation(final TargetMappingContext targetMappingContext) {
		final List<SourceColumn> sourceColumns = targetMappingContext.getSourceColumns();
		final List<Column> targetColumns = targetMappingContext.getTargetColumns();
		final List<PreservedJournalControlField> jcfBeforeFields = targetMappingContext
				.getPreservedBeforeJournalControlFields();
		final List<PreservedJournalControlField> jcfNormalFields = targetMappingContext.getPreservedJournalControlFields();
		// Each array is sized from its list, and entries are stored at the index the element
		// reports. Indexes must therefore be distinct and lie in 0..size-1: an index equal to size
		// throws ArrayIndexOutOfBoundsException, and a gap leaves a null slot that clear() would
		// dereference.
		sourceBefore = new ReusableBufferedDmlOpField[sourceColumns.size()];
		sourceAfter = new ReusableBufferedDmlOpField[sourceColumns.size()];
		targetBefore = new ReusableBufferedDmlOpField[targetColumns.size()];
		targetAfter = new ReusableBufferedDmlOpField[targetColumns.size()];
		jcfBefore = new ReusableBufferedDmlOpField[jcfBeforeFields.size()];
		jcfNormal = new ReusableBufferedDmlOpField[jcfNormalFields.size()];
		// Before and after images get separate field objects, so each image caches its own wrapper
		// for the same source column.
		for (SourceColumn sourceColumn : sourceColumns) {
			final int columnIndex = sourceColumn.getColumnIndex();
			sourceBefore[columnIndex] = new ReusableBufferedDmlOpField(targetMappingContext, ImageType.SOURCE_BEFORE,
					sourceColumn);
			sourceAfter[columnIndex] = new ReusableBufferedDmlOpField(targetMappingContext, ImageType.SOURCE_AFTER,
					sourceColumn);
		}
		final int numTargetColumns = targetColumns.size();
		// Target columns are indexed by their position in the list, not by a getColumnIndex value
		// as source columns are.
		for (int columnIndex = 0; columnIndex < numTargetColumns; columnIndex++) {
			final Column targetColumn = targetColumns.get(columnIndex);
			targetBefore[columnIndex] = new ReusableBufferedDmlOpField(targetMappingContext, ImageType.TARGET_BEFORE,
					targetColumn);
			targetAfter[columnIndex] = new ReusableBufferedDmlOpField(targetMappingContext, ImageType.TARGET_AFTER,
					targetColumn);
		}
		for (PreservedJournalControlField jcf : jcfBeforeFields) {
			// Journal control fields use their own journal control field index, which must also
			// fall within the list size.
			final int columnIndex = jcf.getJournalControlFieldIndex();
			jcfBefore[columnIndex] = new ReusableBufferedDmlOpField(targetMappingContext,
					ImageType.JOURNAL_CONTROL_BEFORE, jcf);
		}
		for (PreservedJournalControlField jcf : jcfNormalFields) {
			final int columnIndex = jcf.getJournalControlFieldIndex();
			jcfNormal[columnIndex] = new ReusableBufferedDmlOpField(targetMappingContext, ImageType.JOURNAL_CONTROL, jcf);
		}
	}

	/**
	 * Sets the operation to operate upon
	 * 
	 * @param dmlOp
	 *            the operation to operate upon
	 */
	public final void setOperation(final TargetDmlOpIf dmlOp) {
		// The assignment must come first because clear() pushes the current dmlOp into every
		// field; reversing the two lines would bind the fields to the previous operation.
		this.dmlOp = dmlOp;
		clear();
	}

	/**
	 * Clears the Object for re-use with a new underlying operation
	 *
	 */
	private final void clear() {
		// Re-binds each of the six field arrays to the current wrapped operation, one loop per
		// image family.
		int numFields = sourceBefore.length;
		for (int i = 0; i < numFields; i++) {
			sourceBefore[i].setDmlOp(dmlOp);
		}
		numFields = sourceAfter.length;
		for (int i = 0; i < numFields; i++) {
			sourceAfter[i].setDmlOp(dmlOp);
		}
		numFields = targetBefore.length;
		for (int i = 0; i < numFields; i++) {
			targetBefore[i].setDmlOp(dmlOp);
		}
		numFields = targetAfter.length;
		for (int i = 0; i < numFields; i++) {
			targetAfter[i].setDmlOp(dmlOp);
		}
		numFields = jcfBefore.length;
		for (int i = 0; i < numFields; i++) {
			jcfBefore[i].setDmlOp(dmlOp);
		}
		numFields = jcfNormal.length;
		for (int i = 0; i < numFields; i++) {
			jcfNormal[i].setDmlOp(dmlOp);
		}
		// Setting the regions to null marks them empty, so flags cached for an earlier operation
		// are not reused.
		sourceBeforeFlagsRegion.setNull();
		sourceAfterFlagsRegion.setNull();
		targetBeforeFlagsRegion.setNull();
		targetAfterFlagsRegion.setNull();
		jcfBeforeFlagsRegion.setNull();
		jcfNormalFlagsRegion.setNull();
	}

	/**
	 * Returns an appropriate {@link ReusableBufferedDmlOpField}
	 * 
	 * @param columnIndex
	 *            the index of the corresponding source / target column or
	 *            preserved journal control field
	 * @param imageType
	 *            the image's type
	 * @return the appropriate {@link ReusableBufferedDmlOpField}
	 */
	private final ReusableBufferedDmlOpField getReusableBufferedDmlOpField(final int columnIndex,
			final ImageType imageType) {
		final ReusableBufferedDmlOpField bufferedDmlOpField;
		// Maps the image type to its field array and then indexes it. An out-of-range columnIndex
		// throws ArrayIndexOutOfBoundsException, and an image type without a case throws
		// NecessityException.
		switch (imageType) {
		case SOURCE_BEFORE:
			bufferedDmlOpField = sourceBefore[columnIndex];
			break;
		case SOURCE_AFTER:
			bufferedDmlOpField = sourceAfter[columnIndex];
			break;
		case TARGET_BEFORE:
			bufferedDmlOpField = targetBefore[columnIndex];
			break;
		case TARGET_AFTER:
			bufferedDmlOpField = targetAfter[columnIndex];
			break;
		case JOURNAL_CONTROL_BEFORE:
			bufferedDmlOpField = jcfBefore[columnIndex];
			break;
		case JOURNAL_CONTROL:
			bufferedDmlOpField = jcfNormal[columnIndex];
			break;
		default:
			throw new NecessityException("Invalid image type " + imageType);
		}
		return bufferedDmlOpField;
	}

	@Override
	public void readReusableDataWrapper(final int columnIndex, final ImageType imageType,
			final ReusableDataWrapper reusableDataWrapper) {
		// Both identity flags are computed here, each possibly looking up the field, and are
		// passed down so the non-reusable operation can avoid conversion or take the before image.
		final boolean isTgtIdenticalToSrc = isTgtIdenticalToSrc(columnIndex, imageType);
		final boolean isAfterIdenticalToBefore = isAfterIdenticalToBefore(columnIndex, imageType);
		readReusableDataWrapper(columnIndex, imageType, reusableDataWrapper, isTgtIdenticalToSrc, isAfterIdenticalToBefore);
	}

	/**
	 * Reads the image into the supplied reusable {@link ReusableDataWrapper}. If
	 * the same {@link ReusableDataWrapper} is supplied as before and the
	 * underlying {@link TargetDataManipulationOperation} hasn't changed the data
	 * is already in the {@link ReusableDataWrapper}.
	 * 
	 * @param columnIndex
	 *            the index of the corresponding source / target column or
	 *            preserved journal control field
	 * @param imageType
	 *            the image's type
	 * @param isTgtIdenticalToSrc
	 *            if the need for conversion can be avoided case
	 * @param isAfterIdenticalToBefore
	 *            if the after image always take the before image case
	 * @param reusableDataWrapper
	 *            the {@link ReusableDataWrapper}
	 */
	private final void readReusableDataWrapper(final int columnIndex, final ImageType imageType,
			final ReusableDataWrapper reusableDataWrapper, final boolean isTgtIdenticalToSrc,
			final boolean isAfterIdenticalToBefore) {
		// A read is needed when no wrapper is cached, when the caller passes a different wrapper,
		// or when the wrapper was last loaded from another non-reusable operation. For example, a
		// first call for column 3 SOURCE_AFTER with wrapper W reads and caches W, and a second
		// call with W on the same operation does nothing. If W has since been loaded from another
		// operation, or the caller passes W2, the data is read again.
		final ReusableBufferedDmlOpField bufferedDmlOpField = getReusableBufferedDmlOpField(columnIndex, imageType);
		final ReusableDataWrapper cachedDataWrapper = bufferedDmlOpField.getDataWrapper();
		if (cachedDataWrapper == null || cachedDataWrapper != reusableDataWrapper
				|| reusableDataWrapper.getDmlOpLoadedFrom() != dmlOp.getNonReusableDmlOp()) {
			// The field remembers the new wrapper before the read, so the next call with the same
			// wrapper and operation takes the cached path.
			bufferedDmlOpField.setDataWrapper(reusableDataWrapper);
			// The real read always goes to the non-reusable operation, together with the field's
			// source and target columns.
			dmlOp.getNonReusableDmlOp().readReusableDataWrapper(columnIndex, imageType,
					bufferedDmlOpField.getSourceColumn(), bufferedDmlOpField.getTargetColumn(),
					reusableDataWrapper, isTgtIdenticalToSrc, isAfterIdenticalToBefore);
		}
	}

	@Override
	public TargetMappingContext getTargetMappingContext() {
		return dmlOp.getTargetMappingContext();
	}

	@Override
	public JdbcBatchAllowed getAllowBatch() {
		return dmlOp.getAllowBatch();
	}

	@Override
	public OperationType getApplyOperationType() {
		return dmlOp.getApplyOperationType();
	}

	@Override
	public byte[] getBookmark() {
		return dmlOp.getBookmark();
	}

	@Override
	public TsAssignment.Assigntype getComputedAssignmentType() {
		return dmlOp.getComputedAssignmentType();
	}

	@Override
	public int getDataBytesCount() {
		return dmlOp.getDataBytesCount();
	}

	@Override
	public OperationType getFormalOpType() {
		return dmlOp.getFormalOpType();
	}

	@Override
	public Timestamp getJcfTimstampWithSourceTimeInTargetTimeZone() {
		return dmlOp.getJcfTimstampWithSourceTimeInTargetTimeZone();
	}

	@Override
	public char getOperationType() {
		return dmlOp.getOperationType();
	}

	@Override
	public String getRowIdentificationInformation() {
		return dmlOp.getRowIdentificationInformation();
	}

	@Override
	public boolean isAppliedAsDelete() {
		return dmlOp.isAppliedAsDelete();
	}

	@Override
	public boolean isAppliedAsInsert() {
		return dmlOp.isAppliedAsInsert();
	}

	@Override
	public boolean isAppliedAsUpdate() {
		return dmlOp.isAppliedAsUpdate();
	}

	@Override
	public boolean isConsideredReadOnly(final Column targetColumn) {
		return dmlOp.isConsideredReadOnly(targetColumn);
	}

	@Override
	public boolean isTgtIdenticalToSrc(int columnIndex, final ImageType imageType) {
		// If the whole operation is identical to the source, the per-field check and its lookup
		// are skipped.
		if (dmlOp.isTgtIdenticalToSrc()) {
			return true;
		}
		final ReusableBufferedDmlOpField bufferedDmlOpField = getReusableBufferedDmlOpField(columnIndex, imageType);
		return bufferedDmlOpField.isTgtIdenticalToSrc(dataCellFlagsRegion);
	}

	@Override
	public boolean isAfterIdenticalToBefore(final int columnIndex, final ImageType imageType) {
		// Only an update has separate before and after images, so inserts and deletes answer false
		// without touching any field.
		if (dmlOp.isUpdate() == false) {
			return false;
		}
		final ReusableBufferedDmlOpField bufferedDmlOpField = getReusableBufferedDmlOpField(columnIndex, imageType);
		return bufferedDmlOpField.isAfterIdenticalToBefore(dataCellFlagsRegion);
	}

	@Override
	public boolean isSpecial(final Column targetColumn, final ImageType imageType) {
		return dmlOp.isSpecial(targetColumn, imageType);
	}

	@Override
	public boolean isDelete() {
		return dmlOp.isDelete();
	}

	@Override
	public boolean isInsert() {
		return dmlOp.isInsert();
	}

	@Override
	public boolean isUpdate() {
		return dmlOp.isUpdate();
	}

	@Override
	public boolean isDml() {
		// Computed here from the three kinds rather than forwarded, so it is true exactly when the
		// wrapped operation is an insert, update or delete.
		return (dmlOp.isInsert() || dmlOp.isUpdate() || dmlOp.isDelete());
	}

	@Override
	public boolean isNull(final Column targetColumn, final ImageType imageType) {
		// Takes the wrapper for this column and image from the pipeline-thread context, fills it
		// through the cache, then reports its null state. The target column's index selects both
		// the wrapper list entry and the field entry.
		TargetMappingContext.TargetPipelineSpecificContext pipelineContext = dmlOp.getTargetMappingContext()
				.getPipelineThreadSpecificContext();
		final ReusableDataWrapper reusableDataWrapper = pipelineContext.getDataWrappers(imageType)
				.get(targetColumn.getColumnIndex());
		readReusableDataWrapper(targetColumn.getColumnIndex(), imageType, reusableDataWrapper);
		return reusableDataWrapper.isNull();

	}

	@Override
	public boolean isSpecialApplyStatementNeeded() {
		return dmlOp.isSpecialApplyStatementNeeded();
	}

	@Override
	public void setApplyOperationType(final OperationType applyOperationType) {
		dmlOp.setApplyOperationType(applyOperationType);
	}

	@Override
	public boolean shouldUseKeysAndChanges() {
		return dmlOp.shouldUseKeysAndChanges();
	}

	@Override
	public String getRowInformation(final boolean useKeyColumnsOnly) {
		return dmlOp.getRowInformation(useKeyColumnsOnly);
	}

	@Override
	public void closeAllLobs() {
		dmlOp.closeAllLobs();
	}

	@Override
	public TargetDmlOpIf createFakeAfterDataImage(final int applyType)
			throws ConversionException, TargetReplicationException {
		return dmlOp.createFakeAfterDataImage(applyType);
	}

	@Override
	public Long getJcfCcid() {
		return dmlOp.getJcfCcid();
	}

	@Override
	public Long getJcfCntrrn() {
		return dmlOp.getJcfCntrrn();
	}

	@Override
	public String getJcfCode() {
		return dmlOp.getJcfCode();
	}

	@Override
	public String getJcfEnttyp(final boolean before) {
		return dmlOp.getJcfEnttyp(before);
	}

	@Override
	public String getJcfJob() {
		return dmlOp.getJcfJob();
	}

	@Override
	public String getJcfJobno() {
		return dmlOp.getJcfJobno();
	}

	@Override
	public String getJcfJobuser() {
		return dmlOp.getJcfJobuser();
	}

	@Override
	public String getJcfLibrary() {
		return dmlOp.getJcfLibrary();
	}

	@Override
	public String getJcfMember() {
		return dmlOp.getJcfMember();
	}

	@Override
	public String getJcfObject() {
		return dmlOp.getJcfObject();
	}

	@Override
	public Long getJcfPartition(final boolean before) {
		return dmlOp.getJcfPartition(before);
	}

	@Override
	public String getJcfProgram() {
		return dmlOp.getJcfProgram();
	}

	@Override
	public Long getJcfSeqno(final boolean before) {
		return dmlOp.getJcfSeqno(before);
	}

	@Override
	public String getJcfSystem() {
		return dmlOp.getJcfSystem();
	}

	@Override
	public Timestamp getJcfTimstamp() {
		return dmlOp.getJcfTimstamp();
	}

	@Override
	public String getJcfUser() {
		return dmlOp.getJcfUser();
	}

	@Override
	public String getJournalNameForBookmark() {
		return dmlOp.getJournalNameForBookmark();
	}

	@Override
	public boolean isApplyPermittedByUserExit() {
		return dmlOp.isApplyPermittedByUserExit();
	}

	@Override
	public boolean isBookmarkNull() {
		return dmlOp.isBookmarkNull();
	}

	@Override
	public boolean isCcidZero() {
		return dmlOp.isCcidZero();
	}

	@Override
	public boolean isOperationToBeApplied() {
		return dmlOp.isOperationToBeApplied();
	}

	@Override
	public boolean isRefreshWhileActive() {
		return dmlOp.isRefreshWhileActive();
	}

	@Override
	public void setApplyNotPermittedByUserExit() {
		dmlOp.setApplyNotPermittedByUserExit();
	}

	@Override
	public void setApplyPermittedByUserExit() {
		dmlOp.setApplyPermittedByUserExit();
	}

	@Override
	public TargetDataManipulationOperation getNonReusableDmlOp() {
		return dmlOp.getNonReusableDmlOp();
	}

	/**
	 * Returns the {@link TargetDmlOpIf} backing this implementation
	 * 
	 * @return the {@link TargetDmlOpIf} backing this implementation
	 */
	public final TargetDmlOpIf getDmlOp() {
		// Null until setOperation has been called.
		return dmlOp;
	}

	@Override
	public int getDataCellFlagsIndex(final ImageType imageType) {
		return dmlOp.getDataCellFlagsIndex(imageType);
	}

	@Override
	public int getFieldIndex(final int columnIndex, final ImageType imageType) {
		return dmlOp.getFieldIndex(columnIndex, imageType);
	}

	@Override
	public LobData getLobData(final int columnIndex, final ImageType imageType) {
		return dmlOp.getLobData(columnIndex, imageType);
	}

	@Override
	public void takeBinary(final int fieldIndex, final ByteArrayRegion flagsRegion) {
		dmlOp.takeBinary(fieldIndex, flagsRegion);
	}

	@Override
	public int getActualColumnIndexContainingTgtData(final Column targetColumn, final ImageType cascadeImageType) {
		return dmlOp.getActualColumnIndexContainingTgtData(targetColumn, cascadeImageType);
	}

	@Override
	public ImageType getActualImageTypeContainingTgtData(final Column targetColumn, final ImageType imageType,
			final boolean isAfterIdenticalToBefore, final boolean isTgtIdenticalToSrc) {
		return dmlOp.getActualImageTypeContainingTgtData(targetColumn, imageType, isAfterIdenticalToBefore,
				isTgtIdenticalToSrc);
	}

	@Override
	public PreservedJournalControlField getPreservedJournalControlField(final int columnIndex,
			final ImageType imageType) {
		return dmlOp.getPreservedJournalControlField(columnIndex, imageType);
	}

	@Override
	public CharsetCharacteristics getDataChannelCharsetCharacteristics() {
		return dmlOp.getDataChannelCharsetCharacteristics();
	}

	@Override
	public boolean isKeyChanged() {
		// Passes this wrapper rather than the inner operation as the argument to the wrapped
		// isKeyChanged.
		return dmlOp.isKeyChanged(this);
	}

	@Override
	public boolean isIdentityDataUpdatedNeeded() {
		return dmlOp.isIdentityDataUpdatedNeeded();
	}

	@Override
	public void replaceImage(final ImageType imageType, final List<ReusableDataWrapper> image) {
		// clear() runs before delegating, so every field is re-bound and the flag regions are
		// emptied before the wrapped operation swaps in the new image.
		clear();
		dmlOp.replaceImage(imageType, image);
	}

	@Override
	public boolean isAvailable(final Column targetColumn, final ImageType imageType,
			final ReusableDataWrapper reusableDataWrapper) {
		// Unlike isNull, uses the caller's wrapper, filling it through the cache before reading
		// its availability.
		readReusableDataWrapper(targetColumn.getColumnIndex(), imageType, reusableDataWrapper);
		return reusableDataWrapper.isAvailable();
	}

	@Override
	public void setSpecialApplyStatementNeeded() {
		dmlOp.setSpecialApplyStatementNeeded();
	}

	@Override
	public void clearWrappers() {
		// The wrapped operation clears its wrappers first, and then clear() drops this object's
		// field state and flag regions.
		dmlOp.clearWrappers();
		/* Clear out the references to all reusable data wrappers */
		clear();
	}

	@Override
	public byte getDataCellFlags(final int fieldIndex, final ImageType imageType,
			final ByteArrayRegion reusableRegion) {
		return dmlOp.getDataCellFlags(fieldIndex, imageType, reusableRegion);
	}

	@Override
	public boolean isTgtIdenticalToSrc() {
		return dmlOp.isTgtIdenticalToSrc();
	}

	@Override
	public boolean isKeyChanged(final TargetDmlOpIf dmlOp) {
		// this.dmlOp is the wrapped operation; the parameter of the same name is the operation it
		// is compared against.
		return this.dmlOp.isKeyChanged(dmlOp);
	}

	@Override
	public boolean isLastOperationInChunk() {
		return dmlOp.isLastOperationInChunk();
	}

	@Override
	public void setIsLastOperationInChunk(final boolean lastInChunk) {
		dmlOp.setIsLastOperationInChunk(lastInChunk);
	}

	@Override
	public long getNumBytesTranslated() {
		return dmlOp.getNumBytesTranslated();
	}

	@Override
	public void incrementNumBytesTranslated(final long increment) {
		dmlOp.incrementNumBytesTranslated(increment);
	}

	@Override
	public OperationType getUnitOfWorkType() {
		return dmlOp.getUnitOfWorkType();
	}

	@Override
	public long getUnitOfWorkId() {
		return dmlOp.getUnitOfWorkId();
	}

	@Override
	public OptimizerNotification getOptimizerNotification() {
		return dmlOp.getOptimizerNotification();
	}

	@Override
	public CountDownLatch getCheckpointLatch() {
		return dmlOp.getCheckpointLatch();
	}

	@Override
	public FastLoadOperationType getFastLoadOperationType() {
		return dmlOp.getFastLoadOperationType();
	}

	@Override
	public long getMemoryEstimate() {
		// Always throws NecessityException, so callers must not ask this wrapper for a memory
		// estimate.
		throw new NecessityException();
	}

	@Override
	public String toString() {
		// Shows only the wrapped operation, which prints as null before setOperation.
		final StringBuilder builder = new StringBuilder();
		builder.append("ReusableBufferedDmlOperation [dmlOp=");
		builder.append(dmlOp);
		builder.append("]");
		return builder.toString();
	}

	@Override
	public void invalidateMemoryEstimate() {
		// Forwarded even though getMemoryEstimate on this wrapper throws rather than returning an
		// estimate.
		dmlOp.invalidateMemoryEstimate();
	}
}
