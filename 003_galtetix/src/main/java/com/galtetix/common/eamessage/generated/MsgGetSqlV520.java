package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Message 3040: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgGetSqlV520 extends EaMessage
{
    public static class Request
    {
        private Unk.MsgGetSqlV520_Request_Ssid ssid;
        private Unk.MsgGetSqlV520_Request_SrcPath srcPath;
        private Unk.MsgGetSqlV520_Request_SrcTable srcTable;
        private Unk.MsgGetSqlV520_Request_TgtUser tgtUser;
        private Unk.MsgGetSqlV520_Request_TgtTable tgtTable;

        public Unk.MsgGetSqlV520_Request_Ssid getSsid()
        {
            return ssid;
        }

        public Unk.MsgGetSqlV520_Request_SrcPath getSrcPath()
        {
            return srcPath;
        }

        public Unk.MsgGetSqlV520_Request_SrcTable getSrcTable()
        {
            return srcTable;
        }

        public Unk.MsgGetSqlV520_Request_TgtUser getTgtUser()
        {
            return tgtUser;
        }

        public Unk.MsgGetSqlV520_Request_TgtTable getTgtTable()
        {
            return tgtTable;
        }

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
        public static class SQL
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

        private byte enabled;
        private Unk.MsgGetSqlV520_Response_SQL sql;
        private int status;
        private Unk.MsgGetSqlV520_Response_StatusInfo statusInfo;

        public byte getEnabled()
        {
            return enabled;
        }

        public void setEnabled(byte enabled)
        {
            this.enabled = enabled;
        }

        public Unk.MsgGetSqlV520_Response_SQL getSQL()
        {
            return sql;
        }

        public int getStatus()
        {
            return status;
        }

        public void setStatus(int status)
        {
            this.status = status;
        }

        public Unk.MsgGetSqlV520_Response_StatusInfo getStatusInfo()
        {
            return statusInfo;
        }

        void write(DataOutputStream os) throws IOException
        {
            os.writeByte(enabled);
            os.writeInt(status);
        }

        void read(DataInputStream is) throws IOException
        {
            enabled = is.readByte();
            status = is.readInt();
        }

        void appendXml(StringBuilder sb)
        {
            appendXml(sb, "Enabled", enabled);
            appendXml(sb, "Status", status);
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
        return 3040;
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
        StringBuilder sb = new StringBuilder("<MsgGetSqlV520_Request>");
        request.appendXml(sb);
        return sb.append("</MsgGetSqlV520_Request>").toString();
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
        StringBuilder sb = new StringBuilder("<MsgGetSqlV520_Response>");
        response.appendXml(sb);
        return sb.append("</MsgGetSqlV520_Response>").toString();
    }
}
