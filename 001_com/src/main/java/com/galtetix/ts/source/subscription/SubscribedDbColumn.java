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

/**
 * Represents a Column that can have additional attributes associated with it.
 * An instance of this class thus becomes a Subscribed Column.
 */
public class SubscribedDbColumn implements SubscribedColumnIF
{
    private int m_SubscribedColumnID;

// BEGIN ACTUAL TABLE DB COLUMN INFO

    /** The Column definition object (primitive) */
    private NativeColumnIF m_Column = null;

    /** The source column ID */
    private int m_ColumnID;

// END ACTUAL TABLE DB COLUMN INFO - AT LEAST THOSE INFO NEEDED FOR SUBSCRIPTION

// BEGIN INTERNAL PROPERTIES / FLAGS

    /** Is this column to be included in the subscription */
    private boolean m_Selected;

    /** Is this column a critical column for the subscription */
    private boolean m_Critical;

    /** "Scrapeable" character translation record object */
    private SubscribedColumnTranslation characterTranslation;

    /** MBCS automapping character translation record object */
    private MbcsAutoMappingCharacterTranslation mbcsAutoMappingCharacterTranslation;

    /**
     * has SubscriptionColumn attempted to generate single byte mappings for
     * source and target encodings
     */
    private boolean triedGeneratingSingleByteMappingTable;

    /**
     * Simple single byte mapping table for mapping characters from source to target encodings.
     */
    private SingleByteMappingTable singleByteMappingTable;

    /** lookup index of this column in the array of Refresh columns for this subscribed metadata */ 
    private int refreshColumnIndex;

    /** lookup index of this column in the array of Special columns for this subscribed metadata */ 
    private int specialColumnIndex;

    /** lookup index of this column in the array of Described columns for this subscribed metadata */ 
    private int describedColumnIndex;

    private ColumnMetadata cachedScrapedColumnContext;

    private SubscribedTableContext subscribedTableContext;

// END INTERNAL PROPERTIES / FLAGS

    // BEGIN DATABASE ENCODING INTERNAL PROPERTIES / FLAGS

    /**
     * MBCS automapping option of the table context, captured when this column was created.
     */
    private boolean isMbcsAutomappingEnabled;

    /**
     * Data interchange format used for this column.
     */
    private DataInterchangeFormat dataInterchangeFormat = null;

    // END DATABASE ENCODING INTERNAL PROPERTIES / FLAGS
    
    /**
     * Operations required flags (insert, update, delete)
     * 
     * Indicates whether or not the column is required for that particular operation type.
     * 
     * Bit flags are used:
     * bit 0 is flag for insertOperation
     * bit 1 is flag for deleteOperation
     * bit 2 is flag for updateOperation
     * 
     */
    private byte requiredFlags;

    public void setSubscribedColumnID(int ID)
    {
        m_SubscribedColumnID = ID;
    }

    public int getSubscribedColumnID()
    {
        return m_SubscribedColumnID;
    }

    /**
     * m_Column stays null until setColumn is called. Until then, every method that goes through
     * getColumn throws NullPointerException.
     */
    public SubscribedDbColumn(int p_ColumnID, SubscribedTableContext subscribedTableContext)
    {
        m_ColumnID = p_ColumnID;
        m_Column = null;
        characterTranslation = new SubscribedColumnTranslation();
        mbcsAutoMappingCharacterTranslation = new MbcsAutoMappingCharacterTranslation();
        triedGeneratingSingleByteMappingTable = false;
        singleByteMappingTable = null;
        this.subscribedTableContext = subscribedTableContext;

        // the automapping option is taken once from the table context and kept for this column
        this.isMbcsAutomappingEnabled = subscribedTableContext.isMbcAutoMappingOn();
        // 0x07 sets bits 0 to 2, so by default the column is required for insert, delete and
        // update.
        this.requiredFlags = 0x07;   // default to inserts, updates and deletes 
    }

    public NativeColumnIF getColumn()
    {
        return m_Column;
    }

    public int getColumnID()
    {
        // Returns the native column's id, not the p_ColumnID given to the constructor.
        // getSubColumnID returns that value.
        return getColumn().getColumnID();
    }

    public String getColumnName()
    {
        return getColumn().getColumnName();
    }

    public String getDescription()
    {
        return getColumn().getDescription();
    }

