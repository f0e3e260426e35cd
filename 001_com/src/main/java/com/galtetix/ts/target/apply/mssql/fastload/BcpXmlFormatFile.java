/*
 * Builds the text of a BCP XML format file from the target columns of a mapping context.
 * getFormatFileText walks the target columns alongside the parallel list of column assignments and
 * skips columns mapped to default. For every other column it builds an XmlBcpEntry that pairs a
 * FIELD element (the field layout in the data file) with a COLUMN element (the target column name
 * and SQL type), and both carry the same number. The FIELD elements go into a RECORD block and the
 * COLUMN elements into a ROW block, wrapped in BCPFORMAT. The finished text is stored through the
 * inherited setter and returned without rebuilding on later calls.
 */
package com.galtetix.ts.target.apply.mssql.fastload;

import com.galtetix.ts.datatype.TsMssqlDatatype;
import com.galtetix.ts.primitive.ColumnAssigned;
import com.galtetix.ts.primitive.ColumnIF;
import com.galtetix.ts.target.publication.TargetMappingContext;

import java.util.Iterator;
import java.util.List;

/**
 * BCP XML format file built from the target columns of a mapping context.
 */
public class BcpXmlFormatFile extends BcpFormatFile
{
  /**
   * Returned by getFileExtension for the file that holds this format text.
   */
  private static final String FORMAT_FILE_EXT = ".xml";

  /**
   * Each BCP entry has two parts: its record part and row part.
   */
  static class XmlBcpEntry
  {
    /** BCP XML record entry. */
    private XmlBcpRecordEntry bcpRecordEntry;
    
    /** BCP XML row entry. */
    private XmlBcpRowEntry bcpRowEntry;

    /**
     * Puts the record part and row part on separate lines, each with a leading tab, matching the
     * indentation used inside the RECORD and ROW blocks.
     */
    @Override
    public String toString() {
      StringBuilder builderInterface = new StringBuilder();
      builderInterface.append("\t").append(bcpRecordEntry).append(LINE_SEPARATOR).append("\t").append(bcpRowEntry);
      return builderInterface.toString();
    }

    /**
     * getBcpEntry builds both parts with the same column number, so the row's SOURCE attribute
     * points back to the record's ID.
     */
    public XmlBcpEntry(XmlBcpRecordEntry bcpRecordEntry, XmlBcpRowEntry bcpRowEntry) {
      this.bcpRecordEntry = bcpRecordEntry;
      this.bcpRowEntry = bcpRowEntry;
    }

    public XmlBcpRecordEntry getBcpRecordEntry() {
      return this.bcpRecordEntry;
    }

    public XmlBcpRowEntry getBcpRowEntry() {
      return this.bcpRowEntry;
    }
  }

  /**
   * BCP XML record entry.
   */
  static class XmlBcpRecordEntry
  {
    /**
     * These are the xsi:type values the is* predicates compare against; toXmlRecord uses them to
     * choose which length attributes to write.
     */
    private static final String NATIVE_FIXED = "NativeFixed";
    private static final String CHAR_FIXED = "CharFixed";
    private static final String NATIVE_PREFIX = "NativePrefix";
    private static final String CHAR_PREFIX = "CharPrefix";
    private static final String NCHAR_PREFIX = "NCharPrefix";
    /**
     * -1 marks id, length, prefixLength and maxLength as unset; isMaxLengthAvailable tests
     * maxLength against it.
     */
    private static final int INVALID_VALUE = -1;
    private static final String INVALID_COLLATION = "A";
    /** initialized with -1 */
    private int id = INVALID_VALUE;
    /**
     * Has no default, so setType must be called before any is* predicate or toXmlRecord, because
     * those call equals on this field and a null type would throw NullPointerException.
     */
    private String type;
    /** initialized with -1 */
    private int length = INVALID_VALUE;
    /** for variable length data types only, initialized with -1 */
    private int prefixLength = INVALID_VALUE;
    /** init with -1 means unknown max length */
    private int maxLength = INVALID_VALUE;
    /** init as 'A', meaning no collation */
    private String collation = INVALID_COLLATION;

