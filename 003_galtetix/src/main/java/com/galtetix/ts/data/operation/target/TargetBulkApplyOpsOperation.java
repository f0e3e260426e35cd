/*
 * Wraps one data manipulation operation together with up to three bulk apply operations, one each
 * for the before, after and second before images. Callers attach the parts through the setters,
 * and almost every interface method simply forwards to the wrapped operation. Because dmlOp is
 * never null-checked in those forwarding methods, setDmlOp must be called before any of them, or
 * they throw NullPointerException. The memory estimate adds up whichever parts are attached at the
 * moment it is first computed. It is then cached, so parts attached later are not counted.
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

import java.sql.Timestamp;
import java.util.List;

/**
 * Bulk apply operation that holds the bulk apply operations for the before, after
 * and second before images, and delegates all DML behaviour to a wrapped
 * data manipulation operation.
 */
public class TargetBulkApplyOpsOperation extends TargetTableMappingOperation implements TargetDmlOpIf {
	/**
	 * Starts this class's field slots right after TargetOperation's slots; no slots are added
	 * here, so NUM_CLASS_FIELDS works out to 0.
	 */
	public static final int FIRST_FIELD_OFFSET =
			TargetOperation.FIRST_FIELD_OFFSET + TargetOperation.NUM_CLASS_FIELDS;
	//******ENTER NEW FIELDS HERE WITH NUM+=

	private static int fieldOffset = FIRST_FIELD_OFFSET;
	//******COPY THIS FOOTER TO ALL SUBCLASSES

	public final static int NUM_CLASS_FIELDS = fieldOffset - FIRST_FIELD_OFFSET;
	/**
	 * Four object references: dmlOp and the three bulk apply operations. With 4-byte references
	 * that is 4 * 4 = 16 bytes.
	 */
	private static final int actualDataFixedEstimate= 
			memoryEstimater.getObjectReferenceSize() * 4;
	/**
	 * Receiver of every delegated call below; it is null until setDmlOp is called.
	 */
	private TargetDataManipulationOperation dmlOp; 

	/**
	 * Bulk apply operation for the before image; it may stay null, and is then left out of the
	 * memory estimate.
	 */
	private TargetBulkApplyOperation targetBulkApplyOperationOnBeforeImage;
	private TargetBulkApplyOperation targetBulkApplyOperationOnAfterImage; 

	/**
	 * Bulk apply operation for a second before image; it is kept apart from the first before-image
	 * operation.
	 */
	private TargetBulkApplyOperation targetBulkApplyOperationOnBeforeImage2; 

	protected TargetBulkApplyOpsOperation(TargetMappingContext targetMappingContext, byte [] bookmark, 
			String bookmarkJournalName) {
		// Passes NUM_CLASS_FIELDS, which is 0 here, so the superclass allocates only its own
		// slots.
		super(NUM_CLASS_FIELDS, targetMappingContext,  bookmark,bookmarkJournalName);
		// Runs during construction, so every instance starts out permitted to apply by the user
		// exit.
		setApplyPermittedByUserExit();
	}

	@Override
	public long getMemoryEstimate() {
		// A value of -1 means not yet computed; the result is cached, so setters called after the
		// first estimate do not change it.
		if (memoryEstimate==-1) {
			// Example: if the superclass estimate is 40 and only dmlOp is set with an estimate of
			// 100, then 40 + 16 + 100 = 156 before rounding (with 4-byte references).
			int actualDataEstimate=(int)super.getMemoryEstimate();
			actualDataEstimate+= actualDataFixedEstimate;
			// Each nested part is added only when attached, so an unset part adds nothing.
			if (dmlOp!=null) {
            	actualDataEstimate+=dmlOp.getMemoryEstimate();
            }
			if (targetBulkApplyOperationOnBeforeImage!=null) {
            	actualDataEstimate+=targetBulkApplyOperationOnBeforeImage.getMemoryEstimate();
            }
			if (targetBulkApplyOperationOnAfterImage!=null) {
            	actualDataEstimate+=targetBulkApplyOperationOnAfterImage.getMemoryEstimate();
            }
			if (targetBulkApplyOperationOnBeforeImage2!=null) {
            	actualDataEstimate+=targetBulkApplyOperationOnBeforeImage2.getMemoryEstimate();
            }
			// Rounds the summed bytes and caches them in the shared memoryEstimate field.
			memoryEstimate=memoryEstimater.getRoundedMemoryEstimate(actualDataEstimate);
		}
		return memoryEstimate;
	}

	@Override
	public OperationType getFormalOpType() {
		return OperationType.BULK_APPLY_OPS;
	}

	@Override
	public String toString() {
		// Adds nothing beyond the superclass text; the attached operations are not printed.
		StringBuilder builder=new StringBuilder(super.toString());

		return builder.toString();
	}

	public TargetDataManipulationOperation getDmlOp() {
		return dmlOp;
	}

	public void setDmlOp(TargetDataManipulationOperation dmlOp) {
		this.dmlOp = dmlOp;
	}

	public TargetBulkApplyOperation getTargetBulkApplyOperationOnBeforeImage() {
		return targetBulkApplyOperationOnBeforeImage;
	}

	public void setTargetBulkApplyOperationOnBeforeImage(TargetBulkApplyOperation targetBulkApplyOperationOnBeforeImage) {
		this.targetBulkApplyOperationOnBeforeImage = targetBulkApplyOperationOnBeforeImage;
	}

	public TargetBulkApplyOperation getTargetBulkApplyOperationOnBeforeImage2() {
		return targetBulkApplyOperationOnBeforeImage2;
	}

