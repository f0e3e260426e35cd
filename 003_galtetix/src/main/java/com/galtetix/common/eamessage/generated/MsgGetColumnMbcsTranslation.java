/*
 * Carries message id 2051, whose request names a target, a path and a table, and whose response
 * lists per-column source and target encoding details, then a one-byte status and status texts.
 * Each column record has the same four-part shape on both sides, made of an encoding method byte,
 * a ccsid string, a name string and a length-type byte. The outer class owns one Request and one
 * Response and forwards the EaMessage binary and XML calls to them unchanged. Unlike several
 * sibling messages, status here is a single byte, which changes both its range and its width on
 * the wire.
 */
package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Message 2051: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgGetColumnMbcsTranslation extends EaMessage
{
    /**
     * Three request strings in wire order, filled by read and exposed through getters.
     */
    public static class Request
    {
        private String tgtName;
        private String path;
        private String tableName;

        public String getTgtName()
        {
            return tgtName;
        }

        public String getPath()
        {
            return path;
        }

        public String getTableName()
        {
            return tableName;
        }

        /**
         * Order is tgtName, path, tableName; read assigns in the same order, so changing one
         * method alone would swap the values between fields.
         */
        void write(DataOutputStream os) throws IOException
        {
            writeString(os, tgtName);
            writeString(os, path);
            writeString(os, tableName);
        }

        void read(DataInputStream is) throws IOException
        {
            tgtName = readString(is);
            path = readString(is);
            tableName = readString(is);
        }

        /**
         * Tag names follow the field names and appear in wire order.
         */
        void appendXml(StringBuilder sb)
        {
            appendElement(sb, "TgtName", tgtName);
            appendElement(sb, "Path", path);
            appendElement(sb, "TableName", tableName);
        }
    }

    public static class Response
    {
        /**
         * Per-column record whose source group and target group mirror each other, so the two
         * groups must stay parallel in write, read and appendXml.
         */
        public static class Columns
        {
            private String columnName;
            /**
             * The method and length-type fields are single bytes on the wire, limited to -128
             * through 127, while the ccsid and name travel as strings.
             */
            private byte srcEncodingMethod;
            private String srcEncodingCcsid;
            private String srcEncodingName;
            private byte srcLengthType;
            private byte tgtEncodingMethod;
            private String tgtEncodingCcsid;
            private String tgtEncodingName;
            private byte tgtLengthType;

            public String getColumnName()
            {
                return columnName;
            }

            public void setColumnName(String columnName)
            {
                this.columnName = columnName;
            }

            public byte getSrcEncodingMethod()
            {
                return srcEncodingMethod;
            }

            public void setSrcEncodingMethod(byte srcEncodingMethod)
            {
                this.srcEncodingMethod = srcEncodingMethod;
            }

            public String getSrcEncodingCcsid()
            {
                return srcEncodingCcsid;
            }

            public void setSrcEncodingCcsid(String srcEncodingCcsid)
            {
                this.srcEncodingCcsid = srcEncodingCcsid;
            }

            public String getSrcEncodingName()
            {
                return srcEncodingName;
            }

            public void setSrcEncodingName(String srcEncodingName)
            {
                this.srcEncodingName = srcEncodingName;
            }

            public byte getSrcLengthType()
            {
                return srcLengthType;
            }

            public void setSrcLengthType(byte srcLengthType)
            {
                this.srcLengthType = srcLengthType;
            }

            public byte getTgtEncodingMethod()
            {
                return tgtEncodingMethod;
            }

            public void setTgtEncodingMethod(byte tgtEncodingMethod)
            {
                this.tgtEncodingMethod = tgtEncodingMethod;
            }

            public String getTgtEncodingCcsid()
            {
                return tgtEncodingCcsid;
            }

            public void setTgtEncodingCcsid(String tgtEncodingCcsid)
            {
                this.tgtEncodingCcsid = tgtEncodingCcsid;
            }

            public String getTgtEncodingName()
            {
                return tgtEncodingName;
            }

            public void setTgtEncodingName(String tgtEncodingName)
            {
                this.tgtEncodingName = tgtEncodingName;
            }

            public byte getTgtLengthType()
            {
                return tgtLengthType;
            }

            public void setTgtLengthType(byte tgtLengthType)
            {
                this.tgtLengthType = tgtLengthType;
            }

            /**
             * Writes columnName, then the four source fields, then the four target fields. The
             * four byte fields take exactly 4 bytes per record, and the five strings take whatever
             * writeString produces. read must mirror this order field for field.
             */
            void write(DataOutputStream os) throws IOException
            {
                writeString(os, columnName);
                os.writeByte(srcEncodingMethod);
                writeString(os, srcEncodingCcsid);
                writeString(os, srcEncodingName);
                os.writeByte(srcLengthType);
                os.writeByte(tgtEncodingMethod);
                writeString(os, tgtEncodingCcsid);
                writeString(os, tgtEncodingName);
                os.writeByte(tgtLengthType);
            }

            /**
             * Any mismatch with write in order or width desynchronizes this record and every
             * record and field after it.
             */
            void read(DataInputStream is) throws IOException
            {
                columnName = readString(is);
                srcEncodingMethod = is.readByte();
                srcEncodingCcsid = readString(is);
                srcEncodingName = readString(is);
                srcLengthType = is.readByte();
                tgtEncodingMethod = is.readByte();
                tgtEncodingCcsid = readString(is);
                tgtEncodingName = readString(is);
                tgtLengthType = is.readByte();
            }

            /**
             * Adds one child element per field in the same order as the wire layout, and the
             * caller wraps them in a Columns element.
             */
            void appendXml(StringBuilder sb)
            {
                appendElement(sb, "ColumnName", columnName);
                appendElement(sb, "SrcEncodingMethod", srcEncodingMethod);
                appendElement(sb, "SrcEncodingCcsid", srcEncodingCcsid);
                appendElement(sb, "SrcEncodingName", srcEncodingName);
                appendElement(sb, "SrcLengthType", srcLengthType);
                appendElement(sb, "TgtEncodingMethod", tgtEncodingMethod);
                appendElement(sb, "TgtEncodingCcsid", tgtEncodingCcsid);
                appendElement(sb, "TgtEncodingName", tgtEncodingName);
                appendElement(sb, "TgtLengthType", tgtLengthType);
            }
        }

        /**
         * Final list filled in place: callers add records through getColumns, and read refills it.
         */
        private final ArrayList<Response.Columns> columns = new ArrayList<Response.Columns>();
        /**
         * A byte here, written with writeByte and read with readByte. Code copied from a message
         * that writes status with writeInt would put 4 bytes where the reader expects 1 and shift
         * everything after it by three bytes.
         */
        private byte status;
        private final ArrayList<String> statusInfo = new ArrayList<String>();

        public ArrayList<Response.Columns> getColumns()
        {
            return columns;
        }

        public byte getStatus()
        {
            return status;
        }

        public void setStatus(byte status)
        {
            this.status = status;
        }

        public ArrayList<String> getStatusInfo()
        {
            return statusInfo;
        }

        /**
         * Layout: a 4-byte count, the records, one status byte, then the status texts. With two
         * columns, that is a count of 2, two records back to back, a single status byte and the
         * texts.
         */
        void write(DataOutputStream os) throws IOException
        {
            os.writeInt(columns.size());
            for (Response.Columns element : columns)
            {
                element.write(os);
            }
            os.writeByte(status);
            writeStrings(os, statusInfo);
        }

        void read(DataInputStream is) throws IOException
        {
            // Clearing first keeps records from an earlier read out of a reused Response. The loop
            // runs only while count > 0, so a count of zero or less leaves the list empty and
            // moves straight on to the status byte.
            columns.clear();
            for (int count = readCount(is); count > 0; count--)
            {
                // A fresh record per iteration, so each list element is independent of the others.
                Response.Columns element = new Response.Columns();
                element.read(is);
                columns.add(element);
            }
            status = is.readByte();
            readStrings(is, statusInfo);
        }

        /**
         * Each record is wrapped in its own Columns element, followed by one Status element and
         * one StatusInfo element per status text.
         */
        void appendXml(StringBuilder sb)
        {
            for (Response.Columns element : columns)
            {
                sb.append("<Columns>");
                element.appendXml(sb);
                sb.append("</Columns>");
            }
            appendElement(sb, "Status", status);
            for (String element : statusInfo)
            {
                appendElement(sb, "StatusInfo", element);
            }
        }
    }

    /**
     * Single instances for the message's lifetime; the overrides below never replace them.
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
        // Constant id that this class reports to EaMessage code; it is never written into the
        // request or response streams here.
        return 2051;
    }

    @Override
    public void writeRequestBinary(DataOutputStream os, VersionAndFeatureSet versionAndFeatures) throws IOException
    {
        // Streams only the three request strings, with no header in front of them.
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
        // Wraps Request.appendXml output in a MsgGetColumnMbcsTranslation_Request root element.
        StringBuilder sb = new StringBuilder("<MsgGetColumnMbcsTranslation_Request>");
        request.appendXml(sb);
        return sb.append("</MsgGetColumnMbcsTranslation_Request>").toString();
    }

    @Override
    public void writeResponseBinary(DataOutputStream os, VersionAndFeatureSet versionAndFeatures) throws IOException
    {
        response.write(os);
    }

    @Override
    public void readResponseBinary(DataInputStream is, VersionAndFeatureSet versionAndFeatures) throws IOException
    {
        // Decodes into the existing Response, so any caller holding getResponse sees the new
        // values.
        response.read(is);
    }

    @Override
    public String getResponseXml(VersionAndFeatureSet versionAndFeatures)
    {
        // Wraps Response.appendXml output in a MsgGetColumnMbcsTranslation_Response root element.
        StringBuilder sb = new StringBuilder("<MsgGetColumnMbcsTranslation_Response>");
        response.appendXml(sb);
        return sb.append("</MsgGetColumnMbcsTranslation_Response>").toString();
    }
}
