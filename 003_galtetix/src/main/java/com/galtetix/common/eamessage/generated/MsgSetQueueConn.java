/*
 * Carries message 3108, a list of queue connection definitions, between peers in two forms: a
 * binary body over DataOutputStream/DataInputStream and an XML string. The outer class owns one
 * Request and one Response for its whole life, and the overridden EaMessage methods only delegate
 * to them. Each nested type writes, reads and renders its own fields, and a parent writes an
 * element count before its children, so read must consume fields in exactly the order write
 * produced them. The string, count and element helpers come from EaMessage and are called
 * statically from the nested classes.
 */
package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Message 3108: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgSetQueueConn extends EaMessage
{
    /**
     * Holds zero or more queue connection entries; its binary form is a four-byte count followed
     * by each entry's eleven strings, so two entries take the count 2 and then twenty-two strings.
     */
    public static class Request
    {
        /**
         * One connection definition of eleven string fields; the fields are assigned only in read,
         * so entries carry values once they have been decoded from a stream.
         */
        public static class QueueConn
        {
            private String queueConnName;
            private String description;
            private String destinationType;
            private String jndiInitialContext;
            private String jndiUrl;
            private String jndiUserId;
            private String jndiPassword;
            private String jmsFactoryName;
            private String jmsFactoryClass;
            private String jmsUserId;
            private String jmsPassword;

            public String getQueueConnName()
            {
                return queueConnName;
            }

            public String getDescription()
            {
                return description;
            }

            public String getDestinationType()
            {
                return destinationType;
            }

            public String getJndiInitialContext()
            {
                return jndiInitialContext;
            }

            public String getJndiUrl()
            {
                return jndiUrl;
            }

            public String getJndiUserId()
            {
                return jndiUserId;
            }

            public String getJndiPassword()
            {
                return jndiPassword;
            }

            public String getJmsFactoryName()
            {
                return jmsFactoryName;
            }

            public String getJmsFactoryClass()
            {
                return jmsFactoryClass;
            }

            public String getJmsUserId()
            {
                return jmsUserId;
            }

            public String getJmsPassword()
            {
                return jmsPassword;
            }

            /**
             * Writes the eleven strings in declaration order; read and appendXml follow the same
             * order, and moving or adding a field in one of them without the others shifts every
             * later field.
             */
            void write(DataOutputStream os) throws IOException
            {
                writeString(os, queueConnName);
                writeString(os, description);
                writeString(os, destinationType);
                writeString(os, jndiInitialContext);
                writeString(os, jndiUrl);
                writeString(os, jndiUserId);
                writeString(os, jndiPassword);
                writeString(os, jmsFactoryName);
                writeString(os, jmsFactoryClass);
                writeString(os, jmsUserId);
                writeString(os, jmsPassword);
            }

            /**
             * Overwrites every field from the stream, so an element keeps nothing from an earlier
             * read.
             */
            void read(DataInputStream is) throws IOException
            {
                queueConnName = readString(is);
                description = readString(is);
                destinationType = readString(is);
                jndiInitialContext = readString(is);
                jndiUrl = readString(is);
                jndiUserId = readString(is);
                jndiPassword = readString(is);
                jmsFactoryName = readString(is);
                jmsFactoryClass = readString(is);
                jmsUserId = readString(is);
                jmsPassword = readString(is);
            }

            /**
             * Emits one element per field and no wrapper, because Request.appendXml places each
             * entry inside its own QueueConn element.
             */
            void appendXml(StringBuilder sb)
            {
                appendElement(sb, "QueueConnName", queueConnName);
                appendElement(sb, "Description", description);
                appendElement(sb, "DestinationType", destinationType);
                appendElement(sb, "JndiInitialContext", jndiInitialContext);
                appendElement(sb, "JndiUrl", jndiUrl);
                appendElement(sb, "JndiUserId", jndiUserId);
                appendElement(sb, "JndiPassword", jndiPassword);
                appendElement(sb, "JmsFactoryName", jmsFactoryName);
                appendElement(sb, "JmsFactoryClass", jmsFactoryClass);
                appendElement(sb, "JmsUserId", jmsUserId);
                appendElement(sb, "JmsPassword", jmsPassword);
            }
        }

        /**
         * Its size is the count written ahead of the entries, and read refills it in place.
         */
        private final ArrayList<Request.QueueConn> queueConn = new ArrayList<Request.QueueConn>();

        /**
         * Returns the list itself, not a copy, so entries the caller adds are what write sends.
         */
        public ArrayList<Request.QueueConn> getQueueConn()
        {
            return queueConn;
        }

        /**
         * An empty list writes only the count 0 and no entries.
         */
        void write(DataOutputStream os) throws IOException
        {
            os.writeInt(queueConn.size());
            for (Request.QueueConn element : queueConn)
            {
                element.write(os);
            }
        }

        void read(DataInputStream is) throws IOException
        {
            // Clearing first makes the list hold only what this stream carries, not entries from
            // an earlier read or ones the caller added.
            queueConn.clear();
            // Counts down from the value readCount returns; a count of zero or less adds no
            // entries.
            for (int count = readCount(is); count > 0; count--)
            {
                Request.QueueConn element = new Request.QueueConn();
                element.read(is);
                queueConn.add(element);
            }
        }

        /**
         * Each entry gets its own QueueConn element; an empty list adds nothing between the root
         * tags.
         */
        void appendXml(StringBuilder sb)
        {
            for (Request.QueueConn element : queueConn)
            {
                sb.append("<QueueConn>");
                element.appendXml(sb);
                sb.append("</QueueConn>");
            }
        }
    }

    /**
     * The reply: an int status and a list of informational strings, written as four big-endian
     * bytes for the status followed by whatever writeStrings emits for the list.
     */
    public static class Response
    {
        private int status;
        /**
         * The same list object lives as long as the message and is filled either by callers
         * through getStatusInfo or by readStrings.
         */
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
            // Status goes first; the reader's readStrings depends on readInt having consumed
            // exactly these four bytes.
            os.writeInt(status);
            writeStrings(os, statusInfo);
        }

        void read(DataInputStream is) throws IOException
        {
            status = is.readInt();
            readStrings(is, statusInfo);
        }

        /**
         * One Status element, then one StatusInfo element per string in list order.
         */
        void appendXml(StringBuilder sb)
        {
            appendElement(sb, "Status", status);
            for (String element : statusInfo)
            {
                appendElement(sb, "StatusInfo", element);
            }
        }
    }

    /**
     * Created once and never replaced, so getRequest and getResponse always return the objects the
     * binary and XML methods use.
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
        // Fixed for every instance; none of the write methods below puts this number into the
        // stream.
        return 3108;
    }

    @Override
    public void writeRequestBinary(DataOutputStream os, VersionAndFeatureSet versionAndFeatures) throws IOException
    {
        // Writes only the request body; nothing is added before or after it here.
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
        // Starting with the root tag makes the result a single element with one QueueConn child
        // per entry.
        StringBuilder sb = new StringBuilder("<MsgSetQueueConn_Request>");
        request.appendXml(sb);
        return sb.append("</MsgSetQueueConn_Request>").toString();
    }

    @Override
    public void writeResponseBinary(DataOutputStream os, VersionAndFeatureSet versionAndFeatures) throws IOException
    {
        // Writes only the status and info list, independent of the request data this message
        // holds.
        response.write(os);
    }

    @Override
    public void readResponseBinary(DataInputStream is, VersionAndFeatureSet versionAndFeatures) throws IOException
    {
        // Decoding the reply leaves the request untouched, so its entries remain readable after
        // the response arrives.
        response.read(is);
    }

    @Override
    public String getResponseXml(VersionAndFeatureSet versionAndFeatures)
    {
        // Same shape as getRequestXml, with the response root tag around Status and any StatusInfo
        // elements.
        StringBuilder sb = new StringBuilder("<MsgSetQueueConn_Response>");
        response.appendXml(sb);
        return sb.append("</MsgSetQueueConn_Response>").toString();
    }
}
