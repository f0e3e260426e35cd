/*
 * Moves message 3132 in binary and XML form. The request names a connection, a user and a table.
 * The response returns a list of column descriptions, then a status and status text lines. Each
 * column description holds a name, an integer type code with its type name, a byte key flag,
 * precision, scale and a byte nullable flag. The response's write emits a count and then each
 * column through the column's own write, and read rebuilds the list from that count. The EaMessage
 * overrides forward to the nested parts and do not use versionAndFeatures.
 */
package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Message 3132: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgXmlGetDbColumns extends EaMessage
{
    public static class Request
    {
        /**
         * Only read assigns the three request fields. With no setters here, they remain null until
         * a request is read.
         */
        private String connectionName;
        private String userName;
        private String tableName;

        public String getConnectionName()
        {
            return connectionName;
        }

        public String getUserName()
        {
            return userName;
        }

        public String getTableName()
        {
            return tableName;
        }

        /**
         * Order is connectionName, userName, tableName, and read assigns them in the same order.
         */
        void write(DataOutputStream os) throws IOException
        {
            writeString(os, connectionName);
            writeString(os, userName);
            writeString(os, tableName);
        }

        void read(DataInputStream is) throws IOException
        {
            connectionName = readString(is);
            userName = readString(is);
            tableName = readString(is);
        }

        void appendXml(StringBuilder sb)
        {
            appendElement(sb, "ConnectionName", connectionName);
            appendElement(sb, "UserName", userName);
            appendElement(sb, "TableName", tableName);
        }
    }

    public static class Response
    {
        /**
         * One column description. Its binary record has no length prefix, so its end is found only
         * by reading its fields in the exact order write used.
         */
        public static class Columns
        {
            private String name;
            private int columnType;
            private String columnTypeName;
            /**
             * key and nullable are single bytes on the wire, not four-byte ints like the other
             * numeric fields.
             */
            private byte key;
            private int precision;
            private int scale;
            private byte nullable;

            public String getName()
            {
                return name;
            }

            public void setName(String name)
            {
                this.name = name;
            }

            public int getColumnType()
            {
                return columnType;
            }

            public void setColumnType(int columnType)
            {
                this.columnType = columnType;
            }

            public String getColumnTypeName()
            {
                return columnTypeName;
            }

            public void setColumnTypeName(String columnTypeName)
            {
                this.columnTypeName = columnTypeName;
            }

            public byte getKey()
            {
                return key;
            }

            public void setKey(byte key)
            {
                this.key = key;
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

            public byte getNullable()
            {
                return nullable;
            }

            public void setNullable(byte nullable)
            {
                this.nullable = nullable;
            }

            /**
             * Record layout: name string, four-byte columnType, type name string, one key byte,
             * four-byte precision and scale, then one nullable byte. For example, precision 10 and
             * scale 2 are written as 00 00 00 0A 00 00 00 02.
             */
            void write(DataOutputStream os) throws IOException
            {
                writeString(os, name);
                os.writeInt(columnType);
                writeString(os, columnTypeName);
                os.writeByte(key);
                os.writeInt(precision);
                os.writeInt(scale);
                os.writeByte(nullable);
            }

            /**
             * readByte returns a signed byte. Because key and nullable are held as byte, a value
             * written with writeByte reads back unchanged; for example, byte -1 travels as FF and
             * returns as -1.
             */
            void read(DataInputStream is) throws IOException
            {
                name = readString(is);
                columnType = is.readInt();
                columnTypeName = readString(is);
                key = is.readByte();
                precision = is.readInt();
                scale = is.readInt();
                nullable = is.readByte();
            }

            void appendXml(StringBuilder sb)
            {
                appendElement(sb, "Name", name);
                appendElement(sb, "ColumnType", columnType);
                appendElement(sb, "ColumnTypeName", columnTypeName);
                appendElement(sb, "Key", key);
                appendElement(sb, "Precision", precision);
                appendElement(sb, "Scale", scale);
                appendElement(sb, "Nullable", nullable);
            }
        }

        /**
         * Holds the columns in the order they will be written and emitted as XML. read refills it
         * in stream order.
         */
        private final ArrayList<Response.Columns> columns = new ArrayList<Response.Columns>();
        private int status;
        private final ArrayList<String> statusInfo = new ArrayList<String>();

        public ArrayList<Response.Columns> getColumns()
        {
            return columns;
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

        /**
         * A four-byte count precedes the column records, and status plus status strings follow
         * them. For example, three columns give the int 3, three records, then the status fields.
         */
        void write(DataOutputStream os) throws IOException
        {
            os.writeInt(columns.size());
            for (Response.Columns element : columns)
            {
                element.write(os);
            }
            os.writeInt(status);
            writeStrings(os, statusInfo);
        }

        void read(DataInputStream is) throws IOException
        {
            // Clearing first stops a reused response from keeping the columns of an earlier read.
            columns.clear();
            // Runs count times. A count of zero or less reads no columns and moves on to the
            // status. Each pass fills a new Columns object.
            for (int count = readCount(is); count > 0; count--)
            {
                Response.Columns element = new Response.Columns();
                element.read(is);
                columns.add(element);
            }
            status = is.readInt();
            readStrings(is, statusInfo);
        }

        /**
         * Each column is enclosed in a Columns element containing its seven fields. An empty list
         * leaves just Status and any StatusInfo elements.
         */
        void appendXml(StringBuilder sb)
        {
            for (Response.Columns element : columns)
            {
                sb.append("<Columns>");
                element.appendXml(sb);
                sb.append("</Columns>");
            }
            appendElement(sb, "Status", status);
            for (String element : statusInfo)
            {
                appendElement(sb, "StatusInfo", element);
            }
        }
    }

    /**
     * Created once and reused for the life of the message. Only the columns list is cleared before
     * a read.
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
        return 3132;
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
        StringBuilder sb = new StringBuilder("<MsgXmlGetDbColumns_Request>");
        request.appendXml(sb);
        return sb.append("</MsgXmlGetDbColumns_Request>").toString();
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
        StringBuilder sb = new StringBuilder("<MsgXmlGetDbColumns_Response>");
        response.appendXml(sb);
        return sb.append("</MsgXmlGetDbColumns_Response>").toString();
    }
}
