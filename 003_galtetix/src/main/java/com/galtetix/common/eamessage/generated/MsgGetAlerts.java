/*
 * Carries message 1028: the request carries a zone id, a category id, a level name and an agent
 * type. The response returns a list of Alerts, each holding its own list of Properties plus
 * channel fields, then an isDefault byte, a status code and status text lines. Serialization
 * recurses: Response writes the alert count then each Alerts, and each Alerts writes its property
 * count then each Properties before its own scalars. Reads walk the same nesting, clearing each
 * list and rebuilding it from its count, so a reader out of step at any level misreads everything
 * after that point.
 */
package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Message 1028: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgGetAlerts extends EaMessage
{
    public static class Request
    {
        /**
         * Request fields have getters only; they get values by read from a stream.
         */
        private int zoneID;
        private int categoryID;
        private String levelName;
        /**
         * agtType is four bytes here, unlike the one-byte field in MsgGetAlarmZones.
         */
        private int agtType;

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

        /**
         * Layout is zoneID and categoryID as 4 bytes each, then the levelName string, then agtType
         * as 4 bytes; with an n-byte string the body is n + 12 bytes.
         */
        void write(DataOutputStream os) throws IOException
        {
            os.writeInt(zoneID);
            os.writeInt(categoryID);
            writeString(os, levelName);
            os.writeInt(agtType);
        }

        void read(DataInputStream is) throws IOException
        {
            zoneID = is.readInt();
            categoryID = is.readInt();
            levelName = readString(is);
            agtType = is.readInt();
        }

        void appendXml(StringBuilder sb)
        {
            appendElement(sb, "ZoneID", zoneID);
            appendElement(sb, "CategoryID", categoryID);
            appendElement(sb, "LevelName", levelName);
            appendElement(sb, "AgtType", agtType);
        }
    }

    public static class Response
    {
        public static class Alerts
        {
            /**
             * Leaf record of the nesting: propID as 4 bytes, then the name and value strings, with
             * no list inside.
             */
            public static class Properties
            {
                private int propID;
                private String name;
                private String value;

                public int getPropID()
                {
                    return propID;
                }

                public void setPropID(int propID)
                {
                    this.propID = propID;
                }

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
                    os.writeInt(propID);
                    writeString(os, name);
                    writeString(os, value);
                }

                void read(DataInputStream is) throws IOException
                {
                    propID = is.readInt();
                    name = readString(is);
                    value = readString(is);
                }

                void appendXml(StringBuilder sb)
                {
                    appendElement(sb, "PropID", propID);
                    appendElement(sb, "Name", name);
                    appendElement(sb, "Value", value);
                }
            }

            /**
             * Each Alerts owns its own properties list, separate from every other alert and filled
             * through getProperties.
             */
            private final ArrayList<Response.Alerts.Properties> properties = new ArrayList<Response.Alerts.Properties>();
            private int channelID;
            private String channelName;
            private byte isEnabled;

            public ArrayList<Response.Alerts.Properties> getProperties()
            {
                return properties;
            }

            public int getChannelID()
            {
                return channelID;
            }

            public void setChannelID(int channelID)
            {
                this.channelID = channelID;
            }

            public String getChannelName()
            {
                return channelName;
            }

            public void setChannelName(String channelName)
            {
                this.channelName = channelName;
            }

            public byte getIsEnabled()
            {
                return isEnabled;
            }

            public void setIsEnabled(byte isEnabled)
            {
                this.isEnabled = isEnabled;
            }

            void write(DataOutputStream os) throws IOException
            {
                // Properties come before the channel fields, so the reader must finish all counted
                // properties before it can reach channelID.
                os.writeInt(properties.size());
                for (Response.Alerts.Properties element : properties)
                {
                    element.write(os);
                }
                os.writeInt(channelID);
                writeString(os, channelName);
                os.writeByte(isEnabled);
            }

            void read(DataInputStream is) throws IOException
            {
                // Clearing matters only when an Alerts is reused, because Response.read builds a
                // new Alerts per entry and this list already starts empty there.
                properties.clear();
                for (int count = readCount(is); count > 0; count--)
                {
                    Response.Alerts.Properties element = new Response.Alerts.Properties();
                    element.read(is);
                    properties.add(element);
                }
                channelID = is.readInt();
                channelName = readString(is);
                // Stored as a raw byte, not a boolean, so values other than 0 and 1 pass through
                // unchanged.
                isEnabled = is.readByte();
            }

            void appendXml(StringBuilder sb)
            {
                for (Response.Alerts.Properties element : properties)
                {
                    // Properties are wrapped one element each inside the alert's XML, before
                    // ChannelID, ChannelName and IsEnabled.
                    sb.append("<Properties>");
                    element.appendXml(sb);
                    sb.append("</Properties>");
                }
                appendElement(sb, "ChannelID", channelID);
                appendElement(sb, "ChannelName", channelName);
                appendElement(sb, "IsEnabled", isEnabled);
            }
        }

        /**
         * Top-level alert list; its order is the order on the wire and in the XML.
         */
        private final ArrayList<Response.Alerts> alerts = new ArrayList<Response.Alerts>();
        private byte isDefault;
        private int status;
        private final ArrayList<String> statusInfo = new ArrayList<String>();

        public ArrayList<Response.Alerts> getAlerts()
        {
            return alerts;
        }

        public byte getIsDefault()
        {
            return isDefault;
        }

        public void setIsDefault(byte isDefault)
        {
            this.isDefault = isDefault;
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
            // Worked layout for one alert with two properties: int 1 for the alerts, int 2 for the
            // properties, property 1 (int, string, string), then property 2. After those come int
            // channelID, the channelName string and byte isEnabled. The message ends with byte
            // isDefault, int status and the status lines.
            os.writeInt(alerts.size());
            for (Response.Alerts element : alerts)
            {
                element.write(os);
            }
            // isDefault follows the whole alert list and precedes the status, so it cannot be
            // reached without first reading every alert.
            os.writeByte(isDefault);
            os.writeInt(status);
            writeStrings(os, statusInfo);
        }

        void read(DataInputStream is) throws IOException
        {
            // Clears before rebuilding so that a reused Response holds only the alerts just read;
            // each alert is a fresh object whose own read fills its properties.
            alerts.clear();
            for (int count = readCount(is); count > 0; count--)
            {
                Response.Alerts element = new Response.Alerts();
                element.read(is);
                alerts.add(element);
            }
            isDefault = is.readByte();
            status = is.readInt();
            readStrings(is, statusInfo);
        }

        void appendXml(StringBuilder sb)
        {
            for (Response.Alerts element : alerts)
            {
                // The XML nests as Alerts elements containing Properties elements and then channel
                // elements; an alert with no properties yields just the three channel elements.
                sb.append("<Alerts>");
                element.appendXml(sb);
                sb.append("</Alerts>");
            }
            appendElement(sb, "IsDefault", isDefault);
            appendElement(sb, "Status", status);
            for (String element : statusInfo)
            {
                appendElement(sb, "StatusInfo", element);
            }
        }
    }

    /**
     * The single Request and Response instances; every read and write goes through these.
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
        return 1028;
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
        // Request XML shows ZoneID, CategoryID, LevelName and AgtType in wire order inside the
        // wrapper.
        StringBuilder sb = new StringBuilder("<MsgGetAlerts_Request>");
        request.appendXml(sb);
        return sb.append("</MsgGetAlerts_Request>").toString();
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
        // Response XML ends with IsDefault, Status and the StatusInfo lines, after all the Alerts.
        StringBuilder sb = new StringBuilder("<MsgGetAlerts_Response>");
        response.appendXml(sb);
        return sb.append("</MsgGetAlerts_Response>").toString();
    }
}
