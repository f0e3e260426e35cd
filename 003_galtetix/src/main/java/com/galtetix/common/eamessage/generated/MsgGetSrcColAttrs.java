/*
 * Carries message 3007, where a request names an ssid and a source path and table, and the
 * response returns a list of column-attribute records with a status. Each record holds a column
 * name, a field text, length or precision, scale, and three single-byte codes. Request, Response
 * and the nested record each write, read and append XML in the same fixed order. The response
 * writes a count before the records, then the status and status strings. The outer overrides only
 * delegate and ignore the version and feature set, so the layout does not vary between peers.
 */
package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Message 3007: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgGetSrcColAttrs extends EaMessage
{
    /**
     * The three request fields are exposed read-only, so within this class they are filled only by
     * read.
     */
    public static class Request
    {
        private String ssid;
        private String srcPath;
        private String srcTable;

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

        /**
         * These three strings form the whole request on the wire, in this order.
         */
        void write(DataOutputStream os) throws IOException
        {
            writeString(os, ssid);
            writeString(os, srcPath);
            writeString(os, srcTable);
        }

        void read(DataInputStream is) throws IOException
        {
            ssid = readString(is);
            srcPath = readString(is);
            srcTable = readString(is);
        }

        void appendXml(StringBuilder sb)
        {
            appendElement(sb, "Ssid", ssid);
            appendElement(sb, "SrcPath", srcPath);
            appendElement(sb, "SrcTable", srcTable);
        }
    }

    public static class Response
    {
        /**
         * One attribute record per source column; the handler fills it through the setters before
         * adding it to the response list.
         */
        public static class SrcColAttrArray
        {
            private String colName;
            private String fldTxt;
            private int lenPrc;
            private int scale;
            private byte dataType;
            private byte nullable;
            private byte temporalType;

            public String getColName()
            {
                return colName;
            }

            public void setColName(String colName)
            {
                this.colName = colName;
            }

            public String getFldTxt()
            {
                return fldTxt;
            }

            public void setFldTxt(String fldTxt)
            {
                this.fldTxt = fldTxt;
            }

            public int getLenPrc()
            {
                return lenPrc;
            }

            public void setLenPrc(int lenPrc)
            {
                this.lenPrc = lenPrc;
            }

            public int getScale()
            {
                return scale;
            }

            public void setScale(int scale)
            {
                this.scale = scale;
            }

            public byte getDataType()
            {
                return dataType;
            }

            public void setDataType(byte dataType)
            {
                this.dataType = dataType;
            }

            public byte getNullable()
            {
                return nullable;
            }

            public void setNullable(byte nullable)
            {
                this.nullable = nullable;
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
             * A record is two strings, two 4-byte ints and three single bytes, so after the
             * strings it always takes 11 more bytes. read depends on this exact sequence, and a
             * change here must be matched there.
             */
            void write(DataOutputStream os) throws IOException
            {
                writeString(os, colName);
                writeString(os, fldTxt);
                os.writeInt(lenPrc);
                os.writeInt(scale);
                os.writeByte(dataType);
                os.writeByte(nullable);
                os.writeByte(temporalType);
            }

            /**
             * Mirrors write: the two strings, lenPrc and scale as ints, then dataType, nullable
             * and temporalType as bytes.
             */
            void read(DataInputStream is) throws IOException
            {
                colName = readString(is);
                fldTxt = readString(is);
                lenPrc = is.readInt();
                scale = is.readInt();
                dataType = is.readByte();
                nullable = is.readByte();
                temporalType = is.readByte();
            }

            /**
             * The seven elements appear in the same order as the binary fields, with the numeric
             * ones passed as their int or byte values.
             */
            void appendXml(StringBuilder sb)
            {
                appendElement(sb, "ColName", colName);
                appendElement(sb, "FldTxt", fldTxt);
                appendElement(sb, "LenPrc", lenPrc);
                appendElement(sb, "Scale", scale);
                appendElement(sb, "DataType", dataType);
                appendElement(sb, "Nullable", nullable);
                appendElement(sb, "TemporalType", temporalType);
            }
        }

        /**
         * Final list shared by reference through the getter: producers append to it and read
         * refills it in place.
         */
        private final ArrayList<Response.SrcColAttrArray> srcColAttrArray = new ArrayList<Response.SrcColAttrArray>();
        private int status;
        private final ArrayList<String> statusInfo = new ArrayList<String>();

        public ArrayList<Response.SrcColAttrArray> getSrcColAttrArray()
        {
            return srcColAttrArray;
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
         * A 4-byte count comes first. For example, one record produces the int 1, its two strings,
         * 8 bytes of ints, 3 bytes of codes, then the status int and the status-info list.
         */
        void write(DataOutputStream os) throws IOException
        {
            os.writeInt(srcColAttrArray.size());
            for (Response.SrcColAttrArray element : srcColAttrArray)
            {
                element.write(os);
            }
            os.writeInt(status);
            writeStrings(os, statusInfo);
        }

        /**
         * Clearing the list before the loop stops a reused message from keeping earlier records.
         * Each counted entry gets a new record, and a count of zero or below reads none.
         */
        void read(DataInputStream is) throws IOException
        {
            srcColAttrArray.clear();
            for (int count = readCount(is); count > 0; count--)
            {
                Response.SrcColAttrArray element = new Response.SrcColAttrArray();
                element.read(is);
                srcColAttrArray.add(element);
            }
            status = is.readInt();
            readStrings(is, statusInfo);
        }

        /**
         * Each record is wrapped in its own SrcColAttrArray element with no outer list element,
         * and Status and the StatusInfo elements always follow the records.
         */
        void appendXml(StringBuilder sb)
        {
            for (Response.SrcColAttrArray element : srcColAttrArray)
            {
                sb.append("<SrcColAttrArray>");
                element.appendXml(sb);
                sb.append("</SrcColAttrArray>");
            }
            appendElement(sb, "Status", status);
            for (String element : statusInfo)
            {
                appendElement(sb, "StatusInfo", element);
            }
        }
    }

    /**
     * A single Request and Response for each message; the getters always return these same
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

    /**
     * Fixed identifier for this message type; none of the binary methods write it themselves.
     */
    @Override
    public int getMessageId()
    {
        return 3007;
    }

    /**
     * Delegates to Request.write; versionAndFeatures is unused.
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

    /**
     * Wraps the three request elements in the root tag MsgGetSrcColAttrs_Request.
     */
    @Override
    public String getRequestXml(VersionAndFeatureSet versionAndFeatures)
    {
        StringBuilder sb = new StringBuilder("<MsgGetSrcColAttrs_Request>");
        request.appendXml(sb);
        return sb.append("</MsgGetSrcColAttrs_Request>").toString();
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
     * Wraps the record elements, Status and StatusInfo in the root tag MsgGetSrcColAttrs_Response.
     */
    @Override
    public String getResponseXml(VersionAndFeatureSet versionAndFeatures)
    {
        StringBuilder sb = new StringBuilder("<MsgGetSrcColAttrs_Response>");
        response.appendXml(sb);
        return sb.append("</MsgGetSrcColAttrs_Response>").toString();
    }
}
