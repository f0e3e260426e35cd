/*
 * Wraps one DML operation so it can pass through the target apply path as a bulk-apply operation,
 * with up to three bulk-apply operations attached for the before image, the after image and a
 * second before image. Almost every TargetDmlOpIf query and mutator is forwarded unchanged to the
 * wrapped dmlOp, so setDmlOp must be called before any of them. isOperationToBeApplied is the one
 * forwarded call that checks for a missing dmlOp. The memory estimate adds the wrapped and
 * attached operations to the base size and keeps the rounded total.
 */
package com.galtetix.ts.data.operation.target;

import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.operation.OperationType;
import com.galtetix.ts.data.operation.lob.LobData;
import com.galtetix.ts.exception.ConversionException;
import com.galtetix.ts.jrncontrol.PreservedJournalControlField;
import com.galtetix.ts.metadata.generated.TsAssignment;
import com.galtetix.ts.primitive.Column;
import com.galtetix.ts.target.apply.JdbcBatchAllowed;
import com.galtetix.ts.target.publication.TargetMappingContext;
import com.galtetix.ts.target.publication.TargetReplicationException;
import com.galtetix.ts.target.publication.optimizer.bulkapply.TargetBulkApplyOperation;
import com.galtetix.ts.util.ByteArrayRegion;
import com.galtetix.ts.util.DbTableName;

import java.sql.Timestamp;
import java.util.List;

public class TargetBulkApplyOpsOperation extends TargetTableMappingOperation implements TargetDmlOpIf {
	/**
	 * This class's fields begin right after those declared by TargetOperation.
	 */
	public static final int FIRST_FIELD_OFFSET = TargetOperation.FIRST_FIELD_OFFSET + TargetOperation.NUM_CLASS_FIELDS;

	private static int fieldOffset = FIRST_FIELD_OFFSET;
	/**
	 * fieldOffset is never incremented, so this is 0 and the class adds no positional fields to
	 * the base operation.
	 */
	public static final int NUM_CLASS_FIELDS = (fieldOffset - FIRST_FIELD_OFFSET);
	/**
	 * Covers the four reference fields declared below; with 8-byte references this comes to 32
	 * bytes.
	 */
	private static final int actualDataFixedEstimate = memoryEstimater.getObjectReferenceSize() * 4;

	/**
	 * Target of nearly every interface method; stays null until setDmlOp is called, and those
	 * methods then throw NullPointerException.
	 */
	private TargetDataManipulationOperation dmlOp;
	
	/**
	 * Each of the three bulk-apply operations is optional, and a null one is simply left out of
	 * the memory estimate.
	 */
	private TargetBulkApplyOperation targetBulkApplyOperationOnBeforeImage;
	private TargetBulkApplyOperation targetBulkApplyOperationOnAfterImage;
	private TargetBulkApplyOperation targetBulkApplyOperationOnBeforeImage2;
	
	/**
	 * Construct an operation of this type.
	 * 
	 * @param mappingContext
	 *            the context used to construct this image
	 * @param bookmark
	 *            the bookmark associated with this operation
	 * @param bookmarkJournalName
	 *            the journal name associated with the bookmark
	 */
	
	protected TargetBulkApplyOpsOperation(TargetMappingContext mappingContext, byte[] bookmark, String bookmarkJournalName) {
		// Passes 0 fields, so the stored fields are only those of the superclasses.
		super(NUM_CLASS_FIELDS, mappingContext, bookmark, bookmarkJournalName);
		// Every instance starts out marked as permitted to apply by the user exit.
		setApplyPermittedByUserExit();
	}

	@Override
	public long getMemoryEstimate() {
		// -1 means not yet computed; the sum is built once and reused, so it counts only the
		// operations attached by the time of the first call.
		if (memoryEstimate == -1) {
			// Base size, plus the fixed reference cost, plus each non-null wrapped or attached
			// operation's own estimate; for example 48 + 32 + 120 gives 200 before rounding.
			int computedSize = (int) super.getMemoryEstimate();
			computedSize += actualDataFixedEstimate;
			if (dmlOp != null) {
				computedSize += dmlOp.getMemoryEstimate();
			}
			if (targetBulkApplyOperationOnBeforeImage != null) {
				computedSize += targetBulkApplyOperationOnBeforeImage.getMemoryEstimate();
			}
			if (targetBulkApplyOperationOnAfterImage != null) {
				computedSize += targetBulkApplyOperationOnAfterImage.getMemoryEstimate();
			}
			if (targetBulkApplyOperationOnBeforeImage2 != null) {
				computedSize += targetBulkApplyOperationOnBeforeImage2.getMemoryEstimate();
			}
			memoryEstimate = memoryEstimater.getRoundedMemoryEstimate(computedSize);
		}

		return (memoryEstimate);
	}

