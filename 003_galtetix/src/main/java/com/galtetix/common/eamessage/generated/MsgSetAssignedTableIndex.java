package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Message 3049: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgSetAssignedTableIndex extends EaMessage
{
    public static class Request
    {
        private Unk.MsgSetAssignedTableIndex_Request_Ssid ssid;
        private Unk.MsgSetAssignedTableIndex_Request_SrcPath srcPath;
        private Unk.MsgSetAssignedTableIndex_Request_SrcTable srcTable;
        private Unk.MsgSetAssignedTableIndex_Request_TgtUser tgtUser;
        private Unk.MsgSetAssignedTableIndex_Request_TgtTable tgtTable;
        private Unk.MsgSetAssignedTableIndex_Request_IndexMode indexMode;
        private Unk.MsgSetAssignedTableIndex_Request_IndexLibrary indexLibrary;
        private Unk.MsgSetAssignedTableIndex_Request_IndexName indexName;
        private Unk.MsgSetAssignedTableIndex_Request_IndexColumns indexColumns;

        public Unk.MsgSetAssignedTableIndex_Request_Ssid getSsid()
        {
            return ssid;
        }

        public Unk.MsgSetAssignedTableIndex_Request_SrcPath getSrcPath()
        {
            return srcPath;
        }

        public Unk.MsgSetAssignedTableIndex_Request_SrcTable getSrcTable()
        {
            return srcTable;
        }

        public Unk.MsgSetAssignedTableIndex_Request_TgtUser getTgtUser()
        {
            return tgtUser;
        }

        public Unk.MsgSetAssignedTableIndex_Request_TgtTable getTgtTable()
        {
            return tgtTable;
        }

        public Unk.MsgSetAssignedTableIndex_Request_IndexMode getIndexMode()
        {
            return indexMode;
        }

        public Unk.MsgSetAssignedTableIndex_Request_IndexLibrary getIndexLibrary()
        {
            return indexLibrary;
        }

        public Unk.MsgSetAssignedTableIndex_Request_IndexName getIndexName()
        {
            return indexName;
        }

        public Unk.MsgSetAssignedTableIndex_Request_IndexColumns getIndexColumns()
        {
            return indexColumns;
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
        private Unk.MsgSetAssignedTableIndex_Response_StatusInfo statusInfo;

        public int getStatus()
        {
            return status;
        }

        public void setStatus(int status)
        {
            this.status = status;
        }

        public Unk.MsgSetAssignedTableIndex_Response_StatusInfo getStatusInfo()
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
        return 3049;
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
        StringBuilder sb = new StringBuilder("<MsgSetAssignedTableIndex_Request>");
        request.appendXml(sb);
        return sb.append("</MsgSetAssignedTableIndex_Request>").toString();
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
        StringBuilder sb = new StringBuilder("<MsgSetAssignedTableIndex_Response>");
        response.appendXml(sb);
        return sb.append("</MsgSetAssignedTableIndex_Response>").toString();
    }
}
