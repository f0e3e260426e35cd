/*
 * Carries message 2064, whose request holds a subscription name and a request-type byte and whose
 * response holds a status code, status strings and a list of schema names. The message owns one
 * Request and one Response. The binary overrides delegate to their read or write, and the XML
 * overrides wrap appendXml output in a root element named after the class and the part. Write and
 * read visit fields in the same order, which alone defines the wire layout.
 */
package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Message 2064: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgGetDdlSchemas extends EaMessage
{
    public static class Request
    {
        private String subscriptionName;
        /**
         * Carried as one signed byte on the wire; its value is passed along but never checked
         * here.
         */
        private byte requestType;

        public String getSubscriptionName()
        {
            return subscriptionName;
        }

        public byte getRequestType()
        {
            return requestType;
        }

        /**
         * Layout is the subscription string, then exactly one byte for requestType, and read takes
         * them back in that order.
         */
        void write(DataOutputStream os) throws IOException
        {
            writeString(os, subscriptionName);
            os.writeByte(requestType);
        }

        void read(DataInputStream is) throws IOException
        {
            subscriptionName = readString(is);
            requestType = is.readByte();
        }

        void appendXml(StringBuilder sb)
        {
            appendElement(sb, "SubscriptionName", subscriptionName);
            appendElement(sb, "RequestType", requestType);
        }
    }

    public static class Response
    {
        private int status;
        private final ArrayList<String> statusInfo = new ArrayList<String>();
        /**
         * Schemas and statusInfo are final with no setters, so a handler fills the lists returned
         * by the getters.
         */
        private final ArrayList<String> schemas = new ArrayList<String>();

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

        public ArrayList<String> getSchemas()
        {
            return schemas;
        }

        /**
         * Status int, then status strings, then schema names. The two string lists are
         * distinguished only by position, so read must call readStrings for statusInfo before
         * schemas.
         */
        void write(DataOutputStream os) throws IOException
        {
            os.writeInt(status);
            writeStrings(os, statusInfo);
            writeStrings(os, schemas);
        }

        void read(DataInputStream is) throws IOException
        {
            status = is.readInt();
            readStrings(is, statusInfo);
            readStrings(is, schemas);
        }

        void appendXml(StringBuilder sb)
        {
            appendElement(sb, "Status", status);
            for (String element : statusInfo)
            {
                appendElement(sb, "StatusInfo", element);
            }
            // Each schema becomes its own Schemas element after all StatusInfo elements; an empty
            // list adds nothing.
            for (String element : schemas)
            {
                appendElement(sb, "Schemas", element);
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
        return 2064;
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
        StringBuilder sb = new StringBuilder("<MsgGetDdlSchemas_Request>");
        request.appendXml(sb);
        return sb.append("</MsgGetDdlSchemas_Request>").toString();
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
        StringBuilder sb = new StringBuilder("<MsgGetDdlSchemas_Response>");
        response.appendXml(sb);
        return sb.append("</MsgGetDdlSchemas_Response>").toString();
    }
}
