package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Message 2054: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgStartReplicationSpecifiable extends EaMessage
{
    public static class Request
    {
        private Unk.MsgStartReplicationSpecifiable_Request_Flag flag;
        private Unk.MsgStartReplicationSpecifiable_Request_Tag tag;
        private Unk.MsgStartReplicationSpecifiable_Request_TgtName tgtName;
        private Unk.MsgStartReplicationSpecifiable_Request_ScheduledEndValueType scheduledEndValueType;
        private Unk.MsgStartReplicationSpecifiable_Request_ScheduledEndValue scheduledEndValue;

        public Unk.MsgStartReplicationSpecifiable_Request_Flag getFlag()
        {
            return flag;
        }

        public Unk.MsgStartReplicationSpecifiable_Request_Tag getTag()
        {
            return tag;
        }

        public Unk.MsgStartReplicationSpecifiable_Request_TgtName getTgtName()
        {
            return tgtName;
        }

        public Unk.MsgStartReplicationSpecifiable_Request_ScheduledEndValueType getScheduledEndValueType()
        {
            return scheduledEndValueType;
        }

        public Unk.MsgStartReplicationSpecifiable_Request_ScheduledEndValue getScheduledEndValue()
        {
            return scheduledEndValue;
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
        private byte status;
        private Unk.MsgStartReplicationSpecifiable_Response_StatusInfo statusInfo;

        public byte getStatus()
        {
            return status;
        }

        public void setStatus(byte status)
        {
            this.status = status;
        }

        public Unk.MsgStartReplicationSpecifiable_Response_StatusInfo getStatusInfo()
        {
            return statusInfo;
        }

        void write(DataOutputStream os) throws IOException
        {
            os.writeByte(status);
        }

        void read(DataInputStream is) throws IOException
        {
            status = is.readByte();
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
        return 2054;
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
        StringBuilder sb = new StringBuilder("<MsgStartReplicationSpecifiable_Request>");
        request.appendXml(sb);
        return sb.append("</MsgStartReplicationSpecifiable_Request>").toString();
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
        StringBuilder sb = new StringBuilder("<MsgStartReplicationSpecifiable_Response>");
        response.appendXml(sb);
        return sb.append("</MsgStartReplicationSpecifiable_Response>").toString();
    }
}
