/*
 * Carries message 3110. The request names a queue connection and a message queue. The response
 * returns a list of MsgQueue records with JMS settings, followed by a status code and status text
 * lines. Each record has five strings, two ints and two bytes, written, read and rendered in one
 * fixed order. The response writes the record count before the records, and read rebuilds that
 * many fresh records into a cleared list. The outer methods only delegate to the owned Request and
 * Response instances.
 */
package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Message 3110: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgXmlGetMsgQueue extends EaMessage
{
    /**
     * Both fields are private and are assigned only by read, so they reflect what the peer sent.
     * This class has no setters.
     */
    public static class Request
    {
        private String queueConnName;
        private String msgQueueName;

        public String getQueueConnName()
        {
            return queueConnName;
        }

        public String getMsgQueueName()
        {
            return msgQueueName;
        }

        /**
         * queueConnName precedes msgQueueName, and read relies on that order. Both are strings, so
         * swapping one side would misassign values without any error.
         */
        void write(DataOutputStream os) throws IOException
        {
            writeString(os, queueConnName);
            writeString(os, msgQueueName);
        }

        void read(DataInputStream is) throws IOException
        {
            queueConnName = readString(is);
            msgQueueName = readString(is);
        }

        void appendXml(StringBuilder sb)
        {
            appendElement(sb, "QueueConnName", queueConnName);
            appendElement(sb, "MsgQueueName", msgQueueName);
        }
    }

    public static class Response
    {
        /**
         * One queue definition in the response. The setters let the responder fill a record before
         * adding it to the list.
         */
        public static class MsgQueue
        {
            private String msgQueueName;
            private String description;
            private String jmsDestQueue;
            private String jmsReplyQueue;
            private String jmsType;
            /**
             * Written as a full four-byte int, so any int value round-trips unchanged.
             */
            private int jmsPriority;
            private int jmsTimeToLive;
            /**
             * Both mode fields are bytes. writeByte sends the eight bits and readByte restores the
             * same signed value, so -1 comes back as -1.
             */
            private byte persistentMode;
            private byte transactedMode;

            public String getMsgQueueName()
            {
                return msgQueueName;
            }

            public void setMsgQueueName(String msgQueueName)
            {
                this.msgQueueName = msgQueueName;
            }

            public String getDescription()
            {
                return description;
            }

            public void setDescription(String description)
            {
                this.description = description;
            }

            public String getJmsDestQueue()
            {
                return jmsDestQueue;
            }

            public void setJmsDestQueue(String jmsDestQueue)
            {
                this.jmsDestQueue = jmsDestQueue;
            }

            public String getJmsReplyQueue()
            {
                return jmsReplyQueue;
            }

            public void setJmsReplyQueue(String jmsReplyQueue)
            {
                this.jmsReplyQueue = jmsReplyQueue;
            }

            public String getJmsType()
            {
                return jmsType;
            }

            public void setJmsType(String jmsType)
            {
                this.jmsType = jmsType;
            }

            public int getJmsPriority()
            {
                return jmsPriority;
            }

            public void setJmsPriority(int jmsPriority)
            {
                this.jmsPriority = jmsPriority;
            }

            public int getJmsTimeToLive()
            {
                return jmsTimeToLive;
            }

            public void setJmsTimeToLive(int jmsTimeToLive)
            {
                this.jmsTimeToLive = jmsTimeToLive;
            }

            public byte getPersistentMode()
            {
                return persistentMode;
            }

            public void setPersistentMode(byte persistentMode)
            {
                this.persistentMode = persistentMode;
            }

            public byte getTransactedMode()
            {
                return transactedMode;
            }

            public void setTransactedMode(byte transactedMode)
            {
                this.transactedMode = transactedMode;
            }

            /**
             * Writes the five strings first, then the two ints and two bytes, giving each record a
             * fixed 10-byte tail of 4 + 4 + 1 + 1 bytes. Reordering here without changing read
             * would shift every later field in the stream.
             */
            void write(DataOutputStream os) throws IOException
            {
                writeString(os, msgQueueName);
                writeString(os, description);
                writeString(os, jmsDestQueue);
                writeString(os, jmsReplyQueue);
                writeString(os, jmsType);
                os.writeInt(jmsPriority);
                os.writeInt(jmsTimeToLive);
                os.writeByte(persistentMode);
                os.writeByte(transactedMode);
            }

            /**
             * Reads in the same order write uses. A wrong position would misassign values here
             * too, since an int read where a byte was written would consume bytes from the next
             * field.
             */
            void read(DataInputStream is) throws IOException
            {
                msgQueueName = readString(is);
                description = readString(is);
                jmsDestQueue = readString(is);
                jmsReplyQueue = readString(is);
                jmsType = readString(is);
                jmsPriority = is.readInt();
                jmsTimeToLive = is.readInt();
                persistentMode = is.readByte();
                transactedMode = is.readByte();
            }

            /**
             * Renders all nine fields in write order. The caller adds the MsgQueue wrapper around
             * them.
             */
            void appendXml(StringBuilder sb)
            {
                appendElement(sb, "MsgQueueName", msgQueueName);
                appendElement(sb, "Description", description);
                appendElement(sb, "JmsDestQueue", jmsDestQueue);
                appendElement(sb, "JmsReplyQueue", jmsReplyQueue);
                appendElement(sb, "JmsType", jmsType);
                appendElement(sb, "JmsPriority", jmsPriority);
                appendElement(sb, "JmsTimeToLive", jmsTimeToLive);
                appendElement(sb, "PersistentMode", persistentMode);
                appendElement(sb, "TransactedMode", transactedMode);
            }
        }

        /**
         * Final list returned as the same instance by getMsgQueue. Records added to it are sent by
         * write.
         */
        private final ArrayList<Response.MsgQueue> msgQueue = new ArrayList<Response.MsgQueue>();
        private int status;
        private final ArrayList<String> statusInfo = new ArrayList<String>();

        public ArrayList<Response.MsgQueue> getMsgQueue()
        {
            return msgQueue;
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
         * A count prefix lets the reader know how many records to rebuild. With three queues the
         * body is an int 3, then three records each ending in its 10-byte tail, then the status
         * int and the status lines.
         */
        void write(DataOutputStream os) throws IOException
        {
            os.writeInt(msgQueue.size());
            for (Response.MsgQueue element : msgQueue)
            {
                element.write(os);
            }
            os.writeInt(status);
            writeStrings(os, statusInfo);
        }

        void read(DataInputStream is) throws IOException
        {
            // Clearing first means a reused Response holds only the records from this read.
            msgQueue.clear();
            // A count of zero or less skips the loop and leaves an empty list. Otherwise each pass
            // builds a fresh MsgQueue.
            for (int count = readCount(is); count > 0; count--)
            {
                Response.MsgQueue element = new Response.MsgQueue();
                element.read(is);
                msgQueue.add(element);
            }
            status = is.readInt();
            readStrings(is, statusInfo);
        }

        /**
         * Wraps each record in MsgQueue tags, then emits one Status and one StatusInfo per line
         * after all records.
         */
        void appendXml(StringBuilder sb)
        {
            for (Response.MsgQueue element : msgQueue)
            {
                sb.append("<MsgQueue>");
                element.appendXml(sb);
                sb.append("</MsgQueue>");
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
     * The id 3110 selects this class on the receiving side and differs from the other message ids
     * here.
     */
    @Override
    public int getMessageId()
    {
        return 3110;
    }

    /**
     * versionAndFeatures is ignored, so the request bytes are the same for every peer.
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
        StringBuilder sb = new StringBuilder("<MsgXmlGetMsgQueue_Request>");
        request.appendXml(sb);
        return sb.append("</MsgXmlGetMsgQueue_Request>").toString();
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
     * The response root MsgXmlGetMsgQueue_Response encloses the records, the status and the status
     * lines, in the same order as the binary body.
     */
    @Override
    public String getResponseXml(VersionAndFeatureSet versionAndFeatures)
    {
        StringBuilder sb = new StringBuilder("<MsgXmlGetMsgQueue_Response>");
        response.appendXml(sb);
        return sb.append("</MsgXmlGetMsgQueue_Response>").toString();
    }
}
