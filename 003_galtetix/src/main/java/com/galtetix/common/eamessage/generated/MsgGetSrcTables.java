/*
 * Carries message 3004 in both directions. The request names a source system id and a source path;
 * the response returns an int status, a list of source-table rows and a list of status strings.
 * The outer class holds one Request and one Response for its whole life. Its four binary overrides
 * hand the stream straight to the matching part's write or read, and its two XML overrides wrap
 * that part's appendXml output in a root element. Each read consumes fields in exactly the order
 * its write produces them, so the two must always be edited together.
 */
package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Message 3004: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgGetSrcTables extends EaMessage
{
    /**
     * Holds the two strings of the request. The sender fills this same instance through the
     * setters before writeRequestBinary, and the receiver fills it through read.
     */
    public static class Request
    {
        private String srcSysId;
        private String srcPath;

        public String getSrcSysId()
        {
            return srcSysId;
        }

        public void setSrcSysId(String srcSysId)
        {
            this.srcSysId = srcSysId;
        }

        public String getSrcPath()
        {
            return srcPath;
        }

        public void setSrcPath(String srcPath)
        {
            this.srcPath = srcPath;
        }

        /**
         * The wire form is srcSysId then srcPath, each encoded by writeString with no tag between
         * them, so the reader tells the fields apart only by position.
         */
        void write(DataOutputStream os) throws IOException
        {
            writeString(os, srcSysId);
            writeString(os, srcPath);
        }

        /**
         * Must mirror write field for field. Swapping these two lines would load the path into the
         * system id without raising any error.
         */
        void read(DataInputStream is) throws IOException
        {
            srcSysId = readString(is);
            srcPath = readString(is);
        }

        void appendXml(StringBuilder sb)
        {
            appendElement(sb, "SrcSysId", srcSysId);
            appendElement(sb, "SrcPath", srcPath);
        }
    }

    public static class Response
    {
        /**
         * One response row: nine strings written back to back in declaration order. Because no
         * length prefix covers the whole row, a row can only be passed over by reading every
         * field.
         */
        public static class SrcTableArray
        {
            private String srcPath;
            private String srcTable;
            private String tgtDB;
            private String tgtUser;
            private String tgtTable;
            private String srcFileFormat;
            private String srcFileText;
            private String srcFileList;
            private String rowSrcId;

            public String getSrcPath()
            {
                return srcPath;
            }

            public void setSrcPath(String srcPath)
            {
                this.srcPath = srcPath;
            }

            public String getSrcTable()
            {
                return srcTable;
            }

            public void setSrcTable(String srcTable)
            {
                this.srcTable = srcTable;
            }

            public String getTgtDB()
            {
                return tgtDB;
            }

            public void setTgtDB(String tgtDB)
            {
                this.tgtDB = tgtDB;
            }

            public String getTgtUser()
            {
                return tgtUser;
            }

            public void setTgtUser(String tgtUser)
            {
                this.tgtUser = tgtUser;
            }

            public String getTgtTable()
            {
                return tgtTable;
            }

            public void setTgtTable(String tgtTable)
            {
                this.tgtTable = tgtTable;
            }

            public String getSrcFileFormat()
            {
                return srcFileFormat;
            }

            public void setSrcFileFormat(String srcFileFormat)
            {
                this.srcFileFormat = srcFileFormat;
            }

            public String getSrcFileText()
            {
                return srcFileText;
            }

            public void setSrcFileText(String srcFileText)
            {
                this.srcFileText = srcFileText;
            }

            public String getSrcFileList()
            {
                return srcFileList;
            }

            public void setSrcFileList(String srcFileList)
            {
                this.srcFileList = srcFileList;
            }

            public String getRowSrcId()
            {
                return rowSrcId;
            }

            public void setRowSrcId(String rowSrcId)
            {
                this.rowSrcId = rowSrcId;
            }

            /**
             * The order here is the wire contract. A new field has to be added at the same
             * position in read and in appendXml, or every later field shifts.
             */
            void write(DataOutputStream os) throws IOException
            {
                writeString(os, srcPath);
                writeString(os, srcTable);
                writeString(os, tgtDB);
                writeString(os, tgtUser);
                writeString(os, tgtTable);
                writeString(os, srcFileFormat);
                writeString(os, srcFileText);
                writeString(os, srcFileList);
                writeString(os, rowSrcId);
            }

            /**
             * Overwrites every field of this row, so the row needs no reset before it is read
             * into.
             */
            void read(DataInputStream is) throws IOException
            {
                srcPath = readString(is);
                srcTable = readString(is);
                tgtDB = readString(is);
                tgtUser = readString(is);
                tgtTable = readString(is);
                srcFileFormat = readString(is);
                srcFileText = readString(is);
                srcFileList = readString(is);
                rowSrcId = readString(is);
            }

            void appendXml(StringBuilder sb)
            {
                appendElement(sb, "SrcPath", srcPath);
                appendElement(sb, "SrcTable", srcTable);
                appendElement(sb, "TgtDB", tgtDB);
                appendElement(sb, "TgtUser", tgtUser);
                appendElement(sb, "TgtTable", tgtTable);
                appendElement(sb, "SrcFileFormat", srcFileFormat);
                appendElement(sb, "SrcFileText", srcFileText);
                appendElement(sb, "SrcFileList", srcFileList);
                appendElement(sb, "RowSrcId", rowSrcId);
            }
        }

        /**
         * Sent first, as a 4-byte big-endian int written by DataOutputStream.writeInt.
         */
        private int status;
        /**
         * The list is final and the getter returns it as is. A sender fills the response by adding
         * rows here before writeResponseBinary, and a reference taken earlier stays valid across
         * read.
         */
        private final ArrayList<Response.SrcTableArray> srcTableArray = new ArrayList<Response.SrcTableArray>();
        private final ArrayList<String> statusInfo = new ArrayList<String>();

        public int getStatus()
        {
            return status;
        }

        public void setStatus(int status)
        {
            this.status = status;
        }

        /**
         * Returns the internal list itself, not a copy, so whatever a caller adds or removes
         * through it is exactly what write sends.
         */
        public ArrayList<Response.SrcTableArray> getSrcTableArray()
        {
            return srcTableArray;
        }

        public ArrayList<String> getStatusInfo()
        {
            return statusInfo;
        }

        /**
         * Layout: status, the row count as an int, each row's nine strings, then the status
         * strings. For example, status 0 with two rows gives 4 bytes for the status, 4 bytes
         * holding 2, eighteen encoded strings, and then the writeStrings output for statusInfo.
         */
        void write(DataOutputStream os) throws IOException
        {
            os.writeInt(status);
            os.writeInt(srcTableArray.size());
            for (Response.SrcTableArray element : srcTableArray)
            {
                element.write(os);
            }
            writeStrings(os, statusInfo);
        }

        /**
         * Clears the rows first so that reusing the same message object does not append to rows
         * from an earlier read. A fresh row object is created for each entry. The loop runs count
         * times and adds nothing when readCount yields zero or less.
         */
        void read(DataInputStream is) throws IOException
        {
            status = is.readInt();
            srcTableArray.clear();
            for (int count = readCount(is); count > 0; count--)
            {
                Response.SrcTableArray element = new Response.SrcTableArray();
                element.read(is);
                srcTableArray.add(element);
            }
            readStrings(is, statusInfo);
        }

        /**
         * Each row is wrapped in its own SrcTableArray element and each status string in its own
         * StatusInfo element. A response with two rows and one status line therefore yields
         * Status, two SrcTableArray elements and one StatusInfo element, in that order.
         */
        void appendXml(StringBuilder sb)
        {
            appendElement(sb, "Status", status);
            for (Response.SrcTableArray element : srcTableArray)
            {
                sb.append("<SrcTableArray>");
                element.appendXml(sb);
                sb.append("</SrcTableArray>");
            }
            for (String element : statusInfo)
            {
                appendElement(sb, "StatusInfo", element);
            }
        }
    }

    /**
     * Created once and never replaced, so callers may keep the references returned by getRequest
     * and getResponse across reads.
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
        return 3004;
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
     * Produces the MsgGetSrcTables_Request root with SrcSysId and SrcPath inside it, in wire
     * order.
     */
    @Override
    public String getRequestXml(VersionAndFeatureSet versionAndFeatures)
    {
        StringBuilder sb = new StringBuilder("<MsgGetSrcTables_Request>");
        request.appendXml(sb);
        return sb.append("</MsgGetSrcTables_Request>").toString();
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
        StringBuilder sb = new StringBuilder("<MsgGetSrcTables_Response>");
        response.appendXml(sb);
        return sb.append("</MsgGetSrcTables_Response>").toString();
    }
}
