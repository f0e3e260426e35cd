/*
 * Carries message 2006, whose request is a list of path and table-name pairs and whose response is
 * a status code with a list of status strings. The nested Tables type encodes one pair. Request
 * writes a count followed by each pair, and on reading it clears its list and rebuilds it one
 * Tables entry at a time. The message object owns one request and one response and forwards its
 * binary and XML hooks to them, ignoring versionAndFeatures.
 */
package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Message 2006: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgDeleteTables extends EaMessage
{
    public static class Request
    {
        /**
         * One table reference, a path and a table name, which is always written, read and rendered
         * in that order.
         */
        public static class Tables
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

        /**
         * Final list exposed by getTables; callers add Tables entries to it before writing, and
         * read replaces its contents.
         */
        private final ArrayList<Request.Tables> tables = new ArrayList<Request.Tables>();

        public ArrayList<Request.Tables> getTables()
        {
            return tables;
        }

        void write(DataOutputStream os) throws IOException
        {
            // An int count comes first so the reader knows how many pairs follow. For two tables
            // the stream holds the count 2, then the path and name of the first, then the path and
            // name of the second.
            os.writeInt(tables.size());
            for (Request.Tables element : tables)
            {
                element.write(os);
            }
        }

        void read(DataInputStream is) throws IOException
        {
            // Clearing first means that reading into a reused message replaces the earlier tables
            // instead of appending to them.
            tables.clear();
            // Counts down from the value readCount returns and creates a fresh Tables for each
            // pair; a count of zero leaves the list empty.
            for (int count = readCount(is); count > 0; count--)
            {
                Request.Tables element = new Request.Tables();
                element.read(is);
                tables.add(element);
            }
        }

        void appendXml(StringBuilder sb)
        {
            for (Request.Tables element : tables)
            {
                // Each pair is wrapped in its own Tables element, so the Path and TableName that
                // belong together stay grouped in the XML.
                sb.append("<Tables>");
                element.appendXml(sb);
                sb.append("</Tables>");
            }
        }
    }

    public static class Response
    {
        private int status;
        private final ArrayList<String> statusInfo = new ArrayList<String>();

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
            // Status first, then the status strings, in the order read expects.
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
            for (String element : statusInfo)
            {
                appendElement(sb, "StatusInfo", element);
            }
        }
    }

    /**
     * Created with the message and never reassigned, so callers always reach the same request and
     * response through the getters.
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
        return 2006;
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
        StringBuilder sb = new StringBuilder("<MsgDeleteTables_Request>");
        request.appendXml(sb);
        return sb.append("</MsgDeleteTables_Request>").toString();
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
        StringBuilder sb = new StringBuilder("<MsgDeleteTables_Response>");
        response.appendXml(sb);
        return sb.append("</MsgDeleteTables_Response>").toString();
    }
}
