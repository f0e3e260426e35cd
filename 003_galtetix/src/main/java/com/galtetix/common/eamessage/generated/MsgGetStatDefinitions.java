/*
 * Carries message 1052: a request with no fields, and a response listing statistic definitions
 * grouped into categories, followed by an int status and status strings. The response nests two
 * levels. Each category has an id, a name and its own list of statistics, and each statistic has a
 * name, an int id and seven single-byte codes. Writing walks the categories in list order and,
 * inside each, its statistics, putting each list's size before its entries. Reading rebuilds both
 * levels in the same order and creates fresh objects for every entry.
 */
package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Message 1052: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgGetStatDefinitions extends EaMessage
{
    /**
     * The request carries no data. write and read never touch the stream, so the request is zero
     * bytes long and its XML is only the empty root element.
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
        public static class StatCategory
        {
            /**
             * One statistic definition: a name, a 4-byte id and seven one-byte codes. It is read
             * and written as a unit inside its category.
             */
            public static class Statistic
            {
                private String statName;
                private int statID;
                private byte statOrigin;
                private byte contextObjectType;
                private byte dataType;
                private byte deliveryDataType;
                private byte valueFormat;
                private byte historicalData;
                private byte availability;

                public String getStatName()
                {
                    return statName;
                }

                public void setStatName(String statName)
                {
                    this.statName = statName;
                }

                public int getStatID()
                {
                    return statID;
                }

                public void setStatID(int statID)
                {
                    this.statID = statID;
                }

                public byte getStatOrigin()
                {
                    return statOrigin;
                }

                public void setStatOrigin(byte statOrigin)
                {
                    this.statOrigin = statOrigin;
                }

                public byte getContextObjectType()
                {
                    return contextObjectType;
                }

                public void setContextObjectType(byte contextObjectType)
                {
                    this.contextObjectType = contextObjectType;
                }

                public byte getDataType()
                {
                    return dataType;
                }

                public void setDataType(byte dataType)
                {
                    this.dataType = dataType;
                }

                public byte getDeliveryDataType()
                {
                    return deliveryDataType;
                }

                public void setDeliveryDataType(byte deliveryDataType)
                {
                    this.deliveryDataType = deliveryDataType;
                }

                public byte getValueFormat()
                {
                    return valueFormat;
                }

                public void setValueFormat(byte valueFormat)
                {
                    this.valueFormat = valueFormat;
                }

                public byte getHistoricalData()
                {
                    return historicalData;
                }

                public void setHistoricalData(byte historicalData)
                {
                    this.historicalData = historicalData;
                }

                public byte getAvailability()
                {
                    return availability;
                }

                public void setAvailability(byte availability)
                {
                    this.availability = availability;
                }

                /**
                 * Wire order: statName, statID as a 4-byte int, then statOrigin,
                 * contextObjectType, dataType, deliveryDataType, valueFormat, historicalData and
                 * availability as one byte each. Everything after the name is therefore exactly 4
                 * + 7 = 11 bytes.
                 */
                void write(DataOutputStream os) throws IOException
                {
                    writeString(os, statName);
                    os.writeInt(statID);
                    os.writeByte(statOrigin);
                    os.writeByte(contextObjectType);
                    os.writeByte(dataType);
                    os.writeByte(deliveryDataType);
                    os.writeByte(valueFormat);
                    os.writeByte(historicalData);
                    os.writeByte(availability);
                }

                /**
                 * Must mirror write. Swapping any two byte reads would not fail; it would silently
                 * exchange those codes.
                 */
                void read(DataInputStream is) throws IOException
                {
                    statName = readString(is);
                    statID = is.readInt();
                    statOrigin = is.readByte();
                    contextObjectType = is.readByte();
                    dataType = is.readByte();
                    deliveryDataType = is.readByte();
                    valueFormat = is.readByte();
                    historicalData = is.readByte();
                    availability = is.readByte();
                }

                void appendXml(StringBuilder sb)
                {
                    appendElement(sb, "StatName", statName);
                    appendElement(sb, "StatID", statID);
                    appendElement(sb, "StatOrigin", statOrigin);
                    appendElement(sb, "ContextObjectType", contextObjectType);
                    appendElement(sb, "DataType", dataType);
                    appendElement(sb, "DeliveryDataType", deliveryDataType);
                    appendElement(sb, "ValueFormat", valueFormat);
                    appendElement(sb, "HistoricalData", historicalData);
                    appendElement(sb, "Availability", availability);
                }
            }

            /**
             * Sent first in each category record, as a 4-byte int.
             */
            private int catID;
            private String catName;
            /**
             * Final list, returned as is by getStatistic. Senders add statistics to it, and read
             * clears and refills it.
             */
            private final ArrayList<Response.StatCategory.Statistic> statistic = new ArrayList<Response.StatCategory.Statistic>();

            public int getCatID()
            {
                return catID;
            }

            public void setCatID(int catID)
            {
                this.catID = catID;
            }

            public String getCatName()
            {
                return catName;
            }

            public void setCatName(String catName)
            {
                this.catName = catName;
            }

            public ArrayList<Response.StatCategory.Statistic> getStatistic()
            {
                return statistic;
            }

            /**
             * Category layout: catID, catName, the statistic count as an int, then each statistic.
             * For example, a category with three statistics writes 4 bytes of id, its name, 4
             * bytes carrying 3, then three statistic records.
             */
            void write(DataOutputStream os) throws IOException
            {
                os.writeInt(catID);
                writeString(os, catName);
                os.writeInt(statistic.size());
                for (Response.StatCategory.Statistic element : statistic)
                {
                    element.write(os);
                }
            }

            /**
             * Clears the statistics before refilling so that a reused category does not keep
             * entries from an earlier read. The count comes from readCount, and no statistics are
             * added when it is zero or less.
             */
            void read(DataInputStream is) throws IOException
            {
                catID = is.readInt();
                catName = readString(is);
                statistic.clear();
                for (int count = readCount(is); count > 0; count--)
                {
                    Response.StatCategory.Statistic element = new Response.StatCategory.Statistic();
                    element.read(is);
                    statistic.add(element);
                }
            }

            /**
             * Emits CatID and CatName, then one Statistic element per statistic.
             * Response.appendXml places all of this inside the StatCategory element it opens.
             */
            void appendXml(StringBuilder sb)
            {
                appendElement(sb, "CatID", catID);
                appendElement(sb, "CatName", catName);
                for (Response.StatCategory.Statistic element : statistic)
                {
                    sb.append("<Statistic>");
                    element.appendXml(sb);
                    sb.append("</Statistic>");
                }
            }
        }

        /**
         * Final list of categories, placed before the status on the wire and in the XML.
         */
        private final ArrayList<Response.StatCategory> statCategory = new ArrayList<Response.StatCategory>();
        private int status;
        private final ArrayList<String> statusInfo = new ArrayList<String>();

        public ArrayList<Response.StatCategory> getStatCategory()
        {
            return statCategory;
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
         * Because categories come before the status, a reader cannot reach the status without
         * walking every category and statistic first. Example: one category holding two
         * statistics, with status 0, gives 4 bytes carrying 1, then the category (id, name, 4
         * bytes carrying 2, two statistic records), then 4 bytes for the status, then the
         * writeStrings output for statusInfo.
         */
        void write(DataOutputStream os) throws IOException
        {
            os.writeInt(statCategory.size());
            for (Response.StatCategory element : statCategory)
            {
                element.write(os);
            }
            os.writeInt(status);
            writeStrings(os, statusInfo);
        }

        /**
         * Rebuilds the categories in write order, creating a new category object per counted
         * entry. Each new category then reads its own nested statistic list before the next
         * category starts.
         */
        void read(DataInputStream is) throws IOException
        {
            statCategory.clear();
            for (int count = readCount(is); count > 0; count--)
            {
                Response.StatCategory element = new Response.StatCategory();
                element.read(is);
                statCategory.add(element);
            }
            status = is.readInt();
            readStrings(is, statusInfo);
        }

        /**
         * Emits one StatCategory element per category, then Status, then one StatusInfo per status
         * string, matching the binary order.
         */
        void appendXml(StringBuilder sb)
        {
            for (Response.StatCategory element : statCategory)
            {
                sb.append("<StatCategory>");
                element.appendXml(sb);
                sb.append("</StatCategory>");
            }
            appendElement(sb, "Status", status);
            for (String element : statusInfo)
            {
                appendElement(sb, "StatusInfo", element);
            }
        }
    }

    /**
     * Created once and never replaced, so references from getRequest and getResponse stay valid
     * across reads.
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
        return 1052;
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

    /**
     * Because the request's appendXml adds nothing, this always returns just the opening and
     * closing MsgGetStatDefinitions_Request tags.
     */
    @Override
    public String getRequestXml(VersionAndFeatureSet versionAndFeatures)
    {
        StringBuilder sb = new StringBuilder("<MsgGetStatDefinitions_Request>");
        request.appendXml(sb);
        return sb.append("</MsgGetStatDefinitions_Request>").toString();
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

    /**
     * Wraps the categories, status and status strings in the MsgGetStatDefinitions_Response root
     * element.
     */
    @Override
    public String getResponseXml(VersionAndFeatureSet versionAndFeatures)
    {
        StringBuilder sb = new StringBuilder("<MsgGetStatDefinitions_Response>");
        response.appendXml(sb);
        return sb.append("</MsgGetStatDefinitions_Response>").toString();
    }
}
