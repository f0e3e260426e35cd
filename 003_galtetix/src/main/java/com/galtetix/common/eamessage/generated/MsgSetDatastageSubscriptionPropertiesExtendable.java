/*
 * Carries a request made of a srcsysId string and a variable-length list of key/value entries, and
 * a response made of an int status and a list of status strings. Repeated entries go on the wire
 * as an int count followed by each entry's key and value, written by Request.write and rebuilt one
 * object at a time by Request.read. The EaMessage overrides send each half's binary and XML work
 * to its own write, read or appendXml. One Request and one Response live for the life of the
 * message. versionAndFeatures is not consulted, so the format never varies.
 */
package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Message 3057: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgSetDatastageSubscriptionPropertiesExtendable extends EaMessage
{
    public static class Request
    {
        /**
         * One key/value pair. Key comes before value in both write and read, and the outer Request
         * calls these once for each list entry.
         */
        public static class Properties
        {
            private String propertyKey;
            private String propertyValue;

            public String getPropertyKey()
            {
                return propertyKey;
            }

            public String getPropertyValue()
            {
                return propertyValue;
            }

            void write(DataOutputStream os) throws IOException
            {
                writeString(os, propertyKey);
                writeString(os, propertyValue);
            }

            void read(DataInputStream is) throws IOException
            {
                propertyKey = readString(is);
                propertyValue = readString(is);
            }

            void appendXml(StringBuilder sb)
            {
                appendElement(sb, "PropertyKey", propertyKey);
                appendElement(sb, "PropertyValue", propertyValue);
            }
        }

        private String srcsysId;
        /**
         * The list is final and handed out by reference, so senders add entries to the returned
         * list.
         */
        private final ArrayList<Request.Properties> properties = new ArrayList<Request.Properties>();

        public String getSrcsysId()
        {
            return srcsysId;
        }

        public ArrayList<Request.Properties> getProperties()
        {
            return properties;
        }

        /**
         * For two entries the bytes are srcsysId, the int 2, key1, value1, key2, value2. The count
         * comes from properties.size() right before the loop, so it always matches the number of
         * entries that follow.
         */
        void write(DataOutputStream os) throws IOException
        {
            writeString(os, srcsysId);
            os.writeInt(properties.size());
            for (Request.Properties element : properties)
            {
                element.write(os);
            }
        }

        /**
         * clear runs before the loop, so decoding into a reused message replaces the old entries
         * instead of appending to them. The loop runs count times, and a count of zero or less
         * adds nothing. Each pass creates a new Properties, so no two entries share state.
         */
        void read(DataInputStream is) throws IOException
        {
            srcsysId = readString(is);
            properties.clear();
            for (int count = readCount(is); count > 0; count--)
            {
                Request.Properties element = new Request.Properties();
                element.read(is);
                properties.add(element);
            }
        }

        /**
         * Each entry gets its own Properties element around its key and value. With an empty list,
         * only SrcsysId is written.
         */
        void appendXml(StringBuilder sb)
        {
            appendElement(sb, "SrcsysId", srcsysId);
            for (Request.Properties element : properties)
            {
                sb.append("<Properties>");
                element.appendXml(sb);
                sb.append("</Properties>");
            }
        }
    }

    /**
     * status stays 0 until setStatus or read sets it.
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

        /**
         * Returns the live list, so callers fill the response by adding to it.
         */
        public ArrayList<String> getStatusInfo()
        {
            return statusInfo;
        }

        /**
         * The int status comes before the string list, and read keeps that order.
         */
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
                appendElement(sb, "StatusInfo", element);
            }
        }
    }

    /**
     * Neither half is ever replaced, so references returned by the getters stay valid.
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

    /**
     * The same constant id is returned for every instance.
     */
    @Override
    public int getMessageId()
    {
        return 3057;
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

    /**
     * Builds a new string on every call by wrapping the request fields in a tag named after the
     * class.
     */
    @Override
    public String getRequestXml(VersionAndFeatureSet versionAndFeatures)
    {
        StringBuilder sb = new StringBuilder("<MsgSetDatastageSubscriptionPropertiesExtendable_Request>");
        request.appendXml(sb);
        return sb.append("</MsgSetDatastageSubscriptionPropertiesExtendable_Request>").toString();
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
     * Response fields are wrapped the same way, under the response tag.
     */
    @Override
    public String getResponseXml(VersionAndFeatureSet versionAndFeatures)
    {
        StringBuilder sb = new StringBuilder("<MsgSetDatastageSubscriptionPropertiesExtendable_Response>");
        response.appendXml(sb);
        return sb.append("</MsgSetDatastageSubscriptionPropertiesExtendable_Response>").toString();
    }
}
