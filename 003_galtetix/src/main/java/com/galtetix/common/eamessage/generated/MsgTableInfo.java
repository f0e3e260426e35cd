/*
 * Carries message 2001: a request naming a path and a table, and a response that lists one record
 * per field of that table, followed by a status byte and status strings. The field records are a
 * nested holder type with their own write, read and XML methods, which the response calls in a
 * loop. The binary response is therefore a count, then that many records, then the status part.
 * The outer message passes each EaMessage hook to the request or response holder, and every
 * holder's write and read must keep the same order for the stream to parse.
 */
package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Message 2001: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgTableInfo extends EaMessage
{
    /**
     * Only read assigns the two strings, so a request object holds values only after
     * readRequestBinary has run.
     */
    public static class Request
    {
        private String path;
        private String tableName;

        public String getPath()
        {
            return path;
        }

        public String getTableName()
        {
            return tableName;
        }

        /**
         * The path is written before the table name, and read takes them back in that order.
         */
        void write(DataOutputStream os) throws IOException
        {
            writeString(os, path);
            writeString(os, tableName);
        }

        void read(DataInputStream is) throws IOException
        {
            path = readString(is);
            tableName = readString(is);
        }

        void appendXml(StringBuilder sb)
        {
            appendElement(sb, "Path", path);
            appendElement(sb, "TableName", tableName);
        }
    }

    public static class Response
    {
        /**
         * One record per field in the response. Every member has a setter, so the responding side
         * can build each record before adding it to the fields list.
         */
        public static class Fields
        {
            private String fieldName;
            private int columnID;
            private String fieldType;
            private int length;
            private int precision;
            private int scale;
            private byte isKey;
            private byte nullable;
            private byte temporalType;

            public String getFieldName()
            {
                return fieldName;
            }

            public void setFieldName(String fieldName)
            {
                this.fieldName = fieldName;
            }

            public int getColumnID()
            {
                return columnID;
            }

            public void setColumnID(int columnID)
            {
                this.columnID = columnID;
            }

            public String getFieldType()
            {
                return fieldType;
            }

            public void setFieldType(String fieldType)
            {
                this.fieldType = fieldType;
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

            public int getScale()
            {
                return scale;
            }

            public void setScale(int scale)
            {
                this.scale = scale;
            }

            public byte getIsKey()
            {
                return isKey;
            }

            public void setIsKey(byte isKey)
            {
                this.isKey = isKey;
            }

            public byte getNullable()
            {
                return nullable;
            }

            public void setNullable(byte nullable)
            {
                this.nullable = nullable;
            }

            public byte getTemporalType()
            {
                return temporalType;
            }

            public void setTemporalType(byte temporalType)
            {
                this.temporalType = temporalType;
            }

            /**
             * Each record is two strings plus four 4-byte ints and three single bytes, so its
             * fixed part is 16 + 3 = 19 bytes on top of what the two strings take. The strings are
             * not adjacent on the wire: fieldName comes first, then columnID, then fieldType.
             */
            void write(DataOutputStream os) throws IOException
            {
                writeString(os, fieldName);
                os.writeInt(columnID);
                writeString(os, fieldType);
                os.writeInt(length);
                os.writeInt(precision);
                os.writeInt(scale);
                os.writeByte(isKey);
                os.writeByte(nullable);
                os.writeByte(temporalType);
            }

            /**
             * Reads in exactly the order write used. Swapping any two of the later int reads would
             * silently mix up length, precision and scale, because all three are plain ints.
             */
            void read(DataInputStream is) throws IOException
            {
                fieldName = readString(is);
                columnID = is.readInt();
                fieldType = readString(is);
                length = is.readInt();
                precision = is.readInt();
                scale = is.readInt();
                isKey = is.readByte();
                nullable = is.readByte();
                temporalType = is.readByte();
            }

            /**
             * Renders the record's members as sibling elements in write order; the caller adds the
             * surrounding Fields element.
             */
            void appendXml(StringBuilder sb)
            {
                appendElement(sb, "FieldName", fieldName);
                appendElement(sb, "ColumnID", columnID);
                appendElement(sb, "FieldType", fieldType);
                appendElement(sb, "Length", length);
                appendElement(sb, "Precision", precision);
                appendElement(sb, "Scale", scale);
                appendElement(sb, "IsKey", isKey);
                appendElement(sb, "Nullable", nullable);
                appendElement(sb, "TemporalType", temporalType);
            }
        }

        /**
         * These final lists are filled by callers through the getters and refilled by read.
         */
        private final ArrayList<Response.Fields> fields = new ArrayList<Response.Fields>();
        private byte status;
        private final ArrayList<String> statusInfo = new ArrayList<String>();

        public ArrayList<Response.Fields> getFields()
        {
            return fields;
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

        void write(DataOutputStream os) throws IOException
        {
            // The record count goes first as a 4-byte int, so the reader knows how many records
            // come before the status byte. For two fields, the stream is the count 2, two records,
            // the status, then the status strings.
            os.writeInt(fields.size());
            for (Response.Fields element : fields)
            {
                element.write(os);
            }
            os.writeByte(status);
            writeStrings(os, statusInfo);
        }

        void read(DataInputStream is) throws IOException
        {
            // Clearing first means reading into a reused message replaces the earlier list instead
            // of appending to it.
            fields.clear();
            // A count of zero or below skips the loop and leaves the list empty. Each pass builds
            // a fresh record, so list entries never share state.
            for (int count = readCount(is); count > 0; count--)
            {
                Response.Fields element = new Response.Fields();
                element.read(is);
                fields.add(element);
            }
            // The status follows the last record, so it is read only after the whole field list
            // has been consumed.
            status = is.readByte();
            readStrings(is, statusInfo);
        }

        void appendXml(StringBuilder sb)
        {
            for (Response.Fields element : fields)
            {
                // Each record gets its own Fields wrapper, so three records give three Fields
                // elements before the Status element.
                sb.append("<Fields>");
                element.appendXml(sb);
                sb.append("</Fields>");
            }
            appendElement(sb, "Status", status);
            for (String element : statusInfo)
            {
                appendElement(sb, "StatusInfo", element);
            }
        }
    }

    /**
     * The two holders live as long as the message, and the getters hand out the same instances
     * every time.
     */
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
        return 2001;
    }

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
        StringBuilder sb = new StringBuilder("<MsgTableInfo_Request>");
        request.appendXml(sb);
        return sb.append("</MsgTableInfo_Request>").toString();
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
        // Produces a MsgTableInfo_Response root holding the Fields elements, then Status, then any
        // StatusInfo elements.
        StringBuilder sb = new StringBuilder("<MsgTableInfo_Response>");
        response.appendXml(sb);
        return sb.append("</MsgTableInfo_Response>").toString();
    }
}
