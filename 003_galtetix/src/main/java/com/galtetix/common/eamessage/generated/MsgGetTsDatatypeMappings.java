/*
 * Carries message 1023: an empty request and a response listing data type mappings, followed by a
 * status and status text lines. Each mapping pairs one single-byte NetworkDataType code with a
 * list of native type name strings. The mapping list is encoded as a count followed by each entry,
 * and each entry nests its own string list, so the response is a list of lists. The outer class
 * owns one Request and one Response and delegates binary and XML encoding to them in a fixed field
 * order.
 */
package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Message 1023: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgGetTsDatatypeMappings extends EaMessage
{
    /**
     * No fields: the request has an empty binary form, and its XML form is just the root element.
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
         * One mapping: a one-byte code followed by its native type names, so several names can
         * share one code.
         */
        public static class TSDataTypeMappings
        {
            private byte networkDataType;
            private final ArrayList<String> nativeDatatype = new ArrayList<String>();

            public byte getNetworkDataType()
            {
                return networkDataType;
            }

            public void setNetworkDataType(byte networkDataType)
            {
                this.networkDataType = networkDataType;
            }

            public ArrayList<String> getNativeDatatype()
            {
                return nativeDatatype;
            }

            /**
             * Writes the code, then the name list; read consumes them in the same order.
             */
            void write(DataOutputStream os) throws IOException
            {
                os.writeByte(networkDataType);
                writeStrings(os, nativeDatatype);
            }

            /**
             * Fills the existing final name list in place through readStrings instead of replacing
             * it.
             */
            void read(DataInputStream is) throws IOException
            {
                networkDataType = is.readByte();
                readStrings(is, nativeDatatype);
            }

            /**
             * NetworkDataType is emitted once, then one NativeDatatype element per name, so a code
             * with two names produces three sibling elements.
             */
            void appendXml(StringBuilder sb)
            {
                appendElement(sb, "NetworkDataType", networkDataType);
                for (String element : nativeDatatype)
                {
                    appendElement(sb, "NativeDatatype", element);
                }
            }
        }

        /**
         * Wire order is the mapping list, then status, then statusInfo; the lists are final and
         * filled through their getters.
         */
        private final ArrayList<Response.TSDataTypeMappings> tsDataTypeMappings = new ArrayList<Response.TSDataTypeMappings>();
        private int status;
        private final ArrayList<String> statusInfo = new ArrayList<String>();

        /**
         * Returns the live list; adding mappings to it is how a response is built for write.
         */
        public ArrayList<Response.TSDataTypeMappings> getTSDataTypeMappings()
        {
            return tsDataTypeMappings;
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
            // The mapping count as a 4-byte int precedes the entries. Example: two mappings, the
            // first with names a and b, give the int 2, the first code byte and its two-name list,
            // then the second mapping.
            os.writeInt(tsDataTypeMappings.size());
            for (Response.TSDataTypeMappings element : tsDataTypeMappings)
            {
                element.write(os);
            }
            os.writeInt(status);
            writeStrings(os, statusInfo);
        }

        void read(DataInputStream is) throws IOException
        {
            // Cleared first, so a reused Response replaces its mappings rather than appending to
            // them.
            tsDataTypeMappings.clear();
            // A count of 0 or less skips the loop; each pass creates a new mapping, so its name
            // list starts empty before readStrings fills it.
            for (int count = readCount(is); count > 0; count--)
            {
                Response.TSDataTypeMappings element = new Response.TSDataTypeMappings();
                element.read(is);
                tsDataTypeMappings.add(element);
            }
            status = is.readInt();
            readStrings(is, statusInfo);
        }

        /**
         * Body only: each mapping wrapped in a TSDataTypeMappings element, then Status, then the
         * StatusInfo elements.
         */
        void appendXml(StringBuilder sb)
        {
            for (Response.TSDataTypeMappings element : tsDataTypeMappings)
            {
                sb.append("<TSDataTypeMappings>");
                element.appendXml(sb);
                sb.append("</TSDataTypeMappings>");
            }
            appendElement(sb, "Status", status);
            for (String element : statusInfo)
            {
                appendElement(sb, "StatusInfo", element);
            }
        }
    }

    /**
     * The message keeps one Request and one Response; the getters return the same instances.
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
     * Fixed message number 1023.
     */
    @Override
    public int getMessageId()
    {
        return 1023;
    }

    /**
     * Nothing is written for the request, regardless of versionAndFeatures.
     */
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
        StringBuilder sb = new StringBuilder("<MsgGetTsDatatypeMappings_Request>");
        request.appendXml(sb);
        return sb.append("</MsgGetTsDatatypeMappings_Request>").toString();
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
        StringBuilder sb = new StringBuilder("<MsgGetTsDatatypeMappings_Response>");
        response.appendXml(sb);
        return sb.append("</MsgGetTsDatatypeMappings_Response>").toString();
    }
}
