/*
 * Holds and moves message 1019, whose request names a user and a database and whose response lists
 * tables, each with a type byte, followed by a status code and status strings. The outer class
 * owns one Request and one Response for its whole life. The four binary overrides hand the stream
 * to their write or read, and the two XML overrides wrap appendXml output in a root element named
 * after the class and the part. Write and read walk the fields in the same order with no tags, so
 * that order alone fixes the wire layout.
 */
package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Message 1019: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgGetDbTables extends EaMessage
{
    /**
     * Request fields have only getters, so within this class only read assigns them; on a fresh
     * message both strings stay null until a request is read.
     */
    public static class Request
    {
        private String user;
        private String dbName;

        public String getUser()
        {
            return user;
        }

        public String getDbName()
        {
            return dbName;
        }

        /**
         * Writes user then dbName; read must take them back in this same order, since the stream
         * carries no field names or tags to tell them apart.
         */
        void write(DataOutputStream os) throws IOException
        {
            writeString(os, user);
            writeString(os, dbName);
        }

        void read(DataInputStream is) throws IOException
        {
            user = readString(is);
            dbName = readString(is);
        }

        void appendXml(StringBuilder sb)
        {
            appendElement(sb, "User", user);
            appendElement(sb, "DbName", dbName);
        }
    }

    public static class Response
    {
        /**
         * One entry of the table list: a name and a raw type byte, carried and printed as-is with
         * no check on the byte's value.
         */
        public static class Tables
        {
            private String tableName;
            private byte tableType;

            public String getTableName()
            {
                return tableName;
            }

            public void setTableName(String tableName)
            {
                this.tableName = tableName;
            }

            public byte getTableType()
            {
                return tableType;
            }

            public void setTableType(byte tableType)
            {
                this.tableType = tableType;
            }

            /**
             * Entry layout is the name string followed by exactly one byte, and read mirrors it in
             * the same order.
             */
            void write(DataOutputStream os) throws IOException
            {
                writeString(os, tableName);
                os.writeByte(tableType);
            }

            void read(DataInputStream is) throws IOException
            {
                tableName = readString(is);
                tableType = is.readByte();
            }

            void appendXml(StringBuilder sb)
            {
                appendElement(sb, "TableName", tableName);
                appendElement(sb, "TableType", tableType);
            }
        }

        /**
         * Tables and statusInfo are final and have no setters, so a handler fills a response by
         * adding to the lists that the getters return.
         */
        private final ArrayList<Response.Tables> tables = new ArrayList<Response.Tables>();
        private int status;
        private final ArrayList<String> statusInfo = new ArrayList<String>();

        public ArrayList<Response.Tables> getTables()
        {
            return tables;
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
         * Layout is a count, the entries, the status int and then the status strings. For two
         * entries ("A", 1) and ("B", 2) the stream holds int 2, "A", byte 1, "B", byte 2, then the
         * status.
         */
        void write(DataOutputStream os) throws IOException
        {
            os.writeInt(tables.size());
            for (Response.Tables element : tables)
            {
                element.write(os);
            }
            os.writeInt(status);
            writeStrings(os, statusInfo);
        }

        void read(DataInputStream is) throws IOException
        {
            // Cleared first so that reading into a reused message replaces, rather than appends
            // to, any earlier tables.
            tables.clear();
            // A count of zero or below from readCount leaves the list empty, because the loop only
            // runs while count is positive.
            for (int count = readCount(is); count > 0; count--)
            {
                Response.Tables element = new Response.Tables();
                element.read(is);
                tables.add(element);
            }
            status = is.readInt();
            readStrings(is, statusInfo);
        }

        void appendXml(StringBuilder sb)
        {
            // Each entry gets its own Tables wrapper, and an empty list writes no element at all,
            // so the XML shows nothing for it.
            for (Response.Tables element : tables)
            {
                sb.append("<Tables>");
                element.appendXml(sb);
                sb.append("</Tables>");
            }
            appendElement(sb, "Status", status);
            for (String element : statusInfo)
            {
                appendElement(sb, "StatusInfo", element);
            }
        }
    }

    /**
     * Both parts are created once and never replaced, so reading a second request into the same
     * message overwrites its fields in place.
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
        return 1019;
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
        // The root tag names both the class and the part, which keeps request and response XML of
        // the same message distinct.
        StringBuilder sb = new StringBuilder("<MsgGetDbTables_Request>");
        request.appendXml(sb);
        return sb.append("</MsgGetDbTables_Request>").toString();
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
        StringBuilder sb = new StringBuilder("<MsgGetDbTables_Response>");
        response.appendXml(sb);
        return sb.append("</MsgGetDbTables_Response>").toString();
    }
}
