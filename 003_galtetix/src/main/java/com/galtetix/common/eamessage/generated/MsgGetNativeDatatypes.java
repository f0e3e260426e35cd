/*
 * Carries message 1022, whose request has no fields and whose response lists DataType and
 * ExtendedInfo records followed by a status int and status strings. The Response writes each list
 * as a count and then its records, and each record writes its own fields in a fixed order. read
 * walks the same sequence, so both sides must agree on every field. The outer overrides delegate
 * to the holders and wrap XML in a class-named root tag, ignoring versionAndFeatures. One instance
 * keeps both halves.
 */
package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Message 1022: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgGetNativeDatatypes extends EaMessage
{
    /**
     * Request with no fields: write and read touch no bytes, and appendXml adds nothing, so the
     * request XML is an empty root element.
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
         * One data type entry: a name string, a one-byte isFixLen value and three ints for maxLen,
         * scaleMin and scaleMax.
         */
        public static class DataType
        {
            private String name;
            private byte isFixLen;
            private int maxLen;
            private int scaleMin;
            private int scaleMax;

            public String getName()
            {
                return name;
            }

            public void setName(String name)
            {
                this.name = name;
            }

            public byte getIsFixLen()
            {
                return isFixLen;
            }

            public void setIsFixLen(byte isFixLen)
            {
                this.isFixLen = isFixLen;
            }

            public int getMaxLen()
            {
                return maxLen;
            }

            public void setMaxLen(int maxLen)
            {
                this.maxLen = maxLen;
            }

            public int getScaleMin()
            {
                return scaleMin;
            }

            public void setScaleMin(int scaleMin)
            {
                this.scaleMin = scaleMin;
            }

            public int getScaleMax()
            {
                return scaleMax;
            }

            public void setScaleMax(int scaleMax)
            {
                this.scaleMax = scaleMax;
            }

            /**
             * After the name string come one byte and three four-byte ints, thirteen bytes per
             * record. read must take them in the same order to stay aligned with the next record.
             */
            void write(DataOutputStream os) throws IOException
            {
                writeString(os, name);
                os.writeByte(isFixLen);
                os.writeInt(maxLen);
                os.writeInt(scaleMin);
                os.writeInt(scaleMax);
            }

            /**
             * Mirrors write field for field. Swapping the scaleMin and scaleMax reads would
             * exchange the two values without any error, since both are plain ints.
             */
            void read(DataInputStream is) throws IOException
            {
                name = readString(is);
                isFixLen = is.readByte();
                maxLen = is.readInt();
                scaleMin = is.readInt();
                scaleMax = is.readInt();
            }

            /**
             * Emits only the child elements, in binary order; the wrapping DataType tag comes from
             * the Response.
             */
            void appendXml(StringBuilder sb)
            {
                appendElement(sb, "Name", name);
                appendElement(sb, "IsFixLen", isFixLen);
                appendElement(sb, "MaxLen", maxLen);
                appendElement(sb, "ScaleMin", scaleMin);
                appendElement(sb, "ScaleMax", scaleMax);
            }
        }

        /**
         * Extended entry: a name string followed by seven single-byte values. Each byte
         * round-trips unchanged, whatever value it holds.
         */
        public static class ExtendedInfo
        {
            private String name;
            private byte dateTimeFormat;
            private byte dateTimeSeparator;
            private byte srcDerived;
            private byte tgtDerived;
            private byte varScale;
            private byte defaultValue;
            private byte varLength;

            public String getName()
            {
                return name;
            }

            public void setName(String name)
            {
                this.name = name;
            }

            public byte getDateTimeFormat()
            {
                return dateTimeFormat;
            }

            public void setDateTimeFormat(byte dateTimeFormat)
            {
                this.dateTimeFormat = dateTimeFormat;
            }

            public byte getDateTimeSeparator()
            {
                return dateTimeSeparator;
            }

            public void setDateTimeSeparator(byte dateTimeSeparator)
            {
                this.dateTimeSeparator = dateTimeSeparator;
            }

            public byte getSrcDerived()
            {
                return srcDerived;
            }

            public void setSrcDerived(byte srcDerived)
            {
                this.srcDerived = srcDerived;
            }

            public byte getTgtDerived()
            {
                return tgtDerived;
            }

            public void setTgtDerived(byte tgtDerived)
            {
                this.tgtDerived = tgtDerived;
            }

            public byte getVarScale()
            {
                return varScale;
            }

            public void setVarScale(byte varScale)
            {
                this.varScale = varScale;
            }

            public byte getDefaultValue()
            {
                return defaultValue;
            }

            public void setDefaultValue(byte defaultValue)
            {
                this.defaultValue = defaultValue;
            }

            public byte getVarLength()
            {
                return varLength;
            }

            public void setVarLength(byte varLength)
            {
                this.varLength = varLength;
            }

            /**
             * After the name string come exactly seven bytes, in declaration order. read depends
             * on that count and order to find where the next record starts.
             */
            void write(DataOutputStream os) throws IOException
            {
                writeString(os, name);
                os.writeByte(dateTimeFormat);
                os.writeByte(dateTimeSeparator);
                os.writeByte(srcDerived);
                os.writeByte(tgtDerived);
                os.writeByte(varScale);
                os.writeByte(defaultValue);
                os.writeByte(varLength);
            }

            /**
             * Mirrors write; reading one byte too few or in another order misplaces every later
             * field, including the status that follows the lists.
             */
            void read(DataInputStream is) throws IOException
            {
                name = readString(is);
                dateTimeFormat = is.readByte();
                dateTimeSeparator = is.readByte();
                srcDerived = is.readByte();
                tgtDerived = is.readByte();
                varScale = is.readByte();
                defaultValue = is.readByte();
                varLength = is.readByte();
            }

            /**
             * Emits only the child elements; the wrapping ExtendedInfo tag comes from the
             * Response.
             */
            void appendXml(StringBuilder sb)
            {
                appendElement(sb, "Name", name);
                appendElement(sb, "DateTimeFormat", dateTimeFormat);
                appendElement(sb, "DateTimeSeparator", dateTimeSeparator);
                appendElement(sb, "SrcDerived", srcDerived);
                appendElement(sb, "TgtDerived", tgtDerived);
                appendElement(sb, "VarScale", varScale);
                appendElement(sb, "DefaultValue", defaultValue);
                appendElement(sb, "VarLength", varLength);
            }
        }

        /**
         * Both record lists are final and filled in place through their getters; read clears and
         * refills these same objects.
         */
        private final ArrayList<Response.DataType> dataType = new ArrayList<Response.DataType>();
        private final ArrayList<Response.ExtendedInfo> extendedInfo = new ArrayList<Response.ExtendedInfo>();
        private int status;
        private final ArrayList<String> statusInfo = new ArrayList<String>();

        public ArrayList<Response.DataType> getDataType()
        {
            return dataType;
        }

        public ArrayList<Response.ExtendedInfo> getExtendedInfo()
        {
            return extendedInfo;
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
         * Wire layout is dataType count, the DataType records, extendedInfo count, the
         * ExtendedInfo records, status, then status strings. For example, one DataType and two
         * ExtendedInfo records give an int 1, a string and 13 bytes, an int 2, two groups of a
         * string and 7 bytes each, then the status int and the strings.
         */
        void write(DataOutputStream os) throws IOException
        {
            os.writeInt(dataType.size());
            for (Response.DataType element : dataType)
            {
                element.write(os);
            }
            os.writeInt(extendedInfo.size());
            for (Response.ExtendedInfo element : extendedInfo)
            {
                element.write(os);
            }
            os.writeInt(status);
            writeStrings(os, statusInfo);
        }

        void read(DataInputStream is) throws IOException
        {
            // Clearing each list before its loop makes a repeated read replace earlier records
            // instead of appending to them.
            dataType.clear();
            // The loop runs only while count is above zero, so a zero or negative count reads no
            // DataType records and moves on to the ExtendedInfo count.
            for (int count = readCount(is); count > 0; count--)
            {
                Response.DataType element = new Response.DataType();
                element.read(is);
                dataType.add(element);
            }
            // The second count is read only after every DataType record has been consumed, which
            // is why both lists must keep their binary order.
            extendedInfo.clear();
            for (int count = readCount(is); count > 0; count--)
            {
                // A fresh record per pass keeps entries independent; reusing one object would make
                // all entries share the last values read.
                Response.ExtendedInfo element = new Response.ExtendedInfo();
                element.read(is);
                extendedInfo.add(element);
            }
            status = is.readInt();
            readStrings(is, statusInfo);
        }

        /**
         * Emits all DataType elements, then all ExtendedInfo elements, then Status and StatusInfo,
         * in the same order as the binary form. An empty list contributes no elements.
         */
        void appendXml(StringBuilder sb)
        {
            for (Response.DataType element : dataType)
            {
                sb.append("<DataType>");
                element.appendXml(sb);
                sb.append("</DataType>");
            }
            for (Response.ExtendedInfo element : extendedInfo)
            {
                sb.append("<ExtendedInfo>");
                element.appendXml(sb);
                sb.append("</ExtendedInfo>");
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
        return 1022;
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
        StringBuilder sb = new StringBuilder("<MsgGetNativeDatatypes_Request>");
        request.appendXml(sb);
        return sb.append("</MsgGetNativeDatatypes_Request>").toString();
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
        StringBuilder sb = new StringBuilder("<MsgGetNativeDatatypes_Response>");
        response.appendXml(sb);
        return sb.append("</MsgGetNativeDatatypes_Response>").toString();
    }
}