	@Override
	public com.galtetix.ts.data.operation.OperationType getFormalOpType() {
		// Always reports the wrapper type, whatever the wrapped operation is; getDmlOpFormalOpType
		// gives the wrapped operation's own type.
		return com.galtetix.ts.data.operation.OperationType.BULK_APPLY_OPS;
	}

	@Override
	public String toString() {
		// Adds nothing to the superclass text, so the wrapped and attached operations do not
		// appear in it.
		StringBuilder builder = new StringBuilder(super.toString());
		return builder.toString();
	}

	public TargetDataManipulationOperation getDmlOp() {
		return dmlOp;
	}

	public void setDmlOp(TargetDataManipulationOperation dmlOpIf) {
		this.dmlOp = dmlOpIf;
	}

	public TargetBulkApplyOperation getTargetBulkApplyOperationOnBeforeImage() {
		return targetBulkApplyOperationOnBeforeImage;
	}

	public void setTargetBulkApplyOperationOnBeforeImage(TargetBulkApplyOperation bulkOperation) {
		this.targetBulkApplyOperationOnBeforeImage = bulkOperation;
	}
	
	public TargetBulkApplyOperation getTargetBulkApplyOperationOnBeforeImage2() {
		return targetBulkApplyOperationOnBeforeImage2;
	}

	public void setTargetBulkApplyOperationOnBeforeImage2(TargetBulkApplyOperation bulkOperation) {
		this.targetBulkApplyOperationOnBeforeImage2 = bulkOperation;
	}

	public TargetBulkApplyOperation getTargetBulkApplyOperationOnAfterImage() {
		return targetBulkApplyOperationOnAfterImage;
	}

	public void setTargetBulkApplyOperationOnAfterImage(TargetBulkApplyOperation targetBulkApplyOperation) {
		this.targetBulkApplyOperationOnAfterImage = targetBulkApplyOperation;
	}
	
	@Override
	public TargetDataManipulationOperation getNonReusableDmlOp() {
		// Unwraps through the wrapped operation, so the result is whatever it reports as
		// non-reusable, not this wrapper.
		return dmlOp.getNonReusableDmlOp();
	}