    public int getId() {
      return this.id;
    }

    public void setId(int id) {
      this.id = id;
    }

    public String getType() {
      return this.type;
    }

    public void setType(String type) {
      this.type = type;
    }

    public int getLength() {
      return this.length;
    }

    public void setLength(int length) {
      this.length = length;
    }

    public int getPrefixLength() {
      return this.prefixLength;
    }

    public void setPrefixLength(int prefixLength) {
      this.prefixLength = prefixLength;
    }

    public int getMaxLength() {
      return this.maxLength;
    }

    public void setMaxLength(int maxLength){
      this.maxLength = maxLength;
    }

    public String getCollation() {
      return this.collation;
    }

    public void setCollation(String collation) {
      this.collation = collation;
    }

    public boolean isFixedLength() {
      return this.type.equals(NATIVE_FIXED);
    }

    public boolean isCharFixedLength() {
      return this.type.equals(CHAR_FIXED);
    }

    public boolean isPrefixed() {
      return this.type.equals(NATIVE_PREFIX);
    }

    public boolean isCharPrefixed() {
      return this.type.equals(CHAR_PREFIX);
    }

    public boolean isNcharPrefixed() {
      return this.type.equals(NCHAR_PREFIX);
    }

    /**
     * @return true if is available; false otherwise
     * boolean
     */
    public boolean isMaxLengthAvailable() {
      // Only MAX_LENGTH for CharPrefix and NCharPrefix depends on this check; a maxLength set back
      // to -1 also counts as unavailable.
      return this.maxLength != INVALID_VALUE;
    }

    public boolean isCollationAvailable() {
      // Compared by value with the "A" sentinel, so any other collation string makes toXmlRecord
      // write a COLLATION attribute.
      return !this.collation.equals(INVALID_COLLATION);
    }

    /**
     * Return a readable description of the entry
     * @return String
     */
    @Override
    public String toString() {
      StringBuilder stringValue = new StringBuilder();
      stringValue
          .append("ID: {").append(this.id).append("}")
          .append("Type: {").append(this.type).append("}")
          .append("Length {").append(this.length).append("}")
          .append("Prefix Length {").append(this.prefixLength).append("}")
          .append("Max Length: ").append(this.maxLength).append("}")
          .append("Collation {").append(this.collation).append("}");
      return stringValue.toString();
    }

    /**
     * Return XML record part of BCP entry
     * @return String
     */
    public String toXmlRecord() {
      // Writes ID and xsi:type, then adds attributes by type: NativeFixed and CharFixed get
      // LENGTH; NativePrefix gets PREFIX_LENGTH and MAX_LENGTH with no availability check;
      // CharPrefix and NCharPrefix get PREFIX_LENGTH, plus MAX_LENGTH only when it is set. Any
      // other type gets only ID and xsi:type. For example, id 2, type CharPrefix, prefixLength 2,
      // maxLength -1 and the default collation give <FIELD ID="2" xsi:type="CharPrefix"
      // PREFIX_LENGTH="2"/>.
      StringBuilder xmlValue = new StringBuilder();
      xmlValue
          .append("<FIELD ")
          .append("ID=\"").append(this.id).append("\" ")
          .append("xsi:type=\"").append(this.type).append("\"");
      if (this.isFixedLength())
      {
        xmlValue.append(" LENGTH=\"").append(this.length).append("\"");
      }
      else if (this.isPrefixed())
      {
        xmlValue
          .append(" PREFIX_LENGTH=\"").append(this.prefixLength).append("\"")
          .append(" MAX_LENGTH=\"").append(this.maxLength).append("\"");
      }
      else if (this.isCharFixedLength())
      {
        xmlValue.append(" LENGTH=\"").append(this.length).append("\"");
      }
      else if (this.isCharPrefixed())
      {
        xmlValue.append(" PREFIX_LENGTH=\"").append(this.prefixLength).append("\"");
        if (this.isMaxLengthAvailable())
        {
          xmlValue.append(" MAX_LENGTH=\"").append(this.maxLength).append("\"");
        }
      }
      else if (this.isNcharPrefixed())
      {
        xmlValue.append(" PREFIX_LENGTH=\"").append(this.prefixLength).append("\"");
        if (this.isMaxLengthAvailable())
        {
          xmlValue.append(" MAX_LENGTH=\"").append(this.maxLength).append("\"");
        }
      }
      // COLLATION is checked separately from the type branches, so it can follow the attributes of
      // any field type.
      if (this.isCollationAvailable())
      {
        xmlValue.append(" COLLATION=\"").append(this.collation).append("\"");
      }
      xmlValue.append("/>");
      return xmlValue.toString();
    }
  }

