/*
 * Wraps one native column for a single subscribed table and target. It adds the subscription's own
 * state: selection, criticality, per-operation required flags, positions in the refresh, describe
 * and special-column lists, cached scraped metadata and encoding-translation helpers. Descriptive
 * properties such as name, length and type are read from and written to the native column, so
 * setColumn must be called before any of those methods; until then m_Column is null. Converter,
 * extractor and wrapper factories choose the MBCS auto-mapping variants on Column when the table
 * context had auto mapping on at construction. Equality and hashing depend only on the native
 * column.
 */
package com.galtetix.ts.source.subscription;

import com.galtetix.common.util.Utils;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.customertable.ColumnMetadata;
import com.galtetix.ts.data.DataExtractor;
import com.galtetix.ts.data.DataNetworkConverter;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.datatype.DataInterchangeFormat;
import com.galtetix.ts.datatype.NetworkDatatype;
import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.engine.ReplicationSession;
import com.galtetix.ts.exception.ForcefulTerminationException;
import com.galtetix.ts.primitive.Column;
import com.galtetix.ts.primitive.NativeColumnIF;
import com.galtetix.ts.util.ByteArrayEncodingUtilities;
import com.galtetix.ts.util.SingleByteMappingTable;

import java.util.EnumSet;

public class SubscribedDbColumn implements SubscribedColumnIF {

	/* Native column on which this subscription is defined. */
	private NativeColumnIF m_Column;

	/* Column that this is subscribed too. */
	private int m_ColumnID;

	/* Table that this column is subscribed too. */
	private int m_TableID;

	/* Target that this column subscription is defined for. */
	private int m_TargetID;

	/* Whether this column is selected or not. */
	private boolean m_Selected;

	/* Whether this column is critical or not. */
	private boolean m_Critical;

	/* Unique id for this object. */
	private int m_SubscribedColumnID;

	// Contains encoding scaling factor.
	private SubscribedColumnTranslation characterTranslation;

	/**
	 * Its detected encoding is set from the native column's encoding name each time setColumn is
	 * called.
	 */
	private MbcsAutoMappingCharacterTranslation mbcsAutoMappingCharacterTranslation;

	/**
	 * Set to true by every call to generateSingleByteMappingTable, even when no table is built.
	 * isSingleByteMappingTableGenerated therefore reports that an attempt was made, and the table
	 * itself may still be null.
	 */
	private boolean triedGeneratingSingleByteMappingTable;
	private SingleByteMappingTable singleByteMappingTable;

	// The position of this column in the refresh query.
	private int refreshColumnIndex;

	// The position of this column among the special columns.
	private int specialColumnIndex;

	// The position of this column in the describe query.
	private int describedColumnIndex;

	// The scraped column context of the corresponding table.
	private ColumnMetadata cachedScrapedColumnContext;

	// The subscribed table context this column belongs to.
	private SubscribedTableContext subscribedTableContext;
	/**
	 * Read once from the table context in the constructor. A later change to the context's setting
	 * does not reach existing columns, and setSubscribedTableContext does not refresh it either.
	 */
	private boolean isMbcsAutomappingEnabled;

	// DataInterchange format
	private DataInterchangeFormat dataInterchangeFormat;

	// Bit flags: 1 = required for insert, 2 = for delete, 4 = for update.
	private byte requiredFlags;

	public void setSubscribedColumnID(int ID) {
		m_SubscribedColumnID = ID;
	}

	public int getSubscribedColumnID() {
		return m_SubscribedColumnID;
	}

	/**
	 * Target and table IDs are copied from the context here and never re-read, so they stay fixed
	 * even if the context is replaced later.
	 */
	public SubscribedDbColumn(int p_ColumnID, SubscribedTableContext subscribedTableContext) {
		this.dataInterchangeFormat = null;
		m_TargetID = subscribedTableContext.getTargetID();
		m_TableID = subscribedTableContext.getTableID();
		m_ColumnID = p_ColumnID;
		m_Column = null;
		characterTranslation = new SubscribedColumnTranslation();
		mbcsAutoMappingCharacterTranslation = new MbcsAutoMappingCharacterTranslation();
		triedGeneratingSingleByteMappingTable = false;
		singleByteMappingTable = null;
		this.subscribedTableContext = subscribedTableContext;
		this.isMbcsAutomappingEnabled = subscribedTableContext.isMbcAutoMappingOn();
		// 7 is 1|2|4, so a new column starts out required for insert, delete and update.
		this.requiredFlags = 7;
	}

