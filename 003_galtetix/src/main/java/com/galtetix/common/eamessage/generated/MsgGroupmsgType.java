/*
 * Holds the request and response of message 1016, each built around a list of entries that carry
 * an agent id, a message id and a byte array of content. The request entries have no setters, so
 * their values come only from decoding a stream. The response entries can be set, so a handler can
 * build a reply. Lists go on the wire as a count followed by the entries, and each read clears its
 * list before filling it. The EaMessage overrides only delegate to the nested request or response.
 */
package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Message 1016: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgGroupmsgType extends EaMessage
{
    public static class Request
    {
        /**
         * The fields of a request entry are private and are assigned only in read, so an entry
         * made with new keeps its defaults until it decodes a stream.
         */
        public static class Messages
        {
            private byte[] messageContent;
            private int agentId;
            private int messageId;

            public byte[] getMessageContent()
            {
                return messageContent;
            }

            public int getAgentId()
            {
                return agentId;
            }

            public int getMessageId()
            {
                return messageId;
            }

            /**
             * Request entries put the content first and the two ints after it. Response entries
             * put the ints first, so the two entry types cannot decode each other's bytes.
             */
            void write(DataOutputStream os) throws IOException
            {
                writeBytes(os, messageContent);
                os.writeInt(agentId);
                os.writeInt(messageId);
            }

            void read(DataInputStream is) throws IOException
            {
                messageContent = readBytes(is);
                agentId = is.readInt();
                messageId = is.readInt();
            }

            void appendXml(StringBuilder sb)
            {
                appendElement(sb, "MessageContent", messageContent);
                appendElement(sb, "AgentId", agentId);
                appendElement(sb, "MessageId", messageId);
            }
        }

        private final ArrayList<Request.Messages> messages = new ArrayList<Request.Messages>();

        public ArrayList<Request.Messages> getMessages()
        {
            return messages;
        }

        /**
         * Writes the entry count as a 4-byte int before the entries. With three entries the stream
         * holds 3 followed by three entry layouts back to back, and read needs that count to know
         * how many entries to decode.
         */
        void write(DataOutputStream os) throws IOException
        {
            os.writeInt(messages.size());
            for (Request.Messages element : messages)
            {
                element.write(os);
            }
        }

        void read(DataInputStream is) throws IOException
        {
            // Clearing first means read replaces the list instead of appending to it, so a reused
            // message object ends up holding exactly the decoded entries.
            messages.clear();
            // Decodes exactly the count read first. A count of zero or less runs the loop no times
            // and leaves the list empty.
            for (int count = readCount(is); count > 0; count--)
            {
                Request.Messages element = new Request.Messages();
                element.read(is);
                messages.add(element);
            }
        }

        void appendXml(StringBuilder sb)
        {
            for (Request.Messages element : messages)
            {
                // Wraps each entry in its own Messages element, because the entry appends its
                // fields with no container and consecutive entries would otherwise run together.
                sb.append("<Messages>");
                element.appendXml(sb);
                sb.append("</Messages>");
            }
        }
    }

    public static class Response
    {
        /**
         * Unlike the request entries, these have setters, so the side that answers can fill in
         * agent id, message id and content before writing.
         */
        public static class Messages
        {
            private int agentId;
            private int messageId;
            private byte[] messageContent;

            public int getAgentId()
            {
                return agentId;
            }

            public void setAgentId(int agentId)
            {
                this.agentId = agentId;
            }

            public int getMessageId()
            {
                return messageId;
            }

            public void setMessageId(int messageId)
            {
                this.messageId = messageId;
            }

            public byte[] getMessageContent()
            {
                return messageContent;
            }

            public void setMessageContent(byte[] messageContent)
            {
                this.messageContent = messageContent;
            }

            /**
             * Field order is agentId, messageId, then content, and read follows the same order;
             * this is the reverse of the request entry layout.
             */
            void write(DataOutputStream os) throws IOException
            {
                os.writeInt(agentId);
                os.writeInt(messageId);
                writeBytes(os, messageContent);
            }

            void read(DataInputStream is) throws IOException
            {
                agentId = is.readInt();
                messageId = is.readInt();
                messageContent = readBytes(is);
            }

            void appendXml(StringBuilder sb)
            {
                appendElement(sb, "AgentId", agentId);
                appendElement(sb, "MessageId", messageId);
                appendElement(sb, "MessageContent", messageContent);
            }
        }

        /**
         * The entry list is final; getMessages returns it so callers add reply entries directly.
         */
        private final ArrayList<Response.Messages> messages = new ArrayList<Response.Messages>();
        private int status;
        private final ArrayList<String> statusInfo = new ArrayList<String>();

        public ArrayList<Response.Messages> getMessages()
        {
            return messages;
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
         * Writes the entry count, the entries, then status and the status strings. Status comes
         * after the variable-length list, so a reader reaches it only after decoding every entry.
         */
        void write(DataOutputStream os) throws IOException
        {
            os.writeInt(messages.size());
            for (Response.Messages element : messages)
            {
                element.write(os);
            }
            os.writeInt(status);
            writeStrings(os, statusInfo);
        }

        void read(DataInputStream is) throws IOException
        {
            // Clears the list for the same reason as the request; without it, entries from a
            // previous read would stay ahead of the new ones.
            messages.clear();
            for (int count = readCount(is); count > 0; count--)
            {
                Response.Messages element = new Response.Messages();
                element.read(is);
                messages.add(element);
            }
            status = is.readInt();
            // Reads the status strings into the final list that getStatusInfo exposes.
            readStrings(is, statusInfo);
        }

        void appendXml(StringBuilder sb)
        {
            // The XML order follows the binary order: the wrapped entries, then Status, then one
            // StatusInfo per string.
            for (Response.Messages element : messages)
            {
                sb.append("<Messages>");
                element.appendXml(sb);
                sb.append("</Messages>");
            }
            appendElement(sb, "Status", status);
            for (String element : statusInfo)
            {
                appendElement(sb, "StatusInfo", element);
            }
        }
    }

    /**
     * One request and one response per message object, fixed when it is created.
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
        return 1016;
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
        StringBuilder sb = new StringBuilder("<MsgGroupmsgType_Request>");
        request.appendXml(sb);
        return sb.append("</MsgGroupmsgType_Request>").toString();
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
        StringBuilder sb = new StringBuilder("<MsgGroupmsgType_Response>");
        response.appendXml(sb);
        return sb.append("</MsgGroupmsgType_Response>").toString();
    }
}
