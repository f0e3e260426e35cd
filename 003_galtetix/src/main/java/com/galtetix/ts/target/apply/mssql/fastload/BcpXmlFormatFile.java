/*
 * Builds the text of a SQL Server bcp XML format file that describes how a native data file maps
 * onto the target columns of a mapping context. getFormatFileText walks the target columns
 * alongside the context's assigned-column list and skips columns mapped to default. For each
 * remaining column, getBcpEntry builds an XmlBcpEntry from the column's bcp datatype: a RECORD
 * FIELD says how the value is stored in the data file (fixed length or length prefix), and a ROW
 * COLUMN names the target column and its SQL type. Both halves share one running 1-based id, so
 * each COLUMN's SOURCE points at its FIELD.
 */
package com.galtetix.ts.target.apply.mssql.fastload;

import com.galtetix.ts.datatype.TsMssqlDatatype;
import com.galtetix.ts.primitive.ColumnAssigned;
import com.galtetix.ts.primitive.ColumnIF;
import com.galtetix.ts.target.publication.TargetMappingContext;

import java.util.Iterator;
import java.util.List;

/**
 * This class generates XML based format file. Format of the file is described
 * as below for fixed length datatypes: <BCPFORMAT
 * xmlns="http://schemas.microsoft.com/sqlserver/2004/bulkload/format"
 * xmlns:xsi="http://www.w3.org/2001/XMLSchema-instance"> <RECORD> <FIELD
 * ID="1" xsi:type="CharFixed" LENGTH="3" COLLATION="SQL_Latin1_General_CP1_CI_AS"/>
 * <FIELD ID="2" xsi:type="CharFixed" LENGTH="15" COLLATION="SQL_Latin1_General_CP1_CI_AS"/>
 * </RECORD> <ROW> <COLUMN SOURCE="1" NAME="id" xsi:type="SQLINT"/> <COLUMN
 * SOURCE="2" NAME="firstName" xsi:type="SQLVARYCHAR"/> </ROW> </BCPFORMAT> For
 * variable length columns: FIELD XML element 'PREFIX_LENGTH' is used to specify
 * length of length-field in input bytes XML element 'MAX_LENGTH' is used to
 * specify expected maximum length of data in bytes
 */

public class BcpXmlFormatFile extends BcpFormatFile {

    /**
     * Extension handed out by getFileExtension, so the generated file is recognised as an XML
     * format file rather than a flat one.
     */
    private static final String FORMAT_FILE_EXT = ".xml";

    /**
     * Pairs the RECORD and ROW halves of one included column; getFormatFileText writes the two
     * halves into separate buffers, and toString is only a tab-indented two-line dump of both.
     */
    class XmlBcpEntry {
        private XmlBcpRecordEntry bcpRecordEntry;
        private XmlBcpRowEntry bcpRowEntry;

        @Override
        public String toString()
        {
            StringBuilder builder = new StringBuilder();
            builder.append("\t").append(bcpRecordEntry).append(
                    LINE_SEPARATOR).append("\t").append(bcpRowEntry);
            return builder.toString();
        }

        public XmlBcpEntry(XmlBcpRecordEntry bcpRecordEntry,
                XmlBcpRowEntry bcpRowEntry)
        {
            this.bcpRecordEntry = bcpRecordEntry;
            this.bcpRowEntry = bcpRowEntry;
        }

        public XmlBcpRecordEntry getBcpRecordEntry()
        {
            return bcpRecordEntry;
        }

        public XmlBcpRowEntry getBcpRowEntry()
        {
            return bcpRowEntry;
        }
    }

