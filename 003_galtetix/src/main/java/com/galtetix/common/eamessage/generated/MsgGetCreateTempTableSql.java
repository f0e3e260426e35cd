/*
 * Carries message 3047. Its request and response layouts match MsgGetCreateTableSql field for
 * field and differ only in the message id and the XML root names. The request holds a table owner
 * and name, column definitions, key column names, an index name and a table space name. The
 * response holds an SQL statement, a status and status lines. The outer overrides forward to the
 * nested write, read or appendXml and ignore the version-and-feature argument, and each nested
 * write and read must keep one shared field order because nothing in the stream tags the fields.
 */
package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Message 3047: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgGetCreateTempTableSql extends EaMessage
{
    public static class Request
    {
        /**
         * One column definition whose five fields are always written, with no presence flags, so a
         * reader always consumes two strings, an int, a byte and an int.
         */
        public static class Columns
        {
            private String colName;
            private String dataType;
            private int lenPrc;
            private byte nullable;
            private int scale;

            public String getColName()
            {
                return colName;
            }

            public String getDataType()
            {
                return dataType;
            }

            public int getLenPrc()
            {
                return lenPrc;
            }

            public byte getNullable()
            {
                return nullable;
            }

            public int getScale()
            {
                return scale;
            }

            /**
             * Writes the fields in declaration order; read must take them back in the same
             * sequence or every later field shifts.
             */
            void write(DataOutputStream os) throws IOException
            {
                writeString(os, colName);
                writeString(os, dataType);
                os.writeInt(lenPrc);
                os.writeByte(nullable);
                os.writeInt(scale);
            }

            void read(DataInputStream is) throws IOException
            {
                colName = readString(is);
                dataType = readString(is);
                lenPrc = is.readInt();
                nullable = is.readByte();
                scale = is.readInt();
            }

            void appendXml(StringBuilder sb)
            {
                appendElement(sb, "ColName", colName);
                appendElement(sb, "DataType", dataType);
                appendElement(sb, "LenPrc", lenPrc);
                appendElement(sb, "Nullable", nullable);
                appendElement(sb, "Scale", scale);
            }
        }

        private String user;
        private String table;
        /**
         * Final lists exposed live through their getters; they are never replaced, only cleared or
         * filled.
         */
        private final ArrayList<Request.Columns> columns = new ArrayList<Request.Columns>();
        private final ArrayList<String> keyColumns = new ArrayList<String>();
        private String indexName;
        private String tableSpaceName;

        public String getUser()
        {
            return user;
        }

        public String getTable()
        {
            return table;
        }

        public ArrayList<Request.Columns> getColumns()
        {
            return columns;
        }

        public ArrayList<String> getKeyColumns()
        {
            return keyColumns;
        }

        public String getIndexName()
        {
            return indexName;
        }

        public String getTableSpaceName()
        {
            return tableSpaceName;
        }

        void write(DataOutputStream os) throws IOException
        {
            writeString(os, user);
            writeString(os, table);
            // The column count goes out as an int ahead of the records so the reader knows how
            // many to build; zero columns write only the count.
            os.writeInt(columns.size());
            for (Request.Columns element : columns)
            {
                element.write(os);
            }
            writeStrings(os, keyColumns);
            writeString(os, indexName);
            writeString(os, tableSpaceName);
        }

        void read(DataInputStream is) throws IOException
        {
            user = readString(is);
            table = readString(is);
            // Cleared before reading so a reused request does not keep columns from an earlier
            // message.
            columns.clear();
            // Loops once per announced record, creating a new Columns each time; a count of 2 adds
            // two entries, and 0 or less leaves the list empty.
            for (int count = readCount(is); count > 0; count--)
            {
                Request.Columns element = new Request.Columns();
                element.read(is);
                columns.add(element);
            }
            // Key column names follow the column records, matching where writeStrings placed them.
            readStrings(is, keyColumns);
            indexName = readString(is);
            tableSpaceName = readString(is);
        }

        /**
         * Each column is wrapped in a Columns element, and each key name becomes a separate
         * KeyColumns element, in wire order.
         */
        void appendXml(StringBuilder sb)
        {
            appendElement(sb, "User", user);
            appendElement(sb, "Table", table);
            for (Request.Columns element : columns)
            {
                sb.append("<Columns>");
                element.appendXml(sb);
                sb.append("</Columns>");
            }
            for (String element : keyColumns)
            {
                appendElement(sb, "KeyColumns", element);
            }
            appendElement(sb, "IndexName", indexName);
            appendElement(sb, "TableSpaceName", tableSpaceName);
        }
    }

    /**
     * Response payload; the SQL text precedes the status on the wire, so write and read keep that
     * order.
     */
    public static class Response
    {
        private String sqlStatement;
        private int status;
        private final ArrayList<String> statusInfo = new ArrayList<String>();

        public String getSQLStatement()
        {
            return sqlStatement;
        }

        public void setSQLStatement(String sqlStatement)
        {
            this.sqlStatement = sqlStatement;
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
            writeString(os, sqlStatement);
            os.writeInt(status);
            writeStrings(os, statusInfo);
        }

        void read(DataInputStream is) throws IOException
        {
            sqlStatement = readString(is);
            status = is.readInt();
            readStrings(is, statusInfo);
        }

        /**
         * SQLStatement comes first, then Status, then one StatusInfo element per status line.
         */
        void appendXml(StringBuilder sb)
        {
            appendElement(sb, "SQLStatement", sqlStatement);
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
        // Fixed identifier of this message type, the only wire-visible difference from
        // MsgGetCreateTableSql.
        return 3047;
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
        // Root element named after this class with a _Request suffix, so the XML differs from
        // MsgGetCreateTableSql even when the fields match.
        StringBuilder sb = new StringBuilder("<MsgGetCreateTempTableSql_Request>");
        request.appendXml(sb);
        return sb.append("</MsgGetCreateTempTableSql_Request>").toString();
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
        StringBuilder sb = new StringBuilder("<MsgGetCreateTempTableSql_Response>");
        response.appendXml(sb);
        return sb.append("</MsgGetCreateTempTableSql_Response>").toString();
    }
}
