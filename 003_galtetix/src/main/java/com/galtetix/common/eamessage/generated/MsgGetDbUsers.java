/*
 * Carries message 1018, whose request has no fields and whose response holds a status code, a list
 * of status strings and a list of item names. The message owns one Request and one Response; the
 * binary overrides hand the stream to their read or write, and the XML overrides wrap appendXml
 * output in a root element named after the class and the part. Write and read visit the response
 * fields in the same order, which alone defines the layout.
 */
package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Message 1018: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgGetDbUsers extends EaMessage
{
    /**
     * With no fields, write and read leave the stream untouched, so the request adds zero bytes
     * and its XML is just the empty root element.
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
         * Both lists are final with no setters, so a handler fills them through the getters.
         */
        private int status;
        private final ArrayList<String> statusInfo = new ArrayList<String>();
        private final ArrayList<String> itemNames = new ArrayList<String>();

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

        public ArrayList<String> getItemNames()
        {
            return itemNames;
        }

        /**
         * Status comes first, then the status strings, then the item names; read takes them back
         * in the same order, so swapping two lines here needs the same swap in read.
         */
        void write(DataOutputStream os) throws IOException
        {
            os.writeInt(status);
            writeStrings(os, statusInfo);
            writeStrings(os, itemNames);
        }

        void read(DataInputStream is) throws IOException
        {
            status = is.readInt();
            // The two string lists are told apart only by position, so statusInfo must be read
            // before itemNames.
            readStrings(is, statusInfo);
            readStrings(is, itemNames);
        }

        void appendXml(StringBuilder sb)
        {
            appendElement(sb, "Status", status);
            for (String element : statusInfo)
            {
                appendElement(sb, "StatusInfo", element);
            }
            // Each name becomes its own ItemNames element after all StatusInfo elements; with no
            // names nothing follows them.
            for (String element : itemNames)
            {
                appendElement(sb, "ItemNames", element);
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
        return 1018;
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
        StringBuilder sb = new StringBuilder("<MsgGetDbUsers_Request>");
        request.appendXml(sb);
        return sb.append("</MsgGetDbUsers_Request>").toString();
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
        StringBuilder sb = new StringBuilder("<MsgGetDbUsers_Response>");
        response.appendXml(sb);
        return sb.append("</MsgGetDbUsers_Response>").toString();
    }
}
