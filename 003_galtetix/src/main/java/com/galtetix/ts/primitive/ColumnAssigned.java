/*
 * Describes how one target column is filled. It holds a mapping type and the pieces that type may
 * use: a source column, before and after journal control fields, an expression, summarization and
 * key settings, and a CDR detection flag. The predicate methods all compare the single
 * m_MappingType field against TsColAssign.Mappingtype constants. Every value is set through its
 * own setter with no cross-checks, so the flags and referenced objects do not depend on the
 * mapping type.
 */
package com.galtetix.ts.primitive;

import com.galtetix.ts.jrncontrol.PreservedJournalControlField;
import com.galtetix.ts.metadata.generated.TsColAssign;
import com.galtetix.ts.source.subscription.MbcsAutoMappingCharacterTranslation;
import com.galtetix.ts.target.publication.TargetMappingContext;

public final class ColumnAssigned
    {
    /**
     * Kept apart from sourceColumn; getSrcColumnId reads the source column's id, not this field.
     */
    private int m_ColumnID;
    private String m_SrcColumnName;

    // This is the target column
    private Column targetColumn;

    private SourceColumn sourceColumn;
    private PreservedJournalControlField beforeJournalControlField;
    private PreservedJournalControlField journalControlField;

    private String m_Expression;
    /**
     * Null until setMappingType is called, and while it is null every isMappedTo and
     * isInitializedWith predicate returns false.
     */
    private TsColAssign.Mappingtype m_MappingType;
    private int m_SummarizationType;
    private TsColAssign.Sckey m_SCKey;
    private boolean isCdrDetectionIndicatorSet;

    /**
     * Created once per instance and never replaced; the getter returns this same object on every
     * call.
     */
    private final MbcsAutoMappingCharacterTranslation mbcsAutoMappingCharacterTranslation;
    
    private TargetMappingContext targetMappingContext;
    
    // Set for columns whose expression uses database connection functions
    private boolean isMappedToDerivedExprUsingDbConn = false;

    // indicates that assignment of this column is 1 to many
    private boolean isAssignmentOneToMany;

    public ColumnAssigned()
        {
        mbcsAutoMappingCharacterTranslation = new MbcsAutoMappingCharacterTranslation();
        }

    public int getColumnID()
        {
        return m_ColumnID;
        }

    public String getExpression()
        {
        return m_Expression;
        }

    public TsColAssign.Mappingtype getMappingType()
        {
        return m_MappingType;
        }

    public String getSrcColumnName()
        {
        return m_SrcColumnName;
        }

    public int getSummarizationType()
        {
        return m_SummarizationType;
        }

    public TsColAssign.Sckey getSCKey()
        {
        return m_SCKey;
        }

    public boolean isCdrColumn()
        {
        return isCdrDetectionIndicatorSet;
        }

    public void setColumnID(int anInt)
        {
        m_ColumnID = anInt;
        }

    public void setExpression(String aString)
        {
        m_Expression = aString;
        }

    public void setMappingType(TsColAssign.Mappingtype mappingtype)
        {
        m_MappingType = mappingtype;
        }

    public void setSrcColumnName(String srcColumnName)
        {
        m_SrcColumnName = srcColumnName;
        }

    public void setSummarizationType(int sumType)
        {
        m_SummarizationType = sumType;
        }

    public void setSCKey(TsColAssign.Sckey scKey)
        {
        m_SCKey = scKey;
        }

    /**
     * Case-insensitive, so "Y" or "y" sets the flag and any other string clears it; a null
     * argument throws NullPointerException because equalsIgnoreCase is called on it.
     */
    public void setCdrDetectionFlag(String aCDRDetectionIndicator)
        {
        this.isCdrDetectionIndicatorSet = aCDRDetectionIndicator.equalsIgnoreCase("Y");
        }

    public final boolean isMappedToDefault()
        {
        return m_MappingType == TsColAssign.Mappingtype.DEFAULT;
        }

    public final boolean isMappedToReadOnly()
        {
        return m_MappingType == TsColAssign.Mappingtype.READ_ONLY;
        }

    public final boolean isMappedToSourceColumn()
        {
        return m_MappingType == TsColAssign.Mappingtype.SOURCE_COLUMN;
        }

    public final boolean isMappedToJournalControl()
        {
        return m_MappingType == TsColAssign.Mappingtype.JOURNAL_CONTROL_FIELD;
        }

    public final boolean isMappedToDerivedExpression()
        {
        return m_MappingType == TsColAssign.Mappingtype.DERIVED_EXPRESSION;
        }

    public boolean isMappedToDerivedExprUsingDbConn()
        {
        return isMappedToDerivedExprUsingDbConn;
        }

    /**
     * Stored separately from the mapping type; nothing here checks that the column really is
     * mapped to a derived expression.
     */
    public void setMappedToDerivedExprUsingDbConn( boolean value )
        {
        isMappedToDerivedExprUsingDbConn = value;
        }

    public final boolean isInitializedWithConstant()
        {
        return m_MappingType == TsColAssign.Mappingtype.CONSTANT;
        }

    /**
     * Includes DEFAULT and CONSTANT, so any column for which isMappedToDefault or
     * isInitializedWithConstant is true also passes this test; READ_ONLY passes neither this test
     * nor isColumnMapped.
     */
    public final boolean isInitializedWithValue()
        {
        return (m_MappingType == TsColAssign.Mappingtype.ZERO) ||
            (m_MappingType == TsColAssign.Mappingtype.NULL) ||
            (m_MappingType == TsColAssign.Mappingtype.BLANK) ||
            (m_MappingType == TsColAssign.Mappingtype.CURRENT_DATE) ||
            (m_MappingType == TsColAssign.Mappingtype.DEFAULT) ||
            (m_MappingType == TsColAssign.Mappingtype.CONSTANT);
        }

    /**
     * True for source column, journal control field and derived expression mappings; columns
     * initialized with a value, and read-only columns, do not count as mapped.
     */
    public final boolean isColumnMapped()
        {
        return (isMappedToSourceColumn() || isMappedToJournalControl() || isMappedToDerivedExpression());
        }

    /**
     * Only a source column mapping qualifies; derived expressions and journal control fields give
     * false.
     */
    public final boolean supportsUpdateOnlyChangedColumns()
        {
        return isMappedToSourceColumn();
        }

    public MbcsAutoMappingCharacterTranslation getMbcsAutoMappingCharacterTranslation()
        {
        return mbcsAutoMappingCharacterTranslation;
        }

    public boolean isAssignmentOneToMany()
        {
        return isAssignmentOneToMany;
        }

    /**
     * One-way: no method clears this flag once it is set.
     */
    public void markAssignmentOneToMany()
        {
        this.isAssignmentOneToMany = true;
        }

    public Column getTargetColumn()
        {
        return targetColumn;
        }

    public void setTargetColumn(Column targetColumn)
        {
        this.targetColumn = targetColumn;
        }

    public SourceColumn getSourceColumn()
        {
        return sourceColumn;
        }

    public PreservedJournalControlField getBeforeJournalControlField()
        {
        return beforeJournalControlField;
        }

    public PreservedJournalControlField getJournalControlField()
        {
        return journalControlField;
        }

    /**
     * Does not change m_SrcColumnName.
     */
    public void setSourceColumn(SourceColumn sourceColumn)
        {
        this.sourceColumn = sourceColumn;
        }

    public void setBeforeJournalControlField(PreservedJournalControlField journalControlField)
        {
        this.beforeJournalControlField = journalControlField;
        }

    public void setJournalControlField(PreservedJournalControlField journalControlField)
        {
        this.journalControlField = journalControlField;
        }

    /**
     * Both conditions are needed: type 3 on a SOURCE_COLUMN mapping gives true, while type 3 on a
     * DERIVED_EXPRESSION mapping, or type 1 on a source mapping, gives false.
     */
    public final boolean isSummarizationColumn()
        {
        boolean isSummaryColumn = false;
        if (isMappedToSourceColumn())
            {
            // summarization types 2 and 3
            isSummaryColumn = ((2 == getSummarizationType()) ||
                (3 == getSummarizationType()));
            }
        return isSummaryColumn;
        }

    public void setTargetMappingContext( TargetMappingContext context)
        {
        targetMappingContext = context;
        }
    
    public TargetMappingContext getTargetMappingContext()
        {
        return targetMappingContext;
        }

    /*
     * Returns 0 when there is no source column, e.g. for database-level
     * trigger columns, so they can be told apart from user defined columns.
     */
    public int getSrcColumnId(){
    	return sourceColumn == null  ? 0: sourceColumn.getColumnID();  
    	}
    }
