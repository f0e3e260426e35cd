/*
 * Carries message 3031 between two peers. The request holds three single bytes, a group of strings
 * and ints, and a list of int/string pairs of any length. The response holds an int status and a
 * list of info strings. Request and Response each have write, read and appendXml methods that
 * visit their fields in one fixed order. The outer class routes the EaMessage binary and XML hooks
 * to the matching part. No field carries a tag, so read only works if it consumes exactly the
 * sequence write produced, and a new field must be placed at the same position in both.
 */
package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Message 3031: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgSetUserExit extends EaMessage
{
    /**
     * Holds the request side. Its scalar fields get values only through read. A caller builds the
     * entry list by adding to the list that getUeOperation returns.
     */
    public static class Request
    {
        /**
         * One entry of the request list. On the wire it is an int followed by a string, with no
         * length or tag of its own.
         */
        public static class UeOperation
        {
            private int entryPoint;
            private String fncName;

            public int getEntryPoint()
            {
                return entryPoint;
            }

            public String getFncName()
            {
                return fncName;
            }

            /**
             * The int must come before the string, because read at the matching position expects
             * them in that order.
             */
            void write(DataOutputStream os) throws IOException
            {
                os.writeInt(entryPoint);
                writeString(os, fncName);
            }

            void read(DataInputStream is) throws IOException
            {
                entryPoint = is.readInt();
                fncName = readString(is);
            }

            /**
             * Emits only the two child elements. The loop in Request.appendXml supplies the
             * surrounding UeOperation element for each entry.
             */
            void appendXml(StringBuilder sb)
            {
                appendElement(sb, "EntryPoint", entryPoint);
                appendElement(sb, "FncName", fncName);
            }
        }

        private byte logChangedDBActionInsert;
        private byte logChangedDBActionUpdate;
        private byte logChangedDBActionDelete;
        private String fncpath;
        private int fncType;
        private String srcsysid;
        private String srcPath;
        private String srcTable;
        private String tgtUser;
        private String tgtTable;
        private String updTblImg;
        private String keyTblImg;
        private String bfrTblImg;
        private String jrnTblImg;
        private int stdOperation;
        /**
         * The list is final, so the same instance lives across every read. This is why read
         * empties it before refilling.
         */
        private final ArrayList<Request.UeOperation> ueOperation = new ArrayList<Request.UeOperation>();

        public byte getLogChangedDBActionInsert()
        {
            return logChangedDBActionInsert;
        }

        public byte getLogChangedDBActionUpdate()
        {
            return logChangedDBActionUpdate;
        }

        public byte getLogChangedDBActionDelete()
        {
            return logChangedDBActionDelete;
        }

        public String getFncpath()
        {
            return fncpath;
        }

        public int getFncType()
        {
            return fncType;
        }

        public String getSrcsysid()
        {
            return srcsysid;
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

        public String getUpdTblImg()
        {
            return updTblImg;
        }

        public String getKeyTblImg()
        {
            return keyTblImg;
        }

        public String getBfrTblImg()
        {
            return bfrTblImg;
        }

        public String getJrnTblImg()
        {
            return jrnTblImg;
        }

        public int getStdOperation()
        {
            return stdOperation;
        }

        /**
         * Returns the field itself, so anything a caller adds or removes here changes what the
         * next write sends.
         */
        public ArrayList<Request.UeOperation> getUeOperation()
        {
            return ueOperation;
        }

        /**
         * Writes, in order: three bytes, one string, one int, ten strings, one int, then the entry
         * count and the entries. For example, with two entries, the stream after stdOperation
         * holds the int 2 followed by two int/string pairs.
         */
        void write(DataOutputStream os) throws IOException
        {
            os.writeByte(logChangedDBActionInsert);
            os.writeByte(logChangedDBActionUpdate);
            os.writeByte(logChangedDBActionDelete);
            writeString(os, fncpath);
            os.writeInt(fncType);
            writeString(os, srcsysid);
            writeString(os, srcPath);
            writeString(os, srcTable);
            writeString(os, tgtUser);
            writeString(os, tgtTable);
            writeString(os, updTblImg);
            writeString(os, keyTblImg);
            writeString(os, bfrTblImg);
            writeString(os, jrnTblImg);
            os.writeInt(stdOperation);
            // The size goes out before the entries so that read knows how many pairs to parse. An
            // empty list writes only this zero.
            os.writeInt(ueOperation.size());
            for (Request.UeOperation element : ueOperation)
            {
                element.write(os);
            }
        }

        void read(DataInputStream is) throws IOException
        {
            logChangedDBActionInsert = is.readByte();
            logChangedDBActionUpdate = is.readByte();
            logChangedDBActionDelete = is.readByte();
            fncpath = readString(is);
            fncType = is.readInt();
            srcsysid = readString(is);
            srcPath = readString(is);
            srcTable = readString(is);
            tgtUser = readString(is);
            tgtTable = readString(is);
            updTblImg = readString(is);
            keyTblImg = readString(is);
            bfrTblImg = readString(is);
            jrnTblImg = readString(is);
            stdOperation = is.readInt();
            // Without this clear, reading a second message into the same object would append its
            // entries after those of the earlier one.
            ueOperation.clear();
            // The loop runs while count is above zero, so a count of zero, or a negative one,
            // leaves the list empty and reads no entries.
            for (int count = readCount(is); count > 0; count--)
            {
                Request.UeOperation element = new Request.UeOperation();
                element.read(is);
                ueOperation.add(element);
            }
        }

        /**
         * Scalars come first, then one UeOperation element per entry. The entry count itself is
         * not written to the XML, and an empty list adds nothing.
         */
        void appendXml(StringBuilder sb)
        {
            appendElement(sb, "LogChangedDBActionInsert", logChangedDBActionInsert);
            appendElement(sb, "LogChangedDBActionUpdate", logChangedDBActionUpdate);
            appendElement(sb, "LogChangedDBActionDelete", logChangedDBActionDelete);
            appendElement(sb, "Fncpath", fncpath);
            appendElement(sb, "FncType", fncType);
            appendElement(sb, "Srcsysid", srcsysid);
            appendElement(sb, "SrcPath", srcPath);
            appendElement(sb, "SrcTable", srcTable);
            appendElement(sb, "TgtUser", tgtUser);
            appendElement(sb, "TgtTable", tgtTable);
            appendElement(sb, "UpdTblImg", updTblImg);
            appendElement(sb, "KeyTblImg", keyTblImg);
            appendElement(sb, "BfrTblImg", bfrTblImg);
            appendElement(sb, "JrnTblImg", jrnTblImg);
            appendElement(sb, "StdOperation", stdOperation);
            for (Request.UeOperation element : ueOperation)
            {
                sb.append("<UeOperation>");
                element.appendXml(sb);
                sb.append("</UeOperation>");
            }
        }
    }

    /**
     * Holds the response side. Its setters and its live info list let the handler fill it in
     * before write sends it.
     */
    public static class Response
    {
        private int status;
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
         * Writes an int status followed by the info strings. Read consumes the same two items in
         * the same order.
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

        /**
         * Each info string becomes its own repeated StatusInfo element after Status. An empty list
         * adds only the Status element.
         */
        void appendXml(StringBuilder sb)
        {
            appendElement(sb, "Status", status);
            for (String element : statusInfo)
            {
                appendElement(sb, "StatusInfo", element);
            }
        }
    }

    /**
     * Each message object owns exactly one request and one response, created with it. Later reads
     * fill these same objects again rather than replacing them.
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
        // The id that distinguishes this message from the others here, such as 1002, 2032, 1053,
        // 1054 and 2025.
        return 3031;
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
        // Wraps the request fields in a root element named after the class and the side, so the
        // output reads MsgSetUserExit_Request containing the field elements.
        StringBuilder sb = new StringBuilder("<MsgSetUserExit_Request>");
        request.appendXml(sb);
        return sb.append("</MsgSetUserExit_Request>").toString();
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
        StringBuilder sb = new StringBuilder("<MsgSetUserExit_Response>");
        response.appendXml(sb);
        return sb.append("</MsgSetUserExit_Response>").toString();
    }
}
