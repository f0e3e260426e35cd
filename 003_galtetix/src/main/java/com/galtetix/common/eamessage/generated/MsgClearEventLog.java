/*
 * Carries message 1015, a request of a subscription string, an Age made of date and time strings,
 * and a byte agtType, along with an int-status reply. Unlike the sibling messages, the request
 * fields have setters, so a caller can build the request and write it. The Age is written inline
 * between subscription and agtType, with no count or marker, so both sides must keep that order.
 * The outer class forwards each EaMessage hook to its one Request or Response and ignores
 * versionAndFeatures.
 */
package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Message 1015: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgClearEventLog extends EaMessage
{
    public static class Request
    {
        /**
         * Date and time are held as plain strings; nothing here checks or parses their format, so
         * they travel exactly as set.
         */
        public static class Age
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
             * Writes date then time, and read takes them back in that order.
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

        private String subscription;
        /**
         * Final and created with the Request, so getAge always returns an object for callers to
         * fill through its setters. Its strings stay null until they are set or read.
         */
        private final Request.Age age = new Request.Age();
        /**
         * A single byte on the wire, carried as-is.
         */
        private byte agtType;

        public String getSubscription()
        {
            return subscription;
        }

        public void setSubscription(String subscription)
        {
            this.subscription = subscription;
        }

        public Request.Age getAge()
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

        /**
         * Layout: the subscription string, then the Age's date and time strings, then the agtType
         * byte. For example, with a subscription, a date and a time, three strings precede one
         * trailing byte. read must match this.
         */
        void write(DataOutputStream os) throws IOException
        {
            writeString(os, subscription);
            age.write(os);
            os.writeByte(agtType);
        }

        void read(DataInputStream is) throws IOException
        {
            subscription = readString(is);
            // Reads into the existing Age object rather than making a new one, so references from
            // getAge stay valid.
            age.read(is);
            agtType = is.readByte();
        }

        void appendXml(StringBuilder sb)
        {
            appendElement(sb, "Subscription", subscription);
            // Age is the only nested element here; its Date and Time sit inside an Age element
            // placed between Subscription and AgtType.
            sb.append("<Age>");
            age.appendXml(sb);
            sb.append("</Age>");
            appendElement(sb, "AgtType", agtType);
        }
    }

    /**
     * Reply: a four-byte status followed by the info strings, in the same order for write and
     * read.
     */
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
                // One StatusInfo element per string, and none when the list is empty.
                appendElement(sb, "StatusInfo", element);
            }
        }
    }

    /**
     * Single request and reply instances, returned as-is by the getters and reused on every read.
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
        return 1015;
    }

    /**
     * versionAndFeatures is ignored, so the request bytes depend only on the field order in
     * Request.write.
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
        // Wraps the Status and StatusInfo elements in one MsgClearEventLog_Response root.
        StringBuilder sb = new StringBuilder("<MsgClearEventLog_Response>");
        response.appendXml(sb);
        return sb.append("</MsgClearEventLog_Response>").toString();
    }
}
