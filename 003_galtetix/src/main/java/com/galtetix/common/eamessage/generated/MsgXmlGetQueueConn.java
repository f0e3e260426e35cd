/*
 * Carries message 3107. The request names a queue connection. The response returns a list of
 * QueueConn records, each holding eleven strings of JNDI and JMS settings, followed by a status
 * code and status text lines. Records are preceded by their count in the binary body, and read
 * rebuilds that many fresh records into a cleared list. The outer methods delegate to the owned
 * Request and Response instances, and every write and read pair must keep the same field order
 * because fields are recovered by position.
 */
package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Message 3107: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgXmlGetQueueConn extends EaMessage
{
    /**
     * qeueConnName is private and is set only by read. Its XML element uses that same spelling, so
     * it differs from the QueueConnName element in the response records, and XML consumers have to
     * match each name separately.
     */
    public static class Request
    {
        private String qeueConnName;

        public String getQeueConnName()
        {
            return qeueConnName;
        }

        /**
         * The request body is this single string.
         */
        void write(DataOutputStream os) throws IOException
        {
            writeString(os, qeueConnName);
        }

        void read(DataInputStream is) throws IOException
        {
            qeueConnName = readString(is);
        }

        void appendXml(StringBuilder sb)
        {
            appendElement(sb, "QeueConnName", qeueConnName);
        }
    }

    public static class Response
    {
        /**
         * One queue-connection record in the response, with JNDI lookup and JMS factory settings.
         * The setters let the responder fill each field before adding the record to the list.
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

            public void setQueueConnName(String queueConnName)
            {
                this.queueConnName = queueConnName;
            }

            public String getDescription()
            {
                return description;
            }

            public void setDescription(String description)
            {
                this.description = description;
            }

            public String getDestinationType()
            {
                return destinationType;
            }

            public void setDestinationType(String destinationType)
            {
                this.destinationType = destinationType;
            }

            public String getJndiInitialContext()
            {
                return jndiInitialContext;
            }

            public void setJndiInitialContext(String jndiInitialContext)
            {
                this.jndiInitialContext = jndiInitialContext;
            }

            public String getJndiUrl()
            {
                return jndiUrl;
            }

            public void setJndiUrl(String jndiUrl)
            {
                this.jndiUrl = jndiUrl;
            }

            public String getJndiUserId()
            {
                return jndiUserId;
            }

            public void setJndiUserId(String jndiUserId)
            {
                this.jndiUserId = jndiUserId;
            }

            public String getJndiPassword()
            {
                return jndiPassword;
            }

            public void setJndiPassword(String jndiPassword)
            {
                this.jndiPassword = jndiPassword;
            }

            public String getJmsFactoryName()
            {
                return jmsFactoryName;
            }

            public void setJmsFactoryName(String jmsFactoryName)
            {
                this.jmsFactoryName = jmsFactoryName;
            }

            public String getJmsFactoryClass()
            {
                return jmsFactoryClass;
            }

            public void setJmsFactoryClass(String jmsFactoryClass)
            {
                this.jmsFactoryClass = jmsFactoryClass;
            }

            public String getJmsUserId()
            {
                return jmsUserId;
            }

            public void setJmsUserId(String jmsUserId)
            {
                this.jmsUserId = jmsUserId;
            }

            public String getJmsPassword()
            {
                return jmsPassword;
            }

            public void setJmsPassword(String jmsPassword)
            {
                this.jmsPassword = jmsPassword;
            }

            /**
             * Writes all eleven strings in a fixed order. Because every field is a string, reading
             * them back in a different order would not raise an error; it would silently put each
             * value into the wrong field.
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
             * Reads the eleven strings in exactly the order write emits them. Adding a field means
             * inserting it at the same position in both methods and in appendXml.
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
             * Renders every field, including both password fields, so the XML form carries the
             * same values as the binary body. The caller adds the QueueConn wrapper.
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
         * Final list returned as the same instance by getQueueConn. Records the responder adds
         * here are what write sends.
         */
        private final ArrayList<Response.QueueConn> queueConn = new ArrayList<Response.QueueConn>();
        private int status;
        private final ArrayList<String> statusInfo = new ArrayList<String>();

        public ArrayList<Response.QueueConn> getQueueConn()
        {
            return queueConn;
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
         * The count comes first so the reader knows how many records follow. With two connections
         * the body is an int 2, then twenty-two strings, then the status int and the status lines.
         */
        void write(DataOutputStream os) throws IOException
        {
            os.writeInt(queueConn.size());
            for (Response.QueueConn element : queueConn)
            {
                element.write(os);
            }
            os.writeInt(status);
            writeStrings(os, statusInfo);
        }

        void read(DataInputStream is) throws IOException
        {
            // Clearing first keeps records from an earlier read out of a reused Response.
            queueConn.clear();
            // A count of zero or below skips the loop, leaving the list empty. Each pass creates a
            // new QueueConn, so records never share fields.
            for (int count = readCount(is); count > 0; count--)
            {
                Response.QueueConn element = new Response.QueueConn();
                element.read(is);
                queueConn.add(element);
            }
            status = is.readInt();
            readStrings(is, statusInfo);
        }

        /**
         * Groups each record's eleven elements inside QueueConn tags. Status and the StatusInfo
         * lines follow after the last record.
         */
        void appendXml(StringBuilder sb)
        {
            for (Response.QueueConn element : queueConn)
            {
                sb.append("<QueueConn>");
                element.appendXml(sb);
                sb.append("</QueueConn>");
            }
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

    /**
     * The receiving side dispatches on 3107, which differs from the other message ids here.
     */
    @Override
    public int getMessageId()
    {
        return 3107;
    }

    /**
     * The layout is the same whatever versionAndFeatures holds.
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
        StringBuilder sb = new StringBuilder("<MsgXmlGetQueueConn_Request>");
        request.appendXml(sb);
        return sb.append("</MsgXmlGetQueueConn_Request>").toString();
    }

    @Override
    public void writeResponseBinary(DataOutputStream os, VersionAndFeatureSet versionAndFeatures) throws IOException
    {
        response.write(os);
    }

    /**
     * Fills the owned Response in place. Its read clears the record list before rebuilding it from
     * the stream.
     */
    @Override
    public void readResponseBinary(DataInputStream is, VersionAndFeatureSet versionAndFeatures) throws IOException
    {
        response.read(is);
    }

    /**
     * Encloses the records, the status and the status lines in a MsgXmlGetQueueConn_Response root,
     * in binary field order.
     */
    @Override
    public String getResponseXml(VersionAndFeatureSet versionAndFeatures)
    {
        StringBuilder sb = new StringBuilder("<MsgXmlGetQueueConn_Response>");
        response.appendXml(sb);
        return sb.append("</MsgXmlGetQueueConn_Response>").toString();
    }
}
