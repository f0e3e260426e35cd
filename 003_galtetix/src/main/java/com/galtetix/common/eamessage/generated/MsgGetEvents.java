package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Message 1040: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgGetEvents extends EaMessage
{
    public static class Request
    {
        private Unk.MsgGetEvents_Request_ObjectType objectType;
        private Unk.MsgGetEvents_Request_Subscription subscription;
        private Unk.MsgGetEvents_Request_StartId startId;
        private Unk.MsgGetEvents_Request_EndId endId;
        private Unk.MsgGetEvents_Request_Flag flag;
        private Unk.MsgGetEvents_Request_StartDate startDate;
        private Unk.MsgGetEvents_Request_StartTime startTime;
        private Unk.MsgGetEvents_Request_EndDate endDate;
        private Unk.MsgGetEvents_Request_EndTime endTime;
        private Unk.MsgGetEvents_Request_AgentType agentType;
        private Unk.MsgGetEvents_Request_EventType eventType;
        private Unk.MsgGetEvents_Request_NumEvents numEvents;

        public Unk.MsgGetEvents_Request_ObjectType getObjectType()
        {
            return objectType;
        }

        public Unk.MsgGetEvents_Request_Subscription getSubscription()
        {
            return subscription;
        }

        public Unk.MsgGetEvents_Request_StartId getStartId()
        {
            return startId;
        }

        public Unk.MsgGetEvents_Request_EndId getEndId()
        {
            return endId;
        }

        public Unk.MsgGetEvents_Request_Flag getFlag()
        {
            return flag;
        }

        public Unk.MsgGetEvents_Request_StartDate getStartDate()
        {
            return startDate;
        }

        public Unk.MsgGetEvents_Request_StartTime getStartTime()
        {
            return startTime;
        }

        public Unk.MsgGetEvents_Request_EndDate getEndDate()
        {
            return endDate;
        }

        public Unk.MsgGetEvents_Request_EndTime getEndTime()
        {
            return endTime;
        }

        public Unk.MsgGetEvents_Request_AgentType getAgentType()
        {
            return agentType;
        }

        public Unk.MsgGetEvents_Request_EventType getEventType()
        {
            return eventType;
        }

        public Unk.MsgGetEvents_Request_NumEvents getNumEvents()
        {
            return numEvents;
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

        private int totalEvents;
        private Unk.MsgGetEvents_Response_Events events;
        private int status;
        private Unk.MsgGetEvents_Response_StatusInfo statusInfo;

        public int getTotalEvents()
        {
            return totalEvents;
        }

        public void setTotalEvents(int totalEvents)
        {
            this.totalEvents = totalEvents;
        }

        public Unk.MsgGetEvents_Response_Events getEvents()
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

        public Unk.MsgGetEvents_Response_StatusInfo getStatusInfo()
        {
            return statusInfo;
        }

        void write(DataOutputStream os) throws IOException
        {
            os.writeInt(totalEvents);
            os.writeInt(status);
        }

        void read(DataInputStream is) throws IOException
        {
            totalEvents = is.readInt();
            status = is.readInt();
        }

        void appendXml(StringBuilder sb)
        {
            appendXml(sb, "TotalEvents", totalEvents);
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
        return 1040;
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
        StringBuilder sb = new StringBuilder("<MsgGetEvents_Request>");
        request.appendXml(sb);
        return sb.append("</MsgGetEvents_Request>").toString();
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
        StringBuilder sb = new StringBuilder("<MsgGetEvents_Response>");
        response.appendXml(sb);
        return sb.append("</MsgGetEvents_Response>").toString();
    }
}