    /*
     * This class represents an entry for a single column (cell value) for
     * record part of XML format file.
     */
    class XmlBcpRecordEntry {
        /**
         * These strings are written verbatim as the FIELD's xsi:type, and the is* checks below
         * compare type against them exactly; a type matching none of them gets only ID, type and
         * an optional collation.
         */
        private static final String NATIVE_FIXED = "NativeFixed";
        private static final String CHAR_FIXED = "CharFixed";
        private static final String NATIVE_PREFIX = "NativePrefix";
        private static final String CHAR_PREFIX = "CharPrefix";
        private static final String NCHAR_PREFIX = "NCharPrefix";
        /**
         * -1 marks id, length, prefixLength and maxLength as not set; only maxLength is ever
         * tested against it, by isMaxLengthAvailable.
         */
        private static final int INVALID_VALUE = -1;
        /**
         * "A" is a sentinel meaning no collation: the field starts with it, and COLLATION is
         * emitted only after setCollation gives it any other value.
         */
        private static final String INVALID_COLLATION = "A";
        private int id = INVALID_VALUE;
        private String type;
        private int length = INVALID_VALUE;
        private int prefixLength = INVALID_VALUE;
        private int maxLength = INVALID_VALUE;
        private String collation = INVALID_COLLATION;

        public int getId()
        {
            return id;
        }

        public void setId(int id)
        {
            this.id = id;
        }

        public String getType()
        {
            return type;
        }

        public void setType(String type)
        {
            this.type = type;
        }

        public int getLength()
        {
            return length;
        }

        public void setLength(int length)
        {
            this.length = length;
        }

        public int getPrefixLength()
        {
            return prefixLength;
        }

        public void setPrefixLength(int prefixLength)
        {
            this.prefixLength = prefixLength;
        }

        public int getMaxLength()
        {
            return maxLength;
        }

        public void setMaxLength(int maxLength)
        {
            this.maxLength = maxLength;
        }

        public String getCollation()
        {
            return collation;
        }

        public void setCollation(String collation)
        {
            this.collation = collation;
        }

        /**
         * All five checks test the single type string, so at most one can be true; setType must
         * have been called first, otherwise these equals calls throw NullPointerException.
         */
        public boolean isFixedLength()
        {
            return type.equals(NATIVE_FIXED);
        }

        public boolean isCharFixedLength()
        {
            return type.equals(CHAR_FIXED);
        }

        public boolean isPrefixed()
        {
            return type.equals(NATIVE_PREFIX);
        }

        public boolean isCharPrefixed()
        {
            return type.equals(CHAR_PREFIX);
        }

        public boolean isNcharPrefixed()
        {
            return type.equals(NCHAR_PREFIX);
        }

        public boolean isMaxLengthAvailable()
        {
            return maxLength != INVALID_VALUE;
        }

        public boolean isCollationAvailable()
        {
            return !collation.equals(INVALID_COLLATION);
        }

        @Override
        public String toString()
        {
            // Human-readable dump for logs; the file content itself comes only from toXmlRecord.
            StringBuilder stringValue = new StringBuilder();
            stringValue.append("ID: {").append(id).append("}").append("Type: {")
                    .append(type).append("}").append("Length {").append(length)
                    .append("}").append("Prefix Length {").append(prefixLength)
                    .append("}").append("Max Length: ").append(maxLength)
                    .append("}").append("Collation {").append(collation).append(
                            "}");
            return stringValue.toString();
        }

