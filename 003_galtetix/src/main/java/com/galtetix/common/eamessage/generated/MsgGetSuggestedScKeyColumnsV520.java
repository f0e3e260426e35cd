/*
 * Carries message 3035. The request names a path and a table. The response lists columns, each an
 * int and a name, followed by a status and status strings. The message owns one Request and one
 * Response, and the EaMessage overrides forward binary and XML conversion to them; Response in
 * turn delegates each list entry to Column. Reads and writes walk the fields in the same order,
 * and the column list is preceded by its size so the reader knows how many Column records follow.
 */
package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Message 3035: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgGetSuggestedScKeyColumnsV520 extends EaMessage
{
    public static class Request
    {
        /**
         * Both fields are filled by read in the order path then table. That order must match
         * write, or each field would receive the other's value.
         */
        private String path;
        private String table;

        public String getPath()
        {
            return path;
        }

        public String getTable()
        {
            return table;
        }

        void write(DataOutputStream os) throws IOException
        {
            writeString(os, path);
            writeString(os, table);
        }

        void read(DataInputStream is) throws IOException
        {
            path = readString(is);
            table = readString(is);
        }

        void appendXml(StringBuilder sb)
        {
            appendElement(sb, "Path", path);
            appendElement(sb, "Table", table);
        }
    }

    public static class Response
    {
        /**
         * One entry of the response's column list. Response calls its write, read and appendXml
         * once per element, in list order.
         */
        public static class Column
        {
            /**
             * Written as a four-byte int ahead of the name and read back the same way, so any int
             * value survives the round trip.
             */
            private int isSCKeyColumn;
            private String name;

            public int getIsSCKeyColumn()
            {
                return isSCKeyColumn;
            }

            public void setIsSCKeyColumn(int isSCKeyColumn)
            {
                this.isSCKeyColumn = isSCKeyColumn;
            }

            public String getName()
            {
                return name;
            }

            public void setName(String name)
            {
                this.name = name;
            }

            void write(DataOutputStream os) throws IOException
            {
                os.writeInt(isSCKeyColumn);
                writeString(os, name);
            }

            void read(DataInputStream is) throws IOException
            {
                isSCKeyColumn = is.readInt();
                name = readString(is);
            }

            void appendXml(StringBuilder sb)
            {
                appendElement(sb, "IsSCKeyColumn", isSCKeyColumn);
                appendElement(sb, "Name", name);
            }
        }

        /**
         * A live list returned by getColumn. Callers fill the response by adding Column objects,
         * and write sends them in insertion order.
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
            // The size prefix tells read how many Column records to consume. With three columns
            // the stream holds 3, then three int-and-string pairs, then status.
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
            // Cleared first so that reading into a reused Response replaces the earlier columns
            // instead of appending to them.
            column.clear();
            // The loop runs count times and stops at zero. A count of zero reads no Column record
            // and goes straight to status.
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
                // Each column's fields are wrapped in their own Column element, while each status
                // string below gets a bare StatusInfo element with no wrapper.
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
        // A fixed identifier that binds this class to message 3035 for both directions.
        return 3035;
    }

    /**
     * versionAndFeatures does not change the layout, so the two request strings are always written
     * the same way.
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
        StringBuilder sb = new StringBuilder("<MsgGetSuggestedScKeyColumnsV520_Request>");
        request.appendXml(sb);
        return sb.append("</MsgGetSuggestedScKeyColumnsV520_Request>").toString();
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
        // Response elements sit inside a wrapper named after the class with a _Response suffix.
        StringBuilder sb = new StringBuilder("<MsgGetSuggestedScKeyColumnsV520_Response>");
        response.appendXml(sb);
        return sb.append("</MsgGetSuggestedScKeyColumnsV520_Response>").toString();
    }
}
