package com.galtetix.ts.data.operation.target;

import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.operation.OperationType;
import com.galtetix.ts.data.operation.lob.LobData;
import com.galtetix.ts.exception.ConversionException;
import com.galtetix.ts.jrncontrol.PreservedJournalControlField;
import com.galtetix.ts.metadata.generated.TsAssignment;
import com.galtetix.ts.primitive.Column;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;
import com.galtetix.ts.target.apply.JdbcBatchAllowed;
import com.galtetix.ts.target.publication.TargetMappingContext;
import com.galtetix.ts.target.publication.TargetReplicationException;
import com.galtetix.ts.util.ByteArrayRegion;

import java.sql.Timestamp;
import java.util.List;

/**
 * Target DML operation. Images are addressed by column index plus ImageType, and getFieldIndex()
 * maps them onto the operation's field array.
 */
public interface TargetDmlOpIf extends TargetOperationIf {
	
	String getRowIdentificationInformation();

	/**
	 * get the index into the data array of the data cell flags for the specified image type.
	 */
	int getDataCellFlagsIndex(ImageType imageType);
	
	/**
	 * get the index into the data array of the field holding the specified column of the specified image type.
	 */
	int getFieldIndex(int columnIndex, ImageType imageType);

	/**
	 * Can differ from getFormalOpType() once setApplyOperationType() has changed how the operation
	 * is applied.
	 */
	@Override
	OperationType getApplyOperationType();

	/**
	 * set the operation type to be applied (if different to the operation type on the journal)
	 */
	void setApplyOperationType(OperationType applyOperationType);

	boolean isTgtIdenticalToSrc();

	boolean isTgtIdenticalToSrc(int columnIndex, ImageType imageType);

	/**
	 * return true if after image which is the same in type (NULL or actual value) as a before image value.
	 */
	boolean isAfterIdenticalToBefore(int columnIndex, ImageType imageType);

	/**
	 * False once a user exit has called setApplyNotPermittedByUserExit().
	 */
	boolean isApplyPermittedByUserExit();

	void setApplyPermittedByUserExit();

	void setApplyNotPermittedByUserExit();

	/**
	 * return true if this operation should be applied wholly as an insert
	 */
	boolean isAppliedAsInsert();

	/**
	 * Implementations may combine the user exit permission with per-table user actions, as the
	 * delete does with its delete action.
	 */
	boolean isOperationToBeApplied();

	boolean isAppliedAsUpdate();

	boolean isAppliedAsDelete();
	
	OperationType getFormalOpType();
	
	/**
	 * get the index of the source or target column which contains the data to use apply this operation
	 * (Ignoring any special processing related to the operation type - for example, for an update with a key change we use the column in the
	 * before image even if this operation were transformed to INSERT)
	 */
	int getActualColumnIndexContainingTgtData(Column column, ImageType columnRequiredByPipeline);
	
	/**
	 * get the type of image which contains the data to apply/compare for the specified column required by the pipeline, of the specified type
	 * (Ignoring any special processing related to the operation type - for example, for an update with a key change we use the column in the
	 * before image even if this operation were transformed to INSERT)
	 */
	ImageType getActualImageTypeContainingTgtData(Column column, ImageType columnRequiredByPipeline, boolean captureJCFs, boolean targetKeyImageAvail);
	
	boolean isConsideredReadOnly(Column column);
	
	/**
	 * For the before image and the after image; determine whether the two images
	 * have different key values.
	 *
	 * @return true if the key image values differ
	 */
	boolean isKeyChanged();

	boolean isKeyChanged(TargetDmlOpIf otherOp);
	
	boolean isSpecialApplyStatementNeeded();
	
	void setSpecialApplyStatementNeeded();
	
	char getOperationType();

	boolean isDelete();

	boolean isInsert();

	boolean isUpdate();

	boolean isDml();
	
	/**
	 * Addresses the image by Column, unlike the index-based field accessors.
	 */
	boolean isNull(Column target, ImageType imageType);

	boolean isSpecial(Column column, ImageType imageType);
	
	byte[] getBookmark();
	
	boolean isBookmarkNull();
	
	TsAssignment.Assigntype getComputedAssignmentType();
	
	boolean isCcidZero();

	int getDataBytesCount();

	String getJournalNameForBookmark();

	/**
	 * Fills the caller's wrapper rather than returning a new object, so the caller owns and reuses
	 * it.
	 */
	void readReusableDataWrapper(int columnIndex, ImageType imageType, ReusableDataWrapper dataWrapper);

	@Override
	TargetMappingContext getTargetMappingContext();

	Timestamp getJcfTimstampWithSourceTimeInTargetTimeZone();

	void closeAllLobs();
	
	long getNumBytesTranslated();
	void incrementNumBytesTranslated(long numBytes);

	boolean isRefreshWhileActive();
	boolean isIdentityDataUpdatedNeeded();
	
	byte getDataCellFlags(int columnIndex, ImageType imageType, ByteArrayRegion regionToUpdate);

	/**
	 * Reads the binary value of the target column into the supplied region instead of allocating
	 * an array.
	 */
	void takeBinary(int tgtColIdx, ByteArrayRegion region);

	// JCF methods
	Timestamp getJcfTimstamp();
	String getJcfEnttyp(boolean raw);
	Long getJcfSeqno(boolean raw);
	Long getJcfCcid();
	String getJcfObject();
	String getJcfLibrary();
	String getJcfUser();
	String getJcfJobno();
	String getJcfJobuser();
	String getJcfJob();
	String getJcfProgram();
	String getJcfSystem();
	Long getJcfCntrrn();
	String getJcfCode();
	Long getJcfPartition(boolean raw);
	String getJcfMember();
	
	String getRowInformation(boolean b);
	boolean shouldUseKeysAndChanges();
	TargetDataManipulationOperation getNonReusableDmlOp();
	
	/**
	 * Can fail on conversion or replication errors, which the caller must handle.
	 */
	TargetDmlOpIf createFakeAfterDataImage(int fakeTargetIdentityValue) throws ConversionException, TargetReplicationException;
	
    LobData getLobData(int tgtColIdx);
    
    /**
     * Replaces the whole image of the given type with the supplied wrappers.
     */
    void replaceImage(ImageType imageType, List<ReusableDataWrapper> dataWrapperOfNewValue);
	
	/**
	 * Looks up the journal control field by index within the given image type.
	 */
	PreservedJournalControlField getPreservedJournalControlField(int jcfColIdx, ImageType imageType);
	
	CharsetCharacteristics getDataChannelCharsetCharacteristics();

	boolean isAvailable(Column column, ImageType beforeImageType, ReusableDataWrapper greenscreenDataWrapper);

	void clearWrappers();

	JdbcBatchAllowed getAllowBatch();
	
}
