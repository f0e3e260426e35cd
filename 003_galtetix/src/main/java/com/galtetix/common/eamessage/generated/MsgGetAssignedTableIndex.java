package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Message 3048: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgGetAssignedTableIndex extends EaMessage
{
    public static class Request
    {
        private Unk.MsgGetAssignedTableIndex_Request_Ssid ssid;
        private Unk.MsgGetAssignedTableIndex_Request_SrcPath srcPath;
        private Unk.MsgGetAssignedTableIndex_Request_SrcTable srcTable;
        private Unk.MsgGetAssignedTableIndex_Request_TgtUser tgtUser;
        private Unk.MsgGetAssignedTableIndex_Request_TgtTable tgtTable;

        public Unk.MsgGetAssignedTableIndex_Request_Ssid getSsid()
        {
            return ssid;
        }

        public Unk.MsgGetAssignedTableIndex_Request_SrcPath getSrcPath()
        {
            return srcPath;
        }

        public Unk.MsgGetAssignedTableIndex_Request_SrcTable getSrcTable()
        {
            return srcTable;
        }

        public Unk.MsgGetAssignedTableIndex_Request_TgtUser getTgtUser()
        {
            return tgtUser;
        }

        public Unk.MsgGetAssignedTableIndex_Request_TgtTable getTgtTable()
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
        private int status;
        private Unk.MsgGetAssignedTableIndex_Response_StatusInfo statusInfo;
        private Unk.MsgGetAssignedTableIndex_Response_IndexColumns indexColumns;
        private byte indexMode;
        private String indexLibrary;
        private String indexName;

        public int getStatus()
        {
            return status;
        }

        public void setStatus(int status)
        {
            this.status = status;
        }

        public Unk.MsgGetAssignedTableIndex_Response_StatusInfo getStatusInfo()
        {
            return statusInfo;
        }

        public Unk.MsgGetAssignedTableIndex_Response_IndexColumns getIndexColumns()
        {
            return indexColumns;
        }

        public byte getIndexMode()
        {
            return indexMode;
        }

        public void setIndexMode(byte indexMode)
        {
            this.indexMode = indexMode;
        }

        public String getIndexLibrary()
        {
            return indexLibrary;
        }

        public void setIndexLibrary(String indexLibrary)
        {
            this.indexLibrary = indexLibrary;
        }

        public String getIndexName()
        {
            return indexName;
        }

        public void setIndexName(String indexName)
        {
            this.indexName = indexName;
        }

        void write(DataOutputStream os) throws IOException
        {
            os.writeInt(status);
            os.writeByte(indexMode);
            writeString(os, indexLibrary);
            writeString(os, indexName);
        }

        void read(DataInputStream is) throws IOException
        {
            status = is.readInt();
            indexMode = is.readByte();
            indexLibrary = readString(is);
            indexName = readString(is);
        }

        void appendXml(StringBuilder sb)
        {
            appendXml(sb, "Status", status);
            appendXml(sb, "IndexMode", indexMode);
            appendXml(sb, "IndexLibrary", indexLibrary);
            appendXml(sb, "IndexName", indexName);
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
        return 3048;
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
        StringBuilder sb = new StringBuilder("<MsgGetAssignedTableIndex_Request>");
        request.appendXml(sb);
        return sb.append("</MsgGetAssignedTableIndex_Request>").toString();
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
        StringBuilder sb = new StringBuilder("<MsgGetAssignedTableIndex_Response>");
        response.appendXml(sb);
        return sb.append("</MsgGetAssignedTableIndex_Response>").toString();
    }
}
