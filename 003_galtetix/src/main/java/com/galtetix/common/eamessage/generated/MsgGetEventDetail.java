package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Message 1041: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgGetEventDetail extends EaMessage
{
    public static class Request
    {
        private Unk.MsgGetEventDetail_Request_Id id;

        public Unk.MsgGetEventDetail_Request_Id getId()
        {
            return id;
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
        public static class Content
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

        private Unk.MsgGetEventDetail_Response_Content content;
        private byte status;
        private Unk.MsgGetEventDetail_Response_StatusInfo statusInfo;

        public Unk.MsgGetEventDetail_Response_Content getContent()
        {
            return content;
        }

        public byte getStatus()
        {
            return status;
        }

        public void setStatus(byte status)
        {
            this.status = status;
        }

        public Unk.MsgGetEventDetail_Response_StatusInfo getStatusInfo()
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
        return 1041;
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
        StringBuilder sb = new StringBuilder("<MsgGetEventDetail_Request>");
        request.appendXml(sb);
        return sb.append("</MsgGetEventDetail_Request>").toString();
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
        StringBuilder sb = new StringBuilder("<MsgGetEventDetail_Response>");
        response.appendXml(sb);
        return sb.append("</MsgGetEventDetail_Response>").toString();
    }
}