	public NativeColumnIF getColumn() {
		return m_Column;
	}

	/**
	 * underlying Column object
	 */
	public int getColumnID() {
		// Returns the native column's ID, not the m_ColumnID given to the constructor;
		// getSubColumnID returns that one.
		return getColumn().getColumnID();
	}

	public String getColumnName() {
		return getColumn().getColumnName();
	}

	public String getDescription() {
		return getColumn().getDescription();
	}

	public String getFormat() {
		return getColumn().getFormat();
	}

	public void setUniqueKeySeq(int keyPosition) {
		getColumn().setUniqueKeySeq(keyPosition);
	}

	public MbcsAutoMappingCharacterTranslation getMbcsAutoMappingCharacterTranslation() {
		return mbcsAutoMappingCharacterTranslation;
	}

	public int getLength() {
		return getColumn().getLength();
	}

	public int getNetworkDataType() {
		return getColumn().getNetworkDataType();
	}

	public int getScale() {
		return getColumn().getScale();
	}

	public char getSeparator() {
		return getColumn().getSeparator();
	}

	public String getShortName() {
		return getColumn().getShortName();
	}

	public int getSizeInBytes() {
		NativeColumnIF nativeColumn = getColumn();
		int nativeSize = nativeColumn.getSizeInBytes();
		// The native byte size is multiplied by the translation's scale factor; for example, 10
		// native bytes with a factor of 3 gives 30.
		int scalingFactor = characterTranslation.getEncodingScaleFactor();
		return nativeSize * scalingFactor;
	}

	public int getTableID() {
		return m_TableID;
	}

	public int getUniqueKeySeq() {
		return getColumn().getUniqueKeySeq();
	}

	public String getNativeType() {
		return getColumn().getNativeType();
	}

	public boolean isCritical() {
		return m_Critical;
	}

	public boolean isNullable() {
		return getColumn().isNullable();
	}

	public boolean isReadOnly() {
		return getColumn().isReadOnly();
	}

	public boolean isSelected() {
		return m_Selected;
	}

	public boolean isVariableLength() {
		return getColumn().isVariableLength();
	}

	public Boolean isRequired() {
		// True when any bit is set, including bits outside the three that isRequiredFor tests.
		return requiredFlags != 0;
	}

	/**
	 * Each operation code is tested against its own bit. With flags 5 (1|4), 'I' gives true, 'D'
	 * gives false and 'U' gives true; any other character gives false.
	 */
	public Boolean isRequiredFor(char operationType) {
		Boolean required = false;
		switch (operationType) {
		case 'I':
			required = ((requiredFlags & 1) == 1) ? true : false;
			break;
		case 'D':
			required = ((requiredFlags & 2) == 2) ? true : false;
			break;
		case 'U':
			required = ((requiredFlags & 4) == 4) ? true : false;
			break;
		default:
			break;
		}
		return required;
	}

	public int getSubColumnID() {
		return m_ColumnID;
	}

	public void setColumn(NativeColumnIF p_Column) {
		m_Column = p_Column;
		// p_Column must not be null, because its encoding name is read straight away.
		mbcsAutoMappingCharacterTranslation.setDetectedEncoding(p_Column.getEncodingName());
	}

	public void setColumnName(String aString) {
		getColumn().setColumnName(aString);
	}

	public void setCritical(boolean p_TrueOrFalse) {
		m_Critical = p_TrueOrFalse;
	}

	public void setLength(int aLength) {
		getColumn().setLength(aLength);
	}

	public void setNetworkDataType(int p_Type) {
		getColumn().setNetworkDataType(p_Type);
	}

	public void setScale(int aScale) {
		getColumn().setScale(aScale);
	}

	public void setSelected(boolean p_TrueOrFalse) {
		m_Selected = p_TrueOrFalse;
	}

	public void setShortName(String aString) {
		getColumn().setShortName(aString);
	}

	public void setSizeInBytes(int aSize) {
		getColumn().setSizeInBytes(aSize);
	}

	public void setVariableLength(boolean aBoolean) {
		getColumn().setVariableLength(aBoolean);
	}

	public void setColumnID(int aColumnID) {
		getColumn().setColumnID(aColumnID);
	}

	public void setDescription(String aDesc) {
		getColumn().setDescription(aDesc);
	}

