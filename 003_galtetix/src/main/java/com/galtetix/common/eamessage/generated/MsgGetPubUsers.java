/*
 * Carries message 2017. Its request has no fields. Its response returns a status code, a list of
 * name and alias pairs, and status text lines. Request and Response each encode with write, decode
 * with read and describe themselves with appendXml, and the message overrides forward to one
 * instance of each. The version and feature set is not consulted.
 */
package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Message 2017: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgGetPubUsers extends EaMessage
{
    /**
     * An empty request. Its write emits no bytes, its read consumes none, and its appendXml adds
     * nothing, so the request XML is only the opening and closing root tags.
     */
    public static class Request
    {
        void write(DataOutputStream os) throws IOException
        {
        }

        void read(DataInputStream is) throws IOException
        {
        }

        void appendXml(StringBuilder sb)
        {
        }
    }

    public static class Response
    {
        /**
         * One name and alias pair. On the wire it is the name string followed by the alias string.
         */
        public static class Alias
        {
            private String name;
            private String alias;

            public String getName()
            {
                return name;
            }

            public void setName(String name)
            {
                this.name = name;
            }

            public String getAlias()
            {
                return alias;
            }

            public void setAlias(String alias)
            {
                this.alias = alias;
            }

            void write(DataOutputStream os) throws IOException
            {
                writeString(os, name);
                writeString(os, alias);
            }

            void read(DataInputStream is) throws IOException
            {
                name = readString(is);
                alias = readString(is);
            }

            void appendXml(StringBuilder sb)
            {
                appendElement(sb, "Name", name);
                appendElement(sb, "Alias", alias);
            }
        }

        private int status;
        /**
         * This field shares its name with the Alias type and with the XML tag, but it holds the
         * whole list of pairs.
         */
        private final ArrayList<Response.Alias> alias = new ArrayList<Response.Alias>();
        private final ArrayList<String> statusInfo = new ArrayList<String>();

        public int getStatus()
        {
            return status;
        }

        public void setStatus(int status)
        {
            this.status = status;
        }

        public ArrayList<Response.Alias> getAlias()
        {
            return alias;
        }

        public ArrayList<String> getStatusInfo()
        {
            return statusInfo;
        }

        /**
         * The layout is the status int, the pair count, each pair, then the status text list. For
         * example, two pairs write the status, then 2, then name, alias, name, alias, then the
         * text lines.
         */
        void write(DataOutputStream os) throws IOException
        {
            os.writeInt(status);
            os.writeInt(alias.size());
            for (Response.Alias element : alias)
            {
                element.write(os);
            }
            writeStrings(os, statusInfo);
        }

        void read(DataInputStream is) throws IOException
        {
            // The status comes first, matching write, so the int that follows it is the pair
            // count.
            status = is.readInt();
            // Cleared before decoding so that a second read replaces the earlier pairs.
            alias.clear();
            // A count of zero or less yields an empty list.
            for (int count = readCount(is); count > 0; count--)
            {
                Response.Alias element = new Response.Alias();
                element.read(is);
                alias.add(element);
            }
            readStrings(is, statusInfo);
        }

        void appendXml(StringBuilder sb)
        {
            appendElement(sb, "Status", status);
            // Each pair is wrapped in Alias tags. The result is Alias elements with nested Name
            // and Alias children, between Status and the StatusInfo lines.
            for (Response.Alias element : alias)
            {
                sb.append("<Alias>");
                element.appendXml(sb);
                sb.append("</Alias>");
            }
            for (String element : statusInfo)
            {
                appendElement(sb, "StatusInfo", element);
            }
        }
    }

    /**
     * Shared for the life of the message. Callers fill the response through getResponse before
     * writeResponseBinary is called.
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
        return 2017;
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
        StringBuilder sb = new StringBuilder("<MsgGetPubUsers_Request>");
        request.appendXml(sb);
        return sb.append("</MsgGetPubUsers_Request>").toString();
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
        StringBuilder sb = new StringBuilder("<MsgGetPubUsers_Response>");
        response.appendXml(sb);
        return sb.append("</MsgGetPubUsers_Response>").toString();
    }
}
