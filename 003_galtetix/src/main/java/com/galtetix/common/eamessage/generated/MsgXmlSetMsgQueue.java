/*
 * Carries message 3111, which sends a queue connection name with a list of message queue
 * definitions and gets back a status code with lines of status text. Each EaMessage override hands
 * the stream or builder to the request or the response, which write, read and render their fields
 * in one fixed order. The binary form has no field tags, so write and read must list fields in the
 * same order and with the same types. The XML form follows the same walk and is only produced
 * here, never parsed. The versionAndFeatures argument is not consulted, so every peer gets the
 * same layout.
 */
package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Message 3111: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgXmlSetMsgQueue extends EaMessage
{
    public static class Request
    {
        /**
         * One queue definition as nine fields in wire order; there are no setters, so its fields
         * are assigned only by read, and a new instance holds zeros and nulls until then.
         */
        public static class MsgQueue
        {
            private int persistentMode;
            private int transactedMode;
            private String msgQueueName;
            private String description;
            private String jmsDestQueue;
            private String jmsReplyQueue;
            private String jmsType;
            private int jmsPriority;
            private int jmsTimeToLive;

            public int getPersistentMode()
            {
                return persistentMode;
            }

            public int getTransactedMode()
            {
                return transactedMode;
            }

            public String getMsgQueueName()
            {
                return msgQueueName;
            }

            public String getDescription()
            {
                return description;
            }

            public String getJmsDestQueue()
            {
                return jmsDestQueue;
            }

            public String getJmsReplyQueue()
            {
                return jmsReplyQueue;
            }

            public String getJmsType()
            {
                return jmsType;
            }

            public int getJmsPriority()
            {
                return jmsPriority;
            }

            public int getJmsTimeToLive()
            {
                return jmsTimeToLive;
            }

            /**
             * Writes two ints, five strings and two ints, in that order; read takes them back in
             * the same order, so a field moved or added here must be matched there or every later
             * field is misread.
             */
            void write(DataOutputStream os) throws IOException
            {
                os.writeInt(persistentMode);
                os.writeInt(transactedMode);
                writeString(os, msgQueueName);
                writeString(os, description);
                writeString(os, jmsDestQueue);
                writeString(os, jmsReplyQueue);
                writeString(os, jmsType);
                os.writeInt(jmsPriority);
                os.writeInt(jmsTimeToLive);
            }

            void read(DataInputStream is) throws IOException
            {
                persistentMode = is.readInt();
                transactedMode = is.readInt();
                msgQueueName = readString(is);
                description = readString(is);
                jmsDestQueue = readString(is);
                jmsReplyQueue = readString(is);
                jmsType = readString(is);
                jmsPriority = is.readInt();
                jmsTimeToLive = is.readInt();
            }

            /**
             * Appends one element per field with no wrapper; Request.appendXml puts the
             * surrounding MsgQueue element around it.
             */
            void appendXml(StringBuilder sb)
            {
                appendElement(sb, "PersistentMode", persistentMode);
                appendElement(sb, "TransactedMode", transactedMode);
                appendElement(sb, "MsgQueueName", msgQueueName);
                appendElement(sb, "Description", description);
                appendElement(sb, "JmsDestQueue", jmsDestQueue);
                appendElement(sb, "JmsReplyQueue", jmsReplyQueue);
                appendElement(sb, "JmsType", jmsType);
                appendElement(sb, "JmsPriority", jmsPriority);
                appendElement(sb, "JmsTimeToLive", jmsTimeToLive);
            }
        }

        private String queueConnName;
        /**
         * Final and handed out live by getMsgQueue, so a caller builds the request by adding
         * entries to this list.
         */
        private final ArrayList<Request.MsgQueue> msgQueue = new ArrayList<Request.MsgQueue>();

        public String getQueueConnName()
        {
            return queueConnName;
        }

        public ArrayList<Request.MsgQueue> getMsgQueue()
        {
            return msgQueue;
        }

        /**
         * Writes the name, then the list size as an int, then each entry; two queues give the
         * name, 2, the nine fields of the first and the nine of the second, while an empty list
         * writes just the count 0.
         */
        void write(DataOutputStream os) throws IOException
        {
            writeString(os, queueConnName);
            os.writeInt(msgQueue.size());
            for (Request.MsgQueue element : msgQueue)
            {
                element.write(os);
            }
        }

        void read(DataInputStream is) throws IOException
        {
            queueConnName = readString(is);
            // Cleared first so that reading into a reused message replaces the old entries instead
            // of adding to them.
            msgQueue.clear();
            // Counts down from the value readCount returns; a count of 0 or below reads no
            // entries.
            for (int count = readCount(is); count > 0; count--)
            {
                Request.MsgQueue element = new Request.MsgQueue();
                element.read(is);
                msgQueue.add(element);
            }
        }

        void appendXml(StringBuilder sb)
        {
            appendElement(sb, "QueueConnName", queueConnName);
            for (Request.MsgQueue element : msgQueue)
            {
                sb.append("<MsgQueue>");
                element.appendXml(sb);
                sb.append("</MsgQueue>");
            }
        }
    }

    /**
     * The handler's reply: setStatus is the only setter, and status lines are added to the live
     * list from getStatusInfo.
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
            // The status int comes first, then the string list; read takes them in the same order.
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
            // One StatusInfo element per line, and none for an empty list.
            for (String element : statusInfo)
            {
                appendElement(sb, "StatusInfo", element);
            }
        }
    }

    /**
     * Created once with the message, so read fills these objects in place and the getters always
     * return the same instances.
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
        return 3111;
    }

    /**
     * The version set is ignored; the request is written the same way for every peer.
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
        // The request's elements are wrapped in a root named after the class with a _Request
        // suffix, and the response below uses _Response the same way.
        StringBuilder sb = new StringBuilder("<MsgXmlSetMsgQueue_Request>");
        request.appendXml(sb);
        return sb.append("</MsgXmlSetMsgQueue_Request>").toString();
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
        StringBuilder sb = new StringBuilder("<MsgXmlSetMsgQueue_Response>");
        response.appendXml(sb);
        return sb.append("</MsgXmlSetMsgQueue_Response>").toString();
    }
}
