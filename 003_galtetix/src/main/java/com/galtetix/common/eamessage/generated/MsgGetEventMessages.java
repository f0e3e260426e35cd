/*
 * Carries one request and one response for message 1014 and turns each into a binary form or an
 * XML form. The outer message holds one Request and one Response for its whole life, and every
 * override hands off to the matching write, read or appendXml on one of them. Each side's write
 * and read go through the same fields in the same order, and that order is the binary layout. The
 * Response holds a list of Events records, and each record holds a nested Date made of a date
 * string and a time string.
 */
package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Message 1014: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgGetEventMessages extends EaMessage
{
    /**
     * The fields have getters but no setters, so within this class only read fills them.
     */
    public static class Request
    {
        private String subscription;
        private byte agtType;
        private int numEvt;
        private int startingRow;
        private int flag;

        public String getSubscription()
        {
            return subscription;
        }

        public byte getAgtType()
        {
            return agtType;
        }

        public int getNumEvt()
        {
            return numEvt;
        }

        public int getStartingRow()
        {
            return startingRow;
        }

        public int getFlag()
        {
            return flag;
        }

        /**
         * The binary layout is the subscription string, then one byte, then three 4-byte ints.
         * read must take the fields back in exactly this order, or every field after the first
         * change will be misread.
         */
        void write(DataOutputStream os) throws IOException
        {
            writeString(os, subscription);
            os.writeByte(agtType);
            os.writeInt(numEvt);
            os.writeInt(startingRow);
            os.writeInt(flag);
        }

        /**
         * Mirrors write step by step. The stream must already be at the start of the request body,
         * because nothing here checks a length or a marker.
         */
        void read(DataInputStream is) throws IOException
        {
            subscription = readString(is);
            agtType = is.readByte();
            numEvt = is.readInt();
            startingRow = is.readInt();
            flag = is.readInt();
        }

        /**
         * Adds one element per field in wire order. The surrounding MsgGetEventMessages_Request
         * tags are added by getRequestXml, not here.
         */
        void appendXml(StringBuilder sb)
        {
            appendElement(sb, "Subscription", subscription);
            appendElement(sb, "AgtType", agtType);
            appendElement(sb, "NumEvt", numEvt);
            appendElement(sb, "StartingRow", startingRow);
            appendElement(sb, "Flag", flag);
        }
    }

    public static class Response
    {
        public static class Events
        {
            /**
             * The date and time of one event, kept as two strings. They travel as a pair because
             * Events always writes and reads them before any other field.
             */
            public static class Date
            {
                private String date;
                private String time;

                public String getDate()
                {
                    return date;
                }

                public void setDate(String date)
                {
                    this.date = date;
                }

                public String getTime()
                {
                    return time;
                }

                public void setTime(String time)
                {
                    this.time = time;
                }

                /**
                 * Date goes first, then time. Events.write calls this before its own fields, so
                 * this pair opens every event record on the wire.
                 */
                void write(DataOutputStream os) throws IOException
                {
                    writeString(os, date);
                    writeString(os, time);
                }

                void read(DataInputStream is) throws IOException
                {
                    date = readString(is);
                    time = readString(is);
                }

                void appendXml(StringBuilder sb)
                {
                    appendElement(sb, "Date", date);
                    appendElement(sb, "Time", time);
                }
            }

            /**
             * Final and created together with the record, so there is no setter. Callers change it
             * in place through getDate().setDate and setTime, and read overwrites its two strings
             * rather than replacing the object.
             */
            private final Response.Events.Date date = new Response.Events.Date();
            private byte eventType;
            private int eventID;
            private String eventInfo;
            private String subscription;
            private String origin;

            public Response.Events.Date getDate()
            {
                return date;
            }

            public byte getEventType()
            {
                return eventType;
            }

            public void setEventType(byte eventType)
            {
                this.eventType = eventType;
            }

            public int getEventID()
            {
                return eventID;
            }

            public void setEventID(int eventID)
            {
                this.eventID = eventID;
            }

            public String getEventInfo()
            {
                return eventInfo;
            }

            public void setEventInfo(String eventInfo)
            {
                this.eventInfo = eventInfo;
            }

            public String getSubscription()
            {
                return subscription;
            }

            public void setSubscription(String subscription)
            {
                this.subscription = subscription;
            }

            public String getOrigin()
            {
                return origin;
            }

            public void setOrigin(String origin)
            {
                this.origin = origin;
            }

            /**
             * Each event record is laid out as date string, time string, one byte for the type, a
             * 4-byte id, and then the info, subscription and origin strings. The record has no
             * length prefix, so a reader can only find where it ends by parsing every field.
             */
            void write(DataOutputStream os) throws IOException
            {
                date.write(os);
                os.writeByte(eventType);
                os.writeInt(eventID);
                writeString(os, eventInfo);
                writeString(os, subscription);
                writeString(os, origin);
            }

            void read(DataInputStream is) throws IOException
            {
                date.read(is);
                eventType = is.readByte();
                eventID = is.readInt();
                eventInfo = readString(is);
                subscription = readString(is);
                origin = readString(is);
            }

            /**
             * Wraps the nested date in its own Date element. One event therefore comes out as a
             * Date element containing Date and Time elements, followed by EventType, EventID,
             * EventInfo, Subscription and Origin.
             */
            void appendXml(StringBuilder sb)
            {
                sb.append("<Date>");
                date.appendXml(sb);
                sb.append("</Date>");
                appendElement(sb, "EventType", eventType);
                appendElement(sb, "EventID", eventID);
                appendElement(sb, "EventInfo", eventInfo);
                appendElement(sb, "Subscription", subscription);
                appendElement(sb, "Origin", origin);
            }
        }

        /**
         * Final and returned as is by getEvents, so callers build the reply by adding to that
         * list. The same list object is what write sends and what read refills.
         */
        private final ArrayList<Response.Events> events = new ArrayList<Response.Events>();
        private int status;
        /**
         * Also filled in place through getStatusInfo. writeStrings and readStrings carry it as the
         * last part of the response.
         */
        private final ArrayList<String> statusInfo = new ArrayList<String>();

        public ArrayList<Response.Events> getEvents()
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

        public ArrayList<String> getStatusInfo()
        {
            return statusInfo;
        }

        /**
         * The layout is a 4-byte event count, then each event record back to back, then the status
         * int, then the status strings. The count comes from events.size(), so it always matches
         * the records that follow it.
         */
        void write(DataOutputStream os) throws IOException
        {
            os.writeInt(events.size());
            for (Response.Events element : events)
            {
                element.write(os);
            }
            os.writeInt(status);
            writeStrings(os, statusInfo);
        }

        /**
         * Reads in the same order that write used: count, records, status, status strings.
         */
        void read(DataInputStream is) throws IOException
        {
            // Clearing first means that reading into a reused message replaces the earlier events
            // instead of adding to them.
            events.clear();
            // Counts down from the value that readCount returns and builds a new Events object for
            // each record. A count of 0 or less reads no records and goes straight on to status.
            for (int count = readCount(is); count > 0; count--)
            {
                Response.Events element = new Response.Events();
                element.read(is);
                events.add(element);
            }
            status = is.readInt();
            readStrings(is, statusInfo);
        }

        /**
         * Writes one Events element for each record, in list order, then Status, then one
         * StatusInfo element for each string. An empty list adds no Events elements at all.
         */
        void appendXml(StringBuilder sb)
        {
            for (Response.Events element : events)
            {
                sb.append("<Events>");
                element.appendXml(sb);
                sb.append("</Events>");
            }
            appendElement(sb, "Status", status);
            for (String element : statusInfo)
            {
                appendElement(sb, "StatusInfo", element);
            }
        }
    }

    /**
     * Both sides exist from construction and are never replaced, so getters and every read and
     * write always work on these same two objects.
     */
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

    /**
     * The fixed id that the binary and XML methods below belong to.
     */
    @Override
    public int getMessageId()
    {
        return 1014;
    }

    /**
     * The versionAndFeatures argument is not used here, so the layout is the same whatever is
     * passed.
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

    /**
     * Puts the request's elements between MsgGetEventMessages_Request tags. The response XML below
     * is built the same way with its own tag name.
     */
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
