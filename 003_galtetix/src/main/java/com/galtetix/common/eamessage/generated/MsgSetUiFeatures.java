/*
 * Carries a request made up only of a list of feature entries, each with two ints and a string
 * value, plus a response of a status plus status strings. Request writes the entry count and then
 * each FeatureList entry, and read rebuilds the same number of entries. The message owns one
 * Request and one Response, and the overrides hand off to them without using the
 * VersionAndFeatureSet argument.
 */
package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Message 1039: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgSetUiFeatures extends EaMessage
{
    public static class Request
    {
        /**
         * One feature entry; only read assigns its fields, so an instance created elsewhere keeps
         * zero ids and a null value.
         */
        public static class FeatureList
        {
            private int groupId;
            private int featureId;
            private String featureValue;

            public int getGroupId()
            {
                return groupId;
            }

            public int getFeatureId()
            {
                return featureId;
            }

            public String getFeatureValue()
            {
                return featureValue;
            }

            /**
             * Writes groupId and featureId as four-byte ints and then the value string, the order
             * read relies on.
             */
            void write(DataOutputStream os) throws IOException
            {
                os.writeInt(groupId);
                os.writeInt(featureId);
                writeString(os, featureValue);
            }

            /**
             * Reads both ints and then the string; if either side reordered them, the ids would
             * absorb bytes meant for the string.
             */
            void read(DataInputStream is) throws IOException
            {
                groupId = is.readInt();
                featureId = is.readInt();
                featureValue = readString(is);
            }

            void appendXml(StringBuilder sb)
            {
                appendElement(sb, "GroupId", groupId);
                appendElement(sb, "FeatureId", featureId);
                appendElement(sb, "FeatureValue", featureValue);
            }
        }

        /**
         * getFeatureList returns this list itself; its size becomes the count that opens the
         * request body.
         */
        private final ArrayList<Request.FeatureList> featureList = new ArrayList<Request.FeatureList>();

        public ArrayList<Request.FeatureList> getFeatureList()
        {
            return featureList;
        }

        /**
         * The request body is just a count followed by the entries. An empty list writes only a
         * four-byte zero; two entries write the int 2 and then two groups of int, int, string.
         */
        void write(DataOutputStream os) throws IOException
        {
            os.writeInt(featureList.size());
            for (Request.FeatureList element : featureList)
            {
                element.write(os);
            }
        }

        /**
         * Reads the count and then that many entries, mirroring write.
         */
        void read(DataInputStream is) throws IOException
        {
            // Clearing first means that rereading into the same Request replaces the features
            // instead of accumulating them.
            featureList.clear();
            // Runs while the value from readCount is above zero, so zero or a negative count
            // leaves the list empty.
            for (int count = readCount(is); count > 0; count--)
            {
                Request.FeatureList element = new Request.FeatureList();
                element.read(is);
                featureList.add(element);
            }
        }

        /**
         * With no other request fields, an empty list makes getRequestXml return only the outer
         * open and close tags.
         */
        void appendXml(StringBuilder sb)
        {
            for (Request.FeatureList element : featureList)
            {
                sb.append("<FeatureList>");
                element.appendXml(sb);
                sb.append("</FeatureList>");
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
         * The status int comes first and then the strings, the order read expects.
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
        return 1039;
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
        // Wraps the FeatureList elements in fixed tags built from the class name; the version
        // argument is unused.
        StringBuilder sb = new StringBuilder("<MsgSetUiFeatures_Request>");
        request.appendXml(sb);
        return sb.append("</MsgSetUiFeatures_Request>").toString();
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
        StringBuilder sb = new StringBuilder("<MsgSetUiFeatures_Response>");
        response.appendXml(sb);
        return sb.append("</MsgSetUiFeatures_Response>").toString();
    }
}
