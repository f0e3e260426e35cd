/*
 * Converts the clear-events message, id 1042, between a binary stream layout and an XML string.
 * The outer message owns exactly one Request and one Response, and each binary or XML override
 * simply calls their write, read or appendXml method. The request holds two ints, a counted list
 * of Events entries (each a date, a time and a long id), then a byte and a string. Each writer and
 * its matching reader must visit the fields in the same order, because the stream carries no field
 * markers.
 */
package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Message 1042: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgClearEvents extends EaMessage
{
    public static class Request
    {
        /**
         * One entry of the events list. It has no setters and its fields are private, so within
         * this class only read assigns them; other code sees them through the getters.
         */
        public static class Events
        {
            private String date;
            private String time;
            private long id;

            public String getDate()
            {
                return date;
            }

            public String getTime()
            {
                return time;
            }

            public long getId()
            {
                return id;
            }

            /**
             * Writes date, then time, then the id as eight bytes. The read method below must
             * consume them in this same order.
             */
            void write(DataOutputStream os) throws IOException
            {
                writeString(os, date);
                writeString(os, time);
                os.writeLong(id);
            }

            void read(DataInputStream is) throws IOException
            {
                date = readString(is);
                time = readString(is);
                id = is.readLong();
            }

            /**
             * Emits the three child elements without a wrapper of its own; Request.appendXml adds
             * the Events tags around each call.
             */
            void appendXml(StringBuilder sb)
            {
                appendElement(sb, "Date", date);
                appendElement(sb, "Time", time);
                appendElement(sb, "Id", id);
            }
        }

        private int objectType;
        private int flag;
        /**
         * Final and created once, so getEvents always returns this same list. Because Request has
         * no setters, callers fill the list by adding to it directly.
         */
        private final ArrayList<Request.Events> events = new ArrayList<Request.Events>();
        private byte agentType;
        private String subscription;

        public int getObjectType()
        {
            return objectType;
        }

        public int getFlag()
        {
            return flag;
        }

        public ArrayList<Request.Events> getEvents()
        {
            return events;
        }

        public byte getAgentType()
        {
            return agentType;
        }

        public String getSubscription()
        {
            return subscription;
        }

        /**
         * Layout: objectType and flag as four-byte ints, the event count, every event in list
         * order, one byte of agentType, then the subscription string. With two events, twelve
         * bytes of ints come first, then both entries, then the byte and the string.
         */
        void write(DataOutputStream os) throws IOException
        {
            os.writeInt(objectType);
            os.writeInt(flag);
            os.writeInt(events.size());
            for (Request.Events element : events)
            {
                element.write(os);
            }
            // writeByte sends only the low eight bits of its argument, which matches the single
            // byte that readByte returns.
            os.writeByte(agentType);
            writeString(os, subscription);
        }

        void read(DataInputStream is) throws IOException
        {
            objectType = is.readInt();
            flag = is.readInt();
            // Clearing first means a reused Request holds only the events from the latest read,
            // instead of adding them to earlier ones.
            events.clear();
            // Builds one entry per unit of the count. A count of 3 builds three entries; a count
            // of zero or below builds none.
            for (int count = readCount(is); count > 0; count--)
            {
                Request.Events element = new Request.Events();
                element.read(is);
                events.add(element);
            }
            agentType = is.readByte();
            subscription = readString(is);
        }

        void appendXml(StringBuilder sb)
        {
            appendElement(sb, "ObjectType", objectType);
            appendElement(sb, "Flag", flag);
            // Each entry gets its own Events element, so an empty list writes no Events tags at
            // all.
            for (Request.Events element : events)
            {
                sb.append("<Events>");
                element.appendXml(sb);
                sb.append("</Events>");
            }
            appendElement(sb, "AgentType", agentType);
            appendElement(sb, "Subscription", subscription);
        }
    }

    public static class Response
    {
        private int status;
        private final ArrayList<String> statusInfo = new ArrayList<String>();

        public int getStatus()
        {
            return status;
        }

        public void setStatus(int status)
        {
            this.status = status;
        }

        public ArrayList<String> getStatusInfo()
        {
            return statusInfo;
        }

        void write(DataOutputStream os) throws IOException
        {
            os.writeInt(status);
            writeStrings(os, statusInfo);
        }

        void read(DataInputStream is) throws IOException
        {
            status = is.readInt();
            readStrings(is, statusInfo);
        }

        void appendXml(StringBuilder sb)
        {
            appendElement(sb, "Status", status);
            for (String element : statusInfo)
            {
                appendElement(sb, "StatusInfo", element);
            }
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

    /**
     * The versionAndFeatures argument is never read, so the layout is the same for every version.
     */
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
        // The result is a single element: whatever appendXml adds, placed between the opening and
        // closing request tags.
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
