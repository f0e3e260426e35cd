package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Message 3037: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgAssignTableV520 extends EaMessage
{
    public static class Request
    {
        public static class ScKeyColumnArray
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

        private Unk.MsgAssignTableV520_Request_TgtUser tgtUser;
        private Unk.MsgAssignTableV520_Request_TgtTable tgtTable;
        private Unk.MsgAssignTableV520_Request_Ssid ssid;
        private Unk.MsgAssignTableV520_Request_AssignType assignType;
        private Unk.MsgAssignTableV520_Request_SrcPath srcPath;
        private Unk.MsgAssignTableV520_Request_SrcTable srcTable;
        private Unk.MsgAssignTableV520_Request_IndexLibrary indexLibrary;
        private Unk.MsgAssignTableV520_Request_IndexName indexName;
        private Unk.MsgAssignTableV520_Request_MultiSource multiSource;
        private Unk.MsgAssignTableV520_Request_ScKeyColumnArray scKeyColumnArray;

        public Unk.MsgAssignTableV520_Request_TgtUser getTgtUser()
        {
            return tgtUser;
        }

        public Unk.MsgAssignTableV520_Request_TgtTable getTgtTable()
        {
            return tgtTable;
        }

        public Unk.MsgAssignTableV520_Request_Ssid getSsid()
        {
            return ssid;
        }

        public Unk.MsgAssignTableV520_Request_AssignType getAssignType()
        {
            return assignType;
        }

        public Unk.MsgAssignTableV520_Request_SrcPath getSrcPath()
        {
            return srcPath;
        }

        public Unk.MsgAssignTableV520_Request_SrcTable getSrcTable()
        {
            return srcTable;
        }

        public Unk.MsgAssignTableV520_Request_IndexLibrary getIndexLibrary()
        {
            return indexLibrary;
        }

        public Unk.MsgAssignTableV520_Request_IndexName getIndexName()
        {
            return indexName;
        }

        public Unk.MsgAssignTableV520_Request_MultiSource getMultiSource()
        {
            return multiSource;
        }

        public Unk.MsgAssignTableV520_Request_ScKeyColumnArray getScKeyColumnArray()
        {
            return scKeyColumnArray;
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
        private Unk.MsgAssignTableV520_Response_StatusInfo statusInfo;

        public int getStatus()
        {
            return status;
        }

        public void setStatus(int status)
        {
            this.status = status;
        }

        public Unk.MsgAssignTableV520_Response_StatusInfo getStatusInfo()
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
        return 3037;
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
        StringBuilder sb = new StringBuilder("<MsgAssignTableV520_Request>");
        request.appendXml(sb);
        return sb.append("</MsgAssignTableV520_Request>").toString();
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
        StringBuilder sb = new StringBuilder("<MsgAssignTableV520_Response>");
        response.appendXml(sb);
        return sb.append("</MsgAssignTableV520_Response>").toString();
    }
}