        public String toXmlRecord()
        {
            // The branch chosen by type decides which size attributes follow ID and xsi:type; for
            // example type CharPrefix, prefixLength 2, maxLength 30 and no collation gives <FIELD
            // ID="1" xsi:type="CharPrefix" PREFIX_LENGTH="2" MAX_LENGTH="30"/>.
            StringBuilder xmlValue = new StringBuilder();
            // <FIELD ID=\"1\" xsi:type=\"CharFixed\" LENGTH=\"3\"
            // COLLATION=\"SQL_Latin1_General_CP1_CI_AS\"/>
            xmlValue.append("<FIELD ").append("ID=\"").append(id).append("\" ")
                    .append("xsi:type=\"").append(type).append("\"");
            if (isFixedLength())
            {
                xmlValue.append(" LENGTH=\"").append(length).append("\"");
            } else if (isPrefixed())
            {
                // NativePrefix writes both PREFIX_LENGTH and MAX_LENGTH without checking
                // isMaxLengthAvailable, whereas the char and nchar prefix branches add MAX_LENGTH
                // only when it was set.
                xmlValue.append(" PREFIX_LENGTH=\"").append(prefixLength)
                        .append("\"").append(" MAX_LENGTH=\"").append(
                                maxLength).append("\"");
            } else if (isCharFixedLength())
            {
                xmlValue.append(" LENGTH=\"").append(length).append("\"");
            } else if (isCharPrefixed())
            {
                xmlValue.append(" PREFIX_LENGTH=\"").append(prefixLength)
                        .append("\"");
                if (isMaxLengthAvailable())
                {
                    xmlValue.append(" MAX_LENGTH=\"").append(maxLength).append(
                            "\"");
                }
            } else if (isNcharPrefixed())
            {
                xmlValue.append(" PREFIX_LENGTH=\"").append(prefixLength)
                        .append("\"");
                if (isMaxLengthAvailable())
                {
                    xmlValue.append(" MAX_LENGTH=\"").append(maxLength).append(
                            "\"");
                }
            }
            // Collation is independent of the type branch and is appended last, just before the
            // element is closed.
            if (isCollationAvailable())
            {
                xmlValue.append(" COLLATION=\"").append(collation).append(
                        "\"");
            }
            xmlValue.append("/>");
            return xmlValue.toString();
        }
    }

    /**
     * One COLUMN element of the ROW section; sourceId must equal the ID of the matching FIELD, and
     * precision and scale stay -1, and are then left out of the XML, unless the five-argument
     * constructor or the setters give them.
     */
    class XmlBcpRowEntry {
        private static final int INVALID_VALUE = -1;
        private int sourceId;
        private String columnName;
        private String sqlType;
        private int precision = INVALID_VALUE;
        private int scale = INVALID_VALUE;

        public XmlBcpRowEntry(int sourceId, String columnName, String sqlType)
        {
            this.sourceId = sourceId;
            this.columnName = columnName;
            this.sqlType = sqlType;
        }

        /**
         * Used by getXmlBcpRowEntry for datatypes that need precision and scale, so both
         * attributes are then written.
         */
        public XmlBcpRowEntry(int sourceId, String columnName, String sqlType,
                int precision, int scale)
        {
            this.sourceId = sourceId;
            this.columnName = columnName;
            this.sqlType = sqlType;
            this.precision = precision;
            this.scale = scale;
        }

        public int getSourceId()
        {
            return sourceId;
        }

        public void setSourceId(int sourceId)
        {
            this.sourceId = sourceId;
        }

        public String getColumnName()
        {
            return columnName;
        }

        public void setColumnName(String columnName)
        {
            this.columnName = columnName;
        }

        public String getSqlType()
        {
            return sqlType;
        }

        public void setSqlType(String sqlType)
        {
            this.sqlType = sqlType;
        }

        public int getPrecision()
        {
            return precision;
        }

        public void setPrecision(int precision)
        {
            this.precision = precision;
        }

        public int getScale()
        {
            return scale;
        }

        public void setScale(int scale)
        {
            this.scale = scale;
        }

        public boolean isPrecisionAvailable()
        {
            return precision != INVALID_VALUE;
        }

        public boolean isScaleAvailable()
        {
            return scale != INVALID_VALUE;
        }

        @Override
        public String toString()
        {
            StringBuilder stringValue = new StringBuilder();
            stringValue.append("SOURCE ID {").append(sourceId).append("}")
                    .append("Column name {").append(columnName).append("}")
                    .append("SQL data type {").append(sqlType).append("}")
                    .append("Precision {").append(precision).append("}")
                    .append("Scale {").append(scale).append("}");

            return stringValue.toString();
        }