  /**
   * XML row part in BCP
   */
  static class XmlBcpRowEntry {
    /**
     * -1 marks precision and scale as unset, so toXmlRecord leaves those attributes out.
     */
    private static final int INVALID_VALUE = -1;
    /** Correspond to ID in XmlBcpRecordEntry */
    private int sourceId;
    /** Actual column name */
    private String columnName;
    /** Corresponding data type defined in SQL Server */
    private String sqlType;
    /**
     * Init with -1 and use it only if necessary
     */
    private int precision = INVALID_VALUE;
    /**
     * Init with -1 and use it only if necessary
     */
    private int scale = INVALID_VALUE;

    /**
     * Leaves precision and scale at -1, which means no PRECISION or SCALE attribute is written.
     */
    public XmlBcpRowEntry(int sourceId,
        String columnName,
        String sqlType) {
      this.sourceId = sourceId;
      this.columnName = columnName;
      this.sqlType = sqlType;
    }

    /**
     * getXmlBcpRowEntry uses this form only for datatypes that need precision and scale, and
     * passes the column length as the precision.
     */
    public XmlBcpRowEntry(int sourceId,
        String columnName,
        String sqlType,
        int precision,
        int scale) {
      this.sourceId = sourceId;
      this.columnName = columnName;
      this.sqlType = sqlType;
      this.precision = precision;
      this.scale = scale;
    }

    public int getSourceId() {
      return this.sourceId;
    }

    public void setSourceId(int sourceId) {
      this.sourceId = sourceId;
    }

    public String getColumnName() {
      return this.columnName;
    }

    public void setColumnName(String columnName) {
      this.columnName = columnName;
    }

    public String getSqlType() {
      return this.sqlType;
    }

    public void setSqlType(String sqlType) {
      this.sqlType = sqlType;
    }

    public int getPrecision() {
      return this.precision;
    }

    public void setPrecision(int precision) {
      this.precision = precision;
    }

    public int getScale() {
      return this.scale;
    }

    public void setScale(int scale) {
      this.scale = scale;
    }

    public boolean isPrecisionAvailable() {
      return this.precision != INVALID_VALUE;
    }

    public boolean isScaleAvailable() {
      return this.scale != INVALID_VALUE;
    }

    @Override
    public String toString() {
      StringBuilder stringValue = new StringBuilder();
      stringValue.append("SOURCE ID {").append(this.sourceId).append("}")
          .append("Column name {").append(this.columnName).append("}")
          .append("SQL data type {").append(this.sqlType).append("}")
          .append("Precision {").append(this.precision).append("}")
          .append("Scale {").append(this.scale).append("}");
      return stringValue.toString();
    }

    /**
     * Return XML row part of BCP entry
     */
    public String toXmlRecord() {
      // Adds PRECISION and SCALE each on its own, based on its own -1 check. For example, sourceId
      // 3, columnName qty, sqlType t, precision 10 and scale 2 give <COLUMN SOURCE="3" NAME="qty"
      // xsi:type="t" PRECISION="10" SCALE="2"/>.
      StringBuilder xmlValue = new StringBuilder();
      xmlValue.append("<COLUMN ")
          .append("SOURCE=\"").append(this.sourceId).append("\"")
          .append(" NAME=\"").append(this.columnName).append("\"")
          .append(" xsi:type=\"").append(this.sqlType).append("\"");
      if (this.isPrecisionAvailable()) {
        xmlValue.append(" PRECISION=\"").append(this.precision).append("\"");
      }
      if (this.isScaleAvailable()) {
        xmlValue.append(" SCALE=\"").append(this.scale).append("\"");
      }
      xmlValue.append("/>");
      return xmlValue.toString();
    }
  }

