/*
 * Carries a request holding a target name and a list of service entries, each with its own list of
 * name/value options, plus a response of a status plus status strings. Nesting is two levels deep:
 * Request writes a count and each RestService, and each RestService writes its scalars, a count
 * and each Options entry. Read goes through the same path in the same order, rebuilding fresh
 * objects at each level. The overrides hand off to the one Request and one Response the message
 * owns and ignore the VersionAndFeatureSet argument.
 */
package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Message 3066: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgSetTargetRestService extends EaMessage
{
    public static class Request
    {
        /**
         * One service entry. Only read assigns its scalar fields, so an entry a caller creates
         * keeps a null hostname and zeros, with an empty options list.
         */
        public static class RestService
        {
            /**
             * A single name/value pair, written as two strings in that order and read back the
             * same way.
             */
            public static class Options
            {
                private String name;
                private String value;

                public String getName()
                {
                    return name;
                }

                public String getValue()
                {
                    return value;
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

                /**
                 * Emits Name then Value; the enclosing RestService supplies the surrounding
                 * Options tags.
                 */
                void appendXml(StringBuilder sb)
                {
                    appendElement(sb, "Name", name);
                    appendElement(sb, "Value", value);
                }
            }

            /**
             * hostname is the only string among the scalars; port, encrypted, restServiceType and
             * restServiceProtocol are each carried as a four-byte int exactly as given.
             */
            private String hostname;
            private int port;
            private int encrypted;
            private int restServiceType;
            private int restServiceProtocol;
            /**
             * getOptions returns this list itself; its size becomes the inner count written after
             * the four ints.
             */
            private final ArrayList<Request.RestService.Options> options = new ArrayList<Request.RestService.Options>();

            public String getHostname()
            {
                return hostname;
            }

            public int getPort()
            {
                return port;
            }

            public int getEncrypted()
            {
                return encrypted;
            }

            public int getRestServiceType()
            {
                return restServiceType;
            }

            public int getRestServiceProtocol()
            {
                return restServiceProtocol;
            }

            public ArrayList<Request.RestService.Options> getOptions()
            {
                return options;
            }

            /**
             * Layout: hostname, four ints, an options count, then each option. For example, an
             * entry with two options writes a string, four ints, the int 2, then two name/value
             * string pairs.
             */
            void write(DataOutputStream os) throws IOException
            {
                writeString(os, hostname);
                os.writeInt(port);
                os.writeInt(encrypted);
                os.writeInt(restServiceType);
                os.writeInt(restServiceProtocol);
                // The inner count lets read tell where this entry's options end and where the next
                // RestService begins; without it the nested lists could not be separated.
                os.writeInt(options.size());
                for (Request.RestService.Options element : options)
                {
                    element.write(os);
                }
            }

            /**
             * Reads in write's order; any mismatch at this level would misalign every later
             * service entry in the request.
             */
            void read(DataInputStream is) throws IOException
            {
                hostname = readString(is);
                port = is.readInt();
                encrypted = is.readInt();
                restServiceType = is.readInt();
                restServiceProtocol = is.readInt();
                // Clears before refilling, so rereading replaces the options rather than adding to
                // them.
                options.clear();
                // Runs while the value from readCount is above zero, so zero or a negative count
                // yields no options.
                for (int count = readCount(is); count > 0; count--)
                {
                    Request.RestService.Options element = new Request.RestService.Options();
                    element.read(is);
                    options.add(element);
                }
            }

            void appendXml(StringBuilder sb)
            {
                appendElement(sb, "Hostname", hostname);
                appendElement(sb, "Port", port);
                appendElement(sb, "Encrypted", encrypted);
                appendElement(sb, "RestServiceType", restServiceType);
                appendElement(sb, "RestServiceProtocol", restServiceProtocol);
                // Each option becomes an Options element after the five scalar elements; with no
                // options, none is emitted.
                for (Request.RestService.Options element : options)
                {
                    sb.append("<Options>");
                    element.appendXml(sb);
                    sb.append("</Options>");
                }
            }
        }

        private String tgtName;
        /**
         * getRestService returns this list itself; its size is the outer count written after
         * tgtName.
         */
        private final ArrayList<Request.RestService> restService = new ArrayList<Request.RestService>();

        public String getTgtName()
        {
            return tgtName;
        }

        public ArrayList<Request.RestService> getRestService()
        {
            return restService;
        }

        /**
         * Writes tgtName, the outer count, then every service entry with its own nested options.
         * One service with two options is therefore a string, the int 1, then that entry's layout.
         */
        void write(DataOutputStream os) throws IOException
        {
            writeString(os, tgtName);
            os.writeInt(restService.size());
            for (Request.RestService element : restService)
            {
                element.write(os);
            }
        }

        /**
         * Reads tgtName and the outer count, then builds each RestService, which in turn reads its
         * own options before the next one starts.
         */
        void read(DataInputStream is) throws IOException
        {
            tgtName = readString(is);
            // Clears first, so a reused Request holds only the services from this stream.
            restService.clear();
            for (int count = readCount(is); count > 0; count--)
            {
                Request.RestService element = new Request.RestService();
                element.read(is);
                restService.add(element);
            }
        }

        /**
         * TgtName comes first, then one RestService element per entry, and each of those contains
         * its own Options elements.
         */
        void appendXml(StringBuilder sb)
        {
            appendElement(sb, "TgtName", tgtName);
            for (Request.RestService element : restService)
            {
                sb.append("<RestService>");
                element.appendXml(sb);
                sb.append("</RestService>");
            }
        }
    }

    public static class Response
    {
        private int status;
        /**
         * getStatusInfo returns this list itself, so strings added by callers are what write
         * sends.
         */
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
         * The status int comes first and then the strings, the same order read uses.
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
        return 3066;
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
        // Wraps the nested request elements in fixed tags built from the class name; the version
        // argument is not used.
        StringBuilder sb = new StringBuilder("<MsgSetTargetRestService_Request>");
        request.appendXml(sb);
        return sb.append("</MsgSetTargetRestService_Request>").toString();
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
        StringBuilder sb = new StringBuilder("<MsgSetTargetRestService_Response>");
        response.appendXml(sb);
        return sb.append("</MsgSetTargetRestService_Response>").toString();
    }
}