        public String toXmlRecord()
        {
            StringBuilder xmlValue = new StringBuilder();
            xmlValue.append("<COLUMN SOURCE=\"").append(sourceId).append("\"")
                    .append(" NAME=\"").append(columnName).append("\"").append(
                            " xsi:type=\"").append(sqlType).append("\"");
            // Each attribute is added on its own test; for example sourceId 3, name "price", type
            // SQLDECIMAL, precision 10, scale 2 gives <COLUMN SOURCE="3" NAME="price"
            // xsi:type="SQLDECIMAL" PRECISION="10" SCALE="2"/>.
            if (isPrecisionAvailable())
            {
                xmlValue.append(" PRECISION=\"").append(precision).append("\"");
            }
            if (isScaleAvailable())
            {
                xmlValue.append(" SCALE=\"").append(scale).append("\"");
            }
            xmlValue.append("/>");
            return xmlValue.toString();
        }
    }

    /**
     * Only stores the context through the base class; nothing is generated until getFormatFileText
     * is called.
     */
    public BcpXmlFormatFile(TargetMappingContext mappingContext)
    {
        setMappingContext(mappingContext);
    }

    /**
     * The column's datatype must be a TsMssqlDatatype, or the cast throws ClassCastException; the
     * bcp datatype is taken once and both builders receive the same index, which keeps FIELD ID
     * and COLUMN SOURCE equal.
     */
    private XmlBcpEntry getBcpEntry(int columnIndex, ColumnIF column)
    {
        XmlBcpEntry bcpEntry = null;
        TsMssqlDatatype mssqlDatatype = (TsMssqlDatatype) column
                .getTsDatatype();
        BcpMsSqlDatatype bcpMsSqlDatatype = mssqlDatatype
                .getBcpMsSqlDatatype();
        XmlBcpRecordEntry bcpRecordEntry = this.getXmlBcpRecordEntry(
                columnIndex, bcpMsSqlDatatype, column);
        XmlBcpRowEntry bcpRowEntry = this.getXmlBcpRowEntry(columnIndex,
                bcpMsSqlDatatype, column);
        bcpEntry = new XmlBcpEntry(bcpRecordEntry, bcpRowEntry);
        return bcpEntry;
    }

    /**
     * The record id is the included-column index, not the column's position in the target table.
     */
    private XmlBcpRecordEntry getXmlBcpRecordEntry(int columnIndex,
            BcpMsSqlDatatype bcpMsSqlDatatype, ColumnIF column)
    {
        XmlBcpRecordEntry bcpRecordEntry = null;
        bcpRecordEntry = new XmlBcpRecordEntry();
        bcpRecordEntry.setId(columnIndex);
        // Nullable columns always get the nullable xsi type and a length prefix whose size comes
        // from getNumBytesToRecordLength; a MAX_LENGTH from the column length is added only when
        // isRawEntryLengthKnown is true.
        if (column.isNullable())
        {
            bcpRecordEntry.setPrefixLength(bcpMsSqlDatatype
                    .getNumBytesToRecordLength());
            bcpRecordEntry.setType(bcpMsSqlDatatype.getNullableFieldXsiType());
            if (bcpMsSqlDatatype.isRawEntryLengthKnown())
            {
                bcpRecordEntry.setMaxLength(column.getLength());
            }
        } else
        { // non-nullable column
            bcpRecordEntry.setType(bcpMsSqlDatatype
                    .getNotNullableFieldXsiType());
            // Non-nullable columns whose length is predefined get a fixed LENGTH from
            // getBcpRawEntryLength; any other non-nullable column gets a length prefix plus the
            // column length as its maximum.
            if (BcpMsSqlNativeDatatypes
                    .isPredefinedLengthKnown(bcpMsSqlDatatype))
            {
                bcpRecordEntry.setLength(bcpMsSqlDatatype.getBcpRawEntryLength());
            } else
            {
                bcpRecordEntry.setPrefixLength(bcpMsSqlDatatype
                        .getNumBytesToRecordLength());
                bcpRecordEntry.setMaxLength(column.getLength());
            }
        }
        return bcpRecordEntry;
    }

