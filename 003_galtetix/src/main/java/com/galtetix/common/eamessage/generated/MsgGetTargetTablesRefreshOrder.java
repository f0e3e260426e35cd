/*
 * Carries message 2043, whose request names one target and whose response returns a status, status
 * text lines and an ordered list of table entries. Each table entry holds a group order, a
 * sequence, a path and a table name. The outer class holds one Request and one Response for its
 * whole lifetime. The binary read and write methods delegate to those two objects' read and write.
 * The XML getters wrap their appendXml output in a root element named after the class. Each write
 * must emit fields in exactly the order the matching read consumes them, since the binary form
 * carries no field tags.
 */
package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Message 2043: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgGetTargetTablesRefreshOrder extends EaMessage
{
    /**
     * Holds the single target name sent with the request; tgtName is private and has no setter, so
     * in the shown code it is filled only by read.
     */
    public static class Request
    {
        private String tgtName;

        public String getTgtName()
        {
            return tgtName;
        }

        /**
         * Serializes the request as just the target name string; read must consume that same
         * single string, or the stream falls out of step.
         */
        void write(DataOutputStream os) throws IOException
        {
            writeString(os, tgtName);
        }

        void read(DataInputStream is) throws IOException
        {
            tgtName = readString(is);
        }

        /**
         * Adds one TgtName element with no enclosing element; getRequestXml supplies the root
         * around it.
         */
        void appendXml(StringBuilder sb)
        {
            appendElement(sb, "TgtName", tgtName);
        }
    }

    public static class Response
    {
        /**
         * One entry of the refresh order; a response carries zero or more of these, each written
         * as two 4-byte ints followed by two strings.
         */
        public static class Tables
        {
            private int groupOrder;
            private int sequence;
            private String path;
            private String table;

            public int getGroupOrder()
            {
                return groupOrder;
            }

            public void setGroupOrder(int groupOrder)
            {
                this.groupOrder = groupOrder;
            }

            public int getSequence()
            {
                return sequence;
            }

            public void setSequence(int sequence)
            {
                this.sequence = sequence;
            }

            public String getPath()
            {
                return path;
            }

            public void setPath(String path)
            {
                this.path = path;
            }

            public String getTable()
            {
                return table;
            }

            public void setTable(String table)
            {
                this.table = table;
            }

            /**
             * Field order here is the wire contract: groupOrder, sequence, path, table. read below
             * takes them back in the same order, and reordering either side alone misreads every
             * following byte.
             */
            void write(DataOutputStream os) throws IOException
            {
                os.writeInt(groupOrder);
                os.writeInt(sequence);
                writeString(os, path);
                writeString(os, table);
            }

            void read(DataInputStream is) throws IOException
            {
                groupOrder = is.readInt();
                sequence = is.readInt();
                path = readString(is);
                table = readString(is);
            }

            /**
             * Emits the four fields as sibling elements; Response.appendXml wraps each entry in
             * its own Tables element.
             */
            void appendXml(StringBuilder sb)
            {
                appendElement(sb, "GroupOrder", groupOrder);
                appendElement(sb, "Sequence", sequence);
                appendElement(sb, "Path", path);
                appendElement(sb, "Table", table);
            }
        }

        /**
         * status, statusInfo and tables travel in this order on the wire; the two lists are final
         * and created empty, so callers fill them through the getters rather than replacing them.
         */
        private int status;
        private final ArrayList<String> statusInfo = new ArrayList<String>();
        private final ArrayList<Response.Tables> tables = new ArrayList<Response.Tables>();

        public int getStatus()
        {
            return status;
        }

        public void setStatus(int status)
        {
            this.status = status;
        }

        /**
         * Returns the live list, not a copy, so adding to it changes what write will send.
         */
        public ArrayList<String> getStatusInfo()
        {
            return statusInfo;
        }

        public ArrayList<Response.Tables> getTables()
        {
            return tables;
        }

        /**
         * Writes status as a 4-byte big-endian int, then the status lines, then a table count
         * followed by each entry. Example: status 0, no status lines and two tables give the int
         * 0, the status-line encoding, the int 2, then two entries of int, int, string, string.
         */
        void write(DataOutputStream os) throws IOException
        {
            os.writeInt(status);
            writeStrings(os, statusInfo);
            os.writeInt(tables.size());
            for (Response.Tables element : tables)
            {
                element.write(os);
            }
        }

        /**
         * Mirrors write; the table list is cleared first, so reading into a reused Response
         * replaces earlier entries rather than appending to them.
         */
        void read(DataInputStream is) throws IOException
        {
            status = is.readInt();
            readStrings(is, statusInfo);
            tables.clear();
            // Loops while count > 0, so a count of 0 or any negative value yields an empty list; a
            // count of 3 builds three new entries in stream order.
            for (int count = readCount(is); count > 0; count--)
            {
                Response.Tables element = new Response.Tables();
                element.read(is);
                tables.add(element);
            }
        }

        /**
         * Builds the body only: Status, then one StatusInfo element per line, then each table
         * entry wrapped in a Tables element, in list order.
         */
        void appendXml(StringBuilder sb)
        {
            appendElement(sb, "Status", status);
            for (String element : statusInfo)
            {
                appendElement(sb, "StatusInfo", element);
            }
            for (Response.Tables element : tables)
            {
                sb.append("<Tables>");
                element.appendXml(sb);
                sb.append("</Tables>");
            }
        }
    }

    /**
     * One Request and one Response per message object; the getters return these same instances, so
     * a message is filled in place rather than rebuilt.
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
     * Message number for this type, fixed at 2043.
     */
    @Override
    public int getMessageId()
    {
        return 2043;
    }

    /**
     * The binary layout here does not vary with versionAndFeatures; all four binary methods
     * delegate straight to Request or Response.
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
     * Wraps the request body in a root element named after the message, giving that root with one
     * TgtName element inside.
     */
    @Override
    public String getRequestXml(VersionAndFeatureSet versionAndFeatures)
    {
        StringBuilder sb = new StringBuilder("<MsgGetTargetTablesRefreshOrder_Request>");
        request.appendXml(sb);
        return sb.append("</MsgGetTargetTablesRefreshOrder_Request>").toString();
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
        StringBuilder sb = new StringBuilder("<MsgGetTargetTablesRefreshOrder_Response>");
        response.appendXml(sb);
        return sb.append("</MsgGetTargetTablesRefreshOrder_Response>").toString();
    }
}