    public String getFormat()
    {
        return getColumn().getFormat();
    }

    public void setUniqueKeySeq(int keyPosition)
    {
        getColumn().setUniqueKeySeq(keyPosition);
    }
    @Override
    public MbcsAutoMappingCharacterTranslation getMbcsAutoMappingCharacterTranslation()
    {
        return mbcsAutoMappingCharacterTranslation;
    }
    public int getLength()
    {
        return getColumn().getLength();
    }

    public int getNetworkDataType()
    {
        return getColumn().getNetworkDataType();
    }

    public int getScale()
    {
        return getColumn().getScale();
    }

    public char getSeparator()
    {
        return getColumn().getSeparator();
    }

    public String getShortName()
    {
        return getColumn().getShortName();
    }

    /**
     * The native size is multiplied by the translation's encoding scale factor. For example, 10
     * bytes with factor 3 gives 30.
     */
    public int getSizeInBytes()
    {
        NativeColumnIF nativeColumn = getColumn();
        int nativeSize = nativeColumn.getSizeInBytes();
        
        int scalingFactor = characterTranslation.getEncodingScaleFactor();
        
        return nativeSize * scalingFactor;
        
    }

    public int getTableID()
    {
        return subscribedTableContext.getTableID();
    }

    public int getUniqueKeySeq()
    {
        return getColumn().getUniqueKeySeq();
    }

    public String getNativeType()
    {
        return getColumn().getNativeType();
    }

    public boolean isCritical()
    {
        return m_Critical;
    }

    public boolean isNullable()
    {
        return getColumn().isNullable();
    }

    public boolean isReadOnly()
    {
        return getColumn().isReadOnly();
    }

    public boolean isSelected()
    {
        return m_Selected;
    }

    public boolean isVariableLength()
    {
        return getColumn().isVariableLength();
    }
    
    /**
     * Determines whether the column is required for any operation type.
     */
    public Boolean isRequired()
    {
        // True when any of the three flag bits is set. The result is a boxed Boolean.
        return (requiredFlags == 0 ? false : true);
    }
    
    /**
     * Any operation type other than 'I', 'D' or 'U' gives false.
     */
    public Boolean isRequiredFor(char operationType)
    {
        Boolean required = false;
        
        // Determine constraint based on operation type
        switch(operationType)
        {
            case 'I':
                required = ((requiredFlags & 0x01) == 0x01);
                break;
                
            case 'D':
                required = ((requiredFlags & 0x02) == 0x02);
                break;
                
            case 'U':
                required = ((requiredFlags & 0x04) == 0x04);
                break;
        }
        
        return required;
    }

    /**
     * Retrieves the "sub" column ID
     * 
     * @return m_ColumnID the sub column ID
     */
    public int getSubColumnID()
    {
        return m_ColumnID;
    }

    public void setColumn(NativeColumnIF p_Column)
    {
        m_Column = p_Column;
        // The column's encoding is also recorded as the detected encoding for MBCS automapping.
        // p_Column must not be null.
        mbcsAutoMappingCharacterTranslation.setDetectedEncoding(p_Column.getEncodingName());
    }

    public void setColumnName(String aString)
    {
        getColumn().setColumnName(aString);
    }

    public void setCritical(boolean p_TrueOrFalse)
    {
        m_Critical = p_TrueOrFalse;
    }

    public void setLength(int aLength)
    {
        getColumn().setLength(aLength);
    }

    public void setNetworkDataType(int p_Type)
    {
        getColumn().setNetworkDataType(p_Type);
    }

    public void setScale(int aScale)
    {
        getColumn().setScale(aScale);
    }

    public void setSelected(boolean p_TrueOrFalse)
    {
        m_Selected = p_TrueOrFalse;
    }

    public void setShortName(String aString)
    {
        getColumn().setShortName(aString);
    }

    public void setSizeInBytes(int aSize)
    {
        getColumn().setSizeInBytes(aSize);
    }

    public void setVariableLength(boolean aBoolean)
    {
        getColumn().setVariableLength(aBoolean);
    }

    public void setColumnID(int aColumnID)
    {
        getColumn().setColumnID(aColumnID);
    }

    public void setDescription(String aDesc)
    {
        getColumn().setDescription(aDesc);
    }

