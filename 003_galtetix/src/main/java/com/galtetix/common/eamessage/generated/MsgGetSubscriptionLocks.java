/*
 * Carries a request made of a single agent-type byte and a response listing current subscription
 * locks, followed by a status and status info strings. Each lock holds a subscription name, the
 * locking user's name and a long time value. The message's one Request and Response do all the
 * work: the binary hooks pass the stream to their write and read. The XML hooks wrap their
 * appendXml output in tags named after the message. The lock list travels as a count followed by
 * its entries, and read clears it before rebuilding it from that count.
 */
package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Message 1046: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgGetSubscriptionLocks extends EaMessage
{
    public static class Request
    {
        /**
         * This one byte is the whole request body. With no setter in this class only read assigns
         * it, so a fresh request holds 0.
         */
        private byte agentType;

        public byte getAgentType()
        {
            return agentType;
        }

        void write(DataOutputStream os) throws IOException
        {
            os.writeByte(agentType);
        }

        void read(DataInputStream is) throws IOException
        {
            agentType = is.readByte();
        }

        void appendXml(StringBuilder sb)
        {
            appendElement(sb, "AgentType", agentType);
        }
    }

    public static class Response
    {
        /**
         * One current lock. Unlike History in the lock-history message, the time value comes last
         * here, after both strings, so the two entry layouts are not interchangeable.
         */
        public static class Locks
        {
            private String subscriptionName;
            private String lockUserName;
            private long lockTime;

            public String getSubscriptionName()
            {
                return subscriptionName;
            }

            public void setSubscriptionName(String subscriptionName)
            {
                this.subscriptionName = subscriptionName;
            }

            public String getLockUserName()
            {
                return lockUserName;
            }

            public void setLockUserName(String lockUserName)
            {
                this.lockUserName = lockUserName;
            }

            public long getLockTime()
            {
                return lockTime;
            }

            public void setLockTime(long lockTime)
            {
                this.lockTime = lockTime;
            }

            /**
             * Binary form is the two strings, then an eight-byte lockTime, and read takes them
             * back in the same order.
             */
            void write(DataOutputStream os) throws IOException
            {
                writeString(os, subscriptionName);
                writeString(os, lockUserName);
                os.writeLong(lockTime);
            }

            void read(DataInputStream is) throws IOException
            {
                subscriptionName = readString(is);
                lockUserName = readString(is);
                lockTime = is.readLong();
            }

            void appendXml(StringBuilder sb)
            {
                appendElement(sb, "SubscriptionName", subscriptionName);
                appendElement(sb, "LockUserName", lockUserName);
                appendElement(sb, "LockTime", lockTime);
            }
        }

        /**
         * Final and returned directly by getLocks, so callers add entries to this instance; read
         * clears it first.
         */
        private final ArrayList<Response.Locks> locks = new ArrayList<Response.Locks>();
        private int status;
        private final ArrayList<String> statusInfo = new ArrayList<String>();

        public ArrayList<Response.Locks> getLocks()
        {
            return locks;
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
         * Worked example: a single lock writes 00 00 00 01, then that lock's two strings and
         * eight-byte time, then the four-byte status and the statusInfo strings.
         */
        void write(DataOutputStream os) throws IOException
        {
            os.writeInt(locks.size());
            for (Response.Locks element : locks)
            {
                element.write(os);
            }
            os.writeInt(status);
            writeStrings(os, statusInfo);
        }

        void read(DataInputStream is) throws IOException
        {
            // Emptying the list first keeps a reused response from appending new locks after those
            // from an earlier read.
            locks.clear();
            // The loop condition count > 0 means a zero or negative count produces an empty list
            // rather than an error.
            for (int count = readCount(is); count > 0; count--)
            {
                Response.Locks element = new Response.Locks();
                element.read(is);
                locks.add(element);
            }
            status = is.readInt();
            readStrings(is, statusInfo);
        }

        void appendXml(StringBuilder sb)
        {
            // Each lock becomes a Locks element wrapping its three fields; an empty list yields
            // only Status and StatusInfo.
            for (Response.Locks element : locks)
            {
                sb.append("<Locks>");
                element.appendXml(sb);
                sb.append("</Locks>");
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
        return 1046;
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
        StringBuilder sb = new StringBuilder("<MsgGetSubscriptionLocks_Request>");
        request.appendXml(sb);
        return sb.append("</MsgGetSubscriptionLocks_Request>").toString();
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
        StringBuilder sb = new StringBuilder("<MsgGetSubscriptionLocks_Response>");
        response.appendXml(sb);
        return sb.append("</MsgGetSubscriptionLocks_Response>").toString();
    }
}
