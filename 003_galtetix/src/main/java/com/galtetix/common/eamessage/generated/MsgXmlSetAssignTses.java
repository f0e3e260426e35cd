package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Message 3123: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgXmlSetAssignTses extends EaMessage
{
    public static class Request
    {
        private Unk.MsgXmlSetAssignTses_Request_Ssid ssid;
        private Unk.MsgXmlSetAssignTses_Request_SrcPath srcPath;
        private Unk.MsgXmlSetAssignTses_Request_SrcTable srcTable;
        private Unk.MsgXmlSetAssignTses_Request_MapFileName mapFileName;
        private Unk.MsgXmlSetAssignTses_Request_QueueConnName queueConnName;
        private Unk.MsgXmlSetAssignTses_Request_MsgQueueName msgQueueName;
        private Unk.MsgXmlSetAssignTses_Request_Retry retry;
        private Unk.MsgXmlSetAssignTses_Request_WaitTime waitTime;

        public Unk.MsgXmlSetAssignTses_Request_Ssid getSsid()
        {
            return ssid;
        }

        public Unk.MsgXmlSetAssignTses_Request_SrcPath getSrcPath()
        {
            return srcPath;
        }

        public Unk.MsgXmlSetAssignTses_Request_SrcTable getSrcTable()
        {
            return srcTable;
        }

        public Unk.MsgXmlSetAssignTses_Request_MapFileName getMapFileName()
        {
            return mapFileName;
        }

        public Unk.MsgXmlSetAssignTses_Request_QueueConnName getQueueConnName()
        {
            return queueConnName;
        }

        public Unk.MsgXmlSetAssignTses_Request_MsgQueueName getMsgQueueName()
        {
            return msgQueueName;
        }

        public Unk.MsgXmlSetAssignTses_Request_Retry getRetry()
        {
            return retry;
        }

        public Unk.MsgXmlSetAssignTses_Request_WaitTime getWaitTime()
        {
            return waitTime;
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
        private Unk.MsgXmlSetAssignTses_Response_StatusInfo statusInfo;

        public int getStatus()
        {
            return status;
        }

        public void setStatus(int status)
        {
            this.status = status;
        }

        public Unk.MsgXmlSetAssignTses_Response_StatusInfo getStatusInfo()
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
        return 3123;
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
        StringBuilder sb = new StringBuilder("<MsgXmlSetAssignTses_Request>");
        request.appendXml(sb);
        return sb.append("</MsgXmlSetAssignTses_Request>").toString();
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
        StringBuilder sb = new StringBuilder("<MsgXmlSetAssignTses_Response>");
        response.appendXml(sb);
        return sb.append("</MsgXmlSetAssignTses_Response>").toString();
    }
}
