/*
 * Carries message 1011. The request sends a group id and a string value. The response returns a
 * list of feature entries, each a group id, a feature id and a value, followed by a status code
 * and status strings. The outer overrides delegate to the single owned Request and Response, whose
 * write and read methods must keep the same field order because only the list counts mark
 * boundaries in the stream. The request fields have getters only, so on the receiving side
 * readRequestBinary fills them. XML output follows the binary order, with each list entry in its
 * own FeatureList element.
 */
package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Message 1011: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgGetFeatureByValue extends EaMessage
{
    /**
     * On the wire, a 4-byte groupId is followed by value as written by writeString.
     */
    public static class Request
    {
        private int groupId;
        private String value;

        public int getGroupId()
        {
            return groupId;
        }

        public String getValue()
        {
            return value;
        }

        void write(DataOutputStream os) throws IOException
        {
            os.writeInt(groupId);
            writeString(os, value);
        }

        void read(DataInputStream is) throws IOException
        {
            groupId = is.readInt();
            value = readString(is);
        }

        void appendXml(StringBuilder sb)
        {
            appendElement(sb, "GroupId", groupId);
            appendElement(sb, "Value", value);
        }
    }

    public static class Response
    {
        /**
         * Each entry is 8 fixed bytes (two ints) plus its featureValue string, in the order
         * groupId, featureId, featureValue; read repeats that order exactly.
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

            public void setGroupId(int groupId)
            {
                this.groupId = groupId;
            }

            public int getFeatureId()
            {
                return featureId;
            }

            public void setFeatureId(int featureId)
            {
                this.featureId = featureId;
            }

            public String getFeatureValue()
            {
                return featureValue;
            }

            public void setFeatureValue(String featureValue)
            {
                this.featureValue = featureValue;
            }

            void write(DataOutputStream os) throws IOException
            {
                os.writeInt(groupId);
                os.writeInt(featureId);
                writeString(os, featureValue);
            }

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
         * Final and returned directly by getFeatureList, so the handler fills the response by
         * adding entries to it.
         */
        private final ArrayList<Response.FeatureList> featureList = new ArrayList<Response.FeatureList>();
        private int status;
        private final ArrayList<String> statusInfo = new ArrayList<String>();

        public ArrayList<Response.FeatureList> getFeatureList()
        {
            return featureList;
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
         * Writes the entry count as a 4-byte int ahead of the entries so read knows how many to
         * decode. With three entries the stream starts with the int 3, then three records, then
         * status and statusInfo.
         */
        void write(DataOutputStream os) throws IOException
        {
            os.writeInt(featureList.size());
            for (Response.FeatureList element : featureList)
            {
                element.write(os);
            }
            os.writeInt(status);
            writeStrings(os, statusInfo);
        }

        /**
         * Clearing keeps a reused Response from carrying entries from an earlier decode. The loop
         * runs count times and does nothing when the count is zero or below.
         */
        void read(DataInputStream is) throws IOException
        {
            featureList.clear();
            for (int count = readCount(is); count > 0; count--)
            {
                Response.FeatureList element = new Response.FeatureList();
                element.read(is);
                featureList.add(element);
            }
            status = is.readInt();
            readStrings(is, statusInfo);
        }

        /**
         * Each entry is wrapped in FeatureList, followed by Status and one StatusInfo element per
         * string; an empty list produces no FeatureList tags.
         */
        void appendXml(StringBuilder sb)
        {
            for (Response.FeatureList element : featureList)
            {
                sb.append("<FeatureList>");
                element.appendXml(sb);
                sb.append("</FeatureList>");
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
        return 1011;
    }

    /**
     * versionAndFeatures plays no part in any encoding in this class, so every version sees the
     * same layout.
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
        StringBuilder sb = new StringBuilder("<MsgGetFeatureByValue_Request>");
        request.appendXml(sb);
        return sb.append("</MsgGetFeatureByValue_Request>").toString();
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
        StringBuilder sb = new StringBuilder("<MsgGetFeatureByValue_Response>");
        response.appendXml(sb);
        return sb.append("</MsgGetFeatureByValue_Response>").toString();
    }
}
