/*
 * Carries message 3056. The request holds a source system id, and the response returns a list of
 * key/value Properties of any length plus a status code and status info. Response.write sends the
 * property count and then each pair. Response.read rebuilds the list from that count, so
 * Properties.write and Properties.read must keep the key before the value. appendXml renders the
 * same sequence and groups each pair in a Properties element. The version and feature set passed
 * to the overrides is never read.
 */
package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Message 3056: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgGetDatastageSubscriptionPropertiesExtendable extends EaMessage
{
    public static class Request
    {
        /**
         * This field is private and assigned only by read, so it stays null until a request has
         * been parsed.
         */
        private String srcSysId;

        public String getSrcSysId()
        {
            return srcSysId;
        }

        void write(DataOutputStream os) throws IOException
        {
            writeString(os, srcSysId);
        }

        void read(DataInputStream is) throws IOException
        {
            srcSysId = readString(is);
        }

        void appendXml(StringBuilder sb)
        {
            appendElement(sb, "SrcSysId", srcSysId);
        }
    }

    public static class Response
    {
        /**
         * One key/value pair. The response carries a counted list of these, so adding another
         * setting means adding a pair, not a new field.
         */
        public static class Properties
        {
            private String propertyKey;
            private String propertyValue;

            public String getPropertyKey()
            {
                return propertyKey;
            }

            public void setPropertyKey(String propertyKey)
            {
                this.propertyKey = propertyKey;
            }

            public String getPropertyValue()
            {
                return propertyValue;
            }

            public void setPropertyValue(String propertyValue)
            {
                this.propertyValue = propertyValue;
            }

            void write(DataOutputStream os) throws IOException
            {
                // The key is always written before the value, and read relies on this order to
                // assign the two strings.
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

        private final ArrayList<Response.Properties> properties = new ArrayList<Response.Properties>();
        private int status;
        private final ArrayList<String> statusInfo = new ArrayList<String>();

        public ArrayList<Response.Properties> getProperties()
        {
            return properties;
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
            // The count prefix tells read how many pairs follow. With three pairs, the stream
            // holds 3, then six strings, then the status int and the status info.
            os.writeInt(properties.size());
            for (Response.Properties element : properties)
            {
                element.write(os);
            }
            os.writeInt(status);
            writeStrings(os, statusInfo);
        }

        void read(DataInputStream is) throws IOException
        {
            // The list is cleared first, so a reused message does not keep pairs from an earlier
            // read.
            properties.clear();
            // A zero or negative count skips the loop and leaves the list empty, and reading
            // continues with the status.
            for (int count = readCount(is); count > 0; count--)
            {
                Response.Properties element = new Response.Properties();
                element.read(is);
                properties.add(element);
            }
            status = is.readInt();
            readStrings(is, statusInfo);
        }

        void appendXml(StringBuilder sb)
        {
            for (Response.Properties element : properties)
            {
                // Wrapping each pair in its own element keeps every key next to its own value in
                // the XML.
                sb.append("<Properties>");
                element.appendXml(sb);
                sb.append("</Properties>");
            }
            appendElement(sb, "Status", status);
            for (String element : statusInfo)
            {
                appendElement(sb, "StatusInfo", element);
            }
        }
    }

    /**
     * getRequest and getResponse return these same instances, so changes made through them are
     * exactly what the binary and XML methods emit.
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
        return 3056;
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
        StringBuilder sb = new StringBuilder("<MsgGetDatastageSubscriptionPropertiesExtendable_Request>");
        request.appendXml(sb);
        return sb.append("</MsgGetDatastageSubscriptionPropertiesExtendable_Request>").toString();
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
        StringBuilder sb = new StringBuilder("<MsgGetDatastageSubscriptionPropertiesExtendable_Response>");
        response.appendXml(sb);
        return sb.append("</MsgGetDatastageSubscriptionPropertiesExtendable_Response>").toString();
    }
}
