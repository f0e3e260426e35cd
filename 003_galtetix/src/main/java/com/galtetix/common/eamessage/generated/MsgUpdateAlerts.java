/*
 * Carries message 1029. The request holds four scalar fields plus a list of alert entries; each
 * entry holds two ints and its own list of property pairs. The response holds an int status and
 * status strings. Writing recurses through the nesting: the request writes its scalars and an
 * alert count, each alert writes its ints and a property count, and each property writes its id
 * and value. Read walks the same path, clearing each list and rebuilding it from fresh objects, so
 * the write and read order must match exactly at every level.
 */
package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Message 1029: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgUpdateAlerts extends EaMessage
{
    /**
     * There are no setters, and only read assigns the request fields and fills its list.
     */
    public static class Request
    {
        public static class Alerts
        {
            /**
             * The innermost level, holding one int id and one string value per property.
             */
            public static class Properties
            {
                private int propID;
                private String value;

                public int getPropID()
                {
                    return propID;
                }

                public String getValue()
                {
                    return value;
                }

                /**
                 * Writes four bytes of id, then the string; read takes them back in the same
                 * order.
                 */
                void write(DataOutputStream os) throws IOException
                {
                    os.writeInt(propID);
                    writeString(os, value);
                }

                void read(DataInputStream is) throws IOException
                {
                    propID = is.readInt();
                    value = readString(is);
                }

                void appendXml(StringBuilder sb)
                {
                    appendElement(sb, "PropID", propID);
                    appendElement(sb, "Value", value);
                }
            }

            private int channelID;
            private int isEnabled;
            /**
             * This final list is rebuilt by read, and getProperties hands out the live list.
             */
            private final ArrayList<Request.Alerts.Properties> properties = new ArrayList<Request.Alerts.Properties>();

            public int getChannelID()
            {
                return channelID;
            }

            public int getIsEnabled()
            {
                return isEnabled;
            }

            public ArrayList<Request.Alerts.Properties> getProperties()
            {
                return properties;
            }

            /**
             * Writes channelID, isEnabled and the number of properties as three 4-byte ints, then
             * each property, so the reader knows where this alert ends and the next begins. An
             * alert with two properties is 12 bytes of ints followed by two property records.
             */
            void write(DataOutputStream os) throws IOException
            {
                os.writeInt(channelID);
                os.writeInt(isEnabled);
                os.writeInt(properties.size());
                for (Request.Alerts.Properties element : properties)
                {
                    element.write(os);
                }
            }

            void read(DataInputStream is) throws IOException
            {
                channelID = is.readInt();
                isEnabled = is.readInt();
                // Clearing before the loop keeps a reused message from keeping properties left
                // over from an earlier read.
                properties.clear();
                // A count of zero or less leaves the list empty. Each pass creates a new
                // Properties object, so entries never alias.
                for (int count = readCount(is); count > 0; count--)
                {
                    Request.Alerts.Properties element = new Request.Alerts.Properties();
                    element.read(is);
                    properties.add(element);
                }
            }

            /**
             * Each property gets its own Properties element, placed after the alert's two scalar
             * elements.
             */
            void appendXml(StringBuilder sb)
            {
                appendElement(sb, "ChannelID", channelID);
                appendElement(sb, "IsEnabled", isEnabled);
                for (Request.Alerts.Properties element : properties)
                {
                    sb.append("<Properties>");
                    element.appendXml(sb);
                    sb.append("</Properties>");
                }
            }
        }

        private int zoneID;
        private int categoryID;
        private String levelName;
        private int agtType;
        private final ArrayList<Request.Alerts> alerts = new ArrayList<Request.Alerts>();

        public int getZoneID()
        {
            return zoneID;
        }

        public int getCategoryID()
        {
            return categoryID;
        }

        public String getLevelName()
        {
            return levelName;
        }

        public int getAgtType()
        {
            return agtType;
        }

        public ArrayList<Request.Alerts> getAlerts()
        {
            return alerts;
        }

        /**
         * The alert count follows the four scalars, and each alert then writes its nested
         * properties before the next alert starts.
         */
        void write(DataOutputStream os) throws IOException
        {
            os.writeInt(zoneID);
            os.writeInt(categoryID);
            writeString(os, levelName);
            os.writeInt(agtType);
            os.writeInt(alerts.size());
            for (Request.Alerts element : alerts)
            {
                element.write(os);
            }
        }

        /**
         * Mirrors write: an alert's properties are read in full before the next alert starts, so a
         * wrong count anywhere shifts every later field.
         */
        void read(DataInputStream is) throws IOException
        {
            zoneID = is.readInt();
            categoryID = is.readInt();
            levelName = readString(is);
            agtType = is.readInt();
            // Clearing here means a second read replaces the alert list rather than extending it.
            alerts.clear();
            for (int count = readCount(is); count > 0; count--)
            {
                Request.Alerts element = new Request.Alerts();
                element.read(is);
                alerts.add(element);
            }
        }

        /**
         * Each Alerts element nests its own Properties elements, mirroring the binary nesting.
         */
        void appendXml(StringBuilder sb)
        {
            appendElement(sb, "ZoneID", zoneID);
            appendElement(sb, "CategoryID", categoryID);
            appendElement(sb, "LevelName", levelName);
            appendElement(sb, "AgtType", agtType);
            for (Request.Alerts element : alerts)
            {
                sb.append("<Alerts>");
                element.appendXml(sb);
                sb.append("</Alerts>");
            }
        }
    }

    public static class Response
    {
        /**
         * The status here is a 4-byte int rather than a single byte, so write and read use
         * writeInt and readInt for it.
         */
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
         * Writes the int status first and then the strings, the order read expects.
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
        return 1029;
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
        StringBuilder sb = new StringBuilder("<MsgUpdateAlerts_Request>");
        request.appendXml(sb);
        return sb.append("</MsgUpdateAlerts_Request>").toString();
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
        // Gives a MsgUpdateAlerts_Response root with Status followed by any StatusInfo elements.
        StringBuilder sb = new StringBuilder("<MsgUpdateAlerts_Response>");
        response.appendXml(sb);
        return sb.append("</MsgUpdateAlerts_Response>").toString();
    }
}