	public void setSeparator(char aSeparator) {
		getColumn().setSeparator(aSeparator);
	}

	public void setFormat(String aFormat) {
		getColumn().setFormat(aFormat);
	}

	public void setNullable(boolean aNullable) {
		getColumn().setNullable(aNullable);
	}

	public void setTableID(int aTableID) {
		getColumn().setTableID(aTableID);
	}

	public void setNativeType(String p_NativeType) {
		getColumn().setNativeType(p_NativeType);
	}

	public SubscribedColumnTranslation getCharacterTranslation() {
		return characterTranslation;
	}

	public String getEncodingName() {
		return getColumn().getEncodingName();
	}

	public void setEncodingName(String aCodingName) {
		getColumn().setEncodingName(aCodingName);
	}

	public void setIsReadOnly(boolean isReadOnly) {
		getColumn().setIsReadOnly(isReadOnly);
	}

	public EncodingScheme getEncodingScheme() {
		EncodingScheme encodingScheme = getColumn().getEncodingScheme();
		// Character columns without their own scheme fall back to the session's data encoding.
		if (encodingScheme == null && getColumn().getNetworkDataType() == NetworkDatatype.BINARY) {
			// Reached only when the native column has no scheme of its own and its network type is
			// BINARY. The table's subscriber proxy must be a CommsSubscriberProxy here, or the
			// cast throws ClassCastException. In every other case the column's own scheme is
			// returned, which may be null.
			CommsSubscriberProxy subscriberProxy = (CommsSubscriberProxy) subscribedTableContext.getSubscriberProxy();
			encodingScheme = subscriberProxy.getReplicationSession().getDataEncodingScheme();
		}
		return encodingScheme;
	}

	public void setEncodingScheme(EncodingScheme encodingScheme) {
		getColumn().setEncodingScheme(encodingScheme);
	}

	/**
	 * Builds a table only when both names are non-empty, differ from each other and are both
	 * single-byte encodings. In any other case the field keeps its previous value, which is null
	 * unless an earlier call built a table.
	 */
	public void generateSingleByteMappingTable(String sourceEncodingName, String targetEncodingName) {
		// Set before any checks, so that callers do not retry for pairs that produce no table.
		triedGeneratingSingleByteMappingTable = true;
		if ((sourceEncodingName != null) && (sourceEncodingName.length() != 0) && (targetEncodingName != null)
				&& (targetEncodingName.length() != 0)) {
			if (!sourceEncodingName.equals(targetEncodingName)) {
				if (Utils.encodingIsSingleByte(sourceEncodingName)
						&& Utils.encodingIsSingleByte(targetEncodingName)) {
					singleByteMappingTable = ByteArrayEncodingUtilities.makeMappingTable(sourceEncodingName,
							targetEncodingName);
				}
			}
		}
	}

	public SingleByteMappingTable getSingleByteMappingTable() {
		return singleByteMappingTable;
	}

	public boolean isSingleByteMappingTableGenerated() {
		return triedGeneratingSingleByteMappingTable;
	}

	public TsDatatype getTsDatatype() {
		return getColumn().getTsDatatype();
	}

	public void setTsDatatype(TsDatatype tsDatatype) {
		getColumn().setTsDatatype(tsDatatype);
	}

	public DataNetworkConverter getInlineLobNetworkConverter(ReplicationSession replicationSession)
			throws ForcefulTerminationException {
		// The auto-mapping variant does not receive the session's data encoding scheme.
		if (isMbcsAutomappingEnabled) {
			return ((Column) getColumn()).getMbcsAutoMappingInlineLobDataNetworkConverter(this);
		}

		return ((Column) getColumn()).getInlineLobDataNetworkConverter(this,
				replicationSession.getDataEncodingScheme());
	}

	public DataNetworkConverter getDataNetworkConverter(ReplicationSession replicationSession)
			throws ForcefulTerminationException {
		if (isMbcsAutomappingEnabled) {
			return ((Column) getColumn()).getMbcsAutoMappingDataNetworkConverter(this,
					replicationSession.getDataEncodingScheme());
		}

		// Only the non-auto-mapping path also passes the session's replication properties.
		return ((Column) getColumn()).getDataNetworkConverter(this, replicationSession.getDataEncodingScheme(),
				replicationSession.getReplicationProperties());
	}

