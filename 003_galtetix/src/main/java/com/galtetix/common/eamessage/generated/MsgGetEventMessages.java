package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Message 1014: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgGetEventMessages extends EaMessage
{
    public static class Request
    {
        private Unk.MsgGetEventMessages_Request_Subscription subscription;
        private Unk.MsgGetEventMessages_Request_AgtType agtType;
        private Unk.MsgGetEventMessages_Request_NumEvt numEvt;
        private Unk.MsgGetEventMessages_Request_StartingRow startingRow;
        private Unk.MsgGetEventMessages_Request_Flag flag;

        public Unk.MsgGetEventMessages_Request_Subscription getSubscription()
        {
            return subscription;
        }

        public Unk.MsgGetEventMessages_Request_AgtType getAgtType()
        {
            return agtType;
        }

        public Unk.MsgGetEventMessages_Request_NumEvt getNumEvt()
        {
            return numEvt;
        }

        public Unk.MsgGetEventMessages_Request_StartingRow getStartingRow()
        {
            return startingRow;
        }

        public Unk.MsgGetEventMessages_Request_Flag getFlag()
        {
            return flag;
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

        private Unk.MsgGetEventMessages_Response_Events events;
        private int status;
        private Unk.MsgGetEventMessages_Response_StatusInfo statusInfo;

        public Unk.MsgGetEventMessages_Response_Events getEvents()
        {
            return events;
        }

        public int getStatus()
        {
            return status;
        }

        public void setStatus(int status)
        {
            this.status = status;
        }

        public Unk.MsgGetEventMessages_Response_StatusInfo getStatusInfo()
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
        return 1014;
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
        StringBuilder sb = new StringBuilder("<MsgGetEventMessages_Request>");
        request.appendXml(sb);
        return sb.append("</MsgGetEventMessages_Request>").toString();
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
        StringBuilder sb = new StringBuilder("<MsgGetEventMessages_Response>");
        response.appendXml(sb);
        return sb.append("</MsgGetEventMessages_Response>").toString();
    }
}
