/*
 * Moves the message 2069 request between a stream and XML. The request is a subscription name, two
 * single-byte settings, an int maxMessageSize, and targetQueue and topic strings. The reply is an
 * int status with info strings. Request has no accessors and there is no getRequest, so the
 * request values come in only through readRequestBinary and leave only through the write and XML
 * hooks. Response offers setStatus and getStatusInfo so a caller can fill in the reply before it
 * is written.
 */
package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Message 2069: the request and response fields that the tools and the agent's handler exchange.
 * The request carries the event publisher properties of a subscription, as the client sends them.
 */
public class MsgClassicSetEventPublisherProperties extends EaMessage
{
    public static class Request
    {
        private String subscriptionName;
        /**
         * publishingFormat and messageContent are each one byte on the wire; their values are not
         * interpreted here.
         */
        private byte publishingFormat;
        private byte messageContent;
        private int maxMessageSize;
        private String targetQueue;
        private String topic;

        /**
         * Layout: string, byte, byte, four-byte int, string, string. read uses the same order, so
         * the two must change together.
         */
        void write(DataOutputStream os) throws IOException
        {
            writeString(os, subscriptionName);
            os.writeByte(publishingFormat);
            os.writeByte(messageContent);
            os.writeInt(maxMessageSize);
            writeString(os, targetQueue);
            writeString(os, topic);
        }

        void read(DataInputStream is) throws IOException
        {
            subscriptionName = readString(is);
            publishingFormat = is.readByte();
            messageContent = is.readByte();
            maxMessageSize = is.readInt();
            targetQueue = readString(is);
            topic = readString(is);
        }

        void appendXml(StringBuilder sb)
        {
            appendElement(sb, "SubscriptionName", subscriptionName);
            appendElement(sb, "PublishingFormat", publishingFormat);
            appendElement(sb, "MessageContent", messageContent);
            appendElement(sb, "MaxMessageSize", maxMessageSize);
            appendElement(sb, "TargetQueue", targetQueue);
            appendElement(sb, "Topic", topic);
        }
    }

    /**
     * Status can be set but has no getter here; it leaves only through write and appendXml.
     */
    public static class Response
    {
        private int status;
        private final ArrayList<String> statusInfo = new ArrayList<String>();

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
            // The status goes first and the info strings after it, matching read.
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
            // Each info string becomes its own StatusInfo element, and there are none when the
            // list is empty.
            for (String element : statusInfo)
            {
                appendElement(sb, "StatusInfo", element);
            }
        }
    }

    /**
     * The request object is never handed out, so only the read, write and XML hooks below touch
     * its fields.
     */
    private final Request request = new Request();
    private final Response response = new Response();

    public Response getResponse()
    {
        return response;
    }

    @Override
    public int getMessageId()
    {
        return 2069;
    }

    @Override
    public void writeRequestBinary(DataOutputStream os, VersionAndFeatureSet versionAndFeatures) throws IOException
    {
        request.write(os);
    }

    /**
     * Fills the unexposed request from the stream in place; versionAndFeatures is ignored.
     */
    @Override
    public void readRequestBinary(DataInputStream is, VersionAndFeatureSet versionAndFeatures) throws IOException
    {
        request.read(is);
    }

    @Override
    public String getRequestXml(VersionAndFeatureSet versionAndFeatures)
    {
        // Renders the request fields in binary order inside a single root element.
        StringBuilder sb = new StringBuilder("<MsgClassicSetEventPublisherProperties_Request>");
        request.appendXml(sb);
        return sb.append("</MsgClassicSetEventPublisherProperties_Request>").toString();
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
        StringBuilder sb = new StringBuilder("<MsgClassicSetEventPublisherProperties_Response>");
        response.appendXml(sb);
        return sb.append("</MsgClassicSetEventPublisherProperties_Response>").toString();
    }
}
