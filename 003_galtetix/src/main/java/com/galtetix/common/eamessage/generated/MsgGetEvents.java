/*
 * Carries message 1040: a filtered query for events and a response holding a total, a list of
 * event rows and a status. The outer class keeps one Request and one Response, and each override
 * hands off to their write, read or appendXml. The two id bounds in the request may be null and
 * travel behind a boolean presence flag, while every other field is always present. The field
 * order in each write is the binary layout, and the matching read must take the fields back in the
 * same sequence.
 */
package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Message 1040: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgGetEvents extends EaMessage
{
    /**
     * Twelve filter fields that are only readable from outside. Within this class they get their
     * values from read.
     */
    public static class Request
    {
        private int objectType;
        private String subscription;
        /**
         * Boxed Long rather than long so that an absent bound can be told apart from zero. The
         * same holds for endId.
         */
        private Long startId;
        private Long endId;
        private int flag;
        private String startDate;
        private String startTime;
        private String endDate;
        private String endTime;
        private byte agentType;
        private byte eventType;
        private int numEvents;

        public int getObjectType()
        {
            return objectType;
        }

        public String getSubscription()
        {
            return subscription;
        }

        public Long getStartId()
        {
            return startId;
        }

        public Long getEndId()
        {
            return endId;
        }

        public int getFlag()
        {
            return flag;
        }

        public String getStartDate()
        {
            return startDate;
        }

        public String getStartTime()
        {
            return startTime;
        }

        public String getEndDate()
        {
            return endDate;
        }

        public String getEndTime()
        {
            return endTime;
        }

        public byte getAgentType()
        {
            return agentType;
        }

        public byte getEventType()
        {
            return eventType;
        }

        public int getNumEvents()
        {
            return numEvents;
        }

        /**
         * The binary order is objectType, subscription, optional startId, optional endId, flag,
         * the four date and time strings, two bytes, and numEvents.
         */
        void write(DataOutputStream os) throws IOException
        {
            os.writeInt(objectType);
            writeString(os, subscription);
            // Each optional id is written as a one-byte boolean followed by an 8-byte long only
            // when the boolean is true. With startId = 5 and endId = null this writes true, then 5
            // as 8 bytes, then false, so 10 bytes in all for the two bounds.
            os.writeBoolean(startId != null);
            if (startId != null)
            {
                os.writeLong(startId.longValue());
            }
            os.writeBoolean(endId != null);
            if (endId != null)
            {
                os.writeLong(endId.longValue());
            }
            os.writeInt(flag);
            writeString(os, startDate);
            writeString(os, startTime);
            writeString(os, endDate);
            writeString(os, endTime);
            os.writeByte(agentType);
            os.writeByte(eventType);
            os.writeInt(numEvents);
        }

        void read(DataInputStream is) throws IOException
        {
            objectType = is.readInt();
            subscription = readString(is);
            // Reads the presence flag first and the long only when the flag is true, which brings
            // back the null-or-value state that write recorded. A false flag sets the field to
            // null and consumes no more bytes.
            startId = is.readBoolean() ? Long.valueOf(is.readLong()) : null;
            endId = is.readBoolean() ? Long.valueOf(is.readLong()) : null;
            flag = is.readInt();
            startDate = readString(is);
            startTime = readString(is);
            endDate = readString(is);
            endTime = readString(is);
            agentType = is.readByte();
            eventType = is.readByte();
            numEvents = is.readInt();
        }

        /**
         * A null id is passed straight to appendElement. The output for an absent bound therefore
         * depends on that helper rather than on anything here.
         */
        void appendXml(StringBuilder sb)
        {
            appendElement(sb, "ObjectType", objectType);
            appendElement(sb, "Subscription", subscription);
            appendElement(sb, "StartId", startId);
            appendElement(sb, "EndId", endId);
            appendElement(sb, "Flag", flag);
            appendElement(sb, "StartDate", startDate);
            appendElement(sb, "StartTime", startTime);
            appendElement(sb, "EndDate", endDate);
            appendElement(sb, "EndTime", endTime);
            appendElement(sb, "AgentType", agentType);
            appendElement(sb, "EventType", eventType);
            appendElement(sb, "NumEvents", numEvents);
        }
    }

    public static class Response
    {
        /**
         * One event row of the response, made of flat fields with no nested objects. Unlike the
         * row in message 1014, date and time are plain strings here and there is a long id and
         * several table-related strings.
         */
        public static class Events
        {
            private String date;
            private String time;
            private long id;
            private byte eventType;
            private int eventId;
            private String message;
            private byte objectType;
            private String subscription;
            private String origin;
            private String tableName;
            private String tableOwner;
            private byte additionalContent;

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

            public long getId()
            {
                return id;
            }

            public void setId(long id)
            {
                this.id = id;
            }

            public byte getEventType()
            {
                return eventType;
            }

            public void setEventType(byte eventType)
            {
                this.eventType = eventType;
            }

            public int getEventId()
            {
                return eventId;
            }

            public void setEventId(int eventId)
            {
                this.eventId = eventId;
            }

            public String getMessage()
            {
                return message;
            }

            public void setMessage(String message)
            {
                this.message = message;
            }

            public byte getObjectType()
            {
                return objectType;
            }

            public void setObjectType(byte objectType)
            {
                this.objectType = objectType;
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

            public String getTableName()
            {
                return tableName;
            }

            public void setTableName(String tableName)
            {
                this.tableName = tableName;
            }

            public String getTableOwner()
            {
                return tableOwner;
            }

            public void setTableOwner(String tableOwner)
            {
                this.tableOwner = tableOwner;
            }

            public byte getAdditionalContent()
            {
                return additionalContent;
            }

            public void setAdditionalContent(byte additionalContent)
            {
                this.additionalContent = additionalContent;
            }

            /**
             * Each row is written with no length prefix in this order: date, time, an 8-byte id, a
             * type byte, a 4-byte eventId, message, an objectType byte, subscription, origin,
             * tableName, tableOwner and an additionalContent byte.
             */
            void write(DataOutputStream os) throws IOException
            {
                writeString(os, date);
                writeString(os, time);
                os.writeLong(id);
                os.writeByte(eventType);
                os.writeInt(eventId);
                writeString(os, message);
                os.writeByte(objectType);
                writeString(os, subscription);
                writeString(os, origin);
                writeString(os, tableName);
                writeString(os, tableOwner);
                os.writeByte(additionalContent);
            }

            /**
             * Must match write field for field, because a single step out of place moves every
             * later field in this row and in all the rows after it.
             */
            void read(DataInputStream is) throws IOException
            {
                date = readString(is);
                time = readString(is);
                id = is.readLong();
                eventType = is.readByte();
                eventId = is.readInt();
                message = readString(is);
                objectType = is.readByte();
                subscription = readString(is);
                origin = readString(is);
                tableName = readString(is);
                tableOwner = readString(is);
                additionalContent = is.readByte();
            }

            /**
             * Turns every field into its own element in wire order. Response.appendXml wraps each
             * row in Events tags.
             */
            void appendXml(StringBuilder sb)
            {
                appendElement(sb, "Date", date);
                appendElement(sb, "Time", time);
                appendElement(sb, "Id", id);
                appendElement(sb, "EventType", eventType);
                appendElement(sb, "EventId", eventId);
                appendElement(sb, "Message", message);
                appendElement(sb, "ObjectType", objectType);
                appendElement(sb, "Subscription", subscription);
                appendElement(sb, "Origin", origin);
                appendElement(sb, "TableName", tableName);
                appendElement(sb, "TableOwner", tableOwner);
                appendElement(sb, "AdditionalContent", additionalContent);
            }
        }

        /**
         * A separate int that is written before the list and not derived from events.size().
         * Nothing here keeps it equal to the number of rows, so it may differ from the length of
         * the list.
         */
        private int totalEvents;
        /**
         * Final and exposed directly, so rows are added through getEvents(). read clears it before
         * filling it again.
         */
        private final ArrayList<Response.Events> events = new ArrayList<Response.Events>();
        private int status;
        private final ArrayList<String> statusInfo = new ArrayList<String>();

        public int getTotalEvents()
        {
            return totalEvents;
        }

        public void setTotalEvents(int totalEvents)
        {
            this.totalEvents = totalEvents;
        }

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
         * The layout is totalEvents, then the row count, the rows, status and the status strings.
         * With totalEvents = 120 and 20 rows, the stream starts with 120 and then 20, and the 20
         * rows follow.
         */
        void write(DataOutputStream os) throws IOException
        {
            os.writeInt(totalEvents);
            os.writeInt(events.size());
            for (Response.Events element : events)
            {
                element.write(os);
            }
            os.writeInt(status);
            writeStrings(os, statusInfo);
        }

        /**
         * totalEvents has to be read before the count, because both are plain ints and swapping
         * them would read each value as the other.
         */
        void read(DataInputStream is) throws IOException
        {
            totalEvents = is.readInt();
            events.clear();
            // Reads as many rows as readCount returns. A value of 0 or less leaves the list empty,
            // and the next int is then read as the status.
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
         * TotalEvents comes first, then one Events element for each row, then Status and
         * StatusInfo. This is the same order as the binary form.
         */
        void appendXml(StringBuilder sb)
        {
            appendElement(sb, "TotalEvents", totalEvents);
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
     * Both sides are created once and never replaced, so every getter and every read or write
     * works on the same objects.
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

    @Override
    public int getMessageId()
    {
        return 1040;
    }

    /**
     * The version and feature set is passed in but not consulted, so the request layout is fixed.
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

    /**
     * The response elements go between MsgGetEvents_Response tags. The request XML is built the
     * same way with its own tags.
     */
    @Override
    public String getResponseXml(VersionAndFeatureSet versionAndFeatures)
    {
        StringBuilder sb = new StringBuilder("<MsgGetEvents_Response>");
        response.appendXml(sb);
        return sb.append("</MsgGetEvents_Response>").toString();
    }
}
