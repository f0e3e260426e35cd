/*
 * Carries a request naming a source and a target table, plus a variable-length list of per-column
 * entries, and a response of a status plus status strings. Each Columns entry serialises itself,
 * and Request writes a count ahead of those entries so that read knows how many to rebuild. The
 * outer message owns one Request and one Response, and the overrides hand off to them without
 * using the VersionAndFeatureSet argument.
 */
package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Message 3059: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgSetTargetColumnEncodings extends EaMessage
{
    public static class Request
    {
        /**
         * One entry in the request's column list, holding three strings and a one-byte type; its
         * fields are assigned only in read, so an instance made with new and added by a caller
         * keeps null strings and a type of 0.
         */
        public static class Columns
        {
            private String columnName;
            private String columnEncoding;
            private String dataEncoding;
            private byte type;

            public String getColumnName()
            {
                return columnName;
            }

            public String getColumnEncoding()
            {
                return columnEncoding;
            }

            public String getDataEncoding()
            {
                return dataEncoding;
            }

            public byte getType()
            {
                return type;
            }

            /**
             * Writes three strings and then a single byte for type, so each entry costs exactly
             * one byte for type and no four-byte int.
             */
            void write(DataOutputStream os) throws IOException
            {
                writeString(os, columnName);
                writeString(os, columnEncoding);
                writeString(os, dataEncoding);
                os.writeByte(type);
            }

            /**
             * Reads the four fields back in write's order; reading type with readByte matches the
             * single byte that write produced.
             */
            void read(DataInputStream is) throws IOException
            {
                columnName = readString(is);
                columnEncoding = readString(is);
                dataEncoding = readString(is);
                type = is.readByte();
            }

            void appendXml(StringBuilder sb)
            {
                appendElement(sb, "ColumnName", columnName);
                appendElement(sb, "ColumnEncoding", columnEncoding);
                appendElement(sb, "DataEncoding", dataEncoding);
                appendElement(sb, "Type", type);
            }
        }

        private String ssid;
        private String tgtUser;
        private String tgtTable;
        private String srcPath;
        private String srcTable;
        /**
         * getColumns returns this list itself; its size is written as the count that precedes the
         * entries on the wire.
         */
        private final ArrayList<Request.Columns> columns = new ArrayList<Request.Columns>();

        public String getSsid()
        {
            return ssid;
        }

        public String getTgtUser()
        {
            return tgtUser;
        }

        public String getTgtTable()
        {
            return tgtTable;
        }

        public String getSrcPath()
        {
            return srcPath;
        }

        public String getSrcTable()
        {
            return srcTable;
        }

        public ArrayList<Request.Columns> getColumns()
        {
            return columns;
        }

        /**
         * Layout: five strings, a four-byte count, then each column's strings and byte. For
         * example, two columns give five strings, the int 2, then two groups of three strings and
         * a byte.
         */
        void write(DataOutputStream os) throws IOException
        {
            writeString(os, ssid);
            writeString(os, tgtUser);
            writeString(os, tgtTable);
            writeString(os, srcPath);
            writeString(os, srcTable);
            // The count has to come before the entries because read uses it to decide how many
            // Columns to build; without it the reader could not tell where the list ends.
            os.writeInt(columns.size());
            for (Request.Columns element : columns)
            {
                element.write(os);
            }
        }

        /**
         * Reads the five strings, then the count, then that many entries, mirroring write.
         */
        void read(DataInputStream is) throws IOException
        {
            ssid = readString(is);
            tgtUser = readString(is);
            tgtTable = readString(is);
            srcPath = readString(is);
            srcTable = readString(is);
            // Clears first, so reading into a reused Request replaces the old columns instead of
            // appending to them.
            columns.clear();
            // The loop runs while the value from readCount is above zero, so a count of zero or
            // below leaves the list empty.
            for (int count = readCount(is); count > 0; count--)
            {
                Request.Columns element = new Request.Columns();
                element.read(is);
                columns.add(element);
            }
        }

        /**
         * Scalar fields come first, then one Columns element per entry, each wrapping that entry's
         * four child elements.
         */
        void appendXml(StringBuilder sb)
        {
            appendElement(sb, "Ssid", ssid);
            appendElement(sb, "TgtUser", tgtUser);
            appendElement(sb, "TgtTable", tgtTable);
            appendElement(sb, "SrcPath", srcPath);
            appendElement(sb, "SrcTable", srcTable);
            // An empty list adds no Columns element at all, rather than an empty one.
            for (Request.Columns element : columns)
            {
                sb.append("<Columns>");
                element.appendXml(sb);
                sb.append("</Columns>");
            }
        }
    }

    public static class Response
    {
        private int status;
        /**
         * getStatusInfo returns this list itself, so what callers add is exactly what write sends.
         */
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
         * Writes the status int first and then the strings, which is the order read expects.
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
        return 3059;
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
     * Wraps the request elements in fixed tags built from the class name; the version argument has
     * no effect.
     */
    @Override
    public String getRequestXml(VersionAndFeatureSet versionAndFeatures)
    {
        StringBuilder sb = new StringBuilder("<MsgSetTargetColumnEncodings_Request>");
        request.appendXml(sb);
        return sb.append("</MsgSetTargetColumnEncodings_Request>").toString();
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
        StringBuilder sb = new StringBuilder("<MsgSetTargetColumnEncodings_Response>");
        response.appendXml(sb);
        return sb.append("</MsgSetTargetColumnEncodings_Response>").toString();
    }
}
