package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Message 1042: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgClearEvents extends EaMessage
{
    public static class Request
    {
        public static class Events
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

        private Unk.MsgClearEvents_Request_ObjectType objectType;
        private Unk.MsgClearEvents_Request_Flag flag;
        private Unk.MsgClearEvents_Request_Events events;
        private Unk.MsgClearEvents_Request_AgentType agentType;
        private Unk.MsgClearEvents_Request_Subscription subscription;

        public Unk.MsgClearEvents_Request_ObjectType getObjectType()
        {
            return objectType;
        }

        public Unk.MsgClearEvents_Request_Flag getFlag()
        {
            return flag;
        }

        public Unk.MsgClearEvents_Request_Events getEvents()
        {
            return events;
        }

        public Unk.MsgClearEvents_Request_AgentType getAgentType()
        {
            return agentType;
        }

        public Unk.MsgClearEvents_Request_Subscription getSubscription()
        {
            return subscription;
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
        private Unk.MsgClearEvents_Response_StatusInfo statusInfo;

        public int getStatus()
        {
            return status;
        }

        public void setStatus(int status)
        {
            this.status = status;
        }

        public Unk.MsgClearEvents_Response_StatusInfo getStatusInfo()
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
        return 1042;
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
        StringBuilder sb = new StringBuilder("<MsgClearEvents_Request>");
        request.appendXml(sb);
        return sb.append("</MsgClearEvents_Request>").toString();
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
        StringBuilder sb = new StringBuilder("<MsgClearEvents_Response>");
        response.appendXml(sb);
        return sb.append("</MsgClearEvents_Response>").toString();
    }
}
