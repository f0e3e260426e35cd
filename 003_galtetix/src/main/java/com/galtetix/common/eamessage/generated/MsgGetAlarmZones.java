/*
 * Carries message 1026: the request holds one agtType byte, and the response holds a list of Zones
 * records, each an int id and a name string, then a status code and status text lines. Outer
 * overrides pass each binary or XML call to Request or Response. Response serializes the zone list
 * as a four-byte count followed by each record, then the status and the text lines. Reading clears
 * the list and rebuilds it from the count.
 */
package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Message 1026: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgGetAlarmZones extends EaMessage
{
    public static class Request
    {
        /**
         * Sent as a single byte, unlike the four-byte agtType in MsgGetAlerts; read returns it
         * signed, from -128 to 127.
         */
        private byte agtType;

        public byte getAgtType()
        {
            return agtType;
        }

        void write(DataOutputStream os) throws IOException
        {
            os.writeByte(agtType);
        }

        void read(DataInputStream is) throws IOException
        {
            agtType = is.readByte();
        }

        void appendXml(StringBuilder sb)
        {
            appendElement(sb, "AgtType", agtType);
        }
    }

    public static class Response
    {
        /**
         * One zone entry: id as 4 bytes, then the name string, read back in that same order.
         */
        public static class Zones
        {
            private int zoneID;
            private String zoneName;

            public int getZoneID()
            {
                return zoneID;
            }

            public void setZoneID(int zoneID)
            {
                this.zoneID = zoneID;
            }

            public String getZoneName()
            {
                return zoneName;
            }

            public void setZoneName(String zoneName)
            {
                this.zoneName = zoneName;
            }

            void write(DataOutputStream os) throws IOException
            {
                os.writeInt(zoneID);
                writeString(os, zoneName);
            }

            void read(DataInputStream is) throws IOException
            {
                zoneID = is.readInt();
                zoneName = readString(is);
            }

            void appendXml(StringBuilder sb)
            {
                appendElement(sb, "ZoneID", zoneID);
                appendElement(sb, "ZoneName", zoneName);
            }
        }

        /**
         * Live list from getZones; records go on the wire in list order.
         */
        private final ArrayList<Response.Zones> zones = new ArrayList<Response.Zones>();
        private int status;
        private final ArrayList<String> statusInfo = new ArrayList<String>();

        public ArrayList<Response.Zones> getZones()
        {
            return zones;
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
            // For example, one zone with id 7 gives int 1, int 7, the name string, then the status
            // and the status lines; read relies on that leading count to know where the zones end
            // and the status begins.
            os.writeInt(zones.size());
            for (Response.Zones element : zones)
            {
                element.write(os);
            }
            os.writeInt(status);
            writeStrings(os, statusInfo);
        }

        void read(DataInputStream is) throws IOException
        {
            // Cleared before the refill so that reading a second response into the same object
            // leaves no old zones behind; a count of zero skips the loop.
            zones.clear();
            for (int count = readCount(is); count > 0; count--)
            {
                Response.Zones element = new Response.Zones();
                element.read(is);
                zones.add(element);
            }
            status = is.readInt();
            readStrings(is, statusInfo);
        }

        void appendXml(StringBuilder sb)
        {
            for (Response.Zones element : zones)
            {
                // Each zone sits in its own Zones element holding ZoneID and ZoneName, and after
                // all zones come Status and one StatusInfo per line.
                sb.append("<Zones>");
                element.appendXml(sb);
                sb.append("</Zones>");
            }
            appendElement(sb, "Status", status);
            for (String element : statusInfo)
            {
                appendElement(sb, "StatusInfo", element);
            }
        }
    }

    /**
     * One Request and one Response per message; the getters return these same instances so callers
     * fill them in place.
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
        return 1026;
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
        // The wrapper tags carry the class-specific name, so request and response XML for this
        // message can be told apart.
        StringBuilder sb = new StringBuilder("<MsgGetAlarmZones_Request>");
        request.appendXml(sb);
        return sb.append("</MsgGetAlarmZones_Request>").toString();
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
        StringBuilder sb = new StringBuilder("<MsgGetAlarmZones_Response>");
        response.appendXml(sb);
        return sb.append("</MsgGetAlarmZones_Response>").toString();
    }
}
