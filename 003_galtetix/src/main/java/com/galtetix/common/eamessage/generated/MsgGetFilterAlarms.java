/*
 * Carries message 1031 as two field holders: a Request with one int, and a Response with two
 * string lists, a byte and an int status. The outer overrides hand each stream or StringBuilder to
 * the matching holder. Each holder's write and read walk the fields in one fixed order, so the
 * reader consumes exactly what the writer emitted. One instance holds both halves, so one side can
 * read the request and write the response on the same object. The versionAndFeatures argument
 * never changes the layout here.
 */
package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Message 1031: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgGetFilterAlarms extends EaMessage
{
    /**
     * Request body of a single int, filled from the stream by read and exposed through getAgtType.
     */
    public static class Request
    {
        private int agtType;

        public int getAgtType()
        {
            return agtType;
        }

        /**
         * writeInt emits four bytes, and read takes the same four bytes back, so the two methods
         * must stay in step.
         */
        void write(DataOutputStream os) throws IOException
        {
            os.writeInt(agtType);
        }

        void read(DataInputStream is) throws IOException
        {
            agtType = is.readInt();
        }

        void appendXml(StringBuilder sb)
        {
            appendElement(sb, "AgtType", agtType);
        }
    }

    public static class Response
    {
        /**
         * Final list: callers fill it in place through getErrorIDs, because there is no setter,
         * and the same list object lasts as long as the message.
         */
        private final ArrayList<String> errorIDs = new ArrayList<String>();
        private byte filterOption;
        private int status;
        private final ArrayList<String> statusInfo = new ArrayList<String>();

        public ArrayList<String> getErrorIDs()
        {
            return errorIDs;
        }

        public byte getFilterOption()
        {
            return filterOption;
        }

        public void setFilterOption(byte filterOption)
        {
            this.filterOption = filterOption;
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
         * Wire order is errorIDs, filterOption, status, statusInfo, and read mirrors it exactly.
         * Moving a line in one method without the other shifts every later field on the receiving
         * side.
         */
        void write(DataOutputStream os) throws IOException
        {
            writeStrings(os, errorIDs);
            // writeByte keeps only the low eight bits, so filterOption always costs exactly one
            // byte on the wire.
            os.writeByte(filterOption);
            os.writeInt(status);
            writeStrings(os, statusInfo);
        }

        void read(DataInputStream is) throws IOException
        {
            readStrings(is, errorIDs);
            filterOption = is.readByte();
            status = is.readInt();
            readStrings(is, statusInfo);
        }

        /**
         * Each list entry becomes its own element with the same tag. Two error IDs give two
         * ErrorIDs elements, and an empty list gives none.
         */
        void appendXml(StringBuilder sb)
        {
            for (String element : errorIDs)
            {
                appendElement(sb, "ErrorIDs", element);
            }
            appendElement(sb, "FilterOption", filterOption);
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
        return 1031;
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
        // The root tag is the class name plus _Request, and the holder appends its child elements
        // between the open and close tags.
        StringBuilder sb = new StringBuilder("<MsgGetFilterAlarms_Request>");
        request.appendXml(sb);
        return sb.append("</MsgGetFilterAlarms_Request>").toString();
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
        StringBuilder sb = new StringBuilder("<MsgGetFilterAlarms_Response>");
        response.appendXml(sb);
        return sb.append("</MsgGetFilterAlarms_Response>").toString();
    }
}
