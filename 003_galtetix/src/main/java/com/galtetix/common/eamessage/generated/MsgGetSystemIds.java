/*
 * Carries message 3001, whose request has no fields and whose response lists SidAttrArray records,
 * followed by a status and status strings. The message owns one Request and one Response, and the
 * EaMessage overrides forward binary and XML conversion to them. Response delegates each record to
 * SidAttrArray. Every record is written and read field by field in one fixed order of five strings
 * and two single bytes. The list is preceded by its size, so a reader must use the same order and
 * count to stay aligned with the stream.
 */
package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Message 3001: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgGetSystemIds extends EaMessage
{
    /**
     * Has no fields, so write adds no bytes, read consumes none, and appendXml adds nothing.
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
         * One record of the response list, mixing five strings with two single-byte fields.
         * Response calls its methods once per element.
         */
        public static class SidAttrArray
        {
            private String srcSysId;
            private String description;
            /**
             * Sent with writeByte and read with readByte, so it takes exactly one byte on the wire
             * and comes back as a signed byte.
             */
            private byte refErrTermFlag;
            private String serialNum;
            private String srcSysType;
            /**
             * Also a single byte, written between srcSysType and sourceIdentifier. Moving it in
             * write without moving it in read would shift every later field.
             */
            private byte temporalHistory;
            private String sourceIdentifier;

            public String getSrcSysId()
            {
                return srcSysId;
            }

            public void setSrcSysId(String srcSysId)
            {
                this.srcSysId = srcSysId;
            }

            public String getDescription()
            {
                return description;
            }

            public void setDescription(String description)
            {
                this.description = description;
            }

            public byte getRefErrTermFlag()
            {
                return refErrTermFlag;
            }

            public void setRefErrTermFlag(byte refErrTermFlag)
            {
                this.refErrTermFlag = refErrTermFlag;
            }

            public String getSerialNum()
            {
                return serialNum;
            }

            public void setSerialNum(String serialNum)
            {
                this.serialNum = serialNum;
            }

            public String getSrcSysType()
            {
                return srcSysType;
            }

            public void setSrcSysType(String srcSysType)
            {
                this.srcSysType = srcSysType;
            }

            public byte getTemporalHistory()
            {
                return temporalHistory;
            }

            public void setTemporalHistory(byte temporalHistory)
            {
                this.temporalHistory = temporalHistory;
            }

            public String getSourceIdentifier()
            {
                return sourceIdentifier;
            }

            public void setSourceIdentifier(String sourceIdentifier)
            {
                this.sourceIdentifier = sourceIdentifier;
            }

            /**
             * The order is srcSysId, description, refErrTermFlag, serialNum, srcSysType,
             * temporalHistory, sourceIdentifier. A new field must go at the same position here, in
             * read and in appendXml.
             */
            void write(DataOutputStream os) throws IOException
            {
                writeString(os, srcSysId);
                writeString(os, description);
                os.writeByte(refErrTermFlag);
                writeString(os, serialNum);
                writeString(os, srcSysType);
                os.writeByte(temporalHistory);
                writeString(os, sourceIdentifier);
            }

            /**
             * If the stream ends partway through, readByte throws EOFException. The exception
             * leaves Response.read before this record is added to the list, so a half-read record
             * never appears there.
             */
            void read(DataInputStream is) throws IOException
            {
                srcSysId = readString(is);
                description = readString(is);
                refErrTermFlag = is.readByte();
                serialNum = readString(is);
                srcSysType = readString(is);
                temporalHistory = is.readByte();
                sourceIdentifier = readString(is);
            }

            void appendXml(StringBuilder sb)
            {
                appendElement(sb, "SrcSysId", srcSysId);
                appendElement(sb, "Description", description);
                appendElement(sb, "RefErrTermFlag", refErrTermFlag);
                appendElement(sb, "SerialNum", serialNum);
                appendElement(sb, "SrcSysType", srcSysType);
                appendElement(sb, "TemporalHistory", temporalHistory);
                appendElement(sb, "SourceIdentifier", sourceIdentifier);
            }
        }

        /**
         * A live list returned by getSidAttrArray. Callers add records to it, and write emits them
         * in insertion order.
         */
        private final ArrayList<Response.SidAttrArray> sidAttrArray = new ArrayList<Response.SidAttrArray>();
        private int status;
        private final ArrayList<String> statusInfo = new ArrayList<String>();

        public ArrayList<Response.SidAttrArray> getSidAttrArray()
        {
            return sidAttrArray;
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
            // The size prefix lets read know how many records follow. Two records produce the int
            // 2, then both records field by field, then status.
            os.writeInt(sidAttrArray.size());
            for (Response.SidAttrArray element : sidAttrArray)
            {
                element.write(os);
            }
            os.writeInt(status);
            writeStrings(os, statusInfo);
        }

        void read(DataInputStream is) throws IOException
        {
            // Cleared first so that reading into a reused Response replaces the earlier records
            // instead of appending to them.
            sidAttrArray.clear();
            // The loop counts down to zero, so a count of zero reads no record and goes straight
            // to status.
            for (int count = readCount(is); count > 0; count--)
            {
                Response.SidAttrArray element = new Response.SidAttrArray();
                element.read(is);
                sidAttrArray.add(element);
            }
            status = is.readInt();
            readStrings(is, statusInfo);
        }

        void appendXml(StringBuilder sb)
        {
            for (Response.SidAttrArray element : sidAttrArray)
            {
                // Each record's fields are grouped in a SidAttrArray element, while status strings
                // later get bare StatusInfo elements.
                sb.append("<SidAttrArray>");
                element.appendXml(sb);
                sb.append("</SidAttrArray>");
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
        // A fixed identifier binding this class to message 3001.
        return 3001;
    }

    /**
     * Writes nothing, because the request has no fields. versionAndFeatures does not change that.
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
        // Because the request's appendXml adds nothing, the result is exactly
        // <MsgGetSystemIds_Request></MsgGetSystemIds_Request>.
        StringBuilder sb = new StringBuilder("<MsgGetSystemIds_Request>");
        request.appendXml(sb);
        return sb.append("</MsgGetSystemIds_Request>").toString();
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
        StringBuilder sb = new StringBuilder("<MsgGetSystemIds_Response>");
        response.appendXml(sb);
        return sb.append("</MsgGetSystemIds_Response>").toString();
    }
}
