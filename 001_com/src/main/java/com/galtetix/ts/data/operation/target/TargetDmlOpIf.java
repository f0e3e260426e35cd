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
 * This is the generic interface for all DML operations (insert, update, and
 * delete) as they are in the applier.  It provides the common services needed by the
 * applier to process these operation types.
 */
public interface TargetDmlOpIf extends TargetOperationIf
	{
    /**
     * Reads the data of the given field and image into the supplied reusable wrapper.
     */
    void readReusableDataWrapper(int fieldIndex, ImageType imageType, ReusableDataWrapper targetWrapper);

    /**
     * Batch allowed indicates whether batch generally can be used, if so
     * whether indirect batching can also be used, and finally whether
     * new batches need to be flushed because the type of operation has changed.
     * The rule of thumb is that operation types (insert/update/delete) should not be
     * mixed in the same target batch unless there is no choice (too many SQL column...
     * etc).
     *
     * @return if batch allowed, and whether indirect allowed and if change of operation flushes
     */
    JdbcBatchAllowed getAllowBatch();

    /**
     * This is the operation type.  Most of the time, it is already formed (insert, update, delete) but it can be something different.
     * For instance, a delete operation being applied as an update operation.
     *
     * @return apply operation type
     */
    @Override
    OperationType getApplyOperationType();

    /**
     * This is the bookmark in binary format.  Note, for refresh its origin is different.  Treat it exactly like it is though.
     *
     * @return byte representation of the bookmark
     */
    byte [] getBookmark();

    /**
     * Assignment type computed for this operation, as a TsAssignment.Assigntype.
     */
    TsAssignment.Assigntype getComputedAssignmentType();

    /**
     * The type the operation was built as. getApplyOperationType can differ from it, for example a
     * delete applied as an update. TargetOperation makes the apply type default to this value.
     */
    OperationType getFormalOpType();

    /**
     * Retrieve value of JCFTIMESTAMP time stamp with source time replacing current server time.  In most cases source time is specified anyway.  However, for CDC source cases or where basic cabling is used (DASD simulation), parsing of journal control fields takes place in the target.  In those cases, the approximate time of entry into the journal is in the journal control field JCFTIMESTAMP.  However, the time needs to be adjusted to the time zone.  Sometimes (depending on the time journal entry occurs relative to when the source database time zone switches from DST to non-DST), the time conversion could be wrong.  In all cases, when source time is not specified, the best approach is to use, the server (not source) time zone to ensure consistency.  Note this cannot be used if time zone matching is needed - that is specified time cannot be used.
     *
     * @return value of the JCFTIMSTAMP or null if it cannot be obtained
     */
    Timestamp getJcfTimstampWithSourceTimeInTargetTimeZone();

    /**
     * Return the single character op type for use in many switch statements.  Note this should only be used
     * when needed for single character statements or to render something to output.
     * @return operation type character
     */
    char getOperationType();

    /**
     * Depending on the type of operation, row identification information takes on different meaning.  For now,
     * assume it is the bookmark.
     *
     * @return information (as a string) that identifies the row.
     */
    String getRowIdentificationInformation();

    /**
     * Determines if operation is applied as delete.  If delete is applied as update, this is false.
     * @return always false for non delete
     */
    boolean isAppliedAsDelete();

    /**
     * Determines if operation is applied as insert.  If insert is applied as update, this is false.
     * @return always false for non insert
     */
    boolean isAppliedAsInsert();

    /**
     * Determines if operation is applied as update.
     * @return always false for non update
     */
    boolean isAppliedAsUpdate();

    /**
     * Can determine whether a datum is considered read only from only specified metadata.
     *
     * @param column column for whom determining read only status requested
     * @return true if deemed read only, otherwise false
     */
    boolean isConsideredReadOnly(Column column);

    /**
     * Used for cases in which the operation is expected as applied replicate to the target and therefore
     * the "before" and "after" images should be identical.  While the difference in comparison depends on the
     * data type, most comparisons that are supported are exact.  One exception is if there is partial BLOB/CLOB
     * support.
     *
     * @param targetColumnIndex column for which to perform comparison
     * @param afterImageType AFTER image type - normally target but not restricted to just true target image
     * @return true if images are equal, false otherwise
     */
    boolean isTgtIdenticalToSrc(int targetColumnIndex, ImageType afterImageType);

    /**
     * Used for cases in which the operation is expected as applied replicate to the target and therefore
     * the "before" and "after" images should be identical.  While the difference in comparison depends on the
     * data type, most comparisons that are supported are exact.  One exception is if there is partial BLOB/CLOB
     * support.
     *
     * @param sourceColumnIndex column for which to perform comparison
     * @param afterImageType AFTER image type - normally target but not restricted to just true target image
     * @return true if images are equal, false otherwise
     */
    boolean isAfterIdenticalToBefore(int sourceColumnIndex, ImageType afterImageType);

    /**
     * If an image is "special", that means it is not actual data.  "Special" can mean a non-replicate LOB, an external
     * LOB, or a column which is deemed read only and cannot be filled in with the "REFRESH".
     *
     * @param column column of interest
     * @param imageType image type of interest
     * @return true if image is special otherwise false
     */
    boolean isSpecial(
            Column column,
            ImageType imageType);

    /**
     * @return true if this target operation is any type of delete operation, false otherwise.
     */
    boolean isDelete();

    /**
     * @return true if this target operation is any type of insert operation, false otherwise.
     */
    boolean isInsert();

    /**
     * @return true if this target operation is a DML operation, false otherwise.
     */
    boolean isDml();

    /**
     * @return true if this target operation is any type of update operation, false otherwise.
     */
    boolean isUpdate();

    /**
     * @return true if specified image contains null data
     */
    boolean isNull(Column column, ImageType fullAfterImageType);

    /**
     * Used to determine whether certain special apply statements are needed.  This can only be determined
     * after "readAndInterpretRowOps" has been called or when the operation type is changed based on the
     * setting of readsOpType (reads operation type properties for the subtable at the requested map point).
     *
     * @return true if need for special apply statement, false if not (regular apply statement can be used).
     */
    boolean isSpecialApplyStatementNeeded();

    /**
     * Returns the number of bytes translated for this operation.
     */
    long getNumBytesTranslated();

    /**
     * Increments the number of bytes translated for this operation.
     */
    void incrementNumBytesTranslated(long incrementBy);

    /**
     *
     * Sets the type of operation so other code that needs the type can rely on it.
     *
     * @param opType type of apply operation
     */
    void setApplyOperationType(OperationType opType);

    /**
     * If the operation is an update, this method figures out if the "keys and changes" image is to be used
     * instead of the before and after image.  The decision depends on both the
     * data channel parameter KEYANDCHANGEIMAGEABOVELIMIT and the number of columns in the target with regular
     * data.  Of course, the "keys and changes" images must be available - typically
     * explicitly requested in the publication database on the source, though in some cases
     * it is going to be implicitly available when the publication is built, such as the
     * key columns are too long for the journal or they are all excluded.  Another reason is
     * if the only changes being replicated are the key columns.
     *
     * But and update can use the images.  More importantly, though, this method must not
     * be called on operations other than updates.
     *
     * @return true to use "keys and changes" images, false for before and after images
     */
    boolean shouldUseKeysAndChanges();

    /**
     * Returns row information for the specified operation depending on whether the requesting entity cares about
     * before images or not.
     */
    String getRowInformation(boolean normalTimeRep);

    /**
     * This only closes lobs as might be needed in certain failure scenarios.  Until the target changes management, don't
     * go closing these lobs elsewhere.
     */
    void closeAllLobs();

    /**
     * Creates a fake after image so even if update is partial, it can be treated as a full update (when permit catchup
     * mode kicked in on a key preceded by before image and followed by an after image) so an update can be just an update.
     * Then update and insert are the same.
     *
     * @param keyColumnIndexToExcludeFromFakeImage fake after image is generated like before - this parameter is for an image sent in separately or that part of a WHERE clause
     * @return created fake image
     */
    TargetDmlOpIf createFakeAfterDataImage(int keyColumnIndexToExcludeFromFakeImage) throws ConversionException, TargetReplicationException;

	/**
	 * Accessors for the individual journal control field values. The Long and String returns are
	 * object types, so callers must not unbox or dereference them without allowing for null. The
	 * accessors that take isMergeJournalControlField let the caller say which form of the field it
	 * is asking for.
	 */
	Long getJcfCcid();
	Long getJcfCntrrn();
	String getJcfCode();
	String getJcfEnttyp(boolean isMergeJournalControlField);
	String getJcfJob();
	String getJcfJobno();
	String getJcfJobuser();
	String getJcfLibrary();
	String getJcfMember();
	String getJcfObject();
	Long getJcfPartition(boolean isMergeJournalControlField);
	String getJcfProgram();
	Long getJcfSeqno(boolean isMergeJournalControlField);
	String getJcfSystem();
	/**
	 * Raw JCFTIMESTAMP value. Compare getJcfTimstampWithSourceTimeInTargetTimeZone, whose
	 * documentation describes the time-zone handling.
	 */
	Timestamp getJcfTimstamp();
	String getJcfUser();

    /**
     * In case getBookmarkDataSourceName is called, this is how the applier obtains the source journal.  Will not be
     * called in non journal scenarios.
     *
     * @return name of journal from which operation received.
     */
    String getJournalNameForBookmark();
    /**
     * Reports the state set by the most recent call to setApplyPermittedByUserExit or
     * setApplyNotPermittedByUserExit. TargetInsertOperation calls setApplyPermittedByUserExit in
     * its constructor, so an insert starts out permitted.
     */
    boolean isApplyPermittedByUserExit();
    /**
     * True when the operation carries no bookmark, the value getBookmark would otherwise return.
     */
    boolean isBookmarkNull();

    /**
     * Determine if the row is being processed in a "cabling" sense - that is, the CCID of this row is zero.
     * @return true if row is being processed in a "cabling" sense, otherwise false.
     */
    boolean isCcidZero();

    /**
     * Tells whether the operation belongs to a refresh performed while replication is active.
     */
    boolean isRefreshWhileActive();

    /**
     * After this call, isApplyPermittedByUserExit reports false until setApplyPermittedByUserExit
     * is called again.
     */
    void setApplyNotPermittedByUserExit();

    /**
     * After this call, isApplyPermittedByUserExit reports true. Inserts call this in their
     * constructor.
     */
    void setApplyPermittedByUserExit();

    /**
     * Gets the position of the references stored in the operation data at which the data cell flags are to be found.
     * @param imageType image type
     * @return position of references in data
     */
    int getDataCellFlagsIndex(ImageType imageType);

    /**
     * Gets the position of the references to the content stored in the operation data.
     * @param fieldIndex index in the wrapper.
     * @param imageType image type
     * @return position of references in data
     */
    int getFieldIndex(int fieldIndex, ImageType imageType);
    /**
     * LOB content for a field in the given image. Both arguments follow the same convention as
     * readReusableDataWrapper.
     */
    LobData getLobData(int fieldIndex, ImageType imageType);

    /**
     * Obtains the sum of the byte count of all data in the operation - the sum of the byte count of every single field.
     * @return total byte count
     */
    int getDataBytesCount();

    /**
     * This determines whether to an applier thread can directly apply the operation to the target or needs to
     * perform additional processing to be able to apply it - and this mode could change from execution to execution
     * of "readJcf".
     * @return true: can be applied directly - false: the convenience API must be used.
     */
    boolean isOperationToBeApplied();

    /**
     * Places the binary content of the given field into the supplied region.
     * @param fieldIndex index of the field
     * @param targetWrapper used to return data
     */
    void takeBinary(int fieldIndex, ByteArrayRegion targetWrapper);

    /**
     * Converts indexe in the target referencing a column to the source image index that needs to be looked up - no matter
     * which actual image is used.  There could be a mapping or interpretation.
     * @param tgtImageType requested image
     * @return index to look up target data
     */
    int getActualColumnIndexContainingTgtData(Column tgtColumn, ImageType tgtImageType);

    /**
     * Companion to getActualColumnIndexContainingTgtData: gives the image that actually holds the
     * data for targetColumn. The two flags state whether a full source before image or a full
     * source after image may be returned in place of the requested target image.
     */
    ImageType getActualImageTypeContainingTgtData(Column targetColumn, ImageType targetImageType, boolean allowFullSourceBefore, boolean allowFullSourceAfter);

    /**
     * Obtains a specific preserved journal control field value in this operation given the image type in which it is found
     * and the index in the target of the preserved journal control field.
     * @param targetIndex preserved journal control field index in the target
     * @param jitReq image type in which preserved journal control field in the source.
     * @return indexed preserved journal control field
     */
    PreservedJournalControlField getPreservedJournalControlField(int targetIndex, ImageType jitReq);

    /**
     * In order to determine needs of OS messages, it is necessary to find data channel handling character sets.
     *
     * @return data channel character set characteristics
     */
    CharsetCharacteristics getDataChannelCharsetCharacteristics();

    /**
     * Returns whether this operation is an update and a key was changed.
     * @return true if operation is an update and it is known a key was changed, otherwise false.
     */
    boolean isKeyChanged();

    /**
     * Returns whether for the table in which this operation is targeted, is an identity-based table.  Also, as a second
     * requirement, the column must not be read-only.
     * @return true if this table has an identity column (more relevant considerations must be made for the methods below)
     */
    boolean isIdentityDataUpdatedNeeded();

    /**
     * Used in cases where the data in the image otherwise must be filled in from another source, read only
     * columns during refresh are the main example.  Users may not be as careful to load up the data with
     * different operation types as missing data is not a huge deal anyway, but superfluous
     * data in update, insert, or after images can cause problems.  Another case is identity columns
     * in which LOW_VALUE is inserted in an attempt to make a nonidentity column, but doubly fields that
     * are defined as identity columns, even when "GENERATED ALWAYS" is specified.
     *
     * @param imageType the image to be updated
     * @param wrappers list of column data to be placed in a target image.
     */
    void replaceImage(ImageType imageType, List<ReusableDataWrapper> wrappers);

    /**
     * Used in cases where the data is such that if not replicated, data cannot be applied.  Users may not be too careful
     * to load up the data with
     * different operation types as missing data is not a huge deal anyway, but superfluous
     * data in update, insert, or after images can cause problems.  Another case is identity columns
     * in which LOW_VALUE is inserted in an attempt to make a nonidentity column, but doubly fields that
     * are defined as identity columns, even when "GENERATED ALWAYS" is specified.
     *
     * @param column column making inquiry
     * @param imageType type of image requested
     * @param wrapper data wrapper for the column
     * @return true: load up, false: do not load up
     *
     */
    boolean isAvailable(Column column, ImageType imageType, ReusableDataWrapper wrapper);

    /**
     * Call in cases where even special apply statements may have problems such as by preserving the data when no replicate data available.
     */
    void setSpecialApplyStatementNeeded();

    /**
     * In case parsing error to clear wrappers out.
     */
    void clearWrappers();

    /**
     * Returns the data cell flag byte for targetIndex in the given image. The flags come from the
     * position reported by getDataCellFlagsIndex for that image, and targetWrapper serves as the
     * region the flags are read through.
     */
    byte getDataCellFlags(int targetIndex, ImageType imageType, ByteArrayRegion targetWrapper);

    /**
     * Returns this operation as a TargetDataManipulationOperation that is not a reusable instance.
     */
    TargetDataManipulationOperation getNonReusableDmlOp();

    /**
     * Redeclared here because the base TargetOperation returns null. DML operations are built from
     * a mapping context, and their column counts and user actions come from it.
     */
    @Override
    TargetMappingContext getTargetMappingContext();

    /**
     * Overload of isKeyChanged that decides the question against another pending operation, not
     * against this operation alone.
     */
    boolean isKeyChanged(TargetDmlOpIf pendingOp);

    /**
     * Whole-operation form of isTgtIdenticalToSrc(int, ImageType).
     */
    boolean isTgtIdenticalToSrc();
	}
