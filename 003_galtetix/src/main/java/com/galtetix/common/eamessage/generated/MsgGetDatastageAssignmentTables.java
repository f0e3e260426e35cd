/*
 * Carries message 3051: an empty request, and a response that lists Tables records followed by a
 * status code and status info. Each Tables record is a type byte and three target strings.
 * Response.write emits the record count and then calls each record's own write. Response.read
 * rebuilds the list from that count, so Tables.write and Tables.read must keep the same field
 * order. appendXml mirrors that order in XML and wraps each record in a Tables element inside the
 * response tag. Every override ignores the version and feature set argument.
 */
package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Message 3051: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgGetDatastageAssignmentTables extends EaMessage
{
    /**
     * The request has no fields, so a 3051 request puts no body bytes on the stream in either
     * direction.
     */
    public static class Request
    {
        void write(DataOutputStream os) throws IOException
        {
        }

        void read(DataInputStream is) throws IOException
        {
        }

        void appendXml(StringBuilder sb)
        {
        }
    }

    public static class Response
    {
        /**
         * One record of the table list. Response.read creates each instance empty and fills it
         * field by field from the stream.
         */
        public static class Tables
        {
            private byte type;
            private String tgtDB;
            private String tgtUser;
            private String tgtTable;

            public byte getType()
            {
                return type;
            }

            public void setType(byte type)
            {
                this.type = type;
            }

            public String getTgtDB()
            {
                return tgtDB;
            }

            public void setTgtDB(String tgtDB)
            {
                this.tgtDB = tgtDB;
            }

            public String getTgtUser()
            {
                return tgtUser;
            }

            public void setTgtUser(String tgtUser)
            {
                this.tgtUser = tgtUser;
            }

            public String getTgtTable()
            {
                return tgtTable;
            }

            public void setTgtTable(String tgtTable)
            {
                this.tgtTable = tgtTable;
            }

            void write(DataOutputStream os) throws IOException
            {
                // writeByte keeps only the low 8 bits and readByte returns them as a signed byte,
                // so type round-trips for any byte value. A record is one byte followed by the
                // three strings in exactly this order.
                os.writeByte(type);
                writeString(os, tgtDB);
                writeString(os, tgtUser);
                writeString(os, tgtTable);
            }

            void read(DataInputStream is) throws IOException
            {
                type = is.readByte();
                tgtDB = readString(is);
                tgtUser = readString(is);
                tgtTable = readString(is);
            }

            void appendXml(StringBuilder sb)
            {
                appendElement(sb, "Type", type);
                appendElement(sb, "TgtDB", tgtDB);
                appendElement(sb, "TgtUser", tgtUser);
                appendElement(sb, "TgtTable", tgtTable);
            }
        }

        /**
         * getTables returns this list itself, and callers append records to it before the response
         * is written.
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

        void write(DataOutputStream os) throws IOException
        {
            // The count goes first as a 4-byte int so read knows how many records follow. With two
            // records, the stream holds 2, then two byte-plus-three-string records, then the
            // status and the status info.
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
            // The list is cleared before refilling, so reading into a reused message replaces old
            // records instead of appending to them.
            tables.clear();
            // The loop runs only while count is positive. A count of zero or below leaves the list
            // empty, and reading moves on to the status.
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
            for (Response.Tables element : tables)
            {
                // Each record gets its own Tables element, which keeps its four fields grouped
                // together in the XML.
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
        return 3051;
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
        StringBuilder sb = new StringBuilder("<MsgGetDatastageAssignmentTables_Request>");
        request.appendXml(sb);
        return sb.append("</MsgGetDatastageAssignmentTables_Request>").toString();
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
        StringBuilder sb = new StringBuilder("<MsgGetDatastageAssignmentTables_Response>");
        response.appendXml(sb);
        return sb.append("</MsgGetDatastageAssignmentTables_Response>").toString();
    }
}
