/*
 * Carries message 1021. The request names a path, table and column, and the response returns a
 * list of Column descriptions followed by a status code and status info. Response.write emits the
 * column count and then each Column's fixed field sequence. Response.read uses that count to build
 * fresh Column objects. Both Column methods must therefore walk name, datatype, isKey, maxLength,
 * scale, nullable and temporalType in the same order. appendXml follows that order too, wrapping
 * each record in a Column element. No override looks at the version and feature set.
 */
package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Message 1021: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgGetDbColumns extends EaMessage
{
    /**
     * These three private strings are set only by read, so they are null until a request is
     * parsed. write sends them as path, table, column, in that order.
     */
    public static class Request
    {
        private String path;
        private String table;
        private String column;

        public String getPath()
        {
            return path;
        }

        public String getTable()
        {
            return table;
        }

        public String getColumn()
        {
            return column;
        }

        void write(DataOutputStream os) throws IOException
        {
            writeString(os, path);
            writeString(os, table);
            writeString(os, column);
        }

        void read(DataInputStream is) throws IOException
        {
            path = readString(is);
            table = readString(is);
            column = readString(is);
        }

        void appendXml(StringBuilder sb)
        {
            appendElement(sb, "Path", path);
            appendElement(sb, "Table", table);
            appendElement(sb, "Column", column);
        }
    }

    public static class Response
    {
        /**
         * Describes one column with two strings, three byte values and two ints.
         */
        public static class Column
        {
            private String name;
            private String datatype;
            private byte isKey;
            private int maxLength;
            private int scale;
            private byte nullable;
            private byte temporalType;

            public String getName()
            {
                return name;
            }

            public void setName(String name)
            {
                this.name = name;
            }

            public String getDatatype()
            {
                return datatype;
            }

            public void setDatatype(String datatype)
            {
                this.datatype = datatype;
            }

            public byte getIsKey()
            {
                return isKey;
            }

            public void setIsKey(byte isKey)
            {
                this.isKey = isKey;
            }

            public int getMaxLength()
            {
                return maxLength;
            }

            public void setMaxLength(int maxLength)
            {
                this.maxLength = maxLength;
            }

            public int getScale()
            {
                return scale;
            }

            public void setScale(int scale)
            {
                this.scale = scale;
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
             * Each record is two strings, a byte, two 4-byte ints and two bytes, so its fixed part
             * is 1+4+4+1+1 = 11 bytes on top of whatever the strings take.
             */
            void write(DataOutputStream os) throws IOException
            {
                writeString(os, name);
                writeString(os, datatype);
                // writeByte keeps the low 8 bits and readByte returns them as a signed byte, so
                // any byte value round-trips unchanged.
                os.writeByte(isKey);
                os.writeInt(maxLength);
                os.writeInt(scale);
                os.writeByte(nullable);
                os.writeByte(temporalType);
            }

            void read(DataInputStream is) throws IOException
            {
                name = readString(is);
                datatype = readString(is);
                // The order must match write exactly. isKey, nullable and temporalType share the
                // byte type, and maxLength and scale share int, so swapping two of these would
                // assign the wrong values without any read error.
                isKey = is.readByte();
                maxLength = is.readInt();
                scale = is.readInt();
                nullable = is.readByte();
                temporalType = is.readByte();
            }

            void appendXml(StringBuilder sb)
            {
                appendElement(sb, "Name", name);
                appendElement(sb, "Datatype", datatype);
                appendElement(sb, "IsKey", isKey);
                appendElement(sb, "MaxLength", maxLength);
                appendElement(sb, "Scale", scale);
                appendElement(sb, "Nullable", nullable);
                appendElement(sb, "TemporalType", temporalType);
            }
        }

        /**
         * This list has the same name as the request's column string but holds the response
         * records. getColumn returns the list itself, and that is where callers add results.
         */
        private final ArrayList<Response.Column> column = new ArrayList<Response.Column>();
        private int status;
        private final ArrayList<String> statusInfo = new ArrayList<String>();

        public ArrayList<Response.Column> getColumn()
        {
            return column;
        }

        public int getStatus()
        {
            return status;
        }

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
            // The count is written first so read knows how many records follow. With two columns,
            // the stream carries the int 2, then two records, then the status and the status info.
            os.writeInt(column.size());
            for (Response.Column element : column)
            {
                element.write(os);
            }
            os.writeInt(status);
            writeStrings(os, statusInfo);
        }

        void read(DataInputStream is) throws IOException
        {
            // The list is cleared first, so reading into a reused message replaces earlier columns
            // instead of adding to them.
            column.clear();
            // A count of zero or below leaves the list empty, and reading continues with the
            // status.
            for (int count = readCount(is); count > 0; count--)
            {
                Response.Column element = new Response.Column();
                element.read(is);
                column.add(element);
            }
            status = is.readInt();
            readStrings(is, statusInfo);
        }

        void appendXml(StringBuilder sb)
        {
            for (Response.Column element : column)
            {
                // Each record gets its own Column element, which keeps its seven fields grouped
                // together in the XML.
                sb.append("<Column>");
                element.appendXml(sb);
                sb.append("</Column>");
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

    public Response getResponse()
    {
        return response;
    }

    @Override
    public int getMessageId()
    {
        return 1021;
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
        StringBuilder sb = new StringBuilder("<MsgGetDbColumns_Request>");
        request.appendXml(sb);
        return sb.append("</MsgGetDbColumns_Request>").toString();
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
        StringBuilder sb = new StringBuilder("<MsgGetDbColumns_Response>");
        response.appendXml(sb);
        return sb.append("</MsgGetDbColumns_Response>").toString();
    }
}
