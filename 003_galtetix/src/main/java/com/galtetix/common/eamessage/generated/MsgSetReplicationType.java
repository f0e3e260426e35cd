/*
 * Carries message 2022: a target, path and table name, a one-byte replication type and a journal
 * name and path, plus the common int-status reply. One Request and one Response are owned by the
 * message for its lifetime, and the overridden EaMessage methods pass binary output, binary input
 * and XML rendering straight to them. The request body has a single byte in the middle of its
 * strings, so read must follow write field for field or every value after the byte is misread.
 */
package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Message 2022: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgSetReplicationType extends EaMessage
{
    /**
     * Six fields and no lists: three strings, one byte, then two strings.
     */
    public static class Request
    {
        private String tgtName;
        private String path;
        private String tableName;
        /**
         * Signed byte, -128 to 127; readByte sign-extends, so a byte sent as 0x80 comes back as
         * -128.
         */
        private byte repType;
        private String jrnName;
        private String jrnPath;

        public String getTgtName()
        {
            return tgtName;
        }

        public void setTgtName(String tgtName)
        {
            this.tgtName = tgtName;
        }

        public String getPath()
        {
            return path;
        }

        public void setPath(String path)
        {
            this.path = path;
        }

        public String getTableName()
        {
            return tableName;
        }

        public void setTableName(String tableName)
        {
            this.tableName = tableName;
        }

        public byte getRepType()
        {
            return repType;
        }

        public void setRepType(byte repType)
        {
            this.repType = repType;
        }

        public String getJrnName()
        {
            return jrnName;
        }

        public void setJrnName(String jrnName)
        {
            this.jrnName = jrnName;
        }

        public String getJrnPath()
        {
            return jrnPath;
        }

        public void setJrnPath(String jrnPath)
        {
            this.jrnPath = jrnPath;
        }

        void write(DataOutputStream os) throws IOException
        {
            writeString(os, tgtName);
            writeString(os, path);
            writeString(os, tableName);
            // The byte sits between tableName and jrnName; read consumes it at the same point, and
            // moving it on one side only would make both journal strings start one byte off.
            os.writeByte(repType);
            writeString(os, jrnName);
            writeString(os, jrnPath);
        }

        void read(DataInputStream is) throws IOException
        {
            tgtName = readString(is);
            path = readString(is);
            tableName = readString(is);
            // Reading the byte here, before the journal strings, keeps this method in step with
            // write.
            repType = is.readByte();
            jrnName = readString(is);
            jrnPath = readString(is);
        }

        /**
         * Element order matches the binary order, with RepType passed to appendElement as its
         * numeric byte value.
         */
        void appendXml(StringBuilder sb)
        {
            appendElement(sb, "TgtName", tgtName);
            appendElement(sb, "Path", path);
            appendElement(sb, "TableName", tableName);
            appendElement(sb, "RepType", repType);
            appendElement(sb, "JrnName", jrnName);
            appendElement(sb, "JrnPath", jrnPath);
        }
    }

    /**
     * The reply: a four-byte status followed by whatever writeStrings emits for the info list.
     */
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
            // readInt takes four big-endian bytes, and readStrings continues from the byte right
            // after them.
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
     * Final and created with the message, so the getters and the binary and XML methods always
     * share these two objects.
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
        // Fixed for every instance; the bodies written below do not contain it.
        return 2022;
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
        // Renders the six request elements in field order inside one root element named after the
        // message.
        StringBuilder sb = new StringBuilder("<MsgSetReplicationType_Request>");
        request.appendXml(sb);
        return sb.append("</MsgSetReplicationType_Request>").toString();
    }

    @Override
    public void writeResponseBinary(DataOutputStream os, VersionAndFeatureSet versionAndFeatures) throws IOException
    {
        response.write(os);
    }

    @Override
    public void readResponseBinary(DataInputStream is, VersionAndFeatureSet versionAndFeatures) throws IOException
    {
        // Fills only the response; the request fields are left as they were.
        response.read(is);
    }

    @Override
    public String getResponseXml(VersionAndFeatureSet versionAndFeatures)
    {
        StringBuilder sb = new StringBuilder("<MsgSetReplicationType_Response>");
        response.appendXml(sb);
        return sb.append("</MsgSetReplicationType_Response>").toString();
    }
}
