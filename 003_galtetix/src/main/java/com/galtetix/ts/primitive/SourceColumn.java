/*
 * Describes one source-table column for replication. It adds to the shared column state a native
 * type, the target assignments fed by the column, and multibyte charset handling. The constructor
 * seeds a per-column MBCS translation with the detected encoding, and setEncodingName reseeds it
 * whenever the encoding changes. Assignments are added one at a time and drive isContainedIn and
 * the one-to-one and one-to-many checks. getMappedCharsetCharacteristics later decides which
 * charset character data should use and caches the answer. It chooses between the assignment's
 * translation or the column's own, and the manual, national or session encoding.
 */
package com.galtetix.ts.primitive;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.datatype.DataInterchangeFormat;
import com.galtetix.ts.datatype.DatatypeCategory;
import com.galtetix.ts.datatype.NetworkDatatype;
import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.derivedexpressionmanager.DEParseException;
import com.galtetix.ts.derivedexpressionmanager.DerivedExpression;
import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.metadata.generated.TsColAssign;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;
import com.galtetix.ts.primitive.mbcs.CharsetRegistry;
import com.galtetix.ts.primitive.mbcs.MbcsAutoMappingDataHandling;
import com.galtetix.ts.source.subscription.MbcsAutoMappingCharacterTranslation;
import com.galtetix.ts.target.apply.transformation.sourceimage.SourceImageImplicitTransformation;
import com.galtetix.ts.target.publication.TargetMappingContext;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

