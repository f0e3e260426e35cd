/*
 * Carries message 3038. Its request has the same five strings in the same order as message 3005,
 * but each response entry carries three more values after defaultType: an int isSCKeyColumn and
 * two single bytes. Request, Response and each AttrMapArray entry have a write and read pair that
 * must walk the fields in one shared order, since the stream carries no field names. Each also has
 * an appendXml that renders the same fields as elements. The outer class owns one Request and one
 * Response for its lifetime and routes the EaMessage binary and XML calls to them. Because entries
 * are longer than in message 3005, reading one message's response bytes with the other's classes
 * would misalign everything after the first entry's defaultType.
 */
package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Message 3038: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgGetTargetTablePropertiesV520 extends EaMessage
{
    /**
     * The five strings are assigned only in read, and the class exposes getters but no setters.
     */
    public static class Request
    {
        private String ssid;
        private String srcPath;
        private String srcTable;
        private String tgtUser;
        private String tgtTable;

        public String getSsid()
        {
            return ssid;
        }

        public String getSrcPath()
        {
            return srcPath;
        }

        public String getSrcTable()
        {
            return srcTable;
        }

        public String getTgtUser()
        {
            return tgtUser;
        }

        public String getTgtTable()
        {
            return tgtTable;
        }

        /**
         * The order here defines the wire layout and matches message 3005's request exactly; read
         * must consume the strings in the same sequence.
         */
        void write(DataOutputStream os) throws IOException
        {
            writeString(os, ssid);
            writeString(os, srcPath);
            writeString(os, srcTable);
            writeString(os, tgtUser);
            writeString(os, tgtTable);
        }

        /**
         * Mirrors write field for field. If the stream throws part way, the fields not yet reached
         * keep their earlier values.
         */
        void read(DataInputStream is) throws IOException
        {
            ssid = readString(is);
            srcPath = readString(is);
            srcTable = readString(is);
            tgtUser = readString(is);
            tgtTable = readString(is);
        }

        /**
         * Emits one element per field in wire order; getRequestXml supplies the surrounding root
         * element.
         */
        void appendXml(StringBuilder sb)
        {
            appendElement(sb, "Ssid", ssid);
            appendElement(sb, "SrcPath", srcPath);
            appendElement(sb, "SrcTable", srcTable);
            appendElement(sb, "TgtUser", tgtUser);
            appendElement(sb, "TgtTable", tgtTable);
        }
    }

    public static class Response
    {
        /**
         * One response entry: four strings, five single-byte values and one int, stored as
         * received with no range check.
         */
        public static class AttrMapArray
        {
            private String attrName;
            private byte isKey;
            private byte valueTranslation;
            private String srcField;
            private String defaultValue;
            private String derivedExpr;
            private byte defaultType;
            /**
             * Held as an int, unlike the byte fields beside it, so it occupies four bytes on the
             * wire and is read back with readInt.
             */
            private int isSCKeyColumn;
            private byte summarizationType;
            private byte temporalType;

            public String getAttrName()
            {
                return attrName;
            }

            public void setAttrName(String attrName)
            {
                this.attrName = attrName;
            }

            public byte getIsKey()
            {
                return isKey;
            }

            public void setIsKey(byte isKey)
            {
                this.isKey = isKey;
            }

            public byte getValueTranslation()
            {
                return valueTranslation;
            }

            public void setValueTranslation(byte valueTranslation)
            {
                this.valueTranslation = valueTranslation;
            }

            public String getSrcField()
            {
                return srcField;
            }

            public void setSrcField(String srcField)
            {
                this.srcField = srcField;
            }

            public String getDefaultValue()
            {
                return defaultValue;
            }

            public void setDefaultValue(String defaultValue)
            {
                this.defaultValue = defaultValue;
            }

            public String getDerivedExpr()
            {
                return derivedExpr;
            }

            public void setDerivedExpr(String derivedExpr)
            {
                this.derivedExpr = derivedExpr;
            }

            public byte getDefaultType()
            {
                return defaultType;
            }

            public void setDefaultType(byte defaultType)
            {
                this.defaultType = defaultType;
            }

            public int getIsSCKeyColumn()
            {
                return isSCKeyColumn;
            }

            public void setIsSCKeyColumn(int isSCKeyColumn)
            {
                this.isSCKeyColumn = isSCKeyColumn;
            }

            public byte getSummarizationType()
            {
                return summarizationType;
            }

            public void setSummarizationType(byte summarizationType)
            {
                this.summarizationType = summarizationType;
            }

            public byte getTemporalType()
            {
                return temporalType;
            }

            public void setTemporalType(byte temporalType)
            {
                this.temporalType = temporalType;
            }

            /**
             * The first seven fields match the 3005 entry, followed by isSCKeyColumn as a 4-byte
             * int and the two extra bytes. Fixed-size data per entry is therefore 1+1+1+4+1+1 = 9
             * bytes plus the four strings.
             */
            void write(DataOutputStream os) throws IOException
            {
                writeString(os, attrName);
                os.writeByte(isKey);
                os.writeByte(valueTranslation);
                writeString(os, srcField);
                writeString(os, defaultValue);
                writeString(os, derivedExpr);
                os.writeByte(defaultType);
                os.writeInt(isSCKeyColumn);
                os.writeByte(summarizationType);
                os.writeByte(temporalType);
            }

            /**
             * Must stay in step with write. Reading isSCKeyColumn with readByte instead of readInt
             * would leave three of its bytes to be taken as summarizationType, temporalType and
             * the start of the next entry.
             */
            void read(DataInputStream is) throws IOException
            {
                attrName = readString(is);
                isKey = is.readByte();
                valueTranslation = is.readByte();
                srcField = readString(is);
                defaultValue = readString(is);
                derivedExpr = readString(is);
                defaultType = is.readByte();
                isSCKeyColumn = is.readInt();
                summarizationType = is.readByte();
                temporalType = is.readByte();
            }

            /**
             * Produces only the inner elements, including the three extra fields after
             * DefaultType; Response.appendXml wraps each entry in an AttrMapArray element.
             */
            void appendXml(StringBuilder sb)
            {
                appendElement(sb, "AttrName", attrName);
                appendElement(sb, "IsKey", isKey);
                appendElement(sb, "ValueTranslation", valueTranslation);
                appendElement(sb, "SrcField", srcField);
                appendElement(sb, "DefaultValue", defaultValue);
                appendElement(sb, "DerivedExpr", derivedExpr);
                appendElement(sb, "DefaultType", defaultType);
                appendElement(sb, "IsSCKeyColumn", isSCKeyColumn);
                appendElement(sb, "SummarizationType", summarizationType);
                appendElement(sb, "TemporalType", temporalType);
            }
        }

        /**
         * Final and returned directly by getAttrMapArray, so callers fill the response by adding
         * to this list and read refills the same object.
         */
        private final ArrayList<Response.AttrMapArray> attrMapArray = new ArrayList<Response.AttrMapArray>();
        private int status;
        private final ArrayList<String> statusInfo = new ArrayList<String>();

        public ArrayList<Response.AttrMapArray> getAttrMapArray()
        {
            return attrMapArray;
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
         * Wire order is a 4-byte entry count, each entry, the 4-byte status, then statusInfo. The
         * order matches message 3005's response; only each entry's length differs.
         */
        void write(DataOutputStream os) throws IOException
        {
            os.writeInt(attrMapArray.size());
            for (Response.AttrMapArray element : attrMapArray)
            {
                element.write(os);
            }
            os.writeInt(status);
            writeStrings(os, statusInfo);
        }

        void read(DataInputStream is) throws IOException
        {
            // Clearing first makes a repeated read replace the earlier entries rather than append
            // to them.
            attrMapArray.clear();
            // A count of zero or below produces an empty list because the loop runs only while
            // count is positive; each pass allocates a new entry.
            for (int count = readCount(is); count > 0; count--)
            {
                Response.AttrMapArray element = new Response.AttrMapArray();
                element.read(is);
                attrMapArray.add(element);
            }
            status = is.readInt();
            // Status strings come last, matching write; the existing statusInfo list object is
            // handed to readStrings and stays the same object.
            readStrings(is, statusInfo);
        }

        /**
         * Entries become AttrMapArray elements, then one Status element, then one StatusInfo
         * element per string; empty lists add nothing.
         */
        void appendXml(StringBuilder sb)
        {
            for (Response.AttrMapArray element : attrMapArray)
            {
                sb.append("<AttrMapArray>");
                element.appendXml(sb);
                sb.append("</AttrMapArray>");
            }
            appendElement(sb, "Status", status);
            for (String element : statusInfo)
            {
                appendElement(sb, "StatusInfo", element);
            }
        }
    }

    /**
     * Created once per message and never reassigned, so the getters always hand out the same
     * instances.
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
        // Fixed identifier for this message type, independent of the message contents.
        return 3038;
    }

    @Override
    public void writeRequestBinary(DataOutputStream os, VersionAndFeatureSet versionAndFeatures) throws IOException
    {
        // Delegates to Request.write; this method itself adds no id or length to the stream.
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
        // Opens a root element named after this class, appends the request fields, and closes the
        // root in the return.
        StringBuilder sb = new StringBuilder("<MsgGetTargetTablePropertiesV520_Request>");
        request.appendXml(sb);
        return sb.append("</MsgGetTargetTablePropertiesV520_Request>").toString();
    }

    @Override
    public void writeResponseBinary(DataOutputStream os, VersionAndFeatureSet versionAndFeatures) throws IOException
    {
        // Delegates to Response.write, so the wider 9-byte-plus-strings entries are what go on the
        // wire.
        response.write(os);
    }

    @Override
    public void readResponseBinary(DataInputStream is, VersionAndFeatureSet versionAndFeatures) throws IOException
    {
        // Rebuilds the shared response object in place from the stream.
        response.read(is);
    }

    @Override
    public String getResponseXml(VersionAndFeatureSet versionAndFeatures)
    {
        // Wraps entries, status and status strings in the response root element.
        StringBuilder sb = new StringBuilder("<MsgGetTargetTablePropertiesV520_Response>");
        response.appendXml(sb);
        return sb.append("</MsgGetTargetTablePropertiesV520_Response>").toString();
    }
}