  /**
   * getFormatFileText reads this context back to get the target columns and their assignments.
   */
  public BcpXmlFormatFile(TargetMappingContext mappingContext) {
    setMappingContext(mappingContext);
  }

  /**
   * Return BCP entry by column index and specific column definition
   *
   * @param columnIndex It requires actual column index (non-zero)
   * @param column Column definition
   * @return XmlBcpEntry
   */
  private XmlBcpEntry getBcpEntry(int columnIndex, ColumnIF column) {
    XmlBcpEntry bcpEntry = null;
    // The cast requires every target column's datatype to be a TsMssqlDatatype; any other type
    // throws ClassCastException. The BCP datatype taken from it drives both the record part and
    // the row part.
    TsMssqlDatatype mssqlDatatype = (TsMssqlDatatype) column.getTsDatatype();
    BcpMsSqlDatatype bcpMsSqlDatatype = mssqlDatatype.getBcpMsSqlDatatype();
    XmlBcpRecordEntry bcpRecordEntry = getXmlBcpRecordEntry(columnIndex, bcpMsSqlDatatype, column);

    XmlBcpRowEntry bcpRowEntry = getXmlBcpRowEntry(columnIndex, bcpMsSqlDatatype, column);

    bcpEntry = new XmlBcpEntry(bcpRecordEntry, bcpRowEntry);
    return bcpEntry;
  }

  /**
   * Return XML Record Part of BCP entry
   *
   * @param columnIndex actual column index (non-zero)
   * @param bcpMsSqlDatatype BCP Data Type
   * @param column Column metadata
   * @return XmlBcpRecordEntry
   */
  private XmlBcpRecordEntry getXmlBcpRecordEntry(int columnIndex, BcpMsSqlDatatype bcpMsSqlDatatype, ColumnIF column) {
    XmlBcpRecordEntry bcpRecordEntry = null;
    bcpRecordEntry = new XmlBcpRecordEntry();
    bcpRecordEntry.setId(columnIndex);
    // Nullable columns always take the nullable xsi:type with a length prefix. MAX_LENGTH is set
    // only when the raw entry length is known; otherwise it stays at -1, and CharPrefix and
    // NCharPrefix fields then leave MAX_LENGTH out.
    if (column.isNullable())
    {
      /**
       * Nullable columns are always length-prefixed
       */
      bcpRecordEntry.setPrefixLength(bcpMsSqlDatatype.getNumBytesToRecordLength());
      bcpRecordEntry.setType(bcpMsSqlDatatype.getNullableFieldXsiType());
      /**
       * Max length only when the raw entry length is known
       */
      if (bcpMsSqlDatatype.isRawEntryLengthKnown())
      {
        bcpRecordEntry.setMaxLength(column.getLength());
      }
    }
    else
    {
      /**
       * Fixed length if predefined, otherwise prefixed with the column length as maximum
       */
      bcpRecordEntry.setType(bcpMsSqlDatatype.getNotNullableFieldXsiType());
      // Datatypes with a predefined length get LENGTH from the raw entry length and no prefix.
      // Others get a length prefix, and the column length is set as maxLength, so MAX_LENGTH is
      // written.
      if (BcpMsSqlNativeDatatypes.isPredefinedLengthKnown(bcpMsSqlDatatype))
      {
        bcpRecordEntry.setLength(bcpMsSqlDatatype.getBcpRawEntryLength());
      }
      else
      {
        bcpRecordEntry.setPrefixLength(bcpMsSqlDatatype.getNumBytesToRecordLength());
        bcpRecordEntry.setMaxLength(column.getLength());
      }
    }
    return bcpRecordEntry;
  }