public class SourceColumn
    extends AbstractColumn
{

    /*------------------------------------------------------------------------------------*
     *                        Database specific information                               *
     *------------------------------------------------------------------------------------*/

    private String nativeType; //VARCHAR etc..

    /*------------------------------------------------------------------------------------*
     * image implicit transformation by system detected column images                     *
     *------------------------------------------------------------------------------------*/
    private SourceImageImplicitTransformation imageImplicitTransformation;

    /*------------------------------------------------------------------------------------*
     * MBCS mapping and translation to be done during runtime                                *
     *------------------------------------------------------------------------------------*/
    private MbcsAutoMappingCharacterTranslation mbcsAutoMappingCharacterTranslation;

    /*------------------------------------------------------------------------------------*
     * This set holds the target columns assigned (either through assignment or direct path)*
     * can be more than one when column in horizontal and vertical partition  with different name
     *------------------------------------------------------------------------------------*/
    private List<ColumnAssigned> columnsAssigned;


    /*------------------------------------------------------------------------------------*
     *                Runtime properties that needs to be cached                             *
     *------------------------------------------------------------------------------------*/
    private CharsetCharacteristics mappedCharsetCharacteristics;

    /*------------------------------------------------------------------------------------*
     *                additional data format information used in target capture            *
     *------------------------------------------------------------------------------------*/

    private DataInterchangeFormat  m_DataInterchangeFormat;

    /*------------------------------------------------------------------------------------*
     * Warnings raised while converting or parsing the column data                        *
     *------------------------------------------------------------------------------------*/
    private boolean containsDataConversionWarning;
    /**
     * Both warning flags start false and are only ever set to true, by the argument-less setters
     * below; nothing in this class clears them.
     */
    private boolean containsDataParsingWarning;

    public SourceColumn(int columnPosition,
                        String name,
                        String alias,
                        String encoding,
                        String nativeType,
                        TsDatatype tsDatatype,
                        char dateTimeSeparator,
                        String format,
                        int columnId,
                        int uniqueKeySequence,
                        int srcTableId,
                        int length,
                        int sizeInBytes,
                        int networkDatatype,
                        String description,
                        boolean isNullable,
                        boolean isReadOnly,
                        boolean isVariableLength,
                        int scale,
                        EncodingScheme encodingScheme,
                        EnumSet<?> flags) {
        // Shared column attributes are stored by AbstractColumn before the source-specific setup
        // below.
        super(srcTableId, columnId, columnPosition, encoding,
              tsDatatype, name, description, alias, scale,
              length, sizeInBytes, networkDatatype,
              isVariableLength, isNullable, isReadOnly,
              format, dateTimeSeparator, uniqueKeySequence,
              encodingScheme, flags);

        this.nativeType = nativeType;
        // Each column owns its own translation object, so an override on one column doesn't reach
        // others; it starts with the detected encoding and no override, the same state
        // setEncodingName restores.
        mbcsAutoMappingCharacterTranslation = new MbcsAutoMappingCharacterTranslation();
        mbcsAutoMappingCharacterTranslation.setDetectedEncoding(encoding);
        mbcsAutoMappingCharacterTranslation.setMbcsAutoMappingDataHandling(MbcsAutoMappingDataHandling.NO_OVERRIDE_HAS_BEEN_SET);
        // The default value is initialised from the charset found for the raw encoding name,
        // unlike getManualMbcsCharsetCharacteristics, which normalises the name before the lookup.
        super.initDefaultValue(CharsetRegistry.findCharsetCharacteristicsByName( encoding ));
    }

    public String getNativeType() {
        return nativeType;
    }

    /**
     * Returns true if any column in the list is fed by this column, either directly or through a
     * derived expression that references this column's name; columns without an assignment are
     * skipped, and an empty list gives false.
     */
    public Boolean isContainedIn(List<Column> arrayColumns) {
        int size = arrayColumns.size();

        for (int i = 0; i < size; i++) {
            Column column = arrayColumns.get(i);
            ColumnAssigned columnAssigned = column.getColumnAssigned();

            if (columnAssigned != null) {
                TsColAssign.Mappingtype mappingType = columnAssigned.getMappingType();
                // Mapping types other than these two never match.
                switch (mappingType) {
                case SOURCE_COLUMN:
                    if (this.equals(columnAssigned.getSourceColumn())) {
                        return true;
                    }
                    break;
                case DERIVED_EXPRESSION:
                    try {
                        // The expression is compiled again for each derived column on every call;
                        // it matches when getFields() contains this column's name, e.g. fields A
                        // and B match a column named B but not one named C.
                        DerivedExpression compiledRowSelectionExpression =
                            DerivedExpression.compile(
                                columnAssigned.getExpression(),
                                null);
                        if (compiledRowSelectionExpression.
                            getFields().contains(getColumnName())) {
                            return true;
                        }
                    } catch (DEParseException e) {
                        // A parse failure is turned into an unchecked NecessityException, so
                        // callers need not catch DEParseException.
                        throw new NecessityException("Parsing exception at Runtime. Validation should occur during configuration time.",e);
                    }
                    break;
                default:
                    break;
                }
            }
        }
        return false;
    }

    public void setEncodingName(String encodingName) {
      super.setEncodingName(encodingName);
      // Changing the encoding resets the translation to the new detected encoding and drops any
      // override back to NO_OVERRIDE_HAS_BEEN_SET.
      mbcsAutoMappingCharacterTranslation.setDetectedEncoding(encodingName);
      mbcsAutoMappingCharacterTranslation.setMbcsAutoMappingDataHandling(MbcsAutoMappingDataHandling.NO_OVERRIDE_HAS_BEEN_SET);
    }

    /**
     * True when the column name begins with '&', e.g. "&ENTT" gives true and "ENTT" gives false.
     */
    public boolean isJournalControlField() {
        return getColumnName().charAt(0) == '&';
    }

    public MbcsAutoMappingCharacterTranslation getMbcsAutoMappingCharacterTranslation() {
        return mbcsAutoMappingCharacterTranslation;
    }

    /**
     * Returns the first assignment added, or null when none was added; any later assignments are
     * ignored here.
     */
    public ColumnAssigned getOneToOneColumnAssigned(){
        if(null==columnsAssigned) {
            return null;
        }
        else {
            return columnsAssigned.get(0);
        }
    }

    /**
     * Returns the live list rather than a copy, so changes made by the caller affect this column;
     * null means nothing has been added yet.
     */
    public List<ColumnAssigned> getColumnsAssigned(){
        if(null==columnsAssigned)
            return null;
        else
            return columnsAssigned;
    }

    /**
     * The list is created on the first add, which is why a null list means "unassigned" throughout
     * this class; duplicates are kept.
     */
    public void addColumnAssigned(ColumnAssigned columnAssigned){
        if(null==columnsAssigned)
            columnsAssigned = new ArrayList<ColumnAssigned>();
        columnsAssigned.add(columnAssigned);
    }

    public boolean isColumnAssigned(){
        return columnsAssigned != null;
    }

    /**
     * The count decides the kind: exactly one assignment is one-to-one, two or more is
     * one-to-many, and none is neither.
     */
    public boolean isOneToOneAssignment() {
        return isColumnAssigned() &&  columnsAssigned.size()==1;
    }

    public boolean isOneToManyAssignment() {
        return isColumnAssigned() &&  columnsAssigned.size()>1;
    }

    public SourceImageImplicitTransformation getImageImplicitTransformation() {
        return imageImplicitTransformation;
    }

    public void setImageImplicitTransformation(
        SourceImageImplicitTransformation imageImplicitTransformation) {
        this.imageImplicitTransformation = imageImplicitTransformation;
    }

    /**
     * Looks up the column's own encoding after normalising its name; the caller below handles a
     * null result by falling back to the national encoding.
     */
    private CharsetCharacteristics getManualMbcsCharsetCharacteristics() {
         return CharsetRegistry.findCharsetCharacteristicsByName(CharsetRegistry.normalizeEncoding( getEncodingName() ));
    }

    public DataInterchangeFormat getDataInterchangeFormat() {
        return m_DataInterchangeFormat;
    }

    public void setDataInterchangeFormat(DataInterchangeFormat dif) {
        m_DataInterchangeFormat = dif;
    }

    public boolean containsDataConversionWarning() {
        return containsDataConversionWarning;
    }

    public boolean containsDataParsingWarning() {
        return containsDataParsingWarning;
    }

    public void setContainsDataConversionWarning() {
        containsDataConversionWarning = true;
    }
    public void setContainsDataParsingWarning() {
        containsDataParsingWarning = true;
    }

    /**
     * Get the charset characteristics of a character column, resolved once and cached.
     * @param mappingContext the target mapping context
     * @return the mapped charset characteristics, or null for non-character columns
     */
    public CharsetCharacteristics getMappedCharsetCharacteristics(TargetMappingContext mappingContext){
      // The result is cached only once it is non-null; a null outcome, such as no encoding being
      // found, is recomputed on every call.
      if(mappedCharsetCharacteristics == null) {

          // Only STRING-category datatypes have a charset; every other column returns null at
          // once, before the mapping context is used.
          if(getTsDatatype().getCategory()!=DatatypeCategory.STRING)
            return null;
          if(mappingContext.isMbcsAutomappingEnabled())
          {
            MbcsAutoMappingCharacterTranslation autoMappingCharacterTranslation;
            // An assigned column takes the translation from its first assignment, so with
            // one-to-many assignments only the first target's translation counts; an unassigned
            // column uses its own.
            if(this.isColumnAssigned()) {
              autoMappingCharacterTranslation = getOneToOneColumnAssigned().getMbcsAutoMappingCharacterTranslation();
            }
            else {
              autoMappingCharacterTranslation = mbcsAutoMappingCharacterTranslation;
            }
            if(null != autoMappingCharacterTranslation)
            {
              String encodingName = autoMappingCharacterTranslation.getNetworkDataEncoding();
              // Without a network data encoding nothing is cached, and the method returns null.
              if(encodingName!=null)
                mappedCharsetCharacteristics = CharsetRegistry.findCharsetCharacteristicsByName(encodingName);
            }
          }
          else
          {
            // Without auto-mapping, ALTCHAR and ALTCLOB columns use their own encoding, falling
            // back to the current customer database's national encoding; every other network type
            // uses the replication session's data encoding scheme.
            switch(getNetworkDataType()) {
            case NetworkDatatype.ALTCHAR:
            case NetworkDatatype.ALTCLOB:
                    mappedCharsetCharacteristics = getManualMbcsCharsetCharacteristics();
                    if(mappedCharsetCharacteristics == null )
                    {
                      // fall back to the national encoding of the current database
                      String encodingName = MetadataManager.getMetadataManager().getDatabaseDataNationalEncodingName(MetadataManager.getMetadataManager().getCurrentCustomerDatabaseName());
                      if(encodingName!=null)
                            mappedCharsetCharacteristics = CharsetRegistry.findCharsetCharacteristicsByName(encodingName);
                    }
                    break;
            default:
                    mappedCharsetCharacteristics = mappingContext.getTargetPublisherProxy().
                        getReplicationSession().getDataEncodingScheme().getCharsetCharacteristics();
                    break;
            }
          }
      }
      return mappedCharsetCharacteristics;
    }


}