	public void setTargetBulkApplyOperationOnBeforeImage2(TargetBulkApplyOperation targetBulkApplyOperationOnBeforeImage2) {
		this.targetBulkApplyOperationOnBeforeImage2 = targetBulkApplyOperationOnBeforeImage2;
	}

	public TargetBulkApplyOperation getTargetBulkApplyOperationOnAfterImage() {
		return targetBulkApplyOperationOnAfterImage;
	}

	public void setTargetBulkApplyOperationOnAfterImage(
			TargetBulkApplyOperation targetBulkApplyOperationOnAfterImage) {
		this.targetBulkApplyOperationOnAfterImage = targetBulkApplyOperationOnAfterImage;
	}


	////////////////////////////////// delegation ///////////////////////////////////////

	@Override
	public TargetDataManipulationOperation getNonReusableDmlOp() {
		// This and every forwarding method below dereference dmlOp directly.
		return dmlOp.getNonReusableDmlOp();
	}

	@Override
	public void readReusableDataWrapper(int columnSlot, 
			ImageType imageType,
			ReusableDataWrapper reusableDataWrapper) {
		dmlOp.readReusableDataWrapper(columnSlot, imageType, reusableDataWrapper);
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
	public boolean isConsideredReadOnly(Column column) {
		return dmlOp.isConsideredReadOnly(column);
	}

	@Override
	public boolean isTgtIdenticalToSrc(int slot, ImageType imageType) {
		return dmlOp.isTgtIdenticalToSrc(slot, imageType);
	}
	
	@Override
	public boolean isAfterIdenticalToBefore(int slot, ImageType imageType) {
		return dmlOp.isAfterIdenticalToBefore(slot, imageType);
	}


	@Override
	public boolean isSpecial(Column column, ImageType imageType) {
		return dmlOp.isSpecial(column, imageType);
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
		// Derived from the three kind checks of the wrapped operation rather than from its own
		// isDml.
		return dmlOp.isInsert() || dmlOp.isUpdate() || dmlOp.isDelete();
	}

	@Override
	public boolean isNull(Column column, ImageType imageType) {
		return dmlOp.isNull(column, imageType);
	}

	@Override
	public boolean isSpecialApplyStatementNeeded() {
		return dmlOp.isSpecialApplyStatementNeeded();
	}

	@Override
	public void setApplyOperationType(OperationType applyOperation) {
		dmlOp.setApplyOperationType(applyOperation);
	}

	@Override
	public boolean shouldUseKeysAndChanges() {
		return dmlOp.shouldUseKeysAndChanges();
	}

	@Override
	public String getRowInformation(boolean useKeyColumnsOnly) {
		return dmlOp.getRowInformation(useKeyColumnsOnly);
	}

	@Override
	public void closeAllLobs() {
		dmlOp.closeAllLobs();
	}

	@Override
	public TargetDmlOpIf createFakeAfterDataImage(int applyType) throws ConversionException, TargetReplicationException {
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
	public String getJcfEnttyp(boolean before) {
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
	public Long getJcfPartition(boolean before) {
		return dmlOp.getJcfPartition(before);
	}

	@Override
	public String getJcfProgram() {
		return dmlOp.getJcfProgram();
	}

	@Override
	public Long getJcfSeqno(boolean before) {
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
	public int getDataCellFlagsIndex(ImageType imageType) {
		return dmlOp.getDataCellFlagsIndex(imageType);
	}

	@Override
	public int getFieldIndex(int slot, ImageType imageType) {
		return dmlOp.getFieldIndex(slot, imageType);
	}

	@Override
	public LobData getLobData(int slot) {
		return dmlOp.getLobData(slot);
	}

	@Override
	public int getActualColumnIndexContainingTgtData(Column column, ImageType imageType) {
		return dmlOp.getActualColumnIndexContainingTgtData(column, imageType);
	}

	@Override
	public  ImageType getActualImageTypeContainingTgtData(Column column, ImageType imageType, boolean beforeIsIdentical, boolean tgtIsIdentical) {
		return dmlOp.getActualImageTypeContainingTgtData(column, imageType, beforeIsIdentical, tgtIsIdentical);
	}

	@Override
	public PreservedJournalControlField getPreservedJournalControlField(int slot, ImageType imageType) {
		return dmlOp.getPreservedJournalControlField(slot, imageType);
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
	public void replaceImage(ImageType imageType, List<ReusableDataWrapper> newData) {
		dmlOp.replaceImage(imageType, newData);
	}

	@Override
	public boolean isAvailable(Column column, ImageType imageType, ReusableDataWrapper reusableDataWrapper) {
		return dmlOp.isAvailable(column, imageType, reusableDataWrapper);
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
	public byte getDataCellFlags(int slot, ImageType imageType, ByteArrayRegion dataBlobRegion) {
		return dmlOp.getDataCellFlags(slot, imageType, dataBlobRegion);
	}

	@Override
	public boolean isKeyChanged(TargetDmlOpIf dmlOp) {
		// The parameter shadows the field, so this.dmlOp is the receiver and the parameter is the
		// operation being compared.
		return this.dmlOp.isKeyChanged(dmlOp);
	}

	@Override
	public boolean isTgtIdenticalToSrc() {
		return dmlOp.isTgtIdenticalToSrc();
	}

	@Override
	public boolean isLastOperationInChunk() {
		return dmlOp.isLastOperationInChunk();
	}

	@Override
	public long getNumBytesTranslated() {
		return dmlOp.getNumBytesTranslated();
	}

	@Override
	public void incrementNumBytesTranslated(long numBytesTranslated) {
		// Updates the wrapped operation's counter; this wrapper keeps no count of its own.
		dmlOp.incrementNumBytesTranslated(numBytesTranslated);
	}

}
