/*
 * Carries message 2009, which names a target, a path and a table, lists per-column selection
 * entries that each hold an optional column ID and an optional selection flag, and answers with a
 * status code and status strings. The outer message keeps one Request and one Response and
 * delegates its binary and XML methods to them. Each part writes, reads and renders its fields in
 * one fixed order, and write and read must share that order.
 */
package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Message 2009: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgSetColumnSelection extends EaMessage
{
    public static class Request
    {
        /**
         * Both fields are boxed, so either one may be absent, and absence is carried on the wire
         * rather than turned into zero.
         */
        public static class Columns
        {
            private Integer columnID;
            private Byte selFlag;

            public Integer getColumnID()
            {
                return columnID;
            }

            public Byte getSelFlag()
            {
                return selFlag;
            }

            /**
             * Each field is preceded by a presence boolean, and its value follows only when
             * present. For columnID 5 and a null selFlag the bytes are true, the int 5, then
             * false: 1 + 4 + 1 = 6 bytes. A fully populated entry takes 1 + 4 + 1 + 1 = 7 bytes,
             * and an entry with both fields null takes 2.
             */
            void write(DataOutputStream os) throws IOException
            {
                os.writeBoolean(columnID != null);
                if (columnID != null)
                {
                    os.writeInt(columnID.intValue());
                }
                os.writeBoolean(selFlag != null);
                if (selFlag != null)
                {
                    os.writeByte(selFlag.byteValue());
                }
            }

            void read(DataInputStream is) throws IOException
            {
                // The boolean read first decides whether a value follows, so false leaves the
                // field null and consumes nothing more; the two reads run in the same order as in
                // write.
                columnID = is.readBoolean() ? Integer.valueOf(is.readInt()) : null;
                selFlag = is.readBoolean() ? Byte.valueOf(is.readByte()) : null;
            }

            void appendXml(StringBuilder sb)
            {
                // Null fields are passed on as null, and how they render is up to appendElement.
                appendElement(sb, "ColumnID", columnID);
                appendElement(sb, "SelFlag", selFlag);
            }
        }

        private String tgtName;
        private String path;
        private String tableName;
        private final ArrayList<Request.Columns> columns = new ArrayList<Request.Columns>();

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

        public ArrayList<Request.Columns> getColumns()
        {
            return columns;
        }

        void write(DataOutputStream os) throws IOException
        {
            writeString(os, tgtName);
            writeString(os, path);
            writeString(os, tableName);
            // The count comes before the entries so that read knows how many variable-length
            // records follow.
            os.writeInt(columns.size());
            for (Request.Columns element : columns)
            {
                element.write(os);
            }
        }

        void read(DataInputStream is) throws IOException
        {
            tgtName = readString(is);
            path = readString(is);
            tableName = readString(is);
            // Cleared so that a repeated read replaces earlier entries rather than adding to them.
            columns.clear();
            // Each pass reads one record; a count of zero or less leaves the list empty.
            for (int count = readCount(is); count > 0; count--)
            {
                Request.Columns element = new Request.Columns();
                element.read(is);
                columns.add(element);
            }
        }

        void appendXml(StringBuilder sb)
        {
            appendElement(sb, "TgtName", tgtName);
            appendElement(sb, "Path", path);
            appendElement(sb, "TableName", tableName);
            // Each entry gets its own Columns wrapper, and there is no element around the whole
            // list.
            for (Request.Columns element : columns)
            {
                sb.append("<Columns>");
                element.appendXml(sb);
                sb.append("</Columns>");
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
            os.writeInt(status);
            writeStrings(os, statusInfo);
        }

        void read(DataInputStream is) throws IOException
        {
            // Status is read before the strings, matching write.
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
        // Fixed ID for this message type, the same for every instance.
        return 2009;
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
        // Opens the root element; it is closed after the request's fields are appended.
        StringBuilder sb = new StringBuilder("<MsgSetColumnSelection_Request>");
        request.appendXml(sb);
        return sb.append("</MsgSetColumnSelection_Request>").toString();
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
        StringBuilder sb = new StringBuilder("<MsgSetColumnSelection_Response>");
        response.appendXml(sb);
        return sb.append("</MsgSetColumnSelection_Response>").toString();
    }
}
