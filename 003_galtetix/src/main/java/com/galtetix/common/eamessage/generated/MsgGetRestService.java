/*
 * Carries message 2214. The request names a target. The response returns a list of RestService
 * entries, then a status code and status text lines. Each entry holds a host name, a port, an
 * encrypted byte, a service type int, a protocol byte and a nested list of name and value options,
 * so write, read and appendXml call down through three levels. The message overrides forward to
 * one Request and one Response held for the life of the message, and they ignore the version
 * argument.
 */
package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Message 2214: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgGetRestService extends EaMessage
{
    /**
     * The target name has a getter only, so within this code it is set only by read.
     */
    public static class Request
    {
        private String tgtName;

        public String getTgtName()
        {
            return tgtName;
        }

        /**
         * The request is a single string on the wire, and read takes exactly that one value back.
         */
        void write(DataOutputStream os) throws IOException
        {
            writeString(os, tgtName);
        }

        void read(DataInputStream is) throws IOException
        {
            tgtName = readString(is);
        }

        void appendXml(StringBuilder sb)
        {
            appendElement(sb, "TgtName", tgtName);
        }
    }

    public static class Response
    {
        public static class RestService
        {
            /**
             * One name and value pair inside an entry, encoded as two strings in that order.
             */
            public static class Options
            {
                private String name;
                private String value;

                public String getName()
                {
                    return name;
                }

                public void setName(String name)
                {
                    this.name = name;
                }

                public String getValue()
                {
                    return value;
                }

                public void setValue(String value)
                {
                    this.value = value;
                }

                void write(DataOutputStream os) throws IOException
                {
                    writeString(os, name);
                    writeString(os, value);
                }

                void read(DataInputStream is) throws IOException
                {
                    name = readString(is);
                    value = readString(is);
                }

                void appendXml(StringBuilder sb)
                {
                    appendElement(sb, "Name", name);
                    appendElement(sb, "Value", value);
                }
            }

            /**
             * Written as the first field of each entry, ahead of the numeric fields.
             */
            private String hostname;
            private int port;
            /**
             * A byte sent with writeByte. The code attaches no meaning to its values.
             */
            private byte encrypted;
            private int restServiceType;
            /**
             * A single byte on the wire, unlike restServiceType, which is a full int.
             */
            private byte restServiceProtocol;
            private final ArrayList<Response.RestService.Options> options = new ArrayList<Response.RestService.Options>();

            public String getHostname()
            {
                return hostname;
            }

            public void setHostname(String hostname)
            {
                this.hostname = hostname;
            }

            public int getPort()
            {
                return port;
            }

            public void setPort(int port)
            {
                this.port = port;
            }

            public byte getEncrypted()
            {
                return encrypted;
            }

            public void setEncrypted(byte encrypted)
            {
                this.encrypted = encrypted;
            }

            public int getRestServiceType()
            {
                return restServiceType;
            }

            public void setRestServiceType(int restServiceType)
            {
                this.restServiceType = restServiceType;
            }

            public byte getRestServiceProtocol()
            {
                return restServiceProtocol;
            }

            public void setRestServiceProtocol(byte restServiceProtocol)
            {
                this.restServiceProtocol = restServiceProtocol;
            }

            public ArrayList<Response.RestService.Options> getOptions()
            {
                return options;
            }

            /**
             * The entry layout is the host name string, the port int, the encrypted byte, the type
             * int, the protocol byte, the option count int, then each option. Ints and bytes are
             * mixed, so read must use the same primitive for each field or every later field
             * shifts.
             */
            void write(DataOutputStream os) throws IOException
            {
                writeString(os, hostname);
                os.writeInt(port);
                os.writeByte(encrypted);
                os.writeInt(restServiceType);
                os.writeByte(restServiceProtocol);
                os.writeInt(options.size());
                for (Response.RestService.Options element : options)
                {
                    element.write(os);
                }
            }

            void read(DataInputStream is) throws IOException
            {
                hostname = readString(is);
                port = is.readInt();
                encrypted = is.readByte();
                restServiceType = is.readInt();
                restServiceProtocol = is.readByte();
                // Cleared so that re-reading into an existing entry does not keep earlier options.
                options.clear();
                // A zero or negative count leaves the options empty.
                for (int count = readCount(is); count > 0; count--)
                {
                    Response.RestService.Options element = new Response.RestService.Options();
                    element.read(is);
                    options.add(element);
                }
            }

            /**
             * After the five scalar fields, the options are nested inside this entry's element,
             * each in its own Options wrapper.
             */
            void appendXml(StringBuilder sb)
            {
                appendElement(sb, "Hostname", hostname);
                appendElement(sb, "Port", port);
                appendElement(sb, "Encrypted", encrypted);
                appendElement(sb, "RestServiceType", restServiceType);
                appendElement(sb, "RestServiceProtocol", restServiceProtocol);
                for (Response.RestService.Options element : options)
                {
                    sb.append("<Options>");
                    element.appendXml(sb);
                    sb.append("</Options>");
                }
            }
        }

        /**
         * Filled by callers through getRestService, since there is no setter. The final reference
         * keeps the same list for the life of the response.
         */
        private final ArrayList<Response.RestService> restService = new ArrayList<Response.RestService>();
        private int status;
        private final ArrayList<String> statusInfo = new ArrayList<String>();

        public ArrayList<Response.RestService> getRestService()
        {
            return restService;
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
         * The outer layout is the entry count, each entry with its options, the status int, then
         * the status text list. For example, one entry with two options writes 1, the five scalar
         * fields, 2, two name and value pairs, then the status and the text lines.
         */
        void write(DataOutputStream os) throws IOException
        {
            os.writeInt(restService.size());
            for (Response.RestService element : restService)
            {
                element.write(os);
            }
            os.writeInt(status);
            writeStrings(os, statusInfo);
        }

        void read(DataInputStream is) throws IOException
        {
            // Cleared first so that decoding into a used response replaces the entries instead of
            // adding to them.
            restService.clear();
            // A count of zero or less yields no entries. The status is then read straight after
            // the count.
            for (int count = readCount(is); count > 0; count--)
            {
                Response.RestService element = new Response.RestService();
                element.read(is);
                restService.add(element);
            }
            status = is.readInt();
            readStrings(is, statusInfo);
        }

        /**
         * Each entry gets a RestService wrapper that contains its fields and its Options blocks.
         * Status and the StatusInfo lines follow after all entries.
         */
        void appendXml(StringBuilder sb)
        {
            for (Response.RestService element : restService)
            {
                sb.append("<RestService>");
                element.appendXml(sb);
                sb.append("</RestService>");
            }
            appendElement(sb, "Status", status);
            for (String element : statusInfo)
            {
                appendElement(sb, "StatusInfo", element);
            }
        }
    }

    /**
     * Shared instances. Reading a response twice into this message overwrites the status and
     * replaces the entry list.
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
        return 2214;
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
        // The request's single TgtName element sits between the opening and closing root tags.
        StringBuilder sb = new StringBuilder("<MsgGetRestService_Request>");
        request.appendXml(sb);
        return sb.append("</MsgGetRestService_Request>").toString();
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
        // The response entries, status and text lines are placed between the root tags in the same
        // order as the binary layout.
        StringBuilder sb = new StringBuilder("<MsgGetRestService_Response>");
        response.appendXml(sb);
        return sb.append("</MsgGetRestService_Response>").toString();
    }
}
