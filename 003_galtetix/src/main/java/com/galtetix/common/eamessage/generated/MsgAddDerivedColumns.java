/*
 * Message 2036 is carried as a Request that names a target, a path and a table and holds a list of
 * derived column definitions, and a Response that holds a status code and a list of status
 * strings. Each nested class writes and reads its fields in one fixed order and prints them as XML
 * elements in that same order. The message's overrides only delegate to the single request and
 * response objects, and they do not use the VersionAndFeatureSet.
 */
package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Message 2036: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgAddDerivedColumns extends EaMessage
{
    public static class Request
    {
        /**
         * One derived column is written as nine fields with no tags: dataType, length, orderNo,
         * evaluationFreq, columnName, description, expression, decimalPos and nullable. The
         * strings and ints are interleaved, so the order must match exactly between write and
         * read.
         */
        public static class DerivedColumn
        {
            private String dataType;
            private int length;
            private int orderNo;
            private String evaluationFreq;
            private String columnName;
            private String description;
            private String expression;
            private int decimalPos;
            /**
             * nullable is stored as an int rather than a boolean, and it is passed through
             * unchanged by write, read and appendXml.
             */
            private int nullable;

            public String getDataType()
            {
                return dataType;
            }

            public int getLength()
            {
                return length;
            }

            public int getOrderNo()
            {
                return orderNo;
            }

            public String getEvaluationFreq()
            {
                return evaluationFreq;
            }

            public String getColumnName()
            {
                return columnName;
            }

            public String getDescription()
            {
                return description;
            }

            public String getExpression()
            {
                return expression;
            }

            public int getDecimalPos()
            {
                return decimalPos;
            }

            public int getNullable()
            {
                return nullable;
            }

            /**
             * The mixed order matters here. After dataType come two ints, then four strings, then
             * two ints. Moving any line here without moving the matching line in read shifts every
             * later field.
             */
            void write(DataOutputStream os) throws IOException
            {
                writeString(os, dataType);
                os.writeInt(length);
                os.writeInt(orderNo);
                writeString(os, evaluationFreq);
                writeString(os, columnName);
                writeString(os, description);
                writeString(os, expression);
                os.writeInt(decimalPos);
                os.writeInt(nullable);
            }

            void read(DataInputStream is) throws IOException
            {
                dataType = readString(is);
                length = is.readInt();
                orderNo = is.readInt();
                evaluationFreq = readString(is);
                columnName = readString(is);
                description = readString(is);
                expression = readString(is);
                decimalPos = is.readInt();
                nullable = is.readInt();
            }

            /**
             * The elements come out in the same order as the binary fields, and they have no
             * wrapper. Request.appendXml adds a DerivedColumn element around each one.
             */
            void appendXml(StringBuilder sb)
            {
                appendElement(sb, "DataType", dataType);
                appendElement(sb, "Length", length);
                appendElement(sb, "OrderNo", orderNo);
                appendElement(sb, "EvaluationFreq", evaluationFreq);
                appendElement(sb, "ColumnName", columnName);
                appendElement(sb, "Description", description);
                appendElement(sb, "Expression", expression);
                appendElement(sb, "DecimalPos", decimalPos);
                appendElement(sb, "Nullable", nullable);
            }
        }

        private String tgtName;
        private String path;
        private String tableName;
        /**
         * The list is final and never null. Callers fill it by adding to the object returned from
         * getDerivedColumn.
         */
        private final ArrayList<Request.DerivedColumn> derivedColumn = new ArrayList<Request.DerivedColumn>();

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

        public ArrayList<Request.DerivedColumn> getDerivedColumn()
        {
            return derivedColumn;
        }

        void write(DataOutputStream os) throws IOException
        {
            writeString(os, tgtName);
            writeString(os, path);
            writeString(os, tableName);
            // The column count goes before the columns. For example, two derived columns produce
            // tgtName, path, tableName, then 2, then two blocks of nine fields each.
            os.writeInt(derivedColumn.size());
            for (Request.DerivedColumn element : derivedColumn)
            {
                element.write(os);
            }
        }

        void read(DataInputStream is) throws IOException
        {
            tgtName = readString(is);
            path = readString(is);
            tableName = readString(is);
            // Clearing first means a reused Request holds only the columns from the latest read. A
            // count of zero or less leaves the list empty.
            derivedColumn.clear();
            for (int count = readCount(is); count > 0; count--)
            {
                Request.DerivedColumn element = new Request.DerivedColumn();
                element.read(is);
                derivedColumn.add(element);
            }
        }

        void appendXml(StringBuilder sb)
        {
            appendElement(sb, "TgtName", tgtName);
            appendElement(sb, "Path", path);
            appendElement(sb, "TableName", tableName);
            for (Request.DerivedColumn element : derivedColumn)
            {
                sb.append("<DerivedColumn>");
                element.appendXml(sb);
                sb.append("</DerivedColumn>");
            }
        }
    }

    /**
     * The Response has the same layout as the response of message 2061: an int status followed by
     * a string list that is handled by the inherited writeStrings and readStrings helpers.
     */
    public static class Response
    {
        private int status;
        private final ArrayList<String> statusInfo = new ArrayList<String>();

        public int getStatus()
        {
            return status;
        }

        /**
         * This is the only setter in the class. The Request fields are assigned only by read.
         */
        public void setStatus(int status)
        {
            this.status = status;
        }

        public ArrayList<String> getStatusInfo()
        {
            return statusInfo;
        }

        void write(DataOutputStream os) throws IOException
        {
            os.writeInt(status);
            writeStrings(os, statusInfo);
        }

        void read(DataInputStream is) throws IOException
        {
            status = is.readInt();
            readStrings(is, statusInfo);
        }

        void appendXml(StringBuilder sb)
        {
            appendElement(sb, "Status", status);
            // Each status string becomes a separate StatusInfo element after the single Status
            // element.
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

    public Response getResponse()
    {
        return response;
    }

    @Override
    public int getMessageId()
    {
        // This value matches the 2036 case in EaMessageFactory, so decoding by that id yields this
        // class again.
        return 2036;
    }

    /**
     * versionAndFeatures is ignored, so every version uses the same binary request layout.
     */
    @Override
    public void writeRequestBinary(DataOutputStream os, VersionAndFeatureSet versionAndFeatures) throws IOException
    {
        request.write(os);
    }

    @Override
    public void readRequestBinary(DataInputStream is, VersionAndFeatureSet versionAndFeatures) throws IOException
    {
        request.read(is);
    }

    @Override
    public String getRequestXml(VersionAndFeatureSet versionAndFeatures)
    {
        // The request root element is named after the class with a _Request suffix, and the
        // response below uses _Response, so the two XML forms can be told apart by their root
        // element.
        StringBuilder sb = new StringBuilder("<MsgAddDerivedColumns_Request>");
        request.appendXml(sb);
        return sb.append("</MsgAddDerivedColumns_Request>").toString();
    }

    @Override
    public void writeResponseBinary(DataOutputStream os, VersionAndFeatureSet versionAndFeatures) throws IOException
    {
        response.write(os);
    }

    @Override
    public void readResponseBinary(DataInputStream is, VersionAndFeatureSet versionAndFeatures) throws IOException
    {
        response.read(is);
    }

    @Override
    public String getResponseXml(VersionAndFeatureSet versionAndFeatures)
    {
        StringBuilder sb = new StringBuilder("<MsgAddDerivedColumns_Response>");
        response.appendXml(sb);
        return sb.append("</MsgAddDerivedColumns_Response>").toString();
    }
}
