/*
 * Carries a batch of system parameter key/value pairs as a request, and a status reply. Each can
 * be turned into a binary body or XML. The Request holds only a list of pairs: write prefixes it
 * with a count, and read clears the list and rebuilds it from that count. The outer message owns
 * one Request and one Response, and its binary and XML overrides delegate to them.
 */
package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Message 1007: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgModifySystemParameters extends EaMessage
{
    public static class Request
    {
        /**
         * One parameter. key is always handled before value, in write, read and appendXml alike.
         */
        public static class Parameters
        {
            private String key;
            private String value;

            public String getKey()
            {
                return key;
            }

            public String getValue()
            {
                return value;
            }

            void write(DataOutputStream os) throws IOException
            {
                writeString(os, key);
                writeString(os, value);
            }

            void read(DataInputStream is) throws IOException
            {
                key = readString(is);
                value = readString(is);
            }

            void appendXml(StringBuilder sb)
            {
                appendElement(sb, "Key", key);
                appendElement(sb, "Value", value);
            }
        }

        /**
         * Final and handed out live by getParameters. Callers add pairs to it, and read clears and
         * refills it.
         */
        private final ArrayList<Request.Parameters> parameters = new ArrayList<Request.Parameters>();

        public ArrayList<Request.Parameters> getParameters()
        {
            return parameters;
        }

        /**
         * The body is just a count and the pairs. Three parameters write the int 3, then six
         * strings in the order key1, value1, key2, value2, key3, value3.
         */
        void write(DataOutputStream os) throws IOException
        {
            os.writeInt(parameters.size());
            for (Request.Parameters element : parameters)
            {
                element.write(os);
            }
        }

        void read(DataInputStream is) throws IOException
        {
            // Clearing first keeps a reused message from carrying pairs over from an earlier read.
            parameters.clear();
            // The loop runs only for a positive count, so zero or a negative count gives an empty
            // list.
            for (int count = readCount(is); count > 0; count--)
            {
                Request.Parameters element = new Request.Parameters();
                element.read(is);
                parameters.add(element);
            }
        }

        /**
         * No scalar field comes before the list. With zero parameters the request XML is therefore
         * only the empty root element pair.
         */
        void appendXml(StringBuilder sb)
        {
            for (Request.Parameters element : parameters)
            {
                sb.append("<Parameters>");
                element.appendXml(sb);
                sb.append("</Parameters>");
            }
        }
    }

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

        /**
         * Status is written before the info strings, and read expects that order.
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
            // Each info line becomes its own StatusInfo element, with no wrapper element.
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
        return 1007;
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
        StringBuilder sb = new StringBuilder("<MsgModifySystemParameters_Request>");
        request.appendXml(sb);
        return sb.append("</MsgModifySystemParameters_Request>").toString();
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
        StringBuilder sb = new StringBuilder("<MsgModifySystemParameters_Response>");
        response.appendXml(sb);
        return sb.append("</MsgModifySystemParameters_Response>").toString();
    }
}
