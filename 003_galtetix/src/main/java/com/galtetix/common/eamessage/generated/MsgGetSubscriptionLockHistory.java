/*
 * Carries a request naming a subscription, with an agent-type byte and a record limit, and a
 * response listing lock history entries followed by a status and status info strings. Each entry
 * holds a state byte, a long time value, a user name and a comment. The message owns one Request
 * and one Response, and the overridden hooks pass the stream or XML builder straight to them. The
 * nested write and read methods fix a field order that must match on both sides. The history list
 * travels as a count followed by its entries and is rebuilt from that count on read.
 */
package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Message 1048: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgGetSubscriptionLockHistory extends EaMessage
{
    public static class Request
    {
        /**
         * The three request fields have getters only, so in this class they are filled solely by
         * read. On the wire agentType is one byte, subscriptionName a string and maxNumRecords a
         * four-byte int, in that order.
         */
        private byte agentType;
        private String subscriptionName;
        /**
         * This value is only carried here; nothing in this class trims the history list to it.
         */
        private int maxNumRecords;

        public byte getAgentType()
        {
            return agentType;
        }

        public String getSubscriptionName()
        {
            return subscriptionName;
        }

        public int getMaxNumRecords()
        {
            return maxNumRecords;
        }

        /**
         * Layout is one byte, the string, then four bytes. read must consume the same widths in
         * the same order, or every later field shifts.
         */
        void write(DataOutputStream os) throws IOException
        {
            os.writeByte(agentType);
            writeString(os, subscriptionName);
            os.writeInt(maxNumRecords);
        }

        void read(DataInputStream is) throws IOException
        {
            agentType = is.readByte();
            subscriptionName = readString(is);
            maxNumRecords = is.readInt();
        }

        void appendXml(StringBuilder sb)
        {
            appendElement(sb, "AgentType", agentType);
            appendElement(sb, "SubscriptionName", subscriptionName);
            appendElement(sb, "MaxNumRecords", maxNumRecords);
        }
    }

    public static class Response
    {
        /**
         * One history entry; its binary form is one byte for lockState, eight bytes for lockTime,
         * then the user name and comment strings.
         */
        public static class History
        {
            private byte lockState;
            /**
             * Carried as an eight-byte big-endian long; this class passes the value through
             * without interpreting its unit.
             */
            private long lockTime;
            private String lockUserName;
            private String comment;

            public byte getLockState()
            {
                return lockState;
            }

            public void setLockState(byte lockState)
            {
                this.lockState = lockState;
            }

            public long getLockTime()
            {
                return lockTime;
            }

            public void setLockTime(long lockTime)
            {
                this.lockTime = lockTime;
            }

            public String getLockUserName()
            {
                return lockUserName;
            }

            public void setLockUserName(String lockUserName)
            {
                this.lockUserName = lockUserName;
            }

            public String getComment()
            {
                return comment;
            }

            public void setComment(String comment)
            {
                this.comment = comment;
            }

            void write(DataOutputStream os) throws IOException
            {
                os.writeByte(lockState);
                os.writeLong(lockTime);
                writeString(os, lockUserName);
                writeString(os, comment);
            }

            void read(DataInputStream is) throws IOException
            {
                lockState = is.readByte();
                lockTime = is.readLong();
                lockUserName = readString(is);
                comment = readString(is);
            }

            void appendXml(StringBuilder sb)
            {
                appendElement(sb, "LockState", lockState);
                appendElement(sb, "LockTime", lockTime);
                appendElement(sb, "LockUserName", lockUserName);
                appendElement(sb, "Comment", comment);
            }
        }

        /**
         * Final and returned directly by getHistory, so entries are added to this list; read
         * clears and refills it instead of replacing it.
         */
        private final ArrayList<Response.History> history = new ArrayList<Response.History>();
        private int status;
        private final ArrayList<String> statusInfo = new ArrayList<String>();

        public ArrayList<Response.History> getHistory()
        {
            return history;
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

        void write(DataOutputStream os) throws IOException
        {
            // The entry count goes first so read knows how many History objects to build before
            // status arrives. An empty history writes a count of 0 and nothing else for the list.
            os.writeInt(history.size());
            for (Response.History element : history)
            {
                element.write(os);
            }
            os.writeInt(status);
            writeStrings(os, statusInfo);
        }

        void read(DataInputStream is) throws IOException
        {
            // Clearing here means a reused message holds only the history from the latest read,
            // not a mix with earlier entries.
            history.clear();
            // A count of zero or below skips the loop, because the condition is count > 0, so no
            // History objects are created.
            for (int count = readCount(is); count > 0; count--)
            {
                // Each entry gets its own History instance, which the list then owns.
                Response.History element = new Response.History();
                element.read(is);
                history.add(element);
            }
            status = is.readInt();
            readStrings(is, statusInfo);
        }

        void appendXml(StringBuilder sb)
        {
            // Each entry is wrapped in a History element containing its four fields, and Status
            // follows after the last entry.
            for (Response.History element : history)
            {
                sb.append("<History>");
                element.appendXml(sb);
                sb.append("</History>");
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

    @Override
    public int getMessageId()
    {
        return 1048;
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
        StringBuilder sb = new StringBuilder("<MsgGetSubscriptionLockHistory_Request>");
        request.appendXml(sb);
        return sb.append("</MsgGetSubscriptionLockHistory_Request>").toString();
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
        // The outer tag names the message so request and response XML of different messages stay
        // distinguishable.
        StringBuilder sb = new StringBuilder("<MsgGetSubscriptionLockHistory_Response>");
        response.appendXml(sb);
        return sb.append("</MsgGetSubscriptionLockHistory_Response>").toString();
    }
}
