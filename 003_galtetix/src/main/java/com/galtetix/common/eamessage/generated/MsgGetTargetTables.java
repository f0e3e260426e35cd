/*
 * Carries message 2019. The request holds two strings, tgtName and owner. The response holds an
 * int status, a list of table entries and a list of status strings. Unlike the table-properties
 * messages, the Request here has setters, so the sending side fills it directly before
 * writeRequestBinary. Every part writes and reads its fields in one fixed order with no names on
 * the wire, and appendXml renders the same fields as nested elements. The response puts status
 * before the entry list, so its byte layout differs from responses that place the list first.
 */
package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Message 2019: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgGetTargetTables extends EaMessage
{
    /**
     * Unlike the requests of messages 3005 and 3038, this one can be filled through setters before
     * it is written.
     */
    public static class Request
    {
        private String tgtName;
        private String owner;

        public String getTgtName()
        {
            return tgtName;
        }

        public void setTgtName(String tgtName)
        {
            this.tgtName = tgtName;
        }

        public String getOwner()
        {
            return owner;
        }

        public void setOwner(String owner)
        {
            this.owner = owner;
        }

        /**
         * tgtName then owner with no separator or count; read must take them in the same order.
         */
        void write(DataOutputStream os) throws IOException
        {
            writeString(os, tgtName);
            writeString(os, owner);
        }

        /**
         * Mirrors write; a failure on owner leaves tgtName already replaced and owner holding its
         * old value.
         */
        void read(DataInputStream is) throws IOException
        {
            tgtName = readString(is);
            owner = readString(is);
        }

        void appendXml(StringBuilder sb)
        {
            appendElement(sb, "TgtName", tgtName);
            appendElement(sb, "Owner", owner);
        }
    }

    public static class Response
    {
        /**
         * One table entry: five strings and three single-byte values, stored as received with no
         * range check.
         */
        public static class Tables
        {
            private String path;
            private String table;
            private byte updMethod;
            private byte updateStatus;
            private byte rowSelType;
            private String rowSelExpr;
            private String jrnPath;
            private String jrnName;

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

            public byte getUpdMethod()
            {
                return updMethod;
            }

            public void setUpdMethod(byte updMethod)
            {
                this.updMethod = updMethod;
            }

            public byte getUpdateStatus()
            {
                return updateStatus;
            }

            public void setUpdateStatus(byte updateStatus)
            {
                this.updateStatus = updateStatus;
            }

            public byte getRowSelType()
            {
                return rowSelType;
            }

            public void setRowSelType(byte rowSelType)
            {
                this.rowSelType = rowSelType;
            }

            public String getRowSelExpr()
            {
                return rowSelExpr;
            }

            public void setRowSelExpr(String rowSelExpr)
            {
                this.rowSelExpr = rowSelExpr;
            }

            public String getJrnPath()
            {
                return jrnPath;
            }

            public void setJrnPath(String jrnPath)
            {
                this.jrnPath = jrnPath;
            }

            public String getJrnName()
            {
                return jrnName;
            }

            public void setJrnName(String jrnName)
            {
                this.jrnName = jrnName;
            }

            /**
             * Layout is path, table, three bytes (updMethod, updateStatus, rowSelType), then
             * rowSelExpr, jrnPath and jrnName. The three bytes sit between the two string groups,
             * so an entry has 3 fixed bytes plus six strings.
             */
            void write(DataOutputStream os) throws IOException
            {
                writeString(os, path);
                writeString(os, table);
                os.writeByte(updMethod);
                os.writeByte(updateStatus);
                os.writeByte(rowSelType);
                writeString(os, rowSelExpr);
                writeString(os, jrnPath);
                writeString(os, jrnName);
            }

            /**
             * Must follow write exactly; reading one of the three bytes in a different position
             * would shift the following string reads off their boundaries.
             */
            void read(DataInputStream is) throws IOException
            {
                path = readString(is);
                table = readString(is);
                updMethod = is.readByte();
                updateStatus = is.readByte();
                rowSelType = is.readByte();
                rowSelExpr = readString(is);
                jrnPath = readString(is);
                jrnName = readString(is);
            }

            /**
             * Produces only the inner elements; Response.appendXml wraps each entry in a Tables
             * element.
             */
            void appendXml(StringBuilder sb)
            {
                appendElement(sb, "Path", path);
                appendElement(sb, "Table", table);
                appendElement(sb, "UpdMethod", updMethod);
                appendElement(sb, "UpdateStatus", updateStatus);
                appendElement(sb, "RowSelType", rowSelType);
                appendElement(sb, "RowSelExpr", rowSelExpr);
                appendElement(sb, "JrnPath", jrnPath);
                appendElement(sb, "JrnName", jrnName);
            }
        }

        private int status;
        /**
         * Final and returned directly by getTables, so callers add entries to this list and read
         * refills the same object.
         */
        private final ArrayList<Response.Tables> tables = new ArrayList<Response.Tables>();
        private final ArrayList<String> statusInfo = new ArrayList<String>();

        public int getStatus()
        {
            return status;
        }

        public void setStatus(int status)
        {
            this.status = status;
        }

        public ArrayList<Response.Tables> getTables()
        {
            return tables;
        }

        public ArrayList<String> getStatusInfo()
        {
            return statusInfo;
        }

        /**
         * Wire order is the 4-byte status first, then a 4-byte entry count and the entries, then
         * statusInfo. With status 0 and one entry, the stream starts with the int 0, then the int
         * 1, then that entry.
         */
        void write(DataOutputStream os) throws IOException
        {
            os.writeInt(status);
            os.writeInt(tables.size());
            for (Response.Tables element : tables)
            {
                element.write(os);
            }
            writeStrings(os, statusInfo);
        }

        void read(DataInputStream is) throws IOException
        {
            // Status is read before the list, matching write; a reader that expects the list first
            // would take the status as the entry count.
            status = is.readInt();
            // Clearing before the loop makes a repeated read replace the earlier entries instead
            // of appending to them.
            tables.clear();
            // A count of zero or below gives an empty list, since the loop runs only while count
            // is positive; every pass allocates a new entry.
            for (int count = readCount(is); count > 0; count--)
            {
                Response.Tables element = new Response.Tables();
                element.read(is);
                tables.add(element);
            }
            readStrings(is, statusInfo);
        }

        /**
         * Element order follows the wire order: Status first, then one Tables element per entry,
         * then one StatusInfo element per string.
         */
        void appendXml(StringBuilder sb)
        {
            appendElement(sb, "Status", status);
            for (Response.Tables element : tables)
            {
                sb.append("<Tables>");
                element.appendXml(sb);
                sb.append("</Tables>");
            }
            for (String element : statusInfo)
            {
                appendElement(sb, "StatusInfo", element);
            }
        }
    }

    /**
     * Created once per message and never reassigned, so getRequest and getResponse always return
     * the same objects.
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
        // Fixed identifier for this message type, independent of the message contents.
        return 2019;
    }

    @Override
    public void writeRequestBinary(DataOutputStream os, VersionAndFeatureSet versionAndFeatures) throws IOException
    {
        // Delegates to Request.write; this method itself writes no id or length.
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
        // Opens a root element named after the class around the two request fields and closes it
        // in the return.
        StringBuilder sb = new StringBuilder("<MsgGetTargetTables_Request>");
        request.appendXml(sb);
        return sb.append("</MsgGetTargetTables_Request>").toString();
    }

    @Override
    public void writeResponseBinary(DataOutputStream os, VersionAndFeatureSet versionAndFeatures) throws IOException
    {
        // Delegates to Response.write, so status precedes the entry count on the wire.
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
        // Wraps status, entries and status strings in the response root element.
        StringBuilder sb = new StringBuilder("<MsgGetTargetTables_Response>");
        response.appendXml(sb);
        return sb.append("</MsgGetTargetTables_Response>").toString();
    }
}