    public void setSeparator(char aSeparator)
    {
        getColumn().setSeparator(aSeparator);
    }

    public void setFormat(String aFormat)
    {
        getColumn().setFormat(aFormat);
    }

    public void setNullable(boolean aNullable)
    {
        getColumn().setNullable(aNullable);
    }

    public void setTableID(int aTableID)
    {
        getColumn().setTableID(aTableID);
    }

    public void setNativeType(String p_NativeType)
    {
        getColumn().setNativeType(p_NativeType);
    }
    @Override
    public SubscribedColumnTranslation getCharacterTranslation()
    {
        return characterTranslation;
    }

    public String getEncodingName()
    {
        return getColumn().getEncodingName();
    }
    @Override
    public void setEncodingName(String aCodingName)
    {
        getColumn().setEncodingName(aCodingName);
    }
    @Override
    public void setIsReadOnly(boolean isReadOnly)
    {
        getColumn().setIsReadOnly(isReadOnly);
    }
    @Override
    public EncodingScheme getEncodingScheme()
    {
        EncodingScheme encodingScheme = getColumn().getEncodingScheme();
        // Any other column without its own scheme returns null.
        if (encodingScheme == null) 
        {
            // character columns without their own scheme use the session's data encoding
            if (getColumn().getNetworkDataType() == NetworkDatatype.BINARY)
            {
                // The cast requires the table context's subscriber proxy to be a
                // CommsSubscriberProxy, otherwise ClassCastException.
                CommsSubscriberProxy subscriberProxy = (CommsSubscriberProxy)subscribedTableContext.getSubscriberProxy();
                encodingScheme = subscriberProxy.getReplicationSession().getDataEncodingScheme();
            }
        }
        return encodingScheme;
    }
    @Override
    public void setEncodingScheme(EncodingScheme encodingScheme)
    {
         getColumn().setEncodingScheme(encodingScheme);
    }

    public void generateSingleByteMappingTable(String sourceEncodingName, String targetEncodingName)
    {
        // Set before any check, so isSingleByteMappingTableGenerated reports an attempt even when
        // no table was built. getSingleByteMappingTable then stays null.
        this.triedGeneratingSingleByteMappingTable = true;
        
        // A null or empty name, equal names, or either encoding not single-byte leaves the table
        // unbuilt.
        if (null == sourceEncodingName || sourceEncodingName.length() == 0 ||
            null == targetEncodingName || targetEncodingName.length() == 0)
        {
            return;
        }
        if (sourceEncodingName.equals(targetEncodingName))
        {
            // No translation needed
            return;
        }
        // only do for SINGLE-BYTE -> SINGLE-BYTE
        if (!Utils.encodingIsSingleByte(sourceEncodingName))
        {
            return;
        }
        if (!Utils.encodingIsSingleByte(targetEncodingName))
        {
            return;
        }
            
        this.singleByteMappingTable = ByteArrayEncodingUtilities.makeMappingTable(sourceEncodingName, targetEncodingName);
    }

    /**
     * If available, return mapping table from source encoding to target encoding. NULL if not available.
     */
    public SingleByteMappingTable getSingleByteMappingTable()
    {
        return singleByteMappingTable;
    }

    public boolean isSingleByteMappingTableGenerated()
    {
        return this.triedGeneratingSingleByteMappingTable;
    }
    
