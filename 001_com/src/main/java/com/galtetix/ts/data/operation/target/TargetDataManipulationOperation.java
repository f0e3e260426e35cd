/*
 * Holds one row-level change (insert, update, delete or other type) on the target side as numbered
 * binary fields, split into source, target and journal control images, and lets mapping, apply and
 * diagnostic code read and write column values by column index and image type. Subclasses supply
 * getFieldIndex and getDataCellFlagsIndex, which map a column and image to a field slot and to a
 * per-image flags field holding one byte per column. When a cell's flags say its value lives
 * elsewhere, reads of a target image are redirected through getActualImageTypeContainingTgtData
 * and getActualColumnIndexContainingTgtData, so identical data is stored once. Fragmented and
 * large LOBs are kept outside the fields in per-column LobData arrays, which the read paths
 * consult first. Journal control values are read through the pipeline thread's reusable data
 * wrappers, which remember the operation they were last loaded from.
 */
package com.galtetix.ts.data.operation.target;

import com.galtetix.common.util.Utils;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.data.SqlVariantDataMetaInfo;
import com.galtetix.ts.data.datawrapper.BinaryDataWrapper;
import com.galtetix.ts.data.datawrapper.BlobDataWrapper;
import com.galtetix.ts.data.datawrapper.BooleanDataWrapper;
import com.galtetix.ts.data.datawrapper.ByteDataWrapper;
import com.galtetix.ts.data.datawrapper.ClobDataWrapper;
import com.galtetix.ts.data.datawrapper.DateDataWrapper;
import com.galtetix.ts.data.datawrapper.DecfloatDataWrapper;
import com.galtetix.ts.data.datawrapper.DecimalDataWrapper;
import com.galtetix.ts.data.datawrapper.DoubleDataWrapper;
import com.galtetix.ts.data.datawrapper.FloatDataWrapper;
import com.galtetix.ts.data.datawrapper.IntDataWrapper;
import com.galtetix.ts.data.datawrapper.LongDataWrapper;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapperDataSource;
import com.galtetix.ts.data.datawrapper.ShortDataWrapper;
import com.galtetix.ts.data.datawrapper.SqlVariantDataWrapper;
import com.galtetix.ts.data.datawrapper.StringDataWrapper;
import com.galtetix.ts.data.datawrapper.TextNumericDataWrapper;
import com.galtetix.ts.data.datawrapper.TimeDataWrapper;
import com.galtetix.ts.data.datawrapper.TimestampDataWrapper;
import com.galtetix.ts.data.defaultvalue.DefaultValue;
import com.galtetix.ts.data.operation.OperationType;
import com.galtetix.ts.data.operation.lob.BlobData;
import com.galtetix.ts.data.operation.lob.ClobData;
import com.galtetix.ts.data.operation.lob.LobData;
import com.galtetix.ts.data.operation.lob.LobMemoryAndFileTracker;
import com.galtetix.ts.derivedexpressionmanager.DEParseException;
import com.galtetix.ts.derivedexpressionmanager.EvaluationFatalException;
import com.galtetix.ts.derivedexpressionmanager.EvaluationNonFatalException;
import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.enginemsg.generated.ColumnFragmentMessageParser;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.exception.ConversionException;
import com.galtetix.ts.i18n.CdcConfigurationException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jrncontrol.JournalControlField;
import com.galtetix.ts.jrncontrol.JournalControlFieldDef;
import com.galtetix.ts.jrncontrol.JournalControlFieldRegistry;
import com.galtetix.ts.jrncontrol.PreservedJournalControlField;
import com.galtetix.ts.metadata.generated.TsAssignment;
import com.galtetix.ts.metadata.generated.TsColAssign;
import com.galtetix.ts.primitive.Column;
import com.galtetix.ts.primitive.ColumnAssigned;
import com.galtetix.ts.primitive.SourceColumn;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;
import com.galtetix.ts.primitive.mbcs.CharsetRegistry;
import com.galtetix.ts.primitive.mbcs.EncodingConverter;
import com.galtetix.ts.scrapers.FormalColumnDatatype;
import com.galtetix.ts.source.subscription.DbInfo;
import com.galtetix.ts.target.apply.JdbcBatchAllowed;
import com.galtetix.ts.target.apply.NativeApplyException;
import com.galtetix.ts.target.apply.bulkapply.BulkApplyOptions;
import com.galtetix.ts.target.apply.bulkapply.BulkApplyOptionsFactory;
import com.galtetix.ts.target.publication.ColumnFragmentInputStream;
import com.galtetix.ts.target.publication.CriticalTargetReplicationException;
import com.galtetix.ts.target.publication.TargetImageBuilder;
import com.galtetix.ts.target.publication.TargetMappingContext;
import com.galtetix.ts.target.publication.TargetMappingContext.TargetPipelineSpecificContext;
import com.galtetix.ts.target.publication.TargetReplicationException;
import com.galtetix.ts.target.publication.TargetTableKeys;
import com.galtetix.ts.target.publication.optimizer.bulkapply.AbstractTargetBulkApplyOperationBuilder;
import com.galtetix.ts.target.publication.optimizer.bulkapply.TargetBulkApplyOperation;
import com.galtetix.ts.target.publication.optimizer.bulkapply.TargetBulkApplyOperationImageBuilderFactory;
import com.galtetix.ts.util.ByteArrayDecoderBE;
import com.galtetix.ts.util.ByteArrayRegion;
import com.galtetix.ts.util.decfloat.BigDecimalDecfloat;
import com.galtetix.ts.util.trace.Trace;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public abstract class TargetDataManipulationOperation extends TargetTableMappingOperation
		implements TargetDmlOpIf, ReusableDataWrapperDataSource {
	/**
	 * Field slots of this class start right after those of TargetTableMappingOperation, so each
	 * level of the hierarchy owns its own range; for example, if the parent's first offset is 4
	 * and it declares 3 fields, this class's slots start at 7.
	 */
	public static final int FIRST_FIELD_OFFSET = TargetTableMappingOperation.FIRST_FIELD_OFFSET
			+ TargetTableMappingOperation.NUM_CLASS_FIELDS;
	/**
	 * Counter used only while the class initializes to hand out slot numbers; it must be declared
	 * before the slot constants below because their initializers read and increment it in textual
	 * order.
	 */
	private static int fieldOffset = FIRST_FIELD_OFFSET;

	/**
	 * Takes the first slot of this class and advances the counter by one; getDSOutputTimestampStr
	 * and setDSOutputTimestampStr address this slot directly by position rather than through
	 * getFieldIndex.
	 */
	private static final int DATASTAGE_TIMESTAMP_STRING_POSITION = fieldOffset++;

	/**
	 * Number of slots this class adds, 1 with the single slot above; the constructor adds it to
	 * the caller's field count so that storage covers this slot as well.
	 */
	public static final int NUM_CLASS_FIELDS = fieldOffset - FIRST_FIELD_OFFSET;

	/**
	 * Evaluated once at class load from the running product: true unless the product is one of the
	 * three excluded values; getComputedAssignmentType consults it through
	 * useAdaptiveApplyLogicDuringRefreshWhileActive.
	 */
	public static final boolean USE_ADAPTIVE_APPLY_LOGIC_DURING_REFRESH_WHILE_ACTIVE = ((TransformationServerProduct
			.getProduct() != TransformationServerProduct.TSDS)
			&& (TransformationServerProduct.getProduct() != TransformationServerProduct.TSES)
			&& (TransformationServerProduct.getProduct() != TransformationServerProduct.NetezzaCDC));

	/**
	 * Shared converter for the UTF-16 platform charset, used to turn the timestamp string slot
	 * into bytes and back.
	 */
	private static final EncodingConverter dataStageEncodingConverter = CharsetRegistry
			.getUtf16CurrentPlatformCharsetCharacteristics().getEncodingConverter();

	/**
	 * UNKNOWN means no override has been set, in which case getApplyOperationType reports the
	 * formal operation type.
	 */
	private OperationType applyOperationType = OperationType.UNKNOWN;

	/**
	 * Set by setDefferredInsertStarted and by the first recordInsertFragment call; it is never
	 * cleared within this class.
	 */
	private boolean deferredInsertStarted = false;
	/**
	 * Operation-wide flag set by setRefreshWhileActive; it turns off JDBC batching in
	 * getAllowBatch and can promote STANDARD to ADAPTIVE_APPLY in getComputedAssignmentType.
	 */
	private boolean refreshWhileActive = false;
	/**
	 * Operation-wide override: when set, isTgtIdenticalToSrc(int, ImageType) reports true for any
	 * target-image column without reading that cell's flag byte.
	 */
	private boolean isTgtIdenticalToSrc = false;
	/**
	 * Set once any DECFLOAT value written here is special; while it stays false, isSpecial returns
	 * false for every cell and per-cell special bits are not read.
	 */
	private boolean specialApplyStatementNeeded = false;

	/**
	 * Running total grown by incrementNumBytesTranslated; this class only accumulates it and has
	 * no reset.
	 */
	private long numBytesTranslated = 0;
	/**
	 * Fixed at construction from the publisher proxy's next order value, or 0 when the mapping
	 * context has no proxy.
	 */
	private final long orderSequence;
	/**
	 * Fragmented source-side LOBs indexed by source column index; created lazily by applyFragment,
	 * so null means no fragment has arrived. A non-null entry makes the SOURCE_AFTER cell count as
	 * present and is read instead of the field.
	 */
	private LobData[] sourceExtractedLobs = null;
	/**
	 * Large target-side LOBs indexed by target column index, filled by replaceImage for non-inline
	 * wrappers; null until the first such wrapper arrives.
	 */
	private LobData[] targetExtractedLobs = null;
	/**
	 * Count of LOB columns still expected to deliver fragments; recordInsertFragment decrements it
	 * on each end-of-fragment message while it is above zero, so it does not go negative there.
	 */
	private int numberOfFragmentedLobs;

	/**
	 * The field count passed up is the subclass's count plus this class's slots. The order value
	 * is drawn here, so each construction consumes one value from the proxy when one exists.
	 */
	protected TargetDataManipulationOperation(int fieldCount, TargetMappingContext mappingContext, byte[] bookmark,
			String bookmarkJournalName) {
		super(fieldCount + NUM_CLASS_FIELDS, mappingContext, bookmark, bookmarkJournalName);

		if (mappingContext.getTargetPublisherProxy() != null) {
			this.orderSequence = mappingContext.getTargetPublisherProxy().getNextOrderValue();
		} else {
			this.orderSequence = 0;
		}
	}

	/**
	 * Maps a column index in a given image to the slot that stores its value; every getter and
	 * setter here goes through it, and the meaning of columnIndex (source, target or journal
	 * control position) depends on the image type.
	 */
	public abstract int getFieldIndex(int columnIndex, ImageType imageType);

	/**
	 * Returns the slot of the flags field for an image; that field holds one flag byte per column,
	 * addressed by column index in getDataCellFlags.
	 */
	public abstract int getDataCellFlagsIndex(ImageType imageType);

	/**
	 * isAppliedAsInsert and its siblings use this, while isInsert, isUpdate and isDelete use the
	 * formal type; for example, a formal UPDATE re-applied as INSERT answers true to both isUpdate
	 * and isAppliedAsInsert.
	 */
	public OperationType getApplyOperationType() {
		if (applyOperationType == OperationType.UNKNOWN)
			return getFormalOpType();
		else
			return applyOperationType;
	}

	public void setApplyOperationType(OperationType applyOperationType) {
		this.applyOperationType = applyOperationType;
	}

	@Override
	public boolean isAppliedAsInsert() {
		return getApplyOperationType() == OperationType.INSERT;
	}

	@Override
	public boolean isAppliedAsUpdate() {
		return getApplyOperationType() == OperationType.UPDATE;
	}

	@Override
	public boolean isAppliedAsDelete() {
		return getApplyOperationType() == OperationType.DELETE;
	}

	/**
	 * Maps a target image type to the source image type that feeds it; the mapping is defined by
	 * subclasses.
	 */
	public abstract ImageType getSourceImageType(ImageType imageTypeOfTarget);

	/**
	 * Fixed part of the estimate for this class's own fields: three object references plus 16 + 16
	 * + 4 bytes. With 8-byte references this is 24 + 36 = 60 bytes before rounding.
	 */
	private static final int actualDataFixedEstimate = memoryEstimater.getObjectReferenceSize()
			+ 16 + 16
			+ memoryEstimater.getObjectReferenceSize() + memoryEstimater.getObjectReferenceSize() + 4;

	/**
	 * Computed once and cached in memoryEstimate, with -1 meaning not yet computed; replaceImage
	 * invalidates the cache after it changes images or LOB arrays. The total is the parent's
	 * estimate, the fixed part above and both LOB arrays, rounded by memoryEstimater.
	 */
	public long getMemoryEstimate() {
		if (memoryEstimate == -1) {
			int computedSize = (int) super.getMemoryEstimate();
			computedSize += actualDataFixedEstimate;
			computedSize += computeLobMemoryEstimate(sourceExtractedLobs);
			computedSize += computeLobMemoryEstimate(targetExtractedLobs);

			memoryEstimate = memoryEstimater.getRoundedMemoryEstimate(computedSize);
		}
		return memoryEstimate;
	}

	/**
	 * Returns 0 for a null array; otherwise array overhead plus one reference per slot plus each
	 * non-null LOB's own estimate. For example, with 8-byte references, a 3-slot array holding one
	 * LOB estimated at 1000 bytes costs overhead + 24 + 1000.
	 */
	private long computeLobMemoryEstimate(LobData[] lobs) {
		long computedSize = 0;
		if (lobs != null) {
			computedSize += memoryEstimater.getArrayOverhead();
			// references held by the array
			computedSize += memoryEstimater.getObjectReferenceSize() * lobs.length;

			for (LobData lob : lobs) {
				if (lob != null) {
					computedSize += lob.getMemoryEstimate();
				}
			}
		}
		return computedSize;
	}

	/**
	 * Target images go to the Column overload so identity redirects are applied. For source
	 * images, an unchanged after value of an update is looked up in SOURCE_BEFORE instead.
	 */
	protected final boolean isNotPresent(int columnIndex, ImageType imageType) {
		if (imageType.isTargetImage()) {
			Column targetColumn = getTargetColumn(columnIndex);
			return isNotPresent(targetColumn, imageType);
		} else {
			if (imageType.isSourceImage() && isAfterIdenticalToBefore(columnIndex, imageType))
				imageType = ImageType.SOURCE_BEFORE;

			// A fragmented LOB lives in sourceExtractedLobs rather than in the field, and
			// applyFragment leaves the field untouched, so the LOB array must be checked before
			// the field's not-present marker.
			if (imageType == ImageType.SOURCE_AFTER) {
				LobData lobData = getLobData(columnIndex, imageType);
				if (lobData != null)
					return false;
			}
			if (imageType == ImageType.TARGET_AFTER) {
				LobData lobData = getLobData(columnIndex, imageType);
				if (lobData != null)
					return false;
			}

			int fieldIndex = getFieldIndex(columnIndex, imageType);
			return isNotPresent(fieldIndex);
		}
	}

	/**
	 * Resolves where the cell's data actually lives before checking it: when the target cell is
	 * flagged as identical to its source or, for an update after image, identical to its before
	 * image, the image and column are translated through getActualImageTypeContainingTgtData and
	 * getActualColumnIndexContainingTgtData. Otherwise the target field itself is checked.
	 */
	protected final boolean isNotPresent(Column targetColumn, ImageType imageType) {
		int columnIndex = targetColumn.getColumnIndex();

		ImageType cascadeImageType = imageType;
		int cascadeColumnIndex = columnIndex;
		boolean isTgtIdenticalToSrc = this.isTgtIdenticalToSrc(columnIndex, imageType);
		boolean isAfterIdenticalToBefore = this.isAfterIdenticalToBefore(columnIndex, imageType);
		if (isTgtIdenticalToSrc || isAfterIdenticalToBefore) {
			cascadeImageType = getActualImageTypeContainingTgtData(targetColumn, imageType, isTgtIdenticalToSrc,
					isAfterIdenticalToBefore);
			cascadeColumnIndex = getActualColumnIndexContainingTgtData(targetColumn, cascadeImageType);
		}

		// After a redirect the data may sit in either LOB array, so both after images are checked
		// before falling back to the field.
		if (cascadeImageType == ImageType.SOURCE_AFTER) {
			LobData lobData = getLobData(cascadeColumnIndex, cascadeImageType);
			if (lobData != null)
				return false;
		}
		if (cascadeImageType == ImageType.TARGET_AFTER) {
			LobData lobData = getLobData(cascadeColumnIndex, cascadeImageType);
			if (lobData != null)
				return false;
		}

		int fieldIndex = this.getFieldIndex(cascadeColumnIndex, cascadeImageType);
		return isNotPresent(fieldIndex);
	}

	protected final boolean isPresent(int columnIndex, ImageType imageType) {
		return !this.isNotPresent(columnIndex, imageType);
	}

	protected final boolean isPresent(Column targetColumn, ImageType imageType) {
		return !this.isNotPresent(targetColumn, imageType);
	}

	/**
	 * Uses the same image and column resolution as isNotPresent, then reads the null marker of the
	 * resolved field.
	 */
	public final boolean isNull(int columnIndex, ImageType imageType) {
		if (imageType.isTargetImage()) {
			Column targetColumn = getTargetColumn(columnIndex);
			return isNull(targetColumn, imageType);
		} else {
			if (imageType.isSourceImage() && isAfterIdenticalToBefore(columnIndex, imageType))
				imageType = ImageType.SOURCE_BEFORE;

			int fieldIndex = getFieldIndex(columnIndex, imageType);
			return isNull(fieldIndex);
		}
	}

	public final boolean isNull(Column targetColumn, ImageType imageType) {
		int columnIndex = targetColumn.getColumnIndex();

		ImageType cascadeImageType = imageType;
		int cascadeColumnIndex = columnIndex;
		boolean isTgtIdenticalToSrc = this.isTgtIdenticalToSrc(columnIndex, imageType);
		boolean isAfterIdenticalToBefore = this.isAfterIdenticalToBefore(columnIndex, imageType);
		if (isTgtIdenticalToSrc || isAfterIdenticalToBefore) {
			cascadeImageType = getActualImageTypeContainingTgtData(targetColumn, imageType, isTgtIdenticalToSrc,
					isAfterIdenticalToBefore);
			cascadeColumnIndex = getActualColumnIndexContainingTgtData(targetColumn, cascadeImageType);
		}

		int fieldIndex = getFieldIndex(cascadeColumnIndex, cascadeImageType);
		return isNull(fieldIndex);
	}

	/**
	 * Fills the caller's reusable region with the raw bytes of the resolved field, replacing
	 * whatever the region pointed at before.
	 */
	public final void getBinary(int columnIndex, ImageType imageType, ByteArrayRegion bytes) {
		if (imageType.isTargetImage()) {
			Column targetColumn = getTargetColumn(columnIndex);
			getBinary(targetColumn, imageType, bytes);
		} else {
			if (imageType.isSourceImage() && isAfterIdenticalToBefore(columnIndex, imageType))
				imageType = ImageType.SOURCE_BEFORE;

			int fieldIndex = getFieldIndex(columnIndex, imageType);
			takeBinary(fieldIndex, bytes);
		}
	}

	public final void getBinary(Column targetColumn, ImageType imageType, ByteArrayRegion bytes) {
		int columnIndex = targetColumn.getColumnIndex();

		ImageType cascadeImageType = imageType;
		int cascadeColumnIndex = columnIndex;
		boolean isTgtIdenticalToSrc = this.isTgtIdenticalToSrc(columnIndex, imageType);
		boolean isAfterIdenticalToBefore = this.isAfterIdenticalToBefore(columnIndex, imageType);
		if (isTgtIdenticalToSrc || isAfterIdenticalToBefore) {
			cascadeImageType = getActualImageTypeContainingTgtData(targetColumn, imageType, isTgtIdenticalToSrc,
					isAfterIdenticalToBefore);
			cascadeColumnIndex = getActualColumnIndexContainingTgtData(targetColumn, cascadeImageType);
		}

		int fieldIndex = getFieldIndex(cascadeColumnIndex, cascadeImageType);
		takeBinary(fieldIndex, bytes);
	}

	/**
	 * Decodes the field into a Java object using the formal datatype, scale and encoding of the
	 * column in the resolved image; appendReferenceImage and appendJournalControlImage use it for
	 * diagnostic strings.
	 */
	public final Object getObject(int columnIndex, ImageType imageType) {
		if (imageType.isTargetImage()) {
			Column targetColumn = getTargetColumn(columnIndex);
			return this.getObject(targetColumn, imageType);
		} else {
			if (imageType.isSourceImage() && isAfterIdenticalToBefore(columnIndex, imageType))
				imageType = ImageType.SOURCE_BEFORE;

			int fieldIndex = getFieldIndex(columnIndex, imageType);
			// For target columns the formal type may be swapped between BINARY and VARCHAR by MBCS
			// automapping, which changes how takeObject decodes the bytes.
			FormalColumnDatatype columnType = getFormalDatatype(columnIndex, imageType);
			int scale = getScale(columnIndex, imageType);
			String encodingName = getEncodingName(columnIndex, imageType);

			return takeObject(fieldIndex, columnType, scale, encodingName);
		}
	}

	/**
	 * Type, scale and encoding come from the resolved column, not the requested one, because the
	 * bytes were written in the resolved column's format; for example, a target column redirected
	 * to SOURCE_AFTER is decoded with the source column's scale.
	 */
	public final Object getObject(Column targetColumn, ImageType imageType) {
		int columnIndex = targetColumn.getColumnIndex();

		ImageType cascadeImageType = imageType;
		int cascadeColumnIndex = columnIndex;
		boolean isTgtIdenticalToSrc = this.isTgtIdenticalToSrc(columnIndex, imageType);
		boolean isAfterIdenticalToBefore = this.isAfterIdenticalToBefore(columnIndex, imageType);
		if (isTgtIdenticalToSrc || isAfterIdenticalToBefore) {
			cascadeImageType = getActualImageTypeContainingTgtData(targetColumn, imageType, isTgtIdenticalToSrc,
					isAfterIdenticalToBefore);
			cascadeColumnIndex = getActualColumnIndexContainingTgtData(targetColumn, cascadeImageType);
		}

		int fieldIndex = getFieldIndex(cascadeColumnIndex, cascadeImageType);
		FormalColumnDatatype columnType = getFormalDatatype(cascadeColumnIndex, cascadeImageType);
		int scale = getScale(cascadeColumnIndex, cascadeImageType);
		String encodingName = getEncodingName(cascadeColumnIndex, cascadeImageType);
		return takeObject(fieldIndex, columnType, scale, encodingName);
	}

	/**
	 * Convenience form for callers holding only a column index: the identity flags are computed
	 * here, and the full overload looks up the source and target columns lazily because null is
	 * passed for both.
	 */
	@Override
	public void readReusableDataWrapper(int columnIndex, ImageType imageType,
			ReusableDataWrapper reusableDataWrapper) {
		boolean isTgtIdenticalToSrc = isTgtIdenticalToSrc(columnIndex, imageType);
		boolean isAfterIdenticalToBefore = isAfterIdenticalToBefore(columnIndex, imageType);
		this.readReusableDataWrapper(columnIndex, imageType, null, null, reusableDataWrapper, isTgtIdenticalToSrc,
				isAfterIdenticalToBefore);
	}

	/**
	 * This is the optimized version of reading the image of the data into a
	 * reusable wrapper. We do this operation in the lowest level possible, as
	 * variables like tgt identical to source are available
	 * 
	 * @param columnIndex
	 * @param imageType
	 * @param sourceColumn
	 * @param targetColumn
	 */
	public void readReusableDataWrapper(int columnIndex, ImageType imageType, SourceColumn sourceColumn,
			Column targetColumn, ReusableDataWrapper reusableDataWrapper, boolean isTgtIdenticalToSrc,
			boolean isAfterIdenticalToBefore) {
		// this is huge optimization, because if we don't reload a value here,
		// we don't need to read
		// value within extractor
		if (reusableDataWrapper.getDmlOpLoadedFrom() == this) {
			// the value is in the reusable wrapper already
			return;
		}

		// The read runs in three steps: resolve the image and column that hold the data, hand over
		// a LOB if one is stored there, otherwise decode the field with the resolved column's
		// scale and charset.
		ImageType cascadeImageType = imageType;
		int cascadeColumnIndex = columnIndex;
		// Only target images can be redirected to another image, and the Column is fetched only
		// when a redirect is needed; a source after image of an update with unchanged data is read
		// from SOURCE_BEFORE at the same column index.
		if (imageType.isTargetImage() && (isTgtIdenticalToSrc || isAfterIdenticalToBefore)) {
			if (targetColumn == null) {
				targetColumn = getTargetColumn(columnIndex);
			}
			cascadeImageType = getActualImageTypeContainingTgtData(targetColumn, imageType, isTgtIdenticalToSrc,
					isAfterIdenticalToBefore);
			cascadeColumnIndex = getActualColumnIndexContainingTgtData(targetColumn, cascadeImageType);
		} else if (imageType.isSourceImage() && isAfterIdenticalToBefore) {
			cascadeImageType = ImageType.SOURCE_BEFORE;
		}
		// A journal control field among the source columns (DataStage) reads the journal control image
		if (cascadeImageType.isSourceImage() && getSourceColumn(cascadeColumnIndex).isJournalControlField()) {
			// A source column that is itself a journal control field has no source data of its
			// own; it is read from the JOURNAL_CONTROL image at the index of the preserved field
			// with the same name.
			cascadeColumnIndex = mappingContext.getPreservedJournalControlField(getSourceColumn(cascadeColumnIndex).getColumnName()).getJournalControlFieldIndex();
			cascadeImageType = ImageType.JOURNAL_CONTROL;
		}

		// Only the two after images can hold LobData. The wrapper is marked present explicitly
		// because this path bypasses takeDataWrapper.
		if ((cascadeImageType == ImageType.SOURCE_AFTER || cascadeImageType == ImageType.TARGET_AFTER)
				&& getLobData(cascadeColumnIndex, cascadeImageType) != null) {
			reusableDataWrapper.setPresentInDmlOp(true);
			FormalColumnDatatype columnType = getFormalDatatype(cascadeColumnIndex, cascadeImageType);
			// BINARY columns hand the BlobData itself to a BlobDataWrapper or its full bytes to a
			// BinaryDataWrapper; any other type is treated as character data held in a ClobData.
			if (columnType == FormalColumnDatatype.BINARY) {
				if (reusableDataWrapper instanceof BlobDataWrapper) {
					((BlobDataWrapper) reusableDataWrapper)
							.setBlob((BlobData) getLobData(cascadeColumnIndex, cascadeImageType));
				} else {
					((BinaryDataWrapper) reusableDataWrapper)
							.setBytes(((BlobData) getLobData(cascadeColumnIndex, cascadeImageType)).asBytes());
				}
			} else {
				if (reusableDataWrapper instanceof ClobDataWrapper) {
					((ClobDataWrapper) reusableDataWrapper)
							.setClob((ClobData) getLobData(cascadeColumnIndex, cascadeImageType));
				} else {
					// A plain string wrapper receives the CLOB bytes together with the charset
					// named by the CLOB rather than the column's charset, so the bytes are decoded
					// as they were stored.
					String encoding = ((ClobData) getLobData(cascadeColumnIndex, cascadeImageType)).getEncodingName();
					CharsetCharacteristics charsetCharacteristics = CharsetRegistry
							.findCharsetCharacteristicsByName(encoding);

					((StringDataWrapper) reusableDataWrapper).setStringBytes(
							((ClobData) getLobData(cascadeColumnIndex, cascadeImageType)).asBytes(),
							charsetCharacteristics);
				}
			}
		} else {
			// Scale and charset depend on the image the data was resolved to: source columns use
			// their mapped charset, target columns the charset registered for their name in the
			// mapping context, and journal control fields the data channel charset.
			int fieldIndex = this.getFieldIndex(cascadeColumnIndex, cascadeImageType);

			int scale;
			CharsetCharacteristics charsetCharacteristics;
			if (cascadeImageType.isSourceImage()) {
				if (sourceColumn == null)
					sourceColumn = this.getSourceColumn(cascadeColumnIndex);
				scale = sourceColumn.getScale();
				charsetCharacteristics = sourceColumn.getMappedCharsetCharacteristics(mappingContext);
			} else if (cascadeImageType.isTargetImage()) {
				// A target image survives resolution either without a redirect or with a redirect
				// to another target image, and getActualColumnIndexContainingTgtData returns the
				// target column's own index for target images, so the index is unchanged.
				assert (cascadeColumnIndex == columnIndex);
				if (targetColumn == null)
					targetColumn = this.getTargetColumn(columnIndex);
				scale = targetColumn.getScale();
				charsetCharacteristics = mappingContext
						.getColumnCharsetCharacteristicsByName(targetColumn.getColumnName());
			} else if (cascadeImageType.isJournalControlImage()) {
				PreservedJournalControlField preservedJournalControlField = getPreservedJournalControlField(
						cascadeColumnIndex, cascadeImageType);
				scale = preservedJournalControlField.getJournalControlField().getScale();
				charsetCharacteristics = getDataChannelCharsetCharacteristics();
			} else {
				throw new NecessityException("Unsupported type of image" + cascadeImageType);
			}

			this.takeDataWrapper(fieldIndex, 0, scale, charsetCharacteristics, reusableDataWrapper);
		}
		// Recording this operation makes later calls with the same wrapper return at the top
		// without rereading, until the wrapper's marker names another operation.
		reusableDataWrapper.setDmlOpLoadedFrom(this);
	}

	/**
	 * Resolves the type that drives decoding in takeObject; image types outside source, target and
	 * journal control throw NecessityException.
	 */
	private FormalColumnDatatype getFormalDatatype(int columnIndex, ImageType imageType) {
		FormalColumnDatatype formalColumnDatatype = null;
		if (imageType.isSourceImage()) {
			SourceColumn sourceColumn = getSourceColumn(columnIndex);
			formalColumnDatatype = sourceColumn.getTsDatatype().getFormalColumnDatatype();
		} else if (imageType.isTargetImage()) {
			Column targetColumn = getTargetColumn(columnIndex);
			formalColumnDatatype = targetColumn.getTsDatatype().getFormalColumnDatatype();
			// MBCS automapping can store a column in the other representation: character handling
			// reads a BINARY target as VARCHAR, and binary handling reads a VARCHAR target as
			// BINARY.
			if (formalColumnDatatype == FormalColumnDatatype.BINARY
					&& mappingContext.isMbcsAutomappingCharacterHandling(targetColumn.getColumnAssigned())) {
				formalColumnDatatype = FormalColumnDatatype.VARCHAR;
			} else if (formalColumnDatatype == FormalColumnDatatype.VARCHAR
					&& mappingContext.isMbcsAutomappingBinaryHandling(targetColumn.getColumnAssigned())) {
				formalColumnDatatype = FormalColumnDatatype.BINARY;
			}
		} else if (imageType.isJournalControlImage()) {
			PreservedJournalControlField preservedJournalControlField = getPreservedJournalControlField(columnIndex,
					imageType);
			formalColumnDatatype = preservedJournalControlField.getJournalControlField().getDatatype()
					.getFormalColumnDatatype();
		} else {
			throw new NecessityException("Unsupported type of image" + imageType);
		}
		return formalColumnDatatype;
	}

	/**
	 * The -1 start is overwritten by every branch that does not throw; journal control fields take
	 * the scale of their field definition.
	 */
	private int getScale(int columnIndex, ImageType imageType) {
		int scale = -1;
		if (imageType.isSourceImage()) {
			SourceColumn sourceColumn = getSourceColumn(columnIndex);
			scale = sourceColumn.getScale();
		} else if (imageType.isTargetImage()) {
			Column targetColumn = getTargetColumn(columnIndex);
			scale = targetColumn.getScale();
		} else if (imageType.isJournalControlImage()) {
			PreservedJournalControlField preservedJournalControlField = getPreservedJournalControlField(columnIndex,
					imageType);
			scale = preservedJournalControlField.getJournalControlField().getScale();
		} else {
			throw new NecessityException("Unsupported type of image" + imageType);
		}
		return scale;
	}

	/**
	 * The form of the name depends on the image: the IANA name of the source column's mapped
	 * charset, the Java charset name of the target column's negotiated charset, or the session
	 * data encoding scheme's name for journal control fields. Source and target return null when
	 * no charset is attached.
	 */
	private String getEncodingName(int columnIndex, ImageType imageType) {

		if (imageType.isSourceImage()) {
			SourceColumn sourceColumn = getSourceColumn(columnIndex);
			CharsetCharacteristics mappedCharsetCharacteristics = sourceColumn
					.getMappedCharsetCharacteristics(getTargetMappingContext());
			return mappedCharsetCharacteristics != null ? mappedCharsetCharacteristics.getIanaEncodingName() : null;
		} else if (imageType.isTargetImage()) {
			Column targetColumn = getTargetColumn(columnIndex);
			return this.getTargetEncodingName(targetColumn);
		} else if (imageType.isJournalControlImage()) {
			return mappingContext.getTargetPublisherProxy().getReplicationSession().getDataEncodingScheme()
					.getEncodingName();
		}
		throw new NecessityException("Unsupported type of image" + imageType);
	}

	private String getTargetEncodingName(Column targetColumn) {
		CharsetCharacteristics characteristics = targetColumn.getNegotiatedCharsetCharacteristics();
		if (null == characteristics) {
			return null;
		}

		return characteristics.getCharset().name();
	}

	/**
	 * Writes a journal control value that is constant for the table or session rather than carried
	 * per row. bar is a caller-owned scratch region that is repointed at the encoded bytes and
	 * then stored with setByteArrayRegion.
	 */
	public final void setConstantJcfField(JournalControlField JcfId, int columnIndex, ByteArrayRegion bar,
			EngineMessageParser message) {
		String val = null;

		// JOURNAL and LIBRARY both take the journal name resolved from the message; OBJECT takes
		// the source table name and SYSTEM the source system name. Any other id leaves val null,
		// which marks the cell not present below.
		switch (JcfId) {
		case JOURNAL:
		case LIBRARY: {
			val = mappingContext.getTargetPublisherProxy().getJournalName(message);
			break;
		}
		case OBJECT: {
			val = mappingContext.getSourceTable().getTableName();
			break;
		}
		case SYSTEM: {
			val = mappingContext.getTargetPublisherProxy().getSourceSystemName();
			break;
		}
		default: {
			break;
		}
		}

		if (null != val) {
			EncodingScheme messageEncodingScheme = getTargetMappingContext().getTargetPublisherProxy()
					.getMessageEncodingScheme();
			// Encoding uses the publisher proxy's message encoding scheme, so these bytes are in
			// the same form as values that arrive in messages.
			byte[] valBytes = messageEncodingScheme.stringToByteArray(val);
			bar.setRegion(valBytes, 0, valBytes.length);
			setByteArrayRegion(columnIndex, ImageType.JOURNAL_CONTROL, bar);
		} else {
			setNotPresent(columnIndex, ImageType.JOURNAL_CONTROL);
		}
	}

	/**
	 * A wrapper that already reports availability wins; otherwise presence is checked in this
	 * operation through the Column overload, which follows identity redirects and the LOB arrays.
	 */
	@Override
	public final boolean isAvailable(Column targetColumn, ImageType imageType,
			ReusableDataWrapper reusableDataWrapper) {
		boolean isAvailableInWrapper = reusableDataWrapper.isAvailable();
		if (isAvailableInWrapper) {
			return true;
		} else {
			boolean isPresentInDmlOp = isPresent(targetColumn, imageType);
			if (isPresentInDmlOp) {
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * Marks the cell not present and sets only its initialized bit; the identity and special bits
	 * of the flag byte are left as they were, unlike the value setters below.
	 */
	public final void setNotPresent(int columnIndex, ImageType imageType) {
		int fieldIndex = getFieldIndex(columnIndex, imageType);
		putNotPresent(fieldIndex);
		setInitialized(columnIndex, imageType);
	}

	/**
	 * Every value setter follows this pattern: write the field, then setDataCellHasDataFlags,
	 * which sets the initialized bit and clears both identity bits so later reads use this cell
	 * instead of redirecting to the source or before image.
	 */
	public final void setNull(int columnIndex, ImageType imageType) {
		int fieldIndex = getFieldIndex(columnIndex, imageType);
		putNull(fieldIndex);
		setDataCellHasDataFlags(columnIndex, imageType);
	}

	public final void setBinary(int columnIndex, ImageType imageType, byte[] src) {
		int fieldIndex = getFieldIndex(columnIndex, imageType);
		putBinary(fieldIndex, src);
		setDataCellHasDataFlags(columnIndex, imageType);
	}

	public final void setBinary(int columnIndex, ImageType imageType, byte[] src, int offset, int length) {
		int fieldIndex = getFieldIndex(columnIndex, imageType);
		putBinary(fieldIndex, src, offset, length);
		setDataCellHasDataFlags(columnIndex, imageType);
	}

	public final void setBinary(int columnIndex, ImageType imageType, byte[] prefix, byte[] src, int offset,
			int length) {
		int fieldIndex = getFieldIndex(columnIndex, imageType);
		putBinary(fieldIndex, prefix, src, offset, length);
		setDataCellHasDataFlags(columnIndex, imageType);
	}

	public final void setByteArrayRegion(int columnIndex, ImageType imageType, ByteArrayRegion dataRegion) {
		int fieldIndex = getFieldIndex(columnIndex, imageType);
		putBinary(fieldIndex, dataRegion.getBytes(), dataRegion.getOffset(), dataRegion.getLength());
		setDataCellHasDataFlags(columnIndex, imageType);
	}

	public final void setByteArrayRegion(int columnIndex, ImageType imageType, byte[] prefix,
			ByteArrayRegion dataRegion) {
		int fieldIndex = getFieldIndex(columnIndex, imageType);
		putBinary(fieldIndex, prefix, dataRegion.getBytes(), dataRegion.getOffset(), dataRegion.getLength());
		setDataCellHasDataFlags(columnIndex, imageType);
	}

	public final void setUtf16String(int columnIndex, ImageType imageType, String src) {
		int fieldIndex = getFieldIndex(columnIndex, imageType);
		putUtf16String(fieldIndex, src);
		setDataCellHasDataFlags(columnIndex, imageType);
	}

	public final void setUtf8String(int columnIndex, ImageType imageType, String src) {
		int fieldIndex = getFieldIndex(columnIndex, imageType);
		putUtf8String(fieldIndex, src);
		setDataCellHasDataFlags(columnIndex, imageType);
	}

	public final void setVarchar(int columnIndex, ImageType imageType, byte[] src) {
		int fieldIndex = getFieldIndex(columnIndex, imageType);
		putVarchar(fieldIndex, src);
		setDataCellHasDataFlags(columnIndex, imageType);
	}

	public final void setBoolean(int columnIndex, ImageType imageType, boolean v) {
		int fieldIndex = getFieldIndex(columnIndex, imageType);
		putBoolean(fieldIndex, v);
		setDataCellHasDataFlags(columnIndex, imageType);
	}

	public final void setBoolean(int columnIndex, ImageType imageType, byte[] prefix, boolean v) {
		int fieldIndex = getFieldIndex(columnIndex, imageType);
		putBoolean(fieldIndex, prefix, v);
		setDataCellHasDataFlags(columnIndex, imageType);
	}

	/**
	 * Without a prefix the stored width comes from getSizeInBytes for the column in the given
	 * image; the prefixed overloads instead fix the width by the Java type, 8 for double and 4 for
	 * float.
	 */
	public final void setFloat(int columnIndex, ImageType imageType, double v) {
		int fieldIndex = getFieldIndex(columnIndex, imageType);
		int sizeInBytes = getSizeInBytes(columnIndex, imageType);
		putFloat(fieldIndex, sizeInBytes, v);
		setDataCellHasDataFlags(columnIndex, imageType);
	}

	public final void setFloat(int columnIndex, ImageType imageType, byte[] prefix, double v) {
		int fieldIndex = getFieldIndex(columnIndex, imageType);
		putFloat(fieldIndex, prefix, 8, v);
		setDataCellHasDataFlags(columnIndex, imageType);
	}

	public final void setFloat(int columnIndex, ImageType imageType, float v) {
		int fieldIndex = getFieldIndex(columnIndex, imageType);
		int sizeInBytes = getSizeInBytes(columnIndex, imageType);
		putFloat(fieldIndex, sizeInBytes, v);
		setDataCellHasDataFlags(columnIndex, imageType);
	}

	public final void setFloat(int columnIndex, ImageType imageType, byte[] prefix, float v) {
		int fieldIndex = getFieldIndex(columnIndex, imageType);
		putFloat(fieldIndex, prefix, 4, v);
		setDataCellHasDataFlags(columnIndex, imageType);
	}

	public final void setInt(int columnIndex, ImageType imageType, long v) {
		int fieldIndex = getFieldIndex(columnIndex, imageType);
		int sizeInBytes = getSizeInBytes(columnIndex, imageType);
		putInt(fieldIndex, sizeInBytes, v);
		setDataCellHasDataFlags(columnIndex, imageType);
	}

	/**
	 * Prefixed integer setters take the width from the Java type: 1 for byte, 2 for short, 4 for
	 * int and 8 for long, independent of the column definition.
	 */
	public final void setInt(int columnIndex, ImageType imageType, byte[] prefix, byte v) {
		int fieldIndex = getFieldIndex(columnIndex, imageType);
		putInt(fieldIndex, prefix, 1, v);
		setDataCellHasDataFlags(columnIndex, imageType);
	}

	public final void setInt(int columnIndex, ImageType imageType, byte[] prefix, short v) {
		int fieldIndex = getFieldIndex(columnIndex, imageType);
		putInt(fieldIndex, prefix, 2, v);
		setDataCellHasDataFlags(columnIndex, imageType);
	}

	public final void setInt(int columnIndex, ImageType imageType, byte[] prefix, int v) {
		int fieldIndex = getFieldIndex(columnIndex, imageType);
		putInt(fieldIndex, prefix, 4, v);
		setDataCellHasDataFlags(columnIndex, imageType);
	}

	public final void setInt(int columnIndex, ImageType imageType, byte[] prefix, long v) {
		int fieldIndex = getFieldIndex(columnIndex, imageType);
		putInt(fieldIndex, prefix, 8, v);
		setDataCellHasDataFlags(columnIndex, imageType);
	}

	/**
	 * Length and scale come from the column definition; getLength throws for journal control
	 * images, so this overload cannot be used on them.
	 */
	public final void setDecimal(int columnIndex, ImageType imageType, BigDecimal v) {
		int fieldIndex = getFieldIndex(columnIndex, imageType);
		int length = getLength(columnIndex, imageType);
		int scale = getScale(columnIndex, imageType);
		putDecimal(fieldIndex, length, scale, v);
		setDataCellHasDataFlags(columnIndex, imageType);
	}

	/**
	 * An empty prefix means the value belongs to the column as defined, so its length and scale
	 * are used. A non-empty prefix is the SQLVARIANT metadata, and then the value's own precision
	 * and scale are stored; for example, 123.45 is stored with precision 5 and scale 2.
	 */
	public final void setDecimal(int columnIndex, ImageType imageType, byte[] prefix, BigDecimal v) {
		int fieldIndex = getFieldIndex(columnIndex, imageType);
		if (prefix.length == 0) {
			int length = getLength(columnIndex, imageType);
			int scale = getScale(columnIndex, imageType);
			putDecimal(fieldIndex, prefix, length, scale, v);
		} else {
			putDecimal(fieldIndex, prefix, v.precision(), v.scale(), v);
		}
		setDataCellHasDataFlags(columnIndex, imageType);
	}

	/**
	 * Special values set the cell's special bit and the operation-wide flag; that flag is what
	 * lets isSpecial read per-cell bits at all.
	 */
	public final void setDecfloat(int columnIndex, ImageType imageType, BigDecimalDecfloat bdd) {
		int fieldIndex = getFieldIndex(columnIndex, imageType);
		int sizeInBytes = getSizeInBytes(columnIndex, imageType);
		putDecfloat(fieldIndex, sizeInBytes, bdd);
		setDataCellHasDataFlags(columnIndex, imageType);

		if (bdd.isSpecial()) {
			setSpecial(columnIndex, imageType);
			setSpecialApplyStatementNeeded();
		}
	}

	public final void setTextNumber(int columnIndex, ImageType imageType, byte[] src) {
		int fieldIndex = getFieldIndex(columnIndex, imageType);
		putTextNumber(fieldIndex, src);
		setDataCellHasDataFlags(columnIndex, imageType);
	}

	public final void setDateTimeTz(int columnIndex, ImageType imageType, int year, int month, int day, int hour,
			int minute, int second, long picos, int offset) {
		int fieldIndex = getFieldIndex(columnIndex, imageType);
		putDateTimeTz(fieldIndex, year, month, day, hour, minute, second, picos, offset);
		setDataCellHasDataFlags(columnIndex, imageType);
	}

	public final void setDateTimeTz(int columnIndex, ImageType imageType, byte[] prefix, int year, int month, int day,
			int hour, int minute, int second, long picos, int offset) {
		int fieldIndex = getFieldIndex(columnIndex, imageType);
		putDateTimeTz(fieldIndex, prefix, year, month, day, hour, minute, second, picos, offset);
		setDataCellHasDataFlags(columnIndex, imageType);
	}

	public final void setDateTimeTzRegion(int columnIndex, ImageType imageType, int year, int month, int day, int hour,
			int minute, int second, long picos, int offset, int region, boolean dst) {
		int fieldIndex = getFieldIndex(columnIndex, imageType);
		putDateTimeTzRegion(fieldIndex, year, month, day, hour, minute, second, picos, offset, region, dst);
		setDataCellHasDataFlags(columnIndex, imageType);
	}

	public final void setDateTimeTzRegion(int columnIndex, ImageType imageType, byte[] prefix, int year, int month,
			int day, int hour, int minute, int second, long picos, int offset, int region, boolean dst) {
		int fieldIndex = getFieldIndex(columnIndex, imageType);
		putDateTimeTzRegion(fieldIndex, prefix, year, month, day, hour, minute, second, picos, offset, region, dst);
		setDataCellHasDataFlags(columnIndex, imageType);
	}

	public final void setDateTime(int columnIndex, ImageType imageType, int year, int month, int day, int hour,
			int minute, int second, long picos) {
		int fieldIndex = getFieldIndex(columnIndex, imageType);
		putDateTime(fieldIndex, year, month, day, hour, minute, second, picos);
		setDataCellHasDataFlags(columnIndex, imageType);
	}

	public final void setDateTime(int columnIndex, ImageType imageType, byte[] prefix, int year, int month, int day,
			int hour, int minute, int second, long picos) {
		int fieldIndex = getFieldIndex(columnIndex, imageType);
		putDateTime(fieldIndex, prefix, year, month, day, hour, minute, second, picos);
		setDataCellHasDataFlags(columnIndex, imageType);
	}

	/**
	 * Calendar months start at 0, so 1 is added; the Calendar's own millisecond field is ignored
	 * here and the fraction comes from the picos argument.
	 */
	public final void setDateTime(int columnIndex, ImageType imageType, Calendar cal, long picos) {
		int fieldIndex = getFieldIndex(columnIndex, imageType);
		putDateTime(fieldIndex, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH),
				cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND), picos);
		setDataCellHasDataFlags(columnIndex, imageType);
	}

	public final void setDateTime(int columnIndex, ImageType imageType, Calendar cal) {
		int fieldIndex = getFieldIndex(columnIndex, imageType);
		// The fraction is Calendar.MILLISECOND multiplied by 1,000,000; for example, 250
		// milliseconds passes 250,000,000.
		putDateTime(fieldIndex, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH),
				cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND),
				cal.get(Calendar.MILLISECOND) * 1000000L);
		setDataCellHasDataFlags(columnIndex, imageType);
	}

	public final void setDate(int columnIndex, ImageType imageType, int year, int month, int day) {
		int fieldIndex = getFieldIndex(columnIndex, imageType);
		putDate(fieldIndex, year, month, day);
		setDataCellHasDataFlags(columnIndex, imageType);
	}

	public final void setDate(int columnIndex, ImageType imageType, byte[] prefix, int year, int month, int day) {
		int fieldIndex = getFieldIndex(columnIndex, imageType);
		putDate(fieldIndex, prefix, year, month, day);
		setDataCellHasDataFlags(columnIndex, imageType);
	}

	public final void setDate(int columnIndex, ImageType imageType, Calendar cal) {
		int fieldIndex = getFieldIndex(columnIndex, imageType);
		putDate(fieldIndex, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
		setDataCellHasDataFlags(columnIndex, imageType);
	}

	public final void setTime(int columnIndex, ImageType imageType, int hour, int minute, int second, long picos) {
		int fieldIndex = getFieldIndex(columnIndex, imageType);
		putTime(fieldIndex, hour, minute, second, picos);
		setDataCellHasDataFlags(columnIndex, imageType);
	}

	public final void setTime(int columnIndex, ImageType imageType, byte[] prefix, int hour, int minute, int second,
			long picos) {
		int fieldIndex = getFieldIndex(columnIndex, imageType);
		putTime(fieldIndex, prefix, hour, minute, second, picos);
		setDataCellHasDataFlags(columnIndex, imageType);
	}

	public final void setTime(int columnIndex, ImageType imageType, Calendar cal) {
		int fieldIndex = getFieldIndex(columnIndex, imageType);
		putTime(fieldIndex, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND),
				cal.get(Calendar.MILLISECOND) * 1000000L);
		setDataCellHasDataFlags(columnIndex, imageType);
	}

	/**
	 * The nanos argument is passed through unchanged as the fraction, and the Calendar's
	 * millisecond field is ignored.
	 */
	public final void setTime(int columnIndex, ImageType imageType, Calendar cal, int nanos) {
		int fieldIndex = getFieldIndex(columnIndex, imageType);
		putTime(fieldIndex, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND),
				(long) nanos);
		setDataCellHasDataFlags(columnIndex, imageType);
	}

	/**
	 * These four operation-wide flags are set-once: this class has no method that clears them.
	 */
	public final void setDefferredInsertStarted() {
		this.deferredInsertStarted = true;
	}

	public final void setRefreshWhileActive() {
		this.refreshWhileActive = true;
	}

	public final void setTgtIdenticalToSrc() {
		this.isTgtIdenticalToSrc = true;
	}

	public final void setSpecialApplyStatementNeeded() {
		this.specialApplyStatementNeeded = true;
	}

	public final boolean isDefferredInsertStarted() {
		return this.deferredInsertStarted;
	}

	public final boolean isRefreshWhileActive() {
		return this.refreshWhileActive;
	}

	public final boolean isTgtIdenticalToSrc() {
		return this.isTgtIdenticalToSrc;
	}

	public final boolean isSpecialApplyStatementNeeded() {
		return this.specialApplyStatementNeeded;
	}

	/**
	 * Reads the flag byte, sets bit 0x1 and writes it back into the region that getDataCellFlags
	 * filled, at offset plus columnIndex; no put call follows, so the change takes effect only
	 * through that region.
	 */
	public final void setInitialized(int columnIndex, ImageType imageType) {
		ByteArrayRegion flagsRegion = new ByteArrayRegion();
		byte b = getDataCellFlags(columnIndex, imageType, flagsRegion);
		b = DataCellFlags.setInitialized(b);
		flagsRegion.getBytes()[flagsRegion.getOffset() + columnIndex] = b;
	}

	/**
	 * 0x3 sets initialized (0x1) and target-identical-to-source (0x2) together, so a redirected
	 * cell also counts as initialized; the same holds for 0x5 (after identical to before) and 0x9
	 * (special) below.
	 */
	public final void setTgtIdenticalToSrc(int columnIndex, ImageType imageType) {
		this.setAndClearDataCellFlags(columnIndex, imageType, 0x3, 0x0);
	}

	public final void setAfterIdenticalToBefore(int columnIndex, ImageType imageType) {
		this.setAndClearDataCellFlags(columnIndex, imageType, 0x5, 0x0);
	}

	public final void setSpecial(int columnIndex, ImageType imageType) {
		this.setAndClearDataCellFlags(columnIndex, imageType, 0x9, 0x0);
	}

	public final void setNotInitialized(int columnIndex, ImageType imageType) {
		ByteArrayRegion flagsRegion = new ByteArrayRegion();
		byte b = getDataCellFlags(columnIndex, imageType, flagsRegion);
		b = DataCellFlags.setNotInitialized(b);
		flagsRegion.getBytes()[flagsRegion.getOffset() + columnIndex] = b;
	}

	/**
	 * Each of these sets initialized and clears a single bit: 0x2 target identical to source, 0x4
	 * after identical to before, 0x8 special.
	 */
	public final void setNotTgtIdenticalToSrc(int columnIndex, ImageType imageType) {
		this.setAndClearDataCellFlags(columnIndex, imageType, 0x1, 0x2);
	}

	public final void setNotAfterIdenticalToBefore(int columnIndex, ImageType imageType) {
		this.setAndClearDataCellFlags(columnIndex, imageType, 0x1, 0x4);
	}

	public final void setNotSpecial(int columnIndex, ImageType imageType) {
		this.setAndClearDataCellFlags(columnIndex, imageType, 0x1, 0x8);
	}

	/**
	 * Bits are set first and cleared second, so a bit named in both ends up clear. Example: b =
	 * 0x07 with set 0x1 and clear 0x6 gives (0x07 | 0x1) & ~0x6 = 0x01.
	 */
	public final void setAndClearDataCellFlags(int columnIndex, ImageType imageType, int flagsToSet,
			int flagsToClear) {
		ByteArrayRegion flagsRegion = new ByteArrayRegion();
		byte b = getDataCellFlags(columnIndex, imageType, flagsRegion);
		b = (byte) ((b | flagsToSet) & ~flagsToClear);

		flagsRegion.getBytes()[flagsRegion.getOffset() + columnIndex] = b;
	}

	/**
	 * Source and journal control images are never redirected by this flag. The operation-wide flag
	 * skips the per-cell lookup, so after setTgtIdenticalToSrc() every target column goes through
	 * redirect resolution.
	 */
	public final boolean isTgtIdenticalToSrc(int columnIndex, ImageType imageType) {
		if (!imageType.isTargetImage()) {
			return false;
		}

		if (this.isTgtIdenticalToSrc) {
			return true;
		}

		ByteArrayRegion flagsRegion = new ByteArrayRegion();
		byte b = getDataCellFlags(columnIndex, imageType, flagsRegion);
		return DataCellFlags.isTgtIdenticalToSrc(b);
	}

	/**
	 * Only formal updates have separate before and after images, so other operation types and
	 * before images answer false without reading flags.
	 */
	public final boolean isAfterIdenticalToBefore(int columnIndex, ImageType imageType) {
		if (isUpdate() && (imageType == ImageType.TARGET_AFTER || imageType == ImageType.SOURCE_AFTER)) {
			ByteArrayRegion flagsRegion = new ByteArrayRegion();
			byte b = getDataCellFlags(columnIndex, imageType, flagsRegion);
			return DataCellFlags.isAfterIdenticalToBefore(b);
		} else {
			return false;
		}
	}

	/**
	 * Source images follow an unchanged update after value to SOURCE_BEFORE before reading the
	 * special bit; journal control images read their own flag byte.
	 */
	public final boolean isSpecial(int columnIndex, ImageType imageType) {
		if (!specialApplyStatementNeeded) {
			return false;
		}

		if (imageType.isTargetImage()) {
			Column targetColumn = getTargetColumn(columnIndex);
			return isSpecial(targetColumn, imageType);
		}

		if (imageType.isSourceImage()) {
			if (isAfterIdenticalToBefore(columnIndex, imageType)) {
				imageType = ImageType.SOURCE_BEFORE;
			}
		}

		ByteArrayRegion flagsRegion = new ByteArrayRegion();
		byte b = getDataCellFlags(columnIndex, imageType, flagsRegion);
		return DataCellFlags.isSpecial(b);
	}

	public final boolean isSpecial(Column targetColumn, ImageType imageType) {
		if (!specialApplyStatementNeeded) {
			return false;
		}

		int columnIndex = targetColumn.getColumnIndex();
		ImageType cascadeImageType = imageType;
		int cascadeColumnIndex = columnIndex;
		boolean isTgtIdenticalToSrc = this.isTgtIdenticalToSrc(columnIndex, imageType);
		boolean isAfterIdenticalToBefore = this.isAfterIdenticalToBefore(columnIndex, imageType);
		if (isTgtIdenticalToSrc || isAfterIdenticalToBefore) {
			cascadeImageType = getActualImageTypeContainingTgtData(targetColumn, imageType, isTgtIdenticalToSrc,
					isAfterIdenticalToBefore);
			cascadeColumnIndex = getActualColumnIndexContainingTgtData(targetColumn, cascadeImageType);
		}

		ByteArrayRegion flagsRegion = new ByteArrayRegion();
		byte b = getDataCellFlags(cascadeColumnIndex, cascadeImageType, flagsRegion);
		return DataCellFlags.isSpecial(b);
	}

	/**
	 * A cell is initialized once a value setter, setNotPresent or a flag setter has touched it;
	 * appendJournalControlImage uses this to tell untouched journal control fields from absent
	 * ones.
	 */
	public final boolean isInitialized(int columnIndex, ImageType imageType) {
		if (imageType.isTargetImage()) {
			Column targetColumn = getTargetColumn(columnIndex);
			return isInitialized(targetColumn, imageType);
		}

		if (imageType.isSourceImage()) {
			if (isAfterIdenticalToBefore(columnIndex, imageType)) {
				imageType = ImageType.SOURCE_BEFORE;
			}
		}
		ByteArrayRegion flagsRegion = new ByteArrayRegion();
		byte b = getDataCellFlags(columnIndex, imageType, flagsRegion);
		return DataCellFlags.isInitialized(b);
	}

	public final boolean isInitialized(Column targetColumn, ImageType imageType) {
		int columnIndex = targetColumn.getColumnIndex();
		ImageType cascadeImageType = imageType;
		int cascadeColumnIndex = columnIndex;
		boolean isTgtIdenticalToSrc = this.isTgtIdenticalToSrc(columnIndex, imageType);
		boolean isAfterIdenticalToBefore = this.isAfterIdenticalToBefore(columnIndex, imageType);
		if (isTgtIdenticalToSrc || isAfterIdenticalToBefore) {
			cascadeImageType = getActualImageTypeContainingTgtData(targetColumn, imageType, isTgtIdenticalToSrc,
					isAfterIdenticalToBefore);
			cascadeColumnIndex = getActualColumnIndexContainingTgtData(targetColumn, cascadeImageType);
		}

		ByteArrayRegion flagsRegion = new ByteArrayRegion();
		byte b = getDataCellFlags(cascadeColumnIndex, cascadeImageType, flagsRegion);
		return DataCellFlags.isInitialized(b);
	}

	public final boolean isInsert() {
		return getFormalOpType() == OperationType.INSERT;
	}

	public final boolean isUpdate() {
		return getFormalOpType() == OperationType.UPDATE;
	}

	public final boolean isDelete() {
		return getFormalOpType() == OperationType.DELETE;
	}

	/**
	 * Operations of other formal types, such as the audit types handled in
	 * createFakeAfterDataImage, answer false.
	 */
	public boolean isDml() {
		return this.isInsert() || this.isUpdate() || this.isDelete();
	}

	public final boolean shouldUseKeysAndChanges() {
		// If it's a delete or insert, it doesn't matter if we are just using
		// keys.
		// If it's an update, check the mapping context
		return this.isUpdate() && mappingContext.canUseKeysAndChanges();
	}

	/**
	 * Checks run in order, so a mapping context that forbids batching is reported as such even
	 * during refresh-while-active.
	 */
	public JdbcBatchAllowed getAllowBatch() {
		JdbcBatchAllowed batchAllowed;
		if (!mappingContext.getAllowBatch()) {
			batchAllowed = JdbcBatchAllowed.JDBC_BATCH_NOT_ALLOWED_BY_MAPPING_CONTEXT;
		} else if (isRefreshWhileActive()) {
			// Do not allow batching during refresh-while-active
			batchAllowed = JdbcBatchAllowed.JDBC_BATCH_NOT_ALLOWED_REFRESH_WHILE_ACTIVE;
		} else {
			batchAllowed = JdbcBatchAllowed.JDBC_BATCH_ALLOWED;
		}
		return batchAllowed;
	}

	public String getRowInformation(boolean useKeyColumnsOnly) {
		StringBuilder builderInterface = new StringBuilder();

		TargetTableKeys targetKeys = mappingContext.getTargetTableAllKeys();

		List<Column> targetColumns = getTargetColumns();

		// Key columns are those of the key from getMostImportantCorrectKey; with useKeyColumnsOnly
		// false the key is still fetched but every column is printed.
		int[] keys = targetKeys.getMostImportantCorrectKey();

		int numTargetColumns = targetColumns.size();
		for (int columnIndex = 0; columnIndex < numTargetColumns; ++columnIndex) {
			Column targetColumn = targetColumns.get(columnIndex);
			if (true != useKeyColumnsOnly || targetKeys.isColumnPartOfKey(keys, columnIndex)) {
				ReusableDataWrapper reusableDataWrapper = null;

				TargetPipelineSpecificContext pipelineThreadSpecificContext = mappingContext
						.getPipelineThreadSpecificContext();
				ImageType imageType;
				if (isDelete() || isUpdate()) {
					imageType = ImageType.TARGET_BEFORE;
				} else {
					imageType = ImageType.TARGET_AFTER;
				}

				reusableDataWrapper = pipelineThreadSpecificContext.getDataWrappers(imageType)
						.get(columnIndex);
				readReusableDataWrapper(columnIndex, imageType, reusableDataWrapper);

				builderInterface.append(targetColumn.getColumnName()).append(": ").append("[")
						.append(reusableDataWrapper.asDebugString()).append("]").append(" ");
			}
		}

		// The bookmark is appended in hex after an @ only when the operation has one.
		if (null != getBookmark()) {
			builderInterface.append("@").append(Utils.bytesToHexString(getBookmark()));
		}
		return builderInterface.toString();
	}

	/**
	 * Identifies the row by its key columns only, through getPKInformation.
	 */
	public String getRowIdentificationInformation() {
		String rowInformation = null;
		rowInformation = this.getPKInformation();
		return rowInformation;
	}

	@SuppressWarnings("deprecation")
	public String getPKInformation() {
		return getRowInformation(true);
	}

	/**
	 * Only STANDARD is promoted: for example, during refresh-while-active with the product flag
	 * true, STANDARD becomes ADAPTIVE_APPLY, while AUDIT stays AUDIT.
	 */
	public TsAssignment.Assigntype getComputedAssignmentType() {
		TsAssignment.Assigntype assigntype = mappingContext.getAssignmentType();
		if (isRefreshWhileActive() && assigntype == TsAssignment.Assigntype.STANDARD
				&& useAdaptiveApplyLogicDuringRefreshWhileActive()) {
			assigntype = TsAssignment.Assigntype.ADAPTIVE_APPLY;
		}
		return assigntype;
	}

	/**
	 * Non-final and package-private, so a subclass in this package can replace the class-load
	 * decision.
	 */
	boolean useAdaptiveApplyLogicDuringRefreshWhileActive() {
		return USE_ADAPTIVE_APPLY_LOGIC_DURING_REFRESH_WHILE_ACTIVE;
	}

	/**
	 * Closes every non-null LOB in both arrays; the arrays themselves stay in place, so getLobData
	 * still returns the closed objects afterwards.
	 */
	public void closeAllLobs() {
		close(sourceExtractedLobs);
		close(targetExtractedLobs);
	}

	private void close(LobData[] lobs) {
		if (lobs != null) {
			for (LobData lob : lobs) {
				if (lob != null) {
					lob.close();
				}
			}
		}
	}

	/**
	 * All three conditions must hold: the user exit permits the apply, the event server applies to
	 * this table, and the table is assigned.
	 */
	public boolean isOperationToBeApplied() {
		return (isApplyPermittedByUserExit() && mappingContext.isEventServerApplyToTable()
				&& mappingContext.isTableAssigned());
	}

	/**
	 * Only source and target columns have a length here; journal control images throw
	 * NecessityException.
	 */
	private int getLength(int columnIndex, ImageType imageType) {
		int length = -1;
		if (imageType.isSourceImage()) {
			SourceColumn sourceColumn = getSourceColumn(columnIndex);
			length = sourceColumn.getLength();
		} else if (imageType.isTargetImage()) {
			Column targetColumn = getTargetColumn(columnIndex);
			length = targetColumn.getLength();
		} else {
			throw new NecessityException("Unsupported type of image" + imageType);
		}
		return length;
	}

	/**
	 * Journal control fields answer with their field definition's length in bytes; source and
	 * target columns with the column's size in bytes.
	 */
	private int getSizeInBytes(int columnIndex, ImageType imageType) {
		int sizeInBytes = -1;
		if (imageType.isSourceImage()) {
			SourceColumn sourceColumn = getSourceColumn(columnIndex);
			sizeInBytes = sourceColumn.getSizeInBytes();
		} else if (imageType.isTargetImage()) {
			Column targetColumn = getTargetColumn(columnIndex);
			sizeInBytes = targetColumn.getSizeInBytes();
		} else if (imageType.isJournalControlImage()) {
			PreservedJournalControlField preservedJournalControlField = getPreservedJournalControlField(columnIndex,
					imageType);
			return preservedJournalControlField.getJournalControlField().getLengthInBytes();
		} else {
			throw new NecessityException("Unsupported type of image" + imageType);
		}
		return sizeInBytes;
	}

	/**
	 * Indexes the mapping context's preserved field lists: JOURNAL_CONTROL uses the after list,
	 * JOURNAL_CONTROL_BEFORE the before list. An index at or beyond the list size, or any other
	 * image type, throws NecessityException rather than returning null.
	 */
	@Override
	public PreservedJournalControlField getPreservedJournalControlField(int columnIndex, ImageType imageType) {
		PreservedJournalControlField preservedJournalControlField = null;
		if (imageType == ImageType.JOURNAL_CONTROL) {
			List<PreservedJournalControlField> preservedJournalControlFields = mappingContext
					.getPreservedJournalControlFields();
			if (columnIndex < preservedJournalControlFields.size()) {
				preservedJournalControlField = preservedJournalControlFields.get(columnIndex);
			} else {
				throw new NecessityException("Lookup for journal control field column index " + columnIndex
						+ " in image " + imageType + " in a set of journal control fields with the size "
						+ preservedJournalControlFields.size() + " in invalid");
				
			}
		} else if (imageType == ImageType.JOURNAL_CONTROL_BEFORE) {
			List<PreservedJournalControlField> preservedBeforeJournalControlFields = mappingContext
					.getPreservedBeforeJournalControlFields();
			if (columnIndex < preservedBeforeJournalControlFields.size()) {
				preservedJournalControlField = preservedBeforeJournalControlFields.get(columnIndex);
			} else {
				throw new NecessityException("Lookup for journal control field column index " + columnIndex
						+ " in image " + imageType + " in a set of journal control fields with the size "
						+ preservedBeforeJournalControlFields.size() + " in invalid");
				
			}
		} else {
			throw new NecessityException("Lookup for unsupported image " + imageType);
		}
		return preservedJournalControlField;
	}

	/**
	 * Decides which stored image holds a target cell's data. For TARGET_AFTER on a source-mapped
	 * column: a changed update reads SOURCE_AFTER; an unchanged update reads TARGET_BEFORE, or
	 * SOURCE_BEFORE when the target is also identical to its source; non-updates read
	 * SOURCE_AFTER. TARGET_BEFORE on a source-mapped column reads SOURCE_BEFORE.
	 * Journal-control-mapped columns read JOURNAL_CONTROL, or JOURNAL_CONTROL_BEFORE for a before
	 * image whose field carries one. Anything else keeps the requested image.
	 */
	@Override
	public ImageType getActualImageTypeContainingTgtData(Column targetColumn, ImageType imageType,
			boolean isTgtIdenticalToSrc, boolean isAfterIdenticalToBefore) {
		ImageType cascadeImageType;
		ColumnAssigned columnAssigned = targetColumn.getColumnAssigned();
		if ((imageType == ImageType.TARGET_AFTER) && columnAssigned.isMappedToSourceColumn()) {
			if (isUpdate()) {
				if (!isAfterIdenticalToBefore) {
					cascadeImageType = ImageType.SOURCE_AFTER;
				} else {
					if (!isTgtIdenticalToSrc) {
						cascadeImageType = ImageType.TARGET_BEFORE;
					} else {
						cascadeImageType = ImageType.SOURCE_BEFORE;
					}
				}
			} else {
				cascadeImageType = ImageType.SOURCE_AFTER;
			}
		} else if ((imageType == ImageType.TARGET_BEFORE) && columnAssigned.isMappedToSourceColumn()) {
			cascadeImageType = ImageType.SOURCE_BEFORE;
		} else if ((imageType == ImageType.TARGET_AFTER) && columnAssigned.isMappedToJournalControl()) {
			cascadeImageType = ImageType.JOURNAL_CONTROL;
		} else if ((imageType == ImageType.TARGET_BEFORE) && columnAssigned.isMappedToJournalControl()) {
			PreservedJournalControlField journalControlField = columnAssigned.getJournalControlField();
			if (journalControlField.getJournalControlField().isWithBeforeImage()) {
				cascadeImageType = ImageType.JOURNAL_CONTROL_BEFORE;
			} else {
				cascadeImageType = ImageType.JOURNAL_CONTROL;
			}
		} else {
			cascadeImageType = imageType;
		}
		return cascadeImageType;
	}

	/**
	 * Translates the target column into the index space of the resolved image: its own index for
	 * target images, the mapped source column's index for source images, and the preserved field
	 * index for journal control images. Any other image throws, so
	 * getActualImageTypeContainingTgtData must produce one of these four kinds.
	 */
	@Override
	public int getActualColumnIndexContainingTgtData(Column targetColumn, ImageType cascadeImageType) {
		int cascadeColumnIndex;
		if (cascadeImageType.isTargetImage()) {
			cascadeColumnIndex = targetColumn.getColumnIndex();
		} else if (cascadeImageType.isSourceImage()) {
			ColumnAssigned columnAssigned = targetColumn.getColumnAssigned();
			SourceColumn sourceColumn = columnAssigned.getSourceColumn();
			cascadeColumnIndex = sourceColumn.getColumnIndex();
		} else if (cascadeImageType == ImageType.JOURNAL_CONTROL) {
			ColumnAssigned columnAssigned = targetColumn.getColumnAssigned();
			PreservedJournalControlField journalControlField = columnAssigned.getJournalControlField();
			cascadeColumnIndex = journalControlField.getJournalControlFieldIndex();
		} else if (cascadeImageType == ImageType.JOURNAL_CONTROL_BEFORE) {
			ColumnAssigned columnAssigned = targetColumn.getColumnAssigned();
			PreservedJournalControlField journalControlField = columnAssigned.getBeforeJournalControlField();
			cascadeColumnIndex = journalControlField.getJournalControlFieldIndex();
		} else {
			throw new NecessityException(
					"Add support for getNonIdenticalColumnIndex columns for imageType " + cascadeImageType);
		}
		return cascadeColumnIndex;
	}

	protected final Column getTargetColumn(int columnIndex) {
		return this.getTargetColumns().get(columnIndex);
	}

	public SourceColumn getSourceColumn(int columnIndex) {
		return this.getSourceColumns().get(columnIndex);
	}

	/**
	 * 0x1 sets initialized and 0x6 clears both identity bits (0x2 and 0x4), so a cell that
	 * receives its own value stops being redirected.
	 */
	private void setDataCellHasDataFlags(int columnIndex, ImageType imageType) {
		this.setAndClearDataCellFlags(columnIndex, imageType, 0x1, 0x6);
	}

	/**
	 * Returns the flag byte for one column and leaves reusableRegion pointing at the whole flags
	 * field, which the flag setters use to write the byte back; columnIndex is in the index space
	 * of imageType.
	 */
	public byte getDataCellFlags(int columnIndex, ImageType imageType, ByteArrayRegion reusableRegion) {
		int fieldIndex = getDataCellFlagsIndex(imageType);
		takeBinary(fieldIndex, reusableRegion);
		return reusableRegion.getBytes()[reusableRegion.getOffset() + columnIndex];
	}

	protected void appendReferenceImage(StringBuilder strBuffer, Column targetColumn, int columnIndex,
			ImageType imageType) {
		appendReferenceImage(strBuffer, targetColumn.getColumnName(), columnIndex, imageType);
	}

	protected void appendReferenceImage(StringBuilder strBuffer, SourceColumn sourceColumn, int columnIndex,
			ImageType imageType) {
		appendReferenceImage(strBuffer, sourceColumn.getColumnName(), columnIndex, imageType);
	}

	/**
	 * Checks run in order, not present, then null, then the decoded value, so getObject is only
	 * called for cells that hold data.
	 */
	private void appendReferenceImage(StringBuilder strBuffer, String columnName, int columnIndex,
			ImageType imageType) {
		if (isNotPresent(columnIndex, imageType)) {
			appendNotPresent(strBuffer, columnName);
		} else if (isNull(columnIndex, imageType)) {
			appendNull(strBuffer, columnName);
		} else {
			Object obj = getObject(columnIndex, imageType);
			appendValue(strBuffer, columnName, obj);
		}
	}

	protected void appendNotInitialized(StringBuilder strBuffer, String name) {
		strBuffer.append(name);
		strBuffer.append("=\"");
		strBuffer.append("NOT INITIALIZED");
		strBuffer.append("\" ");
	}

	protected void appendNotPresent(StringBuilder strBuffer, String name) {
		strBuffer.append(name);
		strBuffer.append("=\"");
		strBuffer.append("NOT PRESENT");
		strBuffer.append("\" ");
	}

	protected void appendNull(StringBuilder strBuffer, String name) {
		strBuffer.append(name);
		strBuffer.append("=\"");
		strBuffer.append("null");
		strBuffer.append("\" ");
	}

	/**
	 * Output form is name="value" followed by a space; a null object is rejected because absent
	 * and null cells have their own append methods.
	 */
	protected void appendValue(StringBuilder strBuffer, String name, Object value) {
		if (value == null) {
			throw new NecessityException("Unexpected null value when presenting operation as String");
		}
		strBuffer.append(name);
		strBuffer.append("=\"");
		strBuffer.append(value.toString());
		strBuffer.append("\" ");
	}

	/**
	 * Walks every preserved journal control field by position, which is also its JOURNAL_CONTROL
	 * column index, and reports uninitialized cells before checking presence.
	 */
	protected void appendJournalControlImage(StringBuilder strBuffer) {
		List<PreservedJournalControlField> preservedJournalControlFields = mappingContext
				.getPreservedJournalControlFields();
		for (int journalControlFieldIndex = 0; journalControlFieldIndex < preservedJournalControlFields
				.size(); journalControlFieldIndex++) {
			PreservedJournalControlField journalControlFieldDef = preservedJournalControlFields
					.get(journalControlFieldIndex);
			String journalControlName = journalControlFieldDef.getJournalControlField().getName();

			if (!isInitialized(journalControlFieldIndex, ImageType.JOURNAL_CONTROL)) {
				appendNotInitialized(strBuffer, journalControlName);
			} else if (isNotPresent(journalControlFieldIndex, ImageType.JOURNAL_CONTROL)) {
				appendNotPresent(strBuffer, journalControlName);
			} else if (isNull(journalControlFieldIndex, ImageType.JOURNAL_CONTROL)) {
				appendNull(strBuffer, journalControlName);
			} else {
				Object obj = getObject(journalControlFieldIndex, ImageType.JOURNAL_CONTROL);
				appendValue(strBuffer, journalControlName, obj);
			}
		}
	}

	/**
	 * Only for the one source database type checked here is the ccid read; for any other source
	 * ccid stays -1 and the result is false.
	 */
	public boolean isCcidZero() {
		boolean isCcidZero = false;
		long ccid = -1;
		if (mappingContext.getTargetPublisherProxy().getSrcDBType() == DbInfo.DBTYPE_AS400) {
			PreservedJournalControlField ccidPreservedField = mappingContext
					.getPreservedJournalControlField(JournalControlFieldRegistry.JRN_CONTROL_CCID);
			if (ccidPreservedField == null) {
				throw new NecessityException(
						"The source is AS400, but the target did not request the ccid journal control field to be sent!");
			}

			Long ccidObj = getJcfCcid();
			// getJcfCcid returns null when the wrapper holds SQL null or when the field's
			// not-available default is null, and either case throws here.
			if (ccidObj == null) {
				throw new NecessityException(
						"The source is AS400, but the source did not send the ccid journal control field!");
			}
			ccid = ccidObj.longValue();
		}

		if (ccid == 0) {
			isCcidZero = true;
		}
		return isCcidZero;
	}

	/**
	 * Bit layout of a cell's flag byte: 0x1 initialized, 0x2 target identical to source, 0x4 after
	 * identical to before, 0x8 special. These helpers return a new byte and never change storage
	 * themselves.
	 */
	public static class DataCellFlags {
		public static byte setInitialized(byte b) {
			return (byte) (b | (0x1));
		}

		public static byte setIsTgtIdenticalToSrc(byte b) {
			return (byte) (b | (0x2));
		}

		public static byte setIsAfterIdenticalToBefore(byte b) {
			return (byte) (b | (0x4));
		}

		public static byte setIsSpecial(byte b) {
			return (byte) (b | (0x8));
		}

		public static byte setNotInitialized(byte b) {
			return (byte) (b & ~(0x1));
		}

		public static byte setNotTgtIdenticalToSrc(byte b) {
			return (byte) (b & ~(0x2));
		}

		public static byte setNotAfterIdenticalToBefore(byte b) {
			return (byte) (b & ~(0x4));
		}

		public static byte setNotSpecial(byte b) {
			return (byte) (b & ~(0x8));
		}

		public static boolean isInitialized(byte b) {
			return (byte) (b & (0x1)) == (0x1);
		}

		public static boolean isTgtIdenticalToSrc(byte b) {
			return (byte) (b & (0x2)) == (0x2);
		}

		public static boolean isAfterIdenticalToBefore(byte b) {
			return (byte) (b & (0x4)) == (0x4);
		}

		public static boolean isSpecial(byte b) {
			return (byte) (b & (0x8)) == (0x8);
		}
	}

	/**
	 * Builds a TARGET_AFTER image for every target column without source data:
	 * journal-control-mapped columns are filled from journal control values, source-mapped columns
	 * get null or their default, and other mappings are evaluated by TargetImageBuilder. With
	 * applyType 10 the result is wrapped for bulk apply; otherwise this operation itself is
	 * returned.
	 */
	@SuppressWarnings("incomplete-switch")
	public TargetDmlOpIf createFakeAfterDataImage(int applyType) throws TargetReplicationException {
		List<Column> targetColumns = getTargetColumns();
		int numTargetColumns = targetColumns.size();
		for (int columnIndex = 0; columnIndex < numTargetColumns; ++columnIndex) {
			Column targetColumn = targetColumns.get(columnIndex);
			DefaultValue targetColumnDefaultValue = targetColumn.getDefaultValue();
			ColumnAssigned columnAssigned = targetColumn.getColumnAssigned();
			TsColAssign.Mappingtype mappingtype = columnAssigned.getMappingType();

			// The implicit transformation is reloaded inside the loop whenever the context asks
			// for it, before any value is computed for the column.
			TargetMappingContext mappingContext = getTargetMappingContext();
			if (mappingContext.isImplicitTransformationReloadRequired()) {
				mappingContext.reloadImplicitTransformation();
			}
			// Per-column flags recording that a conversion warning was already logged for that
			// column.
			final boolean[] warnings = mappingContext.getTgtConversionWarnings();

			if (mappingtype == TsColAssign.Mappingtype.JOURNAL_CONTROL_FIELD) {
				PreservedJournalControlField jcf = columnAssigned.getJournalControlField();
				JournalControlField jcfId = jcf.getJournalControlField().getId();
				OperationType opType = this.getFormalOpType();

				// The entry type is converted with the target column's charset and stored as
				// binary, whatever the target column's declared type.
				if (jcfId == JournalControlField.ENTTYP) {
					// Audit operations keep the extracted entry type; all
					// others use the entry type for unavailable data
					Object value;
					if ((opType == OperationType.CLEAR_AUDIT) || (opType == OperationType.AUDIT)) {
						value = jcf.getTargetJcfExtractor().extractJcfValue(this, ImageType.JOURNAL_CONTROL);
					} else {
						value = jcf.getTargetJcfExtractor().getNoDataAvailableEntryType(this);
					}

					byte[] bytes = targetColumn.getCharsetCharacteristics().getEncodingConverter()
							.convertToBytes((String) value);
					this.setBinary(targetColumn.getColumnIndex(), ImageType.TARGET_AFTER, bytes);
				} else {
					Object value = jcf.getTargetJcfExtractor().extractJcfValue(this, ImageType.JOURNAL_CONTROL);

					// The field's type code selects how the extracted value is cast and stored;
					// codes not listed fall back to null or the default value.
					switch (jcf.getJournalControlField().getType()) {
					case 9:
						// This is a reference comparison with the field's not-available default
						// Timestamp, so only that exact object, not an equal timestamp, leads to
						// null or default.
						if (JournalControlFieldRegistry.JRN_CONTROL_TIMSTAMP.getNotAvailableDefaultValue() == ((Timestamp) value)) {
							setNullOrDefaultValues(targetColumn, targetColumnDefaultValue);
						} else {
							// The shared target timezone calendar is reset to the timestamp's
							// millis before setDateTime reads its fields, so the stored fraction
							// keeps only whole milliseconds.
							Calendar cal = mappingContext.getPipelineThreadSpecificContext()
									.getTargetTimezoneCalendar();
							cal.setTimeInMillis(((Timestamp) value).getTime());
							this.setDateTime(targetColumn.getColumnIndex(), ImageType.TARGET_AFTER, cal);
						}
						break;
					case 13:
						this.setInt(targetColumn.getColumnIndex(), ImageType.TARGET_AFTER, ((Long) value).longValue());
						break;
					case 23:
						byte[] bytes = targetColumn.getCharsetCharacteristics().getEncodingConverter()
								.convertToBytes((String) value);
						this.setBinary(targetColumn.getColumnIndex(), ImageType.TARGET_AFTER, bytes);
						break;
					default:
						setNullOrDefaultValues(targetColumn, targetColumnDefaultValue);
						break;
					}
				}
			} else if (mappingtype == TsColAssign.Mappingtype.SOURCE_COLUMN) {
				setNullOrDefaultValues(targetColumn, targetColumnDefaultValue);
			} else {
				try {
					TargetImageBuilder.calculateTargetDataValue(this, targetColumn, ImageType.TARGET_AFTER, warnings,
							null);

				} catch (ConversionException e) {
					// A conversion failure is treated as a warning: it is logged once per column
					// while this warnings array stays in use, and the remaining columns are still
					// processed.
					if (!warnings[targetColumn.getColumnIndex()]) {
						String[] params = new String[3];
						params[0] = targetColumn.getColumnName();
						params[1] = mappingContext.getTargetTable().getDbTableName().getFullTableName();

						LocalizableString cause = e.getLocalizableMessage();
						EventLogger.logTargetEvent(EventType.W_CAST_ERROR_WITH_MESSAGE, params, cause,
								mappingContext.getTargetPublisherProxy().getSrcName(), e, this.getClass());

						warnings[targetColumn.getColumnIndex()] = true;
					}
				} catch (DEParseException e) {
					Trace.traceAlways(e);
					throw TargetReplicationException.createTargetReplicationException(getTargetMappingContext()
							.getTargetPublisherProxy().shouldStopRefreshingOnError(), EventType.E_EXCEPTION, null,
							getTargetMappingContext().getTargetPublisherProxy().getSubscriptionName(), e,
							e.getLocalizableMessage());
				} catch (EvaluationFatalException e) {
					Trace.traceAlways(e);
					throw TargetReplicationException.createTargetReplicationException(getTargetMappingContext()
							.getTargetPublisherProxy().shouldStopRefreshingOnError(), EventType.E_EXCEPTION, null,
							getTargetMappingContext().getTargetPublisherProxy().getSubscriptionName(), e,
							e.getLocalizableMessage());
				} catch (EvaluationNonFatalException e) {
					Trace.traceAlways(e);
					throw TargetReplicationException.createTargetReplicationException(getTargetMappingContext()
							.getTargetPublisherProxy().shouldStopRefreshingOnError(), EventType.E_EXCEPTION, null,
							getTargetMappingContext().getTargetPublisherProxy().getSubscriptionName(), e,
							e.getLocalizableMessage());
				} catch (IOException e) {
					Trace.traceAlways(e);
					throw TargetReplicationException.createTargetReplicationException(getTargetMappingContext()
							.getTargetPublisherProxy().shouldStopRefreshingOnError(), EventType.E_EXCEPTION, null,
							getTargetMappingContext().getTargetPublisherProxy().getSubscriptionName(), e,
							new LocalizableString(ResourceKey.StringKey, e.getLocalizedMessage()));
				} catch (CdcConfigurationException e) {
					Trace.traceAlways(e);
					throw TargetReplicationException.createTargetReplicationException(getTargetMappingContext()
							.getTargetPublisherProxy().shouldStopRefreshingOnError(), EventType.E_EXCEPTION, null,
							getTargetMappingContext().getTargetPublisherProxy().getSubscriptionName(), e,
							e.getLocalizableMessage());
				}
			}
		}

		// apply type 10 is bulk refresh
		if (applyType == 10) {
			return createFakeBulkApplyDataAfterImage();
		} else {
			return this;
		}
	}

	/**
	 * Non-nullable columns rely on DefaultValue to write into the TARGET_AFTER image of this
	 * operation.
	 */
	private void setNullOrDefaultValues(Column targetColumn, DefaultValue targetColumnDefaultValue) {
		if (targetColumn.isNullable()) {
			this.setNull(targetColumn.getColumnIndex(), ImageType.TARGET_AFTER);
		} else {
			targetColumnDefaultValue.setDefaultValue(targetColumn.getColumnIndex(), this, ImageType.TARGET_AFTER);
		}
	}

	/**
	 * Converts the freshly built after image into a bulk apply operation treated as an INSERT,
	 * then wraps it in a TargetBulkApplyOpsOperation that carries the same bookmark and journal
	 * name and links back to this operation.
	 */
	private TargetDmlOpIf createFakeBulkApplyDataAfterImage() throws CriticalTargetReplicationException {
		try {
			AbstractTargetBulkApplyOperationBuilder bulkApplyImageBuilder = TargetBulkApplyOperationImageBuilderFactory
					.getBulkApplyImageBuilder();

			BulkApplyOptions bulkApplyOptions = BulkApplyOptionsFactory.getBulkApplyOptions(mappingContext.getSubName(),
					mappingContext.getTargetTableFullName().getFullTableName());

			TargetBulkApplyOperation bulkApplyOperation = bulkApplyImageBuilder.createTargetBulkApplyOperation(this,
					ImageType.TARGET_AFTER, bulkApplyOptions, OperationType.INSERT);

			TargetBulkApplyOpsOperation opsOp = TargetOperationFactory.createTargetBulkApplyOpsOperation(
					mappingContext, getBookmark(), getJournalNameForBookmark());

			opsOp.setDmlOp(this);
			opsOp.setTargetBulkApplyOperationOnAfterImage(bulkApplyOperation);
			return opsOp;
		} catch (NativeApplyException e) {
			EventType eventType = null;
			if (getFormalOpType() == OperationType.INSERT)
				eventType = EventType.E_RECORD_INSERT;
			else if (getFormalOpType() == OperationType.DELETE)
				eventType = EventType.E_RECORD_DELETE;
			else if (getFormalOpType() == OperationType.UPDATE)
				eventType = EventType.E_RECORD_DELETE;
			else
				throw new NecessityException(new LocalizableString(ResourceKey.UNEXPECTED_TARGET_OPERATION,
						e.getLocalizableMessage()).toString());

			throw new CriticalTargetReplicationException(eventType,
					new Object[] { mappingContext.getTargetTableFullName().getFullTableName(),
							getRowInformation(false) },
					mappingContext.getSubName(), e.getLocalizableMessage());
		}

	}

	@Override
	public long getNumBytesTranslated() {
		return numBytesTranslated;
	}

	@Override
	public void incrementNumBytesTranslated(long increment) {
		this.numBytesTranslated += increment;
	}

	public int getNumberOfFragmentedLobs() {
		return numberOfFragmentedLobs;
	}

	public void setNumberOfFragmentedLobs(int numberOfFragmentedLobs) {
		this.numberOfFragmentedLobs = numberOfFragmentedLobs;
	}

	/**
	 * @param message the column fragment message
	 * @throws TargetReplicationException
	 * @throws IOException
	 * @throws SQLException
	 */
	public void recordInsertFragment(ColumnFragmentMessageParser message)
			throws TargetReplicationException, IOException, SQLException {
		// Handles one column fragment message of a deferred insert: the first fragment marks the
		// insert as started, each fragment is appended to the source column's LOB, and a final
		// fragment also appends an empty terminating block.
		if (!deferredInsertStarted) {
			deferredInsertStarted = true;
		}

		int endOfFragment = message.getEndOfFragmentFlag();
		int fragmentColumn = (int) message.getFragmentColumn();
		int fragmentImageType = message.getImageType();
		int totalColLength = (int) message.getTotalColumnLength();
		// The pending LOB count drops once per end-of-fragment message, not once per fragment, and
		// stays at 0 once it reaches 0.
		if ((endOfFragment == 1) && (numberOfFragmentedLobs > 0)) {
			numberOfFragmentedLobs--;
		}
		if (fragmentImageType == 0) {
			fragmentColumn = -fragmentColumn;
		}

		// 1 as opposed to 0 based column index
		SourceColumn sourceColumn = getSourceColumns()
				.get(fragmentColumn - 1);

		// VARCHAR source columns are character data: their raw character bytes are kept with the
		// mapped charset's IANA name, which becomes the CLOB encoding. Other types take character
		// data when the message has it, else the column data, with no encoding.
		FormalColumnDatatype datatype = sourceColumn.getTsDatatype().getFormalColumnDatatype();
		boolean isCharacterData = datatype == FormalColumnDatatype.VARCHAR;

		byte[] afterImage;
		String encodingName = null;

		if (isCharacterData) {
			encodingName = sourceColumn.getMappedCharsetCharacteristics(mappingContext)
					.getIanaEncodingName();
			afterImage = message.getFragmentCharDataRaw();
		} else {
			if (message.isFragmentCharDataAvailable()) {
				afterImage = message.getFragmentCharDataRaw();
			} else {
				afterImage = message.getFragmentColumnData();
			}
		}

		// Example: a 100-byte LOB sent as one message with end flag 1 appends 100 bytes here, then
		// a second call with an empty array and length 0 appends the empty terminating block.
		applyFragment(sourceColumn, afterImage, totalColLength, encodingName);
		if (endOfFragment == 1) {
			// insert terminating zero length fragment
			applyFragment(sourceColumn, new byte[0], 0, encodingName);
		}
	}

	/**
	 * Appends one fragment to the column's LOB, creating the LOB on its first fragment; the lazily
	 * created array is sized by the mapping context's source columns and indexed by source column
	 * index.
	 */
	private void applyFragment(SourceColumn sourceColumn, byte[] afterImage, int totalColLength, String encodingName)
			throws IOException, SQLException {
		// create array with translated lobs
		if (sourceExtractedLobs == null) {
			sourceExtractedLobs = new LobData[mappingContext.getSourceColumns().size()];
		}
		int columnIndex = sourceColumn.getColumnIndex();
		if (sourceExtractedLobs[columnIndex] == null) {
			// An empty or missing first fragment makes the SOURCE_AFTER cell null and creates no
			// LobData, so the terminating call for the same column also lands here and sets null
			// again.
			if ((totalColLength == 0) || (afterImage == null)) {
				// mimic case for small lob: the column is null if the first
				// fragment comes from an empty lob
				setNull(columnIndex, ImageType.SOURCE_AFTER);
				return;
			}

			FormalColumnDatatype datatype = sourceColumn.getTsDatatype().getFormalColumnDatatype();

			LobMemoryAndFileTracker lobMemoryAndFileTracker = mappingContext.getTargetPublisherProxy()
					.getLobMemoryAndFileTracker();
			// The fragment stream is tied to the proxy's LOB memory and file tracker, and the BLOB
			// or CLOB limit comes from the mapping context.
			ColumnFragmentInputStream cfis = new ColumnFragmentInputStream();
			cfis.setLobMemoryAndFileTracker(lobMemoryAndFileTracker);
			if (datatype == FormalColumnDatatype.BINARY) {
				BlobData blobData = new BlobData(mappingContext.getDSBlobLimit());
				blobData.setInputStream(cfis);
				sourceExtractedLobs[columnIndex] = blobData;
			} else {
				ClobData clobData = new ClobData(encodingName, mappingContext.getDSClobLimit());
				clobData.setInputStream(cfis);
				sourceExtractedLobs[columnIndex] = clobData;
			}
			// The has-data flags mark the cell initialized without writing its field, so presence
			// is answered from this array through getLobData.
			setDataCellHasDataFlags(columnIndex, ImageType.SOURCE_AFTER);
		}

		// A later fragment with no data still appends an empty block, the same as the terminating
		// block.
		if ((totalColLength != 0) && (afterImage != null)) {
			addBlock(sourceExtractedLobs[columnIndex], afterImage);
		} else {
			// mimic case for small lob. Adding terminating zero length block
			addBlock(sourceExtractedLobs[columnIndex], new byte[0]);
		}

	}

	/**
	 * On a failed append the LOB is closed before the exception propagates, and it stays in its
	 * array in that closed state.
	 */
	private static void addBlock(LobData data, byte[] bytes) throws IOException {
		try {
			data.appendBytes(bytes);
		} catch (IOException ioe) {
			Trace.traceAlways(ioe);
			data.close();
			throw ioe;
		}

	}

	/**
	 * Reads a Long journal control value through the pipeline thread's JOURNAL_CONTROL wrapper. It
	 * returns the value when available and not null, null when available but SQL null, and the
	 * field's not-available default when the wrapper is unavailable or the field was not
	 * preserved.
	 */
	private Long getLongJcf(JournalControlFieldDef jcfDef) {
		Long retval = null;
		PreservedJournalControlField jcf = mappingContext.getPreservedJournalControlField(jcfDef);
		if (jcf != null) {
			int jcfIndex = jcf.getJournalControlFieldIndex();
			ImageType imageType = ImageType.JOURNAL_CONTROL;

			TargetPipelineSpecificContext mappingContextForDataWrappers = mappingContext
					.getPipelineThreadSpecificContext();
			LongDataWrapper dw = (LongDataWrapper) mappingContextForDataWrappers.getDataWrappers(imageType).get(jcfIndex);
			readReusableDataWrapper(jcfIndex, imageType, dw);
			if (dw.isAvailable()) {
				if (!dw.isNull()) {
					retval = dw.getLong();
				}
			} else {
				retval = (Long) jcfDef.getNotAvailableDefaultValue();
			}
		} else {
			retval = (Long) jcfDef.getNotAvailableDefaultValue();
		}

		return retval;
	}

	/**
	 * Same as above, except that for updates a before request reads the preserved before field
	 * through the JOURNAL_CONTROL_BEFORE wrappers; for other operation types before is ignored.
	 */
	private Long getLongJcf(JournalControlFieldDef jcfDef, boolean before) {
		Long retval = null;
		PreservedJournalControlField jcf;
		ImageType imageType;

		if (before && isUpdate()) {
			jcf = mappingContext.getPreservedBeforeJournalControlField(jcfDef);
			imageType = ImageType.JOURNAL_CONTROL_BEFORE;
		} else {
			jcf = mappingContext.getPreservedJournalControlField(jcfDef);
			imageType = ImageType.JOURNAL_CONTROL;
		}

		if (jcf != null) {
			int jcfIndex = jcf.getJournalControlFieldIndex();

			TargetPipelineSpecificContext mappingContextForDataWrappers = mappingContext
					.getPipelineThreadSpecificContext();
			LongDataWrapper dw = (LongDataWrapper) mappingContextForDataWrappers.getDataWrappers(imageType).get(jcfIndex);
			readReusableDataWrapper(jcfIndex, imageType, dw);
			if (dw.isAvailable()) {
				if (!dw.isNull()) {
					retval = dw.getLong();
				}
			} else {
				retval = (Long) jcfDef.getNotAvailableDefaultValue();
			}
		} else {
			retval = (Long) jcfDef.getNotAvailableDefaultValue();
		}

		return retval;
	}

	/**
	 * String variant: it starts from an empty string, so an available SQL null yields "" rather
	 * than null, unlike the Long readers.
	 */
	private String getStringJcf(JournalControlFieldDef jcfDef) {
		String retval = "";
		PreservedJournalControlField jcf = mappingContext.getPreservedJournalControlField(jcfDef);
		if (jcf != null) {
			int jcfIndex = jcf.getJournalControlFieldIndex();
			ImageType imageType = ImageType.JOURNAL_CONTROL;
			TargetPipelineSpecificContext mappingContextForDataWrappers = mappingContext
					.getPipelineThreadSpecificContext();
			StringDataWrapper dw = (StringDataWrapper) mappingContextForDataWrappers.getDataWrappers(imageType).get(jcfIndex);

			readReusableDataWrapper(jcfIndex, imageType, dw);
			if (dw.isAvailable()) {
				if (!dw.isNull()) {
					retval = dw.getString();
				}
			} else {
				retval = (String) jcfDef.getNotAvailableDefaultValue();
			}
		} else {
			retval = (String) jcfDef.getNotAvailableDefaultValue();
		}
		return retval;
	}

	/**
	 * Fills the caller's calendar with the wrapper's date and time fields, so the calendar's time
	 * zone decides which instant they denote, then sets nanos to picos / 1000. Example: picos
	 * 123,456,789,000 gives nanos 123,456,789; setNanos replaces the whole fractional second, so
	 * any millisecond left in the calendar does not survive.
	 */
	private Timestamp getTimestampJcf(JournalControlFieldDef jcfDef, Calendar cal) {
		Timestamp retval = null;
		PreservedJournalControlField jcf = mappingContext.getPreservedJournalControlField(jcfDef);
		if (jcf != null) {
			int jcfIndex = jcf.getJournalControlFieldIndex();
			ImageType imageType = ImageType.JOURNAL_CONTROL;

			TargetPipelineSpecificContext mappingContextForDataWrappers = mappingContext
					.getPipelineThreadSpecificContext();
			TimestampDataWrapper dw = (TimestampDataWrapper) mappingContextForDataWrappers.getDataWrappers(imageType)
					.get(jcfIndex);

			readReusableDataWrapper(jcfIndex, imageType, dw);
			if (dw.isAvailable()) {
				if (!dw.isNull()) {
					// Calendar months start at 0, so 1 is subtracted from the wrapper's month.
					cal.set(Calendar.YEAR, dw.getYear());
					cal.set(Calendar.MONTH, dw.getMonth() - 1);
					cal.set(Calendar.DAY_OF_MONTH, dw.getDay());
					cal.set(Calendar.HOUR_OF_DAY, dw.getHour());
					cal.set(Calendar.MINUTE, dw.getMinute());
					cal.set(Calendar.SECOND, dw.getSecond());
					retval = new Timestamp(cal.getTimeInMillis());
					retval.setNanos((int) (dw.getPicos() / 1000));
				}
			} else {
				retval = (Timestamp) jcfDef.getNotAvailableDefaultValue();
			}
		} else {
			retval = (Timestamp) jcfDef.getNotAvailableDefaultValue();
		}

		return retval;
	}

	public Long getJcfCcid() {
		return getLongJcf(JournalControlFieldRegistry.JRN_CONTROL_CCID);
	}

	/**
	 * Unlike the other String readers, an unavailable wrapper falls back to the extractor's value
	 * for the chosen image rather than the not-available default, and an available SQL null
	 * returns null.
	 */
	@SuppressWarnings("incomplete-switch")
	public String getJcfEnttyp(boolean before) {
		String retval = null;
		JournalControlFieldDef jcfDef = JournalControlFieldRegistry.JRN_CONTROL_ENTTYP;
		PreservedJournalControlField jcf;
		ImageType imageType;

		if (before && isUpdate()) {
			jcf = mappingContext.getPreservedBeforeJournalControlField(jcfDef);
			imageType = ImageType.JOURNAL_CONTROL_BEFORE;
		} else {
			jcf = mappingContext.getPreservedJournalControlField(jcfDef);
			imageType = ImageType.JOURNAL_CONTROL;
		}

		if (jcf != null) {
			int jcfIndex = jcf.getJournalControlFieldIndex();

			TargetPipelineSpecificContext mappingContextForDataWrappers = mappingContext
					.getPipelineThreadSpecificContext();
			StringDataWrapper dw = (StringDataWrapper) mappingContextForDataWrappers.getDataWrappers(imageType).get(jcfIndex);

			readReusableDataWrapper(jcfIndex, imageType, dw);
			if (dw.isAvailable()) {
				if (!dw.isNull()) {
					retval = dw.getString();
				}
			} else {
				PreservedJournalControlField.TargetJcfExtractor extractor = jcf.getTargetJcfExtractor();
				retval = (String) extractor.extractJcfValue(this, imageType);
			}
		} else {
			retval = (String) jcfDef.getNotAvailableDefaultValue();
		}

		return retval;
	}

	public String getJcfJob() {
		return getStringJcf(JournalControlFieldRegistry.JRN_CONTROL_JOB);
	}

	public String getJcfJobno() {
		return getStringJcf(JournalControlFieldRegistry.JRN_CONTROL_JOBNO);
	}

	public String getJcfJobuser() {
		return getStringJcf(JournalControlFieldRegistry.JRN_CONTROL_JOBUSER);
	}

	public String getJcfCode() {
		return getStringJcf(JournalControlFieldRegistry.JRN_CONTROL_CODE);
	}

	public String getJcfMember() {
		// Falls back to the source table name when the member value is not
		// available
		JournalControlFieldDef jcfDef = JournalControlFieldRegistry.JRN_CONTROL_MEMBER;
		// An available SQL null keeps this empty string instead of falling back to the table name.
		String retval = "";
		PreservedJournalControlField jcf = mappingContext.getPreservedJournalControlField(jcfDef);
		if (jcf != null) {
			int jcfIndex = jcf.getJournalControlFieldIndex();
			ImageType imageType = ImageType.JOURNAL_CONTROL;
			TargetPipelineSpecificContext mappingContextForDataWrappers = mappingContext
					.getPipelineThreadSpecificContext();
			StringDataWrapper dw = (StringDataWrapper) mappingContextForDataWrappers.getDataWrappers(imageType).get(jcfIndex);

			readReusableDataWrapper(jcfIndex, imageType, dw);
			if (dw.isAvailable()) {
				if (!dw.isNull()) {
					retval = dw.getString();
				}
			} else {
				retval = mappingContext.getSourceTable().getTableName();
			}
		} else {
			retval = mappingContext.getSourceTable().getTableName();
		}
		return retval;
	}

	public String getJcfLibrary() {
		return getStringJcf(JournalControlFieldRegistry.JRN_CONTROL_LIBRARY);
	}

	public String getJcfObject() {
		return getStringJcf(JournalControlFieldRegistry.JRN_CONTROL_OBJECT);
	}

	public String getJcfProgram() {
		return getStringJcf(JournalControlFieldRegistry.JRN_CONTROL_PROGRAM);
	}

	public Long getJcfCntrrn() {
		return getLongJcf(JournalControlFieldRegistry.JRN_CONTROL_CNTRRN);
	}

	public Long getJcfSeqno(boolean before) {
		return getLongJcf(JournalControlFieldRegistry.JRN_CONTROL_SEQNO, before);
	}

	public Long getJcfPartition(boolean before) {
		return getLongJcf(JournalControlFieldRegistry.JRN_CONTROL_PARTITION, before);
	}

	public String getJcfSystem() {
		return getStringJcf(JournalControlFieldRegistry.JRN_CONTROL_SYSTEM);
	}

	/**
	 * Uses the pipeline context's network timezone calendar, so the stored fields are interpreted
	 * in that zone.
	 */
	public Timestamp getJcfTimstamp() {
		Calendar cal = mappingContext.getPipelineThreadSpecificContext().getNetworkTimezoneCalendar();
		return getTimestampJcf(JournalControlFieldRegistry.JRN_CONTROL_TIMSTAMP, cal);
	}

	/**
	 * Shifts the instant by the source zone's offset minus the default zone's offset, both taken
	 * at the original instant, and keeps the nanos. Example: a source zone at +2h and a default
	 * zone at -5h move it forward by 7 hours.
	 */
	public Timestamp getJcfTimstampWithSourceTimeInTargetTimeZone() {
		Timestamp timestamp = null;
		Timestamp realTimestamp = getJcfTimstamp();
		if (realTimestamp != null) {
			TimeZone sourceTimeZone = mappingContext.getTargetPublisherProxy().getSourceTimeZone();
			TimeZone targetTimeZone = TimeZone.getDefault();
			long timeInMillis = realTimestamp.getTime();
			timestamp = new Timestamp(timeInMillis + sourceTimeZone.getOffset(timeInMillis)
					- targetTimeZone.getOffset(timeInMillis));
			timestamp.setNanos(realTimestamp.getNanos());
		}
		return timestamp;
	}

	/**
	 * Subtracts the default zone's offset at that instant; for example, with the default zone at
	 * +1h the result is one hour earlier. Nanos are copied back because the Timestamp constructor
	 * keeps only the millisecond fraction.
	 */
	public Timestamp getJcfUtcTimestampWithUtcTimeInTargetTimeZone() {
		Timestamp timestamp = null;
		Timestamp realTimestamp = getJcfTimstamp();
		if (realTimestamp != null) {
			TimeZone targetTimeZone = TimeZone.getDefault();
			long timeInMillis = realTimestamp.getTime();
			timestamp = new Timestamp(timeInMillis - targetTimeZone.getOffset(timeInMillis));
			timestamp.setNanos(realTimestamp.getNanos());
		}
		return timestamp;
	}

	public String getJcfUser() {
		return getStringJcf(JournalControlFieldRegistry.JRN_CONTROL_USER);
	}

	/**
	 * Writes a whole image from wrappers indexed by column: inline wrappers are stored in the
	 * fields, non-inline ones go to targetExtractedLobs, which the assertion limits to
	 * TARGET_AFTER.
	 */
	public void replaceImage(ImageType imageType, List<ReusableDataWrapper> image) {
		int size = image.size();
		for (int i = 0; i < size; i++) {
			ReusableDataWrapper dataWrapper = image.get(i);
			if (!dataWrapper.isInline()) {
				assert imageType == ImageType.TARGET_AFTER : "Unexpected image type with non inline data being replaced. "
						+ imageType + ". Only SOURCE_AFTER and TARGET_AFTER images are expected to contain non inline LOBs";
				setLargeLobReusableDataWrapper(i, imageType, dataWrapper);
			} else {
				setReusableDataWrapper(i, imageType, dataWrapper);
			}
		}
		// The cached memory estimate is invalidated because the stored data, and possibly the LOB
		// array, have changed.
		invalidateMemoryEstimate();
	}

	/**
	 * Large LOBs are kept by reference rather than written into fields; the array is sized by the
	 * mapping context's target columns, and the has-data flags make the cell initialized and stop
	 * identity redirects.
	 */
	private void setLargeLobReusableDataWrapper(int columnIndex, ImageType imageType,
			ReusableDataWrapper dataWrapper) {
		if (targetExtractedLobs == null) {
			targetExtractedLobs = new LobData[mappingContext.getTargetColumns().size()];
		}
		ReusableDataWrapper.Type type = dataWrapper.getType();
		if (type == ReusableDataWrapper.Type.BINARY) {
			targetExtractedLobs[columnIndex] = ((BlobDataWrapper) dataWrapper).getBlob();
		} else if (type == ReusableDataWrapper.Type.STRING) {
			targetExtractedLobs[columnIndex] = ((ClobDataWrapper) dataWrapper).getClob();
		} else {
			throw new NecessityException("Unexpected data type to be handled for large lobs " + type);
		}
		setDataCellHasDataFlags(columnIndex, imageType);
	}

	public void setReusableDataWrapper(int columnIndex, ImageType imageType,
			ReusableDataWrapper dataWrapper) {
		setReusableDataWrapper(columnIndex, imageType, EMPTY_PREFIX, dataWrapper);
	}

	/**
	 * Shared empty prefix; setDecimal treats an empty prefix as a request to use the column
	 * definition.
	 */
	private static final byte[] EMPTY_PREFIX = new byte[0];

	/**
	 * A non-empty prefix comes from the SQLVARIANT case, which serializes the metadata and
	 * recurses with the base-type wrapper, so the stored bytes are the prefix followed by the base
	 * value. A null wrapper becomes a null cell and the prefix is dropped.
	 */
	private void setReusableDataWrapper(int columnIndex, ImageType imageType, byte[] prefix,
			ReusableDataWrapper dataWrapper) {
		if (dataWrapper.isNull()) {
			setNull(columnIndex, imageType);
		} else {
			switch (dataWrapper.getType()) {
			case BINARY:
				BinaryDataWrapper dw = (BinaryDataWrapper) dataWrapper;
				setByteArrayRegion(columnIndex, imageType, prefix, dw.getBinaryDataRegion());
				break;
			case DATE:
				DateDataWrapper dwDate = (DateDataWrapper) dataWrapper;
				setDate(columnIndex, imageType, prefix, dwDate.getYear(), dwDate.getMonth(), dwDate.getDay());
				break;
			case TIMESTAMP:
				TimestampDataWrapper dwTimestamp = (TimestampDataWrapper) dataWrapper;
				// A known time zone region is stored with its region id and DST flag; otherwise
				// the offset decides between a zone-offset timestamp and a plain one.
				if (dwTimestamp.isTimezoneRegionKnown()) {
					setDateTimeTzRegion(columnIndex, imageType, prefix, dwTimestamp.getYear(), dwTimestamp.getMonth(),
							dwTimestamp.getDay(), dwTimestamp.getHour(), dwTimestamp.getMinute(),
							dwTimestamp.getSecond(), dwTimestamp.getPicos(), dwTimestamp.getOffset(),
							dwTimestamp.getTimezoneId(), dwTimestamp.isDst());
				} else {
					// an offset of 6000 means no offset is defined
					if (dwTimestamp.getOffset() != 6000) {
						setDateTimeTz(columnIndex, imageType, prefix, dwTimestamp.getYear(), dwTimestamp.getMonth(),
								dwTimestamp.getDay(), dwTimestamp.getHour(), dwTimestamp.getMinute(),
								dwTimestamp.getSecond(), dwTimestamp.getPicos(), dwTimestamp.getOffset());
					} else {
						setDateTime(columnIndex, imageType, prefix, dwTimestamp.getYear(), dwTimestamp.getMonth(),
								dwTimestamp.getDay(), dwTimestamp.getHour(), dwTimestamp.getMinute(),
								dwTimestamp.getSecond(), dwTimestamp.getPicos());
					}
				}
				break;
			case DECIMAL:
				DecimalDataWrapper wrapper = (DecimalDataWrapper) dataWrapper;
				setDecimal(columnIndex, imageType, prefix, wrapper.getDecimal());
				break;
			case SQLVARIANT:
				SqlVariantDataWrapper dw2 = (SqlVariantDataWrapper) dataWrapper;
				SqlVariantDataMetaInfo metaInfo = dw2.getMetaInfo();
				// The metadata prefix is written big-endian into an array of exactly
				// getMetaSizeInBytes bytes.
				byte[] metaInfoPrefix = new byte[metaInfo.getMetaSizeInBytes()];
				metaInfo.writeObject(ByteArrayDecoderBE.wrapBE(metaInfoPrefix));
				setReusableDataWrapper(columnIndex, imageType, metaInfoPrefix, dw2.getBaseType());
				break;
			case TIME:
				TimeDataWrapper dwTime = (TimeDataWrapper) dataWrapper;
				setTime(columnIndex, imageType, prefix, dwTime.getHour(), dwTime.getMinute(), dwTime.getSecond(), 0);
				break;
			case BOOLEAN:
				BooleanDataWrapper dwBoolean = (BooleanDataWrapper) dataWrapper;
				setBoolean(columnIndex, imageType, prefix, dwBoolean.getBoolean());
				break;
			case FLOAT:
				FloatDataWrapper dwFloat = (FloatDataWrapper) dataWrapper;
				setFloat(columnIndex, imageType, prefix, dwFloat.getFloat());
				break;
			case DOUBLE:
				DoubleDataWrapper dwDouble = (DoubleDataWrapper) dataWrapper;
				setFloat(columnIndex, imageType, prefix, dwDouble.getDouble());
				break;
			case BYTE:
				ByteDataWrapper dwByte = (ByteDataWrapper) dataWrapper;
				setInt(columnIndex, imageType, prefix, dwByte.getByte());
				break;
			case SHORT:
				ShortDataWrapper dwShort = (ShortDataWrapper) dataWrapper;
				setInt(columnIndex, imageType, prefix, dwShort.getShort());
				break;
			case LONG:
				LongDataWrapper dwLong = (LongDataWrapper) dataWrapper;
				setInt(columnIndex, imageType, prefix, dwLong.getLong());
				break;
			case INT:
				IntDataWrapper dwInt = (IntDataWrapper) dataWrapper;
				setInt(columnIndex, imageType, prefix, dwInt.getInt());
				break;
			case TEXTNUMBER:
				TextNumericDataWrapper wrapper2 = (TextNumericDataWrapper) dataWrapper;
				setByteArrayRegion(columnIndex, imageType, wrapper2.getTextNumberRegion());
				break;
			case STRING:
				StringDataWrapper dw3 = (StringDataWrapper) dataWrapper;
				setByteArrayRegion(columnIndex, imageType, prefix, dw3.getStringRegion());
				break;
			case DECFLOAT:
				DecfloatDataWrapper dw4 = (DecfloatDataWrapper) dataWrapper;
				setDecfloat(columnIndex, imageType, dw4.getDecfloat());
				break;
			default:
				throw new NecessityException("Unsupported data type: " + dataWrapper.getType());
			}
		}
	}

	/**
	 * Only the two after images can hold large LOBs and any other image throws, so callers check
	 * the image type first; a null result means the value, if any, is in the field.
	 */
	@Override
	public LobData getLobData(int columnIndex, ImageType imageType) {
		if (imageType == ImageType.SOURCE_AFTER) {
			if (sourceExtractedLobs == null) {
				return null;
			}
			return sourceExtractedLobs[columnIndex];
		} else if (imageType == ImageType.TARGET_AFTER) {
			if (targetExtractedLobs == null) {
				return null;
			}
			return targetExtractedLobs[columnIndex];
		} else {
			throw new NecessityException("Unsupported image type " + imageType + " for large LOBs");
		}
	}

	/**
	 * True as soon as either array exists, even if all its entries are null, as after an empty
	 * first fragment in applyFragment.
	 */
	public boolean hasNonInlineLobs() {
		return (sourceExtractedLobs != null) || (targetExtractedLobs != null);
	}

	/**
	 * Decision order: a read-only column is read-only for any operation; inserts treat every other
	 * column as writable; a column not initialized with a value is writable; otherwise STANDARD
	 * assignment, or AUDIT with a default-mapped column, keeps it out of the apply. Example: an
	 * update under STANDARD treats a column initialized with a value as read-only.
	 */
	public final boolean isConsideredReadOnly(Column targetColumn) {
		final boolean isConsideredReadOnly;
		if (targetColumn.isReadOnly()) {
			isConsideredReadOnly = true;
		} else if (this.isAppliedAsInsert()) {
			isConsideredReadOnly = false;
		} else {
			ColumnAssigned columnAssigned = targetColumn.getColumnAssigned();
			if (!columnAssigned.isInitializedWithValue()) {
				isConsideredReadOnly = false;
			} else {
				TsAssignment.Assigntype assigntype = getComputedAssignmentType();
				if ((assigntype == TsAssignment.Assigntype.STANDARD)
						|| ((assigntype == TsAssignment.Assigntype.AUDIT) && columnAssigned.isMappedToDefault())) {
					// When apply using keys and changes, we don't update the
					// row PK (key) or Read Only columns
					// Audit columns that are mapped to defaults are treated as
					// NOT AUDIT columns
					isConsideredReadOnly = true;
				} else {
					isConsideredReadOnly = false;
				}
			}
		}
		return isConsideredReadOnly;
	}

	public TargetDataManipulationOperation getNonReusableDmlOp() {
		return this;
	}

	public CharsetCharacteristics getDataChannelCharsetCharacteristics() {
		return super.getDataChannelCharsetCharacteristics();
	}

	public boolean isKeyChanged() {
		return isKeyChanged(this);
	}

	public boolean isKeyChanged(TargetDmlOpIf dmlOpIf) {
		// In the Normalized Representation of the replication operation there is
		// no reliable Y/N for key change; derived classes may override this
		return false;
	}

	public boolean isIdentityDataUpdatedNeeded() {
		return false;
	}

	public long getOrderSequence() {
		return orderSequence;
	}

	/**
	 * Clears the pipeline thread's wrappers; nothing stored in this operation itself is touched.
	 */
	public void clearWrappers() {
		TargetPipelineSpecificContext pipelineThreadSpecificContext = mappingContext.getPipelineThreadSpecificContext();
		pipelineThreadSpecificContext.clearWrappers();
	}

	public OperationType getUnitOfWorkType() {
		return getApplyOperationType();
	}

	/**
	 * Reads this class's own slot directly by position and decodes it with the UTF-16 platform
	 * converter; setDSOutputTimestampStr writes it with the same converter, so the two stay
	 * symmetric.
	 */
	public String getDSOutputTimestampStr() {
		ByteArrayRegion byteArray = new ByteArrayRegion();
		takeBinary(DATASTAGE_TIMESTAMP_STRING_POSITION, byteArray);
		return dataStageEncodingConverter.convertToString(byteArray);
	}

	public void setDSOutputTimestampStr(String string) {
		byte[] bytes = dataStageEncodingConverter.convertToBytes(string);
		putBinary(DATASTAGE_TIMESTAMP_STRING_POSITION, bytes);
	}

}
