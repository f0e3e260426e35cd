/*
 * Carries message id 2020, whose request names a target, a path and a table, and whose response
 * lists column selections, each a numeric column id with a one-byte flag, then an int status and
 * status texts. Every selection record has a fixed size on the wire, so the list's byte length
 * follows directly from its count. The outer class owns one Request and one Response and forwards
 * the EaMessage binary and XML calls to them. Read refills the existing selection list after
 * clearing it.
 */
package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Message 2020: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgGetColumnSelection extends EaMessage
{
    /**
     * Three request strings in wire order, filled by read and exposed through getters.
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
         * Order is tgtName, path, tableName, and read must assign in the same order.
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
         * Fixed-size record: a 4-byte columnID from writeInt plus a 1-byte selFlag from writeByte,
         * 5 bytes per entry.
         */
        public static class Fields
        {
            private int columnID;
            private byte selFlag;

            public int getColumnID()
            {
                return columnID;
            }

            public void setColumnID(int columnID)
            {
                this.columnID = columnID;
            }

            public byte getSelFlag()
            {
                return selFlag;
            }

            public void setSelFlag(byte selFlag)
            {
                this.selFlag = selFlag;
            }

            /**
             * Writing the int before the byte is the order read expects; swapping them would make
             * read take the flag as the top byte of the id.
             */
            void write(DataOutputStream os) throws IOException
            {
                os.writeInt(columnID);
                os.writeByte(selFlag);
            }

            void read(DataInputStream is) throws IOException
            {
                columnID = is.readInt();
                selFlag = is.readByte();
            }

            void appendXml(StringBuilder sb)
            {
                appendElement(sb, "ColumnID", columnID);
                appendElement(sb, "SelFlag", selFlag);
            }
        }

        /**
         * Final list filled in place through getFields; write prefixes it with its size.
         */
        private final ArrayList<Response.Fields> fields = new ArrayList<Response.Fields>();
        private int status;
        private final ArrayList<String> statusInfo = new ArrayList<String>();

        public ArrayList<Response.Fields> getFields()
        {
            return fields;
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
         * Layout: a 4-byte count, 5 bytes per entry, a 4-byte status, then the status texts. With
         * three entries, 4 + 3 × 5 = 19 bytes come before the status.
         */
        void write(DataOutputStream os) throws IOException
        {
            os.writeInt(fields.size());
            for (Response.Fields element : fields)
            {
                element.write(os);
            }
            os.writeInt(status);
            writeStrings(os, statusInfo);
        }

        void read(DataInputStream is) throws IOException
        {
            // Clearing first keeps entries from an earlier read out of a reused Response; a count
            // of zero or less from readCount yields an empty list because the loop runs only while
            // count > 0.
            fields.clear();
            for (int count = readCount(is); count > 0; count--)
            {
                // A new record per iteration, so each entry holds its own id and flag.
                Response.Fields element = new Response.Fields();
                element.read(is);
                fields.add(element);
            }
            status = is.readInt();
            readStrings(is, statusInfo);
        }

        /**
         * Each record is wrapped in its own Fields element holding ColumnID and SelFlag, followed
         * by Status and one StatusInfo element per text.
         */
        void appendXml(StringBuilder sb)
        {
            for (Response.Fields element : fields)
            {
                sb.append("<Fields>");
                element.appendXml(sb);
                sb.append("</Fields>");
            }
            appendElement(sb, "Status", status);
            for (String element : statusInfo)
            {
                appendElement(sb, "StatusInfo", element);
            }
        }
    }

    /**
     * Created once per message, so values written through the getters are the ones the write
     * methods send.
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
        // Constant id that this class reports to EaMessage code; the streams written here do not
        // contain it.
        return 2020;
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
        // Wraps Request.appendXml output in a MsgGetColumnSelection_Request root element.
        StringBuilder sb = new StringBuilder("<MsgGetColumnSelection_Request>");
        request.appendXml(sb);
        return sb.append("</MsgGetColumnSelection_Request>").toString();
    }

    @Override
    public void writeResponseBinary(DataOutputStream os, VersionAndFeatureSet versionAndFeatures) throws IOException
    {
        response.write(os);
    }

    @Override
    public void readResponseBinary(DataInputStream is, VersionAndFeatureSet versionAndFeatures) throws IOException
    {
        // Decodes into the existing Response, replacing the selection list and the scalar fields.
        response.read(is);
    }

    @Override
    public String getResponseXml(VersionAndFeatureSet versionAndFeatures)
    {
        // Wraps Response.appendXml output in a MsgGetColumnSelection_Response root element.
        StringBuilder sb = new StringBuilder("<MsgGetColumnSelection_Response>");
        response.appendXml(sb);
        return sb.append("</MsgGetColumnSelection_Response>").toString();
    }
}
