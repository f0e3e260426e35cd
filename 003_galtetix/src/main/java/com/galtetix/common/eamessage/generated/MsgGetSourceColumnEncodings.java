/*
 * Carries message 2056, where a request names a target, a path and a table, and the response
 * returns a list of per-column encoding records with a status. The request and response each
 * serialize themselves to a binary stream, deserialize in the same field order, and append XML
 * elements. The nested Columns type does the same for one record. The response writes a count
 * before the records so the reader knows how many Columns objects to build, then the int status
 * and the status-info list. The outer overrides only delegate to these halves and ignore the
 * version and feature set, so one layout serves every peer.
 */
package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Message 2056: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgGetSourceColumnEncodings extends EaMessage
{
    /**
     * The three request fields have only getters, so within this class they are set only by read.
     */
    public static class Request
    {
        private String tgtName;
        private String path;
        private String tableName;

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

        /**
         * These three strings are written in this order, and read must take them back in the same
         * order.
         */
        void write(DataOutputStream os) throws IOException
        {
            writeString(os, tgtName);
            writeString(os, path);
            writeString(os, tableName);
        }

        void read(DataInputStream is) throws IOException
        {
            tgtName = readString(is);
            path = readString(is);
            tableName = readString(is);
        }

        void appendXml(StringBuilder sb)
        {
            appendElement(sb, "TgtName", tgtName);
            appendElement(sb, "Path", path);
            appendElement(sb, "TableName", tableName);
        }
    }

    public static class Response
    {
        /**
         * One record per column, with setters so the handler can build entries before adding them
         * to the response list.
         */
        public static class Columns
        {
            private String columnName;
            private String dataEncoding;
            private String columnEncoding;
            private byte type;

            public String getColumnName()
            {
                return columnName;
            }

            public void setColumnName(String columnName)
            {
                this.columnName = columnName;
            }

            public String getDataEncoding()
            {
                return dataEncoding;
            }

            public void setDataEncoding(String dataEncoding)
            {
                this.dataEncoding = dataEncoding;
            }

            public String getColumnEncoding()
            {
                return columnEncoding;
            }

            public void setColumnEncoding(String columnEncoding)
            {
                this.columnEncoding = columnEncoding;
            }

            public byte getType()
            {
                return type;
            }

            public void setType(byte type)
            {
                this.type = type;
            }

            /**
             * A record is three strings followed by exactly one byte for type. read mirrors this,
             * so adding or reordering a field must change both methods together.
             */
            void write(DataOutputStream os) throws IOException
            {
                writeString(os, columnName);
                writeString(os, dataEncoding);
                writeString(os, columnEncoding);
                os.writeByte(type);
            }

            /**
             * Consumes the three strings and the single type byte in the order write produced
             * them.
             */
            void read(DataInputStream is) throws IOException
            {
                columnName = readString(is);
                dataEncoding = readString(is);
                columnEncoding = readString(is);
                type = is.readByte();
            }

            /**
             * Type is passed as its byte value, after the three string elements.
             */
            void appendXml(StringBuilder sb)
            {
                appendElement(sb, "ColumnName", columnName);
                appendElement(sb, "DataEncoding", dataEncoding);
                appendElement(sb, "ColumnEncoding", columnEncoding);
                appendElement(sb, "Type", type);
            }
        }

        /**
         * Final list shared by reference: callers add Columns objects through getColumns, and read
         * refills it in place.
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
         * A 4-byte count comes before the records. For example, two columns produce the int 2,
         * each column's three strings and type byte, then status and the status-info list.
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

        /**
         * The list is cleared first, so reading into a reused message does not append to old
         * records. The loop builds a fresh Columns for each counted entry, and a count of zero or
         * below adds none.
         */
        void read(DataInputStream is) throws IOException
        {
            columns.clear();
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
         * Each record is wrapped in its own Columns element holding its four fields, with no outer
         * wrapper for the list. Status is always emitted and StatusInfo repeats once per string.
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
     * A single Request and Response per message object; the getters always return these same
     * instances.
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

    /**
     * Fixed identifier for this message type; it is not written by the binary methods themselves.
     */
    @Override
    public int getMessageId()
    {
        return 2056;
    }

    /**
     * Delegates to Request.write and ignores versionAndFeatures.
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

    /**
     * Wraps the request's three field elements in the root tag
     * MsgGetSourceColumnEncodings_Request.
     */
    @Override
    public String getRequestXml(VersionAndFeatureSet versionAndFeatures)
    {
        StringBuilder sb = new StringBuilder("<MsgGetSourceColumnEncodings_Request>");
        request.appendXml(sb);
        return sb.append("</MsgGetSourceColumnEncodings_Request>").toString();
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

    /**
     * Wraps the Columns elements, Status and StatusInfo in the root tag
     * MsgGetSourceColumnEncodings_Response.
     */
    @Override
    public String getResponseXml(VersionAndFeatureSet versionAndFeatures)
    {
        StringBuilder sb = new StringBuilder("<MsgGetSourceColumnEncodings_Response>");
        response.appendXml(sb);
        return sb.append("</MsgGetSourceColumnEncodings_Response>").toString();
    }
}
