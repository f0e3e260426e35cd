/*
 * Carries message 2039. Its request names a target, a path, a table and a column ID, and its
 * response holds a list of derived-column records plus a status byte and status text lines.
 * Request, Response and each record have write, read and appendXml methods that walk their fields
 * in one fixed order. The message-level overrides pass the stream or builder to the single Request
 * and Response this object owns. The binary form has no field tags, so read on one side must
 * consume exactly what write produced on the other, and reading into an object overwrites its
 * earlier values.
 */
package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Message 2039: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgGetDerivedColumns extends EaMessage
{
    /**
     * Exposes getters only, so in this code its fields get values only through read; until then
     * the strings are null and columnID is 0.
     */
    public static class Request
    {
        private String tgtName;
        private String path;
        private String tableName;
        private int columnID;

        public String getTgtName()
        {
            return tgtName;
        }

        public String getPath()
        {
            return path;
        }

        public String getTableName()
        {
            return tableName;
        }

        public int getColumnID()
        {
            return columnID;
        }

        /**
         * Writes the three strings with the inherited static writeString helper, then columnID as
         * a 4-byte big-endian int. This class is a static nested class with no enclosing instance,
         * so these helper calls resolve to static members.
         */
        void write(DataOutputStream os) throws IOException
        {
            writeString(os, tgtName);
            writeString(os, path);
            writeString(os, tableName);
            os.writeInt(columnID);
        }

        /**
         * Reads fields in the order write emits them. Reading columnID before tableName would take
         * the first four bytes of the table-name encoding as the ID and shift every later field.
         */
        void read(DataInputStream is) throws IOException
        {
            tgtName = readString(is);
            path = readString(is);
            tableName = readString(is);
            columnID = is.readInt();
        }

        /**
         * Adds one element per field in the binary order. It adds no enclosing tag; getRequestXml
         * supplies the root tags around it.
         */
        void appendXml(StringBuilder sb)
        {
            appendElement(sb, "TgtName", tgtName);
            appendElement(sb, "Path", path);
            appendElement(sb, "TableName", tableName);
            appendElement(sb, "ColumnID", columnID);
        }
    }

    public static class Response
    {
        /**
         * One derived-column record. It has a setter for every field, so the side building a
         * response fills a record and adds it to the list returned by getDerivedColumn.
         */
        public static class DerivedColumn
        {
            private int drvID;
            private int orderNo;
            private String columnName;
            private String description;
            private String dataType;
            private int length;
            private int precision;
            private int decimalPos;
            private String evaluationFreq;
            private byte nullable;
            private String dateTimeFormat;
            private byte dtSeparator;
            private String expression;

            public int getDrvID()
            {
                return drvID;
            }

            public void setDrvID(int drvID)
            {
                this.drvID = drvID;
            }

            public int getOrderNo()
            {
                return orderNo;
            }

            public void setOrderNo(int orderNo)
            {
                this.orderNo = orderNo;
            }

            public String getColumnName()
            {
                return columnName;
            }

            public void setColumnName(String columnName)
            {
                this.columnName = columnName;
            }

            public String getDescription()
            {
                return description;
            }

            public void setDescription(String description)
            {
                this.description = description;
            }

            public String getDataType()
            {
                return dataType;
            }

            public void setDataType(String dataType)
            {
                this.dataType = dataType;
            }

            public int getLength()
            {
                return length;
            }

            public void setLength(int length)
            {
                this.length = length;
            }

            public int getPrecision()
            {
                return precision;
            }

            public void setPrecision(int precision)
            {
                this.precision = precision;
            }

            public int getDecimalPos()
            {
                return decimalPos;
            }

            public void setDecimalPos(int decimalPos)
            {
                this.decimalPos = decimalPos;
            }

            public String getEvaluationFreq()
            {
                return evaluationFreq;
            }

            public void setEvaluationFreq(String evaluationFreq)
            {
                this.evaluationFreq = evaluationFreq;
            }

            public byte getNullable()
            {
                return nullable;
            }

            public void setNullable(byte nullable)
            {
                this.nullable = nullable;
            }

            public String getDateTimeFormat()
            {
                return dateTimeFormat;
            }

            public void setDateTimeFormat(String dateTimeFormat)
            {
                this.dateTimeFormat = dateTimeFormat;
            }

            public byte getDtSeparator()
            {
                return dtSeparator;
            }

            public void setDtSeparator(byte dtSeparator)
            {
                this.dtSeparator = dtSeparator;
            }

            public String getExpression()
            {
                return expression;
            }

            public void setExpression(String expression)
            {
                this.expression = expression;
            }

            /**
             * Writes five ints, two bytes and six strings in a fixed order. The numeric part alone
             * is 5×4 + 2×1 = 22 bytes, and each string adds whatever writeString emits.
             */
            void write(DataOutputStream os) throws IOException
            {
                os.writeInt(drvID);
                os.writeInt(orderNo);
                writeString(os, columnName);
                writeString(os, description);
                writeString(os, dataType);
                os.writeInt(length);
                os.writeInt(precision);
                os.writeInt(decimalPos);
                writeString(os, evaluationFreq);
                os.writeByte(nullable);
                writeString(os, dateTimeFormat);
                os.writeByte(dtSeparator);
                writeString(os, expression);
            }

            /**
             * Must mirror write field by field. readByte returns a signed value, so a byte written
             * as 0xFF reads back as -1, which is still the same bit pattern.
             */
            void read(DataInputStream is) throws IOException
            {
                drvID = is.readInt();
                orderNo = is.readInt();
                columnName = readString(is);
                description = readString(is);
                dataType = readString(is);
                length = is.readInt();
                precision = is.readInt();
                decimalPos = is.readInt();
                evaluationFreq = readString(is);
                nullable = is.readByte();
                dateTimeFormat = readString(is);
                dtSeparator = is.readByte();
                expression = readString(is);
            }

            /**
             * Element names are the field names with a leading capital, and they follow the binary
             * order, so both views list the fields alike.
             */
            void appendXml(StringBuilder sb)
            {
                appendElement(sb, "DrvID", drvID);
                appendElement(sb, "OrderNo", orderNo);
                appendElement(sb, "ColumnName", columnName);
                appendElement(sb, "Description", description);
                appendElement(sb, "DataType", dataType);
                appendElement(sb, "Length", length);
                appendElement(sb, "Precision", precision);
                appendElement(sb, "DecimalPos", decimalPos);
                appendElement(sb, "EvaluationFreq", evaluationFreq);
                appendElement(sb, "Nullable", nullable);
                appendElement(sb, "DateTimeFormat", dateTimeFormat);
                appendElement(sb, "DtSeparator", dtSeparator);
                appendElement(sb, "Expression", expression);
            }
        }

        /**
         * There is no setter, so callers fill the list by changing the list that the getter
         * returns. The field is final, so read only empties this list and never replaces it.
         */
        private final ArrayList<Response.DerivedColumn> derivedColumn = new ArrayList<Response.DerivedColumn>();
        /**
         * Follows the record list in both the binary and XML forms.
         */
        private byte status;
        /**
         * Status text lines, written after the status byte with writeStrings.
         */
        private final ArrayList<String> statusInfo = new ArrayList<String>();

        public ArrayList<Response.DerivedColumn> getDerivedColumn()
        {
            return derivedColumn;
        }

        public byte getStatus()
        {
            return status;
        }

        public void setStatus(byte status)
        {
            this.status = status;
        }

        public ArrayList<String> getStatusInfo()
        {
            return statusInfo;
        }

        /**
         * Writes the record count as a 4-byte int before the records so that read knows how many
         * to rebuild. For example, two records give 00 00 00 02, then both records, then the
         * status byte, then statusInfo.
         */
        void write(DataOutputStream os) throws IOException
        {
            os.writeInt(derivedColumn.size());
            for (Response.DerivedColumn element : derivedColumn)
            {
                element.write(os);
            }
            os.writeByte(status);
            writeStrings(os, statusInfo);
        }

        void read(DataInputStream is) throws IOException
        {
            // Clears the list first, so reading a second response into the same object replaces
            // the records instead of appending to the old ones.
            derivedColumn.clear();
            // The count is read once and counted down. A count of 0, or any value not above 0,
            // reads no records and goes straight to the status byte.
            for (int count = readCount(is); count > 0; count--)
            {
                // Creates a new record for each entry because the list keeps references. Reusing
                // one object would leave every entry pointing at the last record read.
                Response.DerivedColumn element = new Response.DerivedColumn();
                element.read(is);
                derivedColumn.add(element);
            }
            status = is.readByte();
            readStrings(is, statusInfo);
        }

        /**
         * Wraps each record's elements in literal DerivedColumn tags, then adds Status and one
         * StatusInfo element per line. An empty record list produces no DerivedColumn tags at all.
         */
        void appendXml(StringBuilder sb)
        {
            for (Response.DerivedColumn element : derivedColumn)
            {
                sb.append("<DerivedColumn>");
                element.appendXml(sb);
                sb.append("</DerivedColumn>");
            }
            appendElement(sb, "Status", status);
            for (String element : statusInfo)
            {
                appendElement(sb, "StatusInfo", element);
            }
        }
    }

    private final Request request = new Request();
    private final Response response = new Response();

    public Request getRequest()
    {
        return request;
    }

    /**
     * Returns the owned instance, not a copy, so changes the caller makes are sent by the next
     * writeResponseBinary.
     */
    public Response getResponse()
    {
        return response;
    }

    /**
     * Fixed identifier that ties this class to message 2039.
     */
    @Override
    public int getMessageId()
    {
        return 2039;
    }

    /**
     * Writes the same bytes whatever versionAndFeatures holds; only the request part is
     * serialized.
     */
    @Override
    public void writeRequestBinary(DataOutputStream os, VersionAndFeatureSet versionAndFeatures) throws IOException
    {
        request.write(os);
    }

    /**
     * Fills the owned request in place, so its getters return the decoded values afterwards.
     */
    @Override
    public void readRequestBinary(DataInputStream is, VersionAndFeatureSet versionAndFeatures) throws IOException
    {
        request.read(is);
    }

    /**
     * Builds the request as a string inside a root tag that names the class and the Request part.
     */
    @Override
    public String getRequestXml(VersionAndFeatureSet versionAndFeatures)
    {
        StringBuilder sb = new StringBuilder("<MsgGetDerivedColumns_Request>");
        request.appendXml(sb);
        return sb.append("</MsgGetDerivedColumns_Request>").toString();
    }

    @Override
    public void writeResponseBinary(DataOutputStream os, VersionAndFeatureSet versionAndFeatures) throws IOException
    {
        response.write(os);
    }

    /**
     * Uses the clearing read above, so records from an earlier response do not carry over.
     */
    @Override
    public void readResponseBinary(DataInputStream is, VersionAndFeatureSet versionAndFeatures) throws IOException
    {
        response.read(is);
    }

    @Override
    public String getResponseXml(VersionAndFeatureSet versionAndFeatures)
    {
        StringBuilder sb = new StringBuilder("<MsgGetDerivedColumns_Response>");
        response.appendXml(sb);
        return sb.append("</MsgGetDerivedColumns_Response>").toString();
    }
}