	/**
	 * Always uses the auto-mapping converter with the given scheme, whatever
	 * isMbcsAutomappingEnabled says.
	 */
	public DataNetworkConverter getDataNetworkConverter(EncodingScheme encodingScheme)
			throws ForcefulTerminationException {
		return ((Column) getColumn()).getMbcsAutoMappingDataNetworkConverter(this, encodingScheme);
	}

	public boolean isComputed() {
		// This and the other methods that cast to Column need the native column to be a Column
		// instance, or the cast throws ClassCastException.
		return ((Column) getColumn()).isComputed();
	}

	public DataExtractor getDataExtractor() throws ForcefulTerminationException {
		if (isMbcsAutomappingEnabled) {
			return ((Column) getColumn()).getMbcsAutomappingDataExtractor(this);
		}

		// getEncodingScheme is used here rather than the native column's scheme, so a BINARY
		// column with no scheme of its own gets the session's data encoding scheme.
		return ((Column) getColumn()).getDataExtractor(this, getEncodingScheme());
	}

	public ReusableDataWrapper getDataWrapper(DataExtractor dataExtractor) throws ForcefulTerminationException {
		if (isMbcsAutomappingEnabled) {
			return ((Column) getColumn()).getMbcsAutoMappingDataWrapper(this, dataExtractor);
		}

		return ((Column) getColumn()).getDataWrapper(this, getEncodingScheme(), dataExtractor);
	}

	/**
	 * Computed columns count as special except on UDB. Any other column is special when its
	 * datatype's support information says it is database-select based.
	 * SubscribedTableContextDynamic uses this result to build its special-column select list.
	 */
	public boolean isSpecialColumn() {
		if (isComputed() && !TransformationServerProduct.isUDB()) {
			return true;
		}

		return getTsDatatype().getSupportInformation().isDatabaseSelectBased();
	}

	public int getDescribedColumnIndex() {
		return describedColumnIndex;
	}

	public void setDescribedColumnIndex(int describedColumnIndex) {
		this.describedColumnIndex = describedColumnIndex;
	}

	public int getSpecialColumnIndex() {
		return specialColumnIndex;
	}

	public void setSpecialColumnIndex(int specialColumnIndex) {
		this.specialColumnIndex = specialColumnIndex;
	}

	public int getRefreshColumnIndex() {
		return refreshColumnIndex;
	}

	public void setRefreshColumnIndex(int tableColumnIndex) {
		refreshColumnIndex = tableColumnIndex;
	}

	public ColumnMetadata getCachedScrapedColumnContext() {
		return cachedScrapedColumnContext;
	}

	public void setCachedScrapedColumnContext(ColumnMetadata scrapedColumnContext) {
		this.cachedScrapedColumnContext = scrapedColumnContext;
	}

	public SubscribedTableContext getSubscribedTableContext() {
		return subscribedTableContext;
	}

	public void setSubscribedTableContext(SubscribedTableContext subscribedTableContext) {
		this.subscribedTableContext = subscribedTableContext;
	}

	public DataInterchangeFormat getDataInterchangeFormat() {
		return this.dataInterchangeFormat;
	}

	public void setDataInterchangeFormat(DataInterchangeFormat dif) {
		this.dataInterchangeFormat = dif;
	}

	@Override
	public byte getRequiredFlags() {
		return this.requiredFlags;
	}

	@Override
	public void setRequiredFlags(byte flags) {
		this.requiredFlags = flags;
	}

	public String toString() {
		// Reads everything from the native column, so it throws NullPointerException before
		// setColumn is called.
		return this.getColumnName() + " [" + Integer.toString(this.getColumnID()) + "]: encoding=\""
				+ this.getEncodingName() + "\"";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// The hash uses only m_Column, matching equals. Two subscriptions of the same native
		// column, even for different targets, therefore hash and compare equal.
		result = prime * result + ((m_Column == null) ? 0 : m_Column.hashCode());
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
		SubscribedDbColumn other = (SubscribedDbColumn) obj;
		// Two instances whose native columns are both null are equal.
		if (m_Column == null) {
			if (other.m_Column != null)
				return false;
		} else if (!m_Column.equals(other.m_Column))
			return false;
		return true;
	}

	@Override
	public EnumSet<?> getFlags() {
		return getColumn().getFlags();
	}

	@Override
	public void setFlags(EnumSet<?> flags) {
		getColumn().setFlags(flags);
	}

}