  /**
   * Return XML row part of BCP entry
   *
   * @param columnIndex actual column index (non-zero)
   * @param bcpMsSqlDatatype BCP Data Type
   * @param column Column meta data
   * @return XmlBcpRowEntry
   */
  private XmlBcpRowEntry getXmlBcpRowEntry(int columnIndex, BcpMsSqlDatatype bcpMsSqlDatatype, ColumnIF column) {
    XmlBcpRowEntry bcpRowEntry = null;
    // For datatypes that need precision and scale, the column length serves as the precision.
    if (BcpMsSqlNativeDatatypes.isPrecisionScaleRequired(bcpMsSqlDatatype))
    {
      bcpRowEntry = new XmlBcpRowEntry(columnIndex, column.getColumnName(), bcpMsSqlDatatype.getSqlNativeDatatype(),
          column.getLength(), column.getScale());
    }
    else
    {
      bcpRowEntry = new XmlBcpRowEntry(columnIndex, column.getColumnName(), bcpMsSqlDatatype.getSqlNativeDatatype());
    }
    return bcpRowEntry;
  }

  @Override
  public String getFormatFileText() {
    // Any text already stored is returned as is, so changes to the mapping context after the first
    // build are not reflected.
    if (null != getFormattedFile()) {
      return getFormattedFile();
    }
    TargetMappingContext context = getMappingContext();
    List targetColumns = context.getTargetColumns();
    Iterator iterator = targetColumns.iterator();
    StringBuilder formatFileTextBuffer = new StringBuilder("<?xml version=\"1.0\"?> " + LINE_SEPARATOR
        + "<BCPFORMAT xmlns=\"http://schemas.microsoft.com/sqlserver/2004/bulkload/format\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">");
    StringBuilder recordBuffer = new StringBuilder("<RECORD>").append(LINE_SEPARATOR);
    StringBuilder rowBuffer = new StringBuilder("<ROW>").append(LINE_SEPARATOR);

    /**
     * Add Line Separator
     */
    rowBuffer.insert(0, LINE_SEPARATOR);
    recordBuffer.insert(0, LINE_SEPARATOR);

    // columnIndex follows the position in targetColumns and indexes the assignment list at
    // columnIndex - 1, so that list must be at least as long as targetColumns. includedColumnIndex
    // counts only the emitted columns, so IDs stay contiguous from 1. With columns A, B, C and B
    // mapped to default, A gets ID 1 and C gets ID 2, while C's assignment is read at index 2.
    int columnIndex = 0;
    int includedColumnIndex = 0;
    List targetColumnsAssigned = context.getColumnsAssigned();

    while (iterator.hasNext()) {
      columnIndex++;
      ColumnIF column = (ColumnIF) iterator.next();
      ColumnAssigned columnAssigned = (ColumnAssigned) targetColumnsAssigned.get(columnIndex - 1);

      // A skipped column writes neither a FIELD nor a COLUMN element and does not advance
      // includedColumnIndex.
      if (columnAssigned.isMappedToDefault()) {
        continue;
      }

      includedColumnIndex++;

      XmlBcpEntry bcpEntry = getBcpEntry(includedColumnIndex, column);

      recordBuffer.append("\t").append(bcpEntry.getBcpRecordEntry().toXmlRecord()).append(LINE_SEPARATOR);
      rowBuffer.append("\t").append(bcpEntry.getBcpRowEntry().toXmlRecord()).append(LINE_SEPARATOR);
    }

    // When there are no target columns, or every column is mapped to default, the RECORD and ROW
    // blocks are still written but hold no entries.
    recordBuffer.append("</RECORD>");
    rowBuffer.append("</ROW>");

    formatFileTextBuffer.append(recordBuffer.toString());
    formatFileTextBuffer.append(rowBuffer.toString());
    formatFileTextBuffer.append(LINE_SEPARATOR).append("</BCPFORMAT>");

    // Stored so that the cache check at the top of this method returns this text on the next call.
    setFormattedFlatFile(formatFileTextBuffer.toString());

    return getFormattedFile();
  }

  @Override
  public String getFileExtension() {
    return FORMAT_FILE_EXT;
  }
}