	@Override
	public void readReusableDataWrapper(int sourceTableIndex, ImageType useBeforeImage,
			ReusableDataWrapper dataWrapperToReuse) {
		// Row data is always read from the wrapped operation's images; the attached bulk-apply
		// operations are not consulted.
		dmlOp.readReusableDataWrapper(sourceTableIndex, useBeforeImage, dataWrapperToReuse);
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
	public TsAssignment.Assigntype getComputedAssignmentType() {
		return dmlOp.getComputedAssignmentType();
	}

	@Override
	public Timestamp getJcfTimstampWithSourceTimeInTargetTimeZone() {
		return dmlOp.getJcfTimstampWithSourceTimeInTargetTimeZone();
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
	public boolean isConsideredReadOnly(Column tgtColumnInfo) {
		return dmlOp.isConsideredReadOnly(tgtColumnInfo);
	}

	@Override
	public boolean isTgtIdenticalToSrc(int columnIndex, ImageType targetImageType) {
		return dmlOp.isTgtIdenticalToSrc(columnIndex, targetImageType);
	}

	@Override
	public boolean isAfterIdenticalToBefore(int columnIndex, ImageType targetImageType) {
		return dmlOp.isAfterIdenticalToBefore(columnIndex, targetImageType);
	}
	@Override
	public boolean isSpecial(Column tgtColumnInfo, ImageType imageType) {
		return dmlOp.isSpecial(tgtColumnInfo, imageType);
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
		// Derived from the wrapped operation's insert, update and delete flags rather than
		// forwarded as one call; true if any one of them is set.
		return dmlOp.isInsert() || dmlOp.isUpdate() || dmlOp.isDelete();
	}

	@Override
	public boolean isNull(Column tgtColumnInfo, ImageType srcImageType) {
		return dmlOp.isNull(tgtColumnInfo, srcImageType);
	}

	@Override
	public boolean isSpecialApplyStatementNeeded() {
		return dmlOp.isSpecialApplyStatementNeeded();
	}

	@Override
	public void setApplyOperationType(OperationType applyOperationType) {
		// Changes the apply type on the wrapped operation itself, so every later forwarded
		// apply-type query sees the new value.
		dmlOp.setApplyOperationType(applyOperationType);
	}

	@Override
	public boolean shouldUseKeysAndChanges() {
		return dmlOp.shouldUseKeysAndChanges();
	}
	
	@Override
	public String getRowInformation(boolean debugFormat) {
		return dmlOp.getRowInformation(debugFormat);
	}

	@Override
	public void closeAllLobs() {
		// Only the wrapped operation's LOBs are closed.
		dmlOp.closeAllLobs();
		
	}

	@Override
	public TargetDmlOpIf createFakeAfterDataImage(int runTime) throws ConversionException,
			TargetReplicationException {
		// Returns the wrapped operation's fake after image as is, not wrapped in a new bulk-apply
		// operation.
		return dmlOp.createFakeAfterDataImage(runTime);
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
	public String getJcfEnttyp(boolean isAfter) {
		return dmlOp.getJcfEnttyp(isAfter);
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
	public Long getJcfPartition(boolean env) {
		return dmlOp.getJcfPartition(env);
	}

	@Override
	public String getJcfProgram() {
		return dmlOp.getJcfProgram();
	}

	@Override
	public Long getJcfSeqno(boolean isAfterRecord) {
		return dmlOp.getJcfSeqno(isAfterRecord);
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
	public boolean isCcidZero() {
		return dmlOp.isCcidZero();
	}

	@Override
	public boolean isOperationToBeApplied() {
		// With no wrapped operation yet, the wrapper counts as to be applied; otherwise the
		// wrapped operation decides.
		return dmlOp != null ? dmlOp.isOperationToBeApplied() : true;
	}

	@Override
	public boolean isRefreshWhileActive() {
		return dmlOp.isRefreshWhileActive();
	}

	@Override
	public int getDataCellFlagsIndex(ImageType afterImageType) {
		return dmlOp.getDataCellFlagsIndex(afterImageType);
	}

	@Override
	public int getFieldIndex(int targetTableIndex, ImageType type) {
		return dmlOp.getFieldIndex(targetTableIndex, type);
	}

	@Override
	public LobData getLobData(int targetTableIndex, ImageType afterImageType) {
		return dmlOp.getLobData(targetTableIndex, afterImageType);
	}

	@Override
	public int getActualColumnIndexContainingTgtData(Column tgtColumnInfo,
			ImageType imageType) {
		return dmlOp.getActualColumnIndexContainingTgtData(tgtColumnInfo, imageType);
	}

	@Override
	public ImageType getActualImageTypeContainingTgtData(
			Column tgtColumnInfo, ImageType useAfterImage, boolean isCurrentIdenticalToChanges, boolean isCurrentIdenticalToKeys) {
		return dmlOp.getActualImageTypeContainingTgtData(tgtColumnInfo, useAfterImage, isCurrentIdenticalToChanges, isCurrentIdenticalToKeys);
	}

	@Override
	public PreservedJournalControlField getPreservedJournalControlField(int srcColumnIndex, ImageType actualImageTypeUsing) {
		return dmlOp.getPreservedJournalControlField(srcColumnIndex, actualImageTypeUsing);
	}

	@Override
	public boolean isKeyChanged() {
		return dmlOp.isKeyChanged();
	}

	@Override
	public boolean isIdentityDataUpdatedNeeded() {
		return dmlOp.isIdentityDataUpdatedNeeded();
	}
	
	@Override
	public void replaceImage(ImageType imageType, List<ReusableDataWrapper> before) {
		dmlOp.replaceImage(imageType, before);
	}

	@Override
	public boolean isAvailable(Column tgtColumnDetails, ImageType imageType, ReusableDataWrapper reusableDataWrapper) {
		return dmlOp.isAvailable(tgtColumnDetails, imageType, reusableDataWrapper);
	}

	@Override
	public void setSpecialApplyStatementNeeded() {
		dmlOp.setSpecialApplyStatementNeeded();
	}

	@Override
	public void clearWrappers() {
		dmlOp.clearWrappers();
	}

	@Override
	public byte getDataCellFlags(int targetTableIndex, ImageType useBeforeImage,
			ByteArrayRegion scratchRegion) {
				return dmlOp.getDataCellFlags(targetTableIndex, useBeforeImage, scratchRegion);
	}

	@Override
	public boolean isKeyChanged(TargetDmlOpIf dmlOpToReferencePositions) {
		return dmlOp.isKeyChanged(dmlOpToReferencePositions);
	}

	@Override
	public boolean isTgtIdenticalToSrc() {
		return dmlOp.isTgtIdenticalToSrc();
	}

	@Override
	public boolean isLastOperationInChunk() {
		return dmlOp.isLastOperationInChunk();
	}

	/**
	 * Gives the type of the wrapped operation, unlike getFormalOpType, which always returns
	 * BULK_APPLY_OPS.
	 */
	public OperationType getDmlOpFormalOpType() {
		return dmlOp.getFormalOpType();
	}

	@Override
	public long getNumBytesTranslated() {
		return dmlOp.getNumBytesTranslated();
	}

	@Override
	public void incrementNumBytesTranslated(long bytes) {
		// Byte counts are kept on the wrapped operation, so getNumBytesTranslated reads back the
		// same running total.
		dmlOp.incrementNumBytesTranslated(bytes);
	}
	
	/**
	 * Returns null when no mapping context is set, rather than failing.
	 */
	public DbTableName getTargetTableFullName() {
		DbTableName dbTableName = null;
		
		TargetMappingContext targetMappingContext = getTargetMappingContext();
		if (targetMappingContext != null) {
			dbTableName = targetMappingContext.getTargetTableFullName();
		}
		
		return dbTableName;
	}

	
	
}