    private XmlBcpRowEntry getXmlBcpRowEntry(int columnIndex,
            BcpMsSqlDatatype bcpMsSqlDatatype, ColumnIF column)
    {
        XmlBcpRowEntry bcpRowEntry = null;
        // Precision is filled from column.getLength(), so for these datatypes the column length
        // doubles as the precision, next to column.getScale().
        if (BcpMsSqlNativeDatatypes.isPrecisionScaleRequired(bcpMsSqlDatatype))
        {
            bcpRowEntry = new XmlBcpRowEntry(columnIndex, column.getColumnName(),
                    bcpMsSqlDatatype.getSqlNativeDatatype(), column.getLength(),
                    column.getScale());
        } else
        {
            bcpRowEntry = new XmlBcpRowEntry(columnIndex, column.getColumnName(),
                    bcpMsSqlDatatype.getSqlNativeDatatype());
        }
        return bcpRowEntry;
    }

    /*
     * Builds the XML format file text from the mapping context; once built,
     * the text is kept and returned on later calls.
     */
    @Override
    public String getFormatFileText()
    {
        // Early return of the text already held by the base class, so the columns are only walked
        // when no text is there yet.
        if (null != this.getFormattedFile())
        {
            return this.getFormattedFile();
        }
        TargetMappingContext context = this.getMappingContext();
        List targetColumns = context.getTargetColumns();
        Iterator iterator = targetColumns.iterator();
        StringBuilder formatFileTextBuffer = new StringBuilder(
                "<?xml version=\"1.0\"?> "
                        + LINE_SEPARATOR
                        + "<BCPFORMAT xmlns=\"http://schemas.microsoft.com/sqlserver/2004/bulkload/format\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">");
        StringBuilder recordBuffer = new StringBuilder("<RECORD>").append(
                LINE_SEPARATOR);
        StringBuilder rowBuffer = new StringBuilder("<ROW>").append(
                LINE_SEPARATOR);
        // The header ends without a line break, so a line separator is put in front of <RECORD>
        // and <ROW> to start each section on its own line.
        rowBuffer.insert(0, LINE_SEPARATOR);
        recordBuffer.insert(0, LINE_SEPARATOR);
        // columnIndex counts every target column from 1 and only serves to look up the parallel
        // assigned-column entry.
        int columnIndex = 0;
        // include column index is used to exclude all columns that are mapped
        // to nothing and not included in actual copy and not listed in BCP
        // format file
        int includedColumnIndex = 0;
        List targetColumnsAssigned = context.getColumnsAssigned();
        while (iterator.hasNext())
        {
            columnIndex++;
            ColumnIF column = (ColumnIF) iterator.next();
            // The assigned-column list must be in the same order as the target columns and at
            // least as long, or get throws IndexOutOfBoundsException.
            ColumnAssigned columnAssigned = (ColumnAssigned) targetColumnsAssigned
                    .get(columnIndex - 1);
            if (columnAssigned.isMappedToDefault())
            { // "AS []" - map columns to nothing
                continue;
            }
            // Ids advance only for included columns: with three columns where the second is mapped
            // to default, columnIndex runs 1, 2, 3 while the third column becomes FIELD ID="2" and
            // COLUMN SOURCE="2".
            includedColumnIndex++;
            XmlBcpEntry bcpEntry = getBcpEntry(includedColumnIndex, column);
            recordBuffer.append("\t").append(bcpEntry.getBcpRecordEntry().toXmlRecord()).append(
                    LINE_SEPARATOR);
            rowBuffer.append("\t").append(bcpEntry.getBcpRowEntry().toXmlRecord()).append(
                    LINE_SEPARATOR);
        }
        // All FIELD elements come before all COLUMN elements because each half went into its own
        // buffer; the two are joined only now.
        recordBuffer.append("</RECORD>");
        rowBuffer.append("</ROW>");
        formatFileTextBuffer.append(recordBuffer.toString());
        formatFileTextBuffer.append(rowBuffer.toString());
        formatFileTextBuffer.append(LINE_SEPARATOR).append("</BCPFORMAT>");
        // The built text is handed to the base class, and the value returned is read back through
        // getFormattedFile, the same getter the check at the top uses.
        this.setFormattedFlatFile(formatFileTextBuffer.toString());
        return this.getFormattedFile();
    }

    @Override
    public String getFileExtension()
    {
        return FORMAT_FILE_EXT;
    }
}