    @Override
    public TsDatatype getTsDatatype()
    {
        return getColumn().getTsDatatype();
    }
    @Override
    public void setTsDatatype(TsDatatype tsDatatype)
    {
        getColumn().setTsDatatype(tsDatatype);
    }
    public DataNetworkConverter getInlineLobNetworkConverter(ReplicationSession replicationSession) throws ForcefulTerminationException 
    {
        // Uses the automapping option captured at construction. Later changes on the table context
        // are not seen here.
        if (isMbcsAutomappingEnabled) {
            // These casts require the native column to be a Column, otherwise ClassCastException.
            return ((Column)getColumn()).getMbcsAutoMappingInlineLobDataNetworkConverter(this);
        }
        return ((Column)getColumn()).getInlineLobDataNetworkConverter(this, replicationSession.getDataEncodingScheme());
    }
    public DataNetworkConverter getDataNetworkConverter(ReplicationSession replicationSession) throws ForcefulTerminationException 
    {
        if (isMbcsAutomappingEnabled) {
            return ((Column)getColumn()).getMbcsAutoMappingDataNetworkConverter(this, replicationSession.getDataEncodingScheme());
        }
        return ((Column)getColumn()).getDataNetworkConverter(this, replicationSession.getDataEncodingScheme(),
                replicationSession.getReplicationProperties());
    }
    public DataNetworkConverter getDataNetworkConverter(EncodingScheme  encodingScheme) throws ForcefulTerminationException
    {
        // Always the automapping converter, whatever isMbcsAutomappingEnabled holds.
        return ((Column)getColumn()).getMbcsAutoMappingDataNetworkConverter(this, encodingScheme);
    }
    public boolean isComputed()
    {
        return ((Column)getColumn()).isComputed();
    }
    public DataExtractor getDataExtractor() throws ForcefulTerminationException
    {
        if (isMbcsAutomappingEnabled) {
            return ((Column)getColumn()).getMbcsAutomappingDataExtractor(this);
        }

        // Goes through getEncodingScheme, so a column without its own scheme may get the session's
        // scheme.
        return ((Column)getColumn()).getDataExtractor(this, getEncodingScheme());
    }
    public ReusableDataWrapper getDataWrapper(DataExtractor dataExtractor) throws ForcefulTerminationException
    {
        if (isMbcsAutomappingEnabled) {
            return ((Column)getColumn()).getMbcsAutoMappingDataWrapper(this, dataExtractor);
        }

        return ((Column)getColumn()).getDataWrapper(this, getEncodingScheme(), dataExtractor);
    }    
    /**
     * A computed column is special on every product except UDB. Every other case depends on
     * whether the datatype is database-select based.
     */
    public boolean isSpecialColumn()
    {
        /* On UDB a computed column is special only when its datatype is select based.
         */
        if (isComputed() && !TransformationServerProduct.isUDB()) {
            return true;
        }
        return getTsDatatype().getSupportInformation().isDatabaseSelectBased();
    }
      
    public int getDescribedColumnIndex()
    {
        return describedColumnIndex;
    }

    public void setDescribedColumnIndex(int describedColumnIndex)
    {
        this.describedColumnIndex = describedColumnIndex;
    }

    public int getSpecialColumnIndex()
    {
        return specialColumnIndex;
    }

    public void setSpecialColumnIndex(int specialColumnIndex)
    {
        this.specialColumnIndex = specialColumnIndex;
    }

    public int getRefreshColumnIndex()
    {
        return refreshColumnIndex;
    }

    public void setRefreshColumnIndex(int tableColumnIndex)
    {
        this.refreshColumnIndex = tableColumnIndex;
    }
    public ColumnMetadata getCachedScrapedColumnContext()
    {
        return cachedScrapedColumnContext;
    }
    public void setCachedScrapedColumnContext(ColumnMetadata scrapedColumnContext)
    {
        this.cachedScrapedColumnContext = scrapedColumnContext;
    }
    public SubscribedTableContext getSubscribedTableContext()
    {
        return subscribedTableContext;
    }

    public void setSubscribedTableContext(SubscribedTableContext subscribedTableContext)
    {
        this.subscribedTableContext = subscribedTableContext;
    }
    
    public DataInterchangeFormat getDataInterchangeFormat()
    {
        return dataInterchangeFormat;
    }

    public void setDataInterchangeFormat(DataInterchangeFormat dif)
    {
        this.dataInterchangeFormat = dif;
    }
    
    /**
     * For replica columns, the layout enables flags to indicate whether or not the column
     * is required for operations for that table.
     */
    public byte getRequiredFlags()
    {
        return requiredFlags;
    }
    
    /**
     * Uses the bit layout described on requiredFlags. A value of 0 makes the column required for
     * no operation.
     */
    public void setRequiredFlags(byte flags)
    {
        requiredFlags = flags;
    }
    
    public String toString()
    {
    	// Calls getColumn, so this throws while the native column is unset.
    	return this.getColumnName()+" ["+Integer.toString(this.getColumnID())+"]: encoding=\""+this.getEncodingName()+"\"";
    }
    
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Hash and equality rest only on the native column. Two instances wrapping equal columns
        // are equal even when selection, flags or indexes differ.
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
        // Two instances that both have no native column compare equal.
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
