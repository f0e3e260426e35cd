/*
 * Carries message 1006, whose request is empty and whose response lists parameters of three
 * strings each, followed by a status and status strings. The message owns one Request and one
 * Response, and the EaMessage overrides hand binary and XML conversion to them. Response delegates
 * each list entry to Parameters. Writes and reads share one field order, and the list is preceded
 * by its size, so both sides must change in step.
 */
package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Message 1006: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgGetSystemParameters extends EaMessage
{
    /**
     * No fields, so both binary directions move zero bytes and the XML holds only the wrapper
     * tags.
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
         * One entry of the parameter list. It is written and read as key, value and permission,
         * always in that order.
         */
        public static class Parameters
        {
            private String key;
            private String value;
            private String permission;

            public String getKey()
            {
                return key;
            }

            public void setKey(String key)
            {
                this.key = key;
            }

            public String getValue()
            {
                return value;
            }

            public void setValue(String value)
            {
                this.value = value;
            }

            public String getPermission()
            {
                return permission;
            }

            public void setPermission(String permission)
            {
                this.permission = permission;
            }

            void write(DataOutputStream os) throws IOException
            {
                writeString(os, key);
                writeString(os, value);
                writeString(os, permission);
            }

            void read(DataInputStream is) throws IOException
            {
                key = readString(is);
                value = readString(is);
                permission = readString(is);
            }

            void appendXml(StringBuilder sb)
            {
                appendElement(sb, "Key", key);
                appendElement(sb, "Value", value);
                appendElement(sb, "Permission", permission);
            }
        }

        /**
         * A live list returned by getParameters. Callers add entries to it, and write sends them
         * in insertion order.
         */
        private final ArrayList<Response.Parameters> parameters = new ArrayList<Response.Parameters>();
        private int status;
        private final ArrayList<String> statusInfo = new ArrayList<String>();

        public ArrayList<Response.Parameters> getParameters()
        {
            return parameters;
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
            // The size prefix tells read how many entries follow. Four parameters give the int 4,
            // then twelve strings, then status.
            os.writeInt(parameters.size());
            for (Response.Parameters element : parameters)
            {
                element.write(os);
            }
            os.writeInt(status);
            writeStrings(os, statusInfo);
        }

        void read(DataInputStream is) throws IOException
        {
            // Cleared first so that reading into a reused Response replaces the earlier parameters
            // instead of appending to them.
            parameters.clear();
            // Runs count times. A count of zero skips straight to reading status.
            for (int count = readCount(is); count > 0; count--)
            {
                Response.Parameters element = new Response.Parameters();
                element.read(is);
                parameters.add(element);
            }
            status = is.readInt();
            readStrings(is, statusInfo);
        }

        void appendXml(StringBuilder sb)
        {
            for (Response.Parameters element : parameters)
            {
                // Each entry's three fields are grouped in a Parameters element, while status
                // strings get bare StatusInfo elements.
                sb.append("<Parameters>");
                element.appendXml(sb);
                sb.append("</Parameters>");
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
        // A fixed identifier binding this class to message 1006 for both directions.
        return 1006;
    }

    @Override
    public void writeRequestBinary(DataOutputStream os, VersionAndFeatureSet versionAndFeatures) throws IOException
    {
        request.write(os);
    }

    @Override
    public void readRequestBinary(DataInputStream is, VersionAndFeatureSet versionAndFeatures) throws IOException
    {
        // Consumes nothing, because the request carries no fields. versionAndFeatures does not
        // change that.
        request.read(is);
    }

    @Override
    public String getRequestXml(VersionAndFeatureSet versionAndFeatures)
    {
        // With no request fields, the result is exactly
        // <MsgGetSystemParameters_Request></MsgGetSystemParameters_Request>.
        StringBuilder sb = new StringBuilder("<MsgGetSystemParameters_Request>");
        request.appendXml(sb);
        return sb.append("</MsgGetSystemParameters_Request>").toString();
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
        StringBuilder sb = new StringBuilder("<MsgGetSystemParameters_Response>");
        response.appendXml(sb);
        return sb.append("</MsgGetSystemParameters_Response>").toString();
    }
}
