package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Message 3068: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgSetSrcKeyColumn extends EaMessage
{
    public static class Request
    {
        private Unk.MsgSetSrcKeyColumn_Request_Ssid ssid;
        private Unk.MsgSetSrcKeyColumn_Request_SrcPath srcPath;
        private Unk.MsgSetSrcKeyColumn_Request_SrcTable srcTable;
        private Unk.MsgSetSrcKeyColumn_Request_KeyColumns keyColumns;

        public Unk.MsgSetSrcKeyColumn_Request_Ssid getSsid()
        {
            return ssid;
        }

        public Unk.MsgSetSrcKeyColumn_Request_SrcPath getSrcPath()
        {
            return srcPath;
        }

        public Unk.MsgSetSrcKeyColumn_Request_SrcTable getSrcTable()
        {
            return srcTable;
        }

        public Unk.MsgSetSrcKeyColumn_Request_KeyColumns getKeyColumns()
        {
            return keyColumns;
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
        private int status;
        private Unk.MsgSetSrcKeyColumn_Response_StatusInfo statusInfo;

        public int getStatus()
        {
            return status;
        }

        public void setStatus(int status)
        {
            this.status = status;
        }

        public Unk.MsgSetSrcKeyColumn_Response_StatusInfo getStatusInfo()
        {
            return statusInfo;
        }

        void write(DataOutputStream os) throws IOException
        {
            os.writeInt(status);
        }

        void read(DataInputStream is) throws IOException
        {
            status = is.readInt();
        }

        void appendXml(StringBuilder sb)
        {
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
        return 3068;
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
        StringBuilder sb = new StringBuilder("<MsgSetSrcKeyColumn_Request>");
        request.appendXml(sb);
        return sb.append("</MsgSetSrcKeyColumn_Request>").toString();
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
        StringBuilder sb = new StringBuilder("<MsgSetSrcKeyColumn_Response>");
        response.appendXml(sb);
        return sb.append("</MsgSetSrcKeyColumn_Response>").toString();
    }
}
