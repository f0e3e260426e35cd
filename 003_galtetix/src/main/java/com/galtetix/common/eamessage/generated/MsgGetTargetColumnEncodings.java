/*
 * Carries message 3058. The request holds five strings. The response lists Columns entries, each
 * three strings and one byte, followed by a status and status strings. The message owns one
 * Request and one Response, and the EaMessage overrides forward binary and XML conversion to them.
 * Response delegates each list entry to Columns. Each write emits fields in the order the matching
 * read expects, and the list carries a leading size, so reader and writer must agree on both order
 * and count.
 */
package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Message 3058: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgGetTargetColumnEncodings extends EaMessage
{
    public static class Request
    {
        /**
         * All five request fields are assigned only by read in this class. Each one is emitted as
         * an XML element named after it.
         */
        private String ssid;
        private String tgtUser;
        private String tgtTable;
        private String srcPath;
        private String srcTable;

        public String getSsid()
        {
            return ssid;
        }

        public String getTgtUser()
        {
            return tgtUser;
        }

        public String getTgtTable()
        {
            return tgtTable;
        }

        public String getSrcPath()
        {
            return srcPath;
        }

        public String getSrcTable()
        {
            return srcTable;
        }

        /**
         * The order is ssid, tgtUser, tgtTable, srcPath, srcTable. Read uses the same order, so
         * moving one string here without moving it in read would hand each later field its
         * neighbour's value.
         */
        void write(DataOutputStream os) throws IOException
        {
            writeString(os, ssid);
            writeString(os, tgtUser);
            writeString(os, tgtTable);
            writeString(os, srcPath);
            writeString(os, srcTable);
        }

        void read(DataInputStream is) throws IOException
        {
            ssid = readString(is);
            tgtUser = readString(is);
            tgtTable = readString(is);
            srcPath = readString(is);
            srcTable = readString(is);
        }

        void appendXml(StringBuilder sb)
        {
            appendElement(sb, "Ssid", ssid);
            appendElement(sb, "TgtUser", tgtUser);
            appendElement(sb, "TgtTable", tgtTable);
            appendElement(sb, "SrcPath", srcPath);
            appendElement(sb, "SrcTable", srcTable);
        }
    }

    public static class Response
    {
        /**
         * One entry of the response list. Response calls its methods once per element, in list
         * order.
         */
        public static class Columns
        {
            private String columnEncoding;
            private String columnName;
            private String dataEncoding;
            /**
             * Written with writeByte after the three strings, so it takes exactly one byte and
             * comes back as a signed byte.
             */
            private byte type;

            public String getColumnEncoding()
            {
                return columnEncoding;
            }

            public void setColumnEncoding(String columnEncoding)
            {
                this.columnEncoding = columnEncoding;
            }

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

            public byte getType()
            {
                return type;
            }

            public void setType(byte type)
            {
                this.type = type;
            }

            /**
             * The single byte goes last. A reader that expected it first would misread the rest of
             * the record.
             */
            void write(DataOutputStream os) throws IOException
            {
                writeString(os, columnEncoding);
                writeString(os, columnName);
                writeString(os, dataEncoding);
                os.writeByte(type);
            }

            void read(DataInputStream is) throws IOException
            {
                columnEncoding = readString(is);
                columnName = readString(is);
                dataEncoding = readString(is);
                type = is.readByte();
            }

            void appendXml(StringBuilder sb)
            {
                appendElement(sb, "ColumnEncoding", columnEncoding);
                appendElement(sb, "ColumnName", columnName);
                appendElement(sb, "DataEncoding", dataEncoding);
                appendElement(sb, "Type", type);
            }
        }

        /**
         * A live list returned by getColumns. Callers add entries to it, and write emits them in
         * insertion order.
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

        void write(DataOutputStream os) throws IOException
        {
            // The size prefix tells read how many entries follow. Two columns give the int 2, then
            // two records of three strings and a byte, then status.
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
            // Cleared first so that reading into a reused Response replaces the earlier entries
            // instead of appending to them.
            columns.clear();
            // The loop counts down to zero, so a count of zero reads no entry and goes straight to
            // status.
            for (int count = readCount(is); count > 0; count--)
            {
                Response.Columns element = new Response.Columns();
                element.read(is);
                columns.add(element);
            }
            status = is.readInt();
            readStrings(is, statusInfo);
        }

        void appendXml(StringBuilder sb)
        {
            for (Response.Columns element : columns)
            {
                // Each entry's fields are grouped in a Columns element, while status strings get
                // bare StatusInfo elements.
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
        // A fixed identifier binding this class to message 3058.
        return 3058;
    }

    /**
     * versionAndFeatures does not change the layout, so all five request strings are always
     * written.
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
        StringBuilder sb = new StringBuilder("<MsgGetTargetColumnEncodings_Request>");
        request.appendXml(sb);
        return sb.append("</MsgGetTargetColumnEncodings_Request>").toString();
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
        StringBuilder sb = new StringBuilder("<MsgGetTargetColumnEncodings_Response>");
        response.appendXml(sb);
        return sb.append("</MsgGetTargetColumnEncodings_Response>").toString();
    }
}
