package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Message 1015: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgClearEventLog extends EaMessage
{
    public static class Request
    {
        private String subscription;
        private Unk.MsgClearEventLog_Request_Age age;
        private byte agtType;

        public String getSubscription()
        {
            return subscription;
        }

        public void setSubscription(String subscription)
        {
            this.subscription = subscription;
        }

        public Unk.MsgClearEventLog_Request_Age getAge()
        {
            return age;
        }

        public byte getAgtType()
        {
            return agtType;
        }

        public void setAgtType(byte agtType)
        {
            this.agtType = agtType;
        }

        void write(DataOutputStream os) throws IOException
        {
            writeString(os, subscription);
            os.writeByte(agtType);
        }

        void read(DataInputStream is) throws IOException
        {
            subscription = readString(is);
            agtType = is.readByte();
        }

        void appendXml(StringBuilder sb)
        {
            appendXml(sb, "Subscription", subscription);
            appendXml(sb, "AgtType", agtType);
        }
    }

    public static class Response
    {
        private int status;
        private Unk.MsgClearEventLog_Response_StatusInfo statusInfo;

        public int getStatus()
        {
            return status;
        }

        public void setStatus(int status)
        {
            this.status = status;
        }

        public Unk.MsgClearEventLog_Response_StatusInfo getStatusInfo()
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
        return 1015;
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
        StringBuilder sb = new StringBuilder("<MsgClearEventLog_Request>");
        request.appendXml(sb);
        return sb.append("</MsgClearEventLog_Request>").toString();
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
        StringBuilder sb = new StringBuilder("<MsgClearEventLog_Response>");
        response.appendXml(sb);
        return sb.append("</MsgClearEventLog_Response>").toString();
    }
}
