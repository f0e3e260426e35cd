/*
 * Carries message 3036. The request names a source system id and a source path. The response
 * returns an int status, a list of status strings and a list of source-table rows that mix strings
 * with single-byte codes. The outer class holds one Request and one Response, forwards each binary
 * override to that part's write or read, and forwards each XML override to its appendXml inside a
 * root element. Every read must consume fields in the same order the matching write emits them.
 */
package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Message 3036: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgGetSrcTablesV520 extends EaMessage
{
    /**
     * Both fields are private and have no setters, so within this class they are only ever set by
     * read. Before a read they hold null.
     */
    public static class Request
    {
        private String srcSysId;
        private String srcPath;

        public String getSrcSysId()
        {
            return srcSysId;
        }

        public String getSrcPath()
        {
            return srcPath;
        }

        /**
         * Writes srcSysId then srcPath with writeString; read and appendXml follow the same order.
         */
        void write(DataOutputStream os) throws IOException
        {
            writeString(os, srcSysId);
            writeString(os, srcPath);
        }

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
         * One row of nine strings and four bytes. The bytes sit between the strings rather than
         * being grouped together, so the exact position of each byte in write and read is part of
         * the format.
         */
        public static class SrcTableArray
        {
            private String srcPath;
            /**
             * Byte fields start at 0 on a new row, so a row whose byte setters are never called is
             * written with 0 in those four positions.
             */
            private byte flag;
            private String srcTable;
            private byte srcTableType;
            private String tgtDB;
            private String tgtUser;
            private String tgtTable;
            private String srcFileFormat;
            private String srcFileText;
            private String srcFileList;
            private String rowSrcId;
            private byte assignType;
            private byte tgtTableType;

            public String getSrcPath()
            {
                return srcPath;
            }

            public void setSrcPath(String srcPath)
            {
                this.srcPath = srcPath;
            }

            public byte getFlag()
            {
                return flag;
            }

            public void setFlag(byte flag)
            {
                this.flag = flag;
            }

            public String getSrcTable()
            {
                return srcTable;
            }

            public void setSrcTable(String srcTable)
            {
                this.srcTable = srcTable;
            }

            public byte getSrcTableType()
            {
                return srcTableType;
            }

            public void setSrcTableType(byte srcTableType)
            {
                this.srcTableType = srcTableType;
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

            public byte getAssignType()
            {
                return assignType;
            }

            public void setAssignType(byte assignType)
            {
                this.assignType = assignType;
            }

            public byte getTgtTableType()
            {
                return tgtTableType;
            }

            public void setTgtTableType(byte tgtTableType)
            {
                this.tgtTableType = tgtTableType;
            }

            /**
             * Wire order: srcPath, flag, srcTable, srcTableType, tgtDB, tgtUser, tgtTable,
             * srcFileFormat, srcFileText, srcFileList, rowSrcId, assignType, tgtTableType. Each
             * byte field takes exactly one byte on the stream, so a row is its nine encoded
             * strings plus 4 bytes.
             */
            void write(DataOutputStream os) throws IOException
            {
                writeString(os, srcPath);
                os.writeByte(flag);
                writeString(os, srcTable);
                os.writeByte(srcTableType);
                writeString(os, tgtDB);
                writeString(os, tgtUser);
                writeString(os, tgtTable);
                writeString(os, srcFileFormat);
                writeString(os, srcFileText);
                writeString(os, srcFileList);
                writeString(os, rowSrcId);
                os.writeByte(assignType);
                os.writeByte(tgtTableType);
            }

            /**
             * Must follow write exactly. If a readByte is dropped or moved, every later string is
             * read from the wrong offset and the rest of the response is misparsed. The byte
             * fields round-trip unchanged as signed Java bytes in the range -128 to 127.
             */
            void read(DataInputStream is) throws IOException
            {
                srcPath = readString(is);
                flag = is.readByte();
                srcTable = readString(is);
                srcTableType = is.readByte();
                tgtDB = readString(is);
                tgtUser = readString(is);
                tgtTable = readString(is);
                srcFileFormat = readString(is);
                srcFileText = readString(is);
                srcFileList = readString(is);
                rowSrcId = readString(is);
                assignType = is.readByte();
                tgtTableType = is.readByte();
            }

            /**
             * Element order matches the wire order, so each byte code appears between the strings
             * at the same place it sits in the stream.
             */
            void appendXml(StringBuilder sb)
            {
                appendElement(sb, "SrcPath", srcPath);
                appendElement(sb, "Flag", flag);
                appendElement(sb, "SrcTable", srcTable);
                appendElement(sb, "SrcTableType", srcTableType);
                appendElement(sb, "TgtDB", tgtDB);
                appendElement(sb, "TgtUser", tgtUser);
                appendElement(sb, "TgtTable", tgtTable);
                appendElement(sb, "SrcFileFormat", srcFileFormat);
                appendElement(sb, "SrcFileText", srcFileText);
                appendElement(sb, "SrcFileList", srcFileList);
                appendElement(sb, "RowSrcId", rowSrcId);
                appendElement(sb, "AssignType", assignType);
                appendElement(sb, "TgtTableType", tgtTableType);
            }
        }

        /**
         * Sent first, as a 4-byte int.
         */
        private int status;
        /**
         * Sent right after the status and before any rows.
         */
        private final ArrayList<String> statusInfo = new ArrayList<String>();
        /**
         * Final list, returned as is by getSrcTableArray. Senders add rows to it directly, and
         * read refills the same instance.
         */
        private final ArrayList<Response.SrcTableArray> srcTableArray = new ArrayList<Response.SrcTableArray>();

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

        public ArrayList<Response.SrcTableArray> getSrcTableArray()
        {
            return srcTableArray;
        }

        /**
         * Layout: status, the status strings, the row count as an int, then each row. For example,
         * with one row the stream after the status strings holds 4 bytes carrying 1, followed by
         * that row's nine strings and four single bytes in row order.
         */
        void write(DataOutputStream os) throws IOException
        {
            os.writeInt(status);
            writeStrings(os, statusInfo);
            os.writeInt(srcTableArray.size());
            for (Response.SrcTableArray element : srcTableArray)
            {
                element.write(os);
            }
        }

        /**
         * Reads in the same order write uses. Rows are cleared before refilling, and one new row
         * object is created per counted entry. No rows are added when readCount yields zero or
         * less.
         */
        void read(DataInputStream is) throws IOException
        {
            status = is.readInt();
            readStrings(is, statusInfo);
            srcTableArray.clear();
            for (int count = readCount(is); count > 0; count--)
            {
                Response.SrcTableArray element = new Response.SrcTableArray();
                element.read(is);
                srcTableArray.add(element);
            }
        }

        /**
         * Emits Status, one StatusInfo per status string, then one SrcTableArray element per row,
         * mirroring the wire order.
         */
        void appendXml(StringBuilder sb)
        {
            appendElement(sb, "Status", status);
            for (String element : statusInfo)
            {
                appendElement(sb, "StatusInfo", element);
            }
            for (Response.SrcTableArray element : srcTableArray)
            {
                sb.append("<SrcTableArray>");
                element.appendXml(sb);
                sb.append("</SrcTableArray>");
            }
        }
    }

    /**
     * Created once and kept for the life of the message, so references from the getters stay
     * valid.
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
        return 3036;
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
     * Produces the MsgGetSrcTablesV520_Request root with SrcSysId and SrcPath inside it.
     */
    @Override
    public String getRequestXml(VersionAndFeatureSet versionAndFeatures)
    {
        StringBuilder sb = new StringBuilder("<MsgGetSrcTablesV520_Request>");
        request.appendXml(sb);
        return sb.append("</MsgGetSrcTablesV520_Request>").toString();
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
        StringBuilder sb = new StringBuilder("<MsgGetSrcTablesV520_Response>");
        response.appendXml(sb);
        return sb.append("</MsgGetSrcTablesV520_Response>").toString();
    }
}
