/*
 * Carries one exchange of message 3030. The request holds five strings. The response holds a list
 * of entries of 27 mixed byte, int and string fields, an integer status and a list of status
 * strings. Request, Response and each entry have write, read and appendXml methods that walk their
 * fields in one shared order. The outer message methods only delegate to those, so that order is
 * the whole binary contract between writer and reader. A sender adds entries to the live list from
 * getUserExit, sets the status and writes. The receiver reads into the same structure and then
 * uses the getters.
 */
package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Message 3030: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgGetUserExit extends EaMessage
{
    public static class Request
    {
        /**
         * These five fields have no setters and are assigned only by read, so a request's values
         * always come from the stream.
         */
        private String srcsysid;
        private String srcPath;
        private String srcTable;
        private String tgtUser;
        private String tgtTable;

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

        /**
         * Writes the five strings from srcsysid to tgtTable. read consumes them in the same
         * sequence, so reordering one method without the other would shift every value into the
         * wrong field.
         */
        void write(DataOutputStream os) throws IOException
        {
            writeString(os, srcsysid);
            writeString(os, srcPath);
            writeString(os, srcTable);
            writeString(os, tgtUser);
            writeString(os, tgtTable);
        }

        void read(DataInputStream is) throws IOException
        {
            srcsysid = readString(is);
            srcPath = readString(is);
            srcTable = readString(is);
            tgtUser = readString(is);
            tgtTable = readString(is);
        }

        void appendXml(StringBuilder sb)
        {
            // Children are emitted in wire order, so the XML dump reads in the same sequence as
            // the binary stream.
            appendElement(sb, "Srcsysid", srcsysid);
            appendElement(sb, "SrcPath", srcPath);
            appendElement(sb, "SrcTable", srcTable);
            appendElement(sb, "TgtUser", tgtUser);
            appendElement(sb, "TgtTable", tgtTable);
        }
    }

    public static class Response
    {
        /**
         * An entry carries no length prefix of its own. A reader finds where the next entry starts
         * only by consuming exactly the fields listed in read. Adding, removing or reordering a
         * field therefore has to be done in write, read and appendXml together. Otherwise later
         * entries and the trailing status would be misread.
         */
        public static class UserExit
        {
            /**
             * The fields begin with four groups of one byte followed by two strings, led by
             * stdClr, stdDlt, stdIns and stdUdp. Then come four more strings, two bytes, one int,
             * five strings and three closing bytes. The serializers follow this declaration order
             * exactly.
             */
            private byte stdClr;
            private String usrACFnc;
            private String usrBCFnc;
            private byte stdDlt;
            private String usrADFnc;
            private String usrBDFnc;
            private byte stdIns;
            private String usrAIFnc;
            private String usrBIFnc;
            private byte stdUdp;
            private String usrAUFnc;
            private String usrBUFnc;
            private String usrARFnc;
            private String usrBRFnc;
            /**
             * In this pair the B-prefixed string comes before the A-prefixed one, unlike the
             * earlier pairs. write, read and appendXml all keep this order, so it must not be
             * swapped in only one of them.
             */
            private String usrBSFnc;
            private String usrASFnc;
            /**
             * Byte fields are written with writeByte and read back with readByte, one byte each,
             * so any value from -128 to 127 round-trips unchanged.
             */
            private byte useTgtImg;
            private byte useRawImg;
            /**
             * The only int in an entry. It takes four bytes through writeInt and readInt, high
             * byte first as DataOutputStream defines.
             */
            private int functionType;
            private String fncpath;
            private String updTblNme;
            private String keyTblNme;
            private String bfrTblNme;
            private String jrnTblNme;
            /**
             * These three bytes close each entry. The next entry's stdClr byte, or the response's
             * four-byte status, follows them directly in the stream.
             */
            private byte logChangedDBActionUpdate;
            private byte logChangedDBActionInsert;
            private byte logChangedDBActionDelete;

            public byte getStdClr()
            {
                return stdClr;
            }

            public void setStdClr(byte stdClr)
            {
                this.stdClr = stdClr;
            }

            public String getUsrACFnc()
            {
                return usrACFnc;
            }

            public void setUsrACFnc(String usrACFnc)
            {
                this.usrACFnc = usrACFnc;
            }

            public String getUsrBCFnc()
            {
                return usrBCFnc;
            }

            public void setUsrBCFnc(String usrBCFnc)
            {
                this.usrBCFnc = usrBCFnc;
            }

            public byte getStdDlt()
            {
                return stdDlt;
            }

            public void setStdDlt(byte stdDlt)
            {
                this.stdDlt = stdDlt;
            }

            public String getUsrADFnc()
            {
                return usrADFnc;
            }

            public void setUsrADFnc(String usrADFnc)
            {
                this.usrADFnc = usrADFnc;
            }

            public String getUsrBDFnc()
            {
                return usrBDFnc;
            }

            public void setUsrBDFnc(String usrBDFnc)
            {
                this.usrBDFnc = usrBDFnc;
            }

            public byte getStdIns()
            {
                return stdIns;
            }

            public void setStdIns(byte stdIns)
            {
                this.stdIns = stdIns;
            }

            public String getUsrAIFnc()
            {
                return usrAIFnc;
            }

            public void setUsrAIFnc(String usrAIFnc)
            {
                this.usrAIFnc = usrAIFnc;
            }

            public String getUsrBIFnc()
            {
                return usrBIFnc;
            }

            public void setUsrBIFnc(String usrBIFnc)
            {
                this.usrBIFnc = usrBIFnc;
            }

            public byte getStdUdp()
            {
                return stdUdp;
            }

            public void setStdUdp(byte stdUdp)
            {
                this.stdUdp = stdUdp;
            }

            public String getUsrAUFnc()
            {
                return usrAUFnc;
            }

            public void setUsrAUFnc(String usrAUFnc)
            {
                this.usrAUFnc = usrAUFnc;
            }

            public String getUsrBUFnc()
            {
                return usrBUFnc;
            }

            public void setUsrBUFnc(String usrBUFnc)
            {
                this.usrBUFnc = usrBUFnc;
            }

            public String getUsrARFnc()
            {
                return usrARFnc;
            }

            public void setUsrARFnc(String usrARFnc)
            {
                this.usrARFnc = usrARFnc;
            }

            public String getUsrBRFnc()
            {
                return usrBRFnc;
            }

            public void setUsrBRFnc(String usrBRFnc)
            {
                this.usrBRFnc = usrBRFnc;
            }

            public String getUsrBSFnc()
            {
                return usrBSFnc;
            }

            public void setUsrBSFnc(String usrBSFnc)
            {
                this.usrBSFnc = usrBSFnc;
            }

            public String getUsrASFnc()
            {
                return usrASFnc;
            }

            public void setUsrASFnc(String usrASFnc)
            {
                this.usrASFnc = usrASFnc;
            }

            public byte getUseTgtImg()
            {
                return useTgtImg;
            }

            public void setUseTgtImg(byte useTgtImg)
            {
                this.useTgtImg = useTgtImg;
            }

            public byte getUseRawImg()
            {
                return useRawImg;
            }

            public void setUseRawImg(byte useRawImg)
            {
                this.useRawImg = useRawImg;
            }

            public int getFunctionType()
            {
                return functionType;
            }

            public void setFunctionType(int functionType)
            {
                this.functionType = functionType;
            }

            public String getFncpath()
            {
                return fncpath;
            }

            public void setFncpath(String fncpath)
            {
                this.fncpath = fncpath;
            }

            public String getUpdTblNme()
            {
                return updTblNme;
            }

            public void setUpdTblNme(String updTblNme)
            {
                this.updTblNme = updTblNme;
            }

            public String getKeyTblNme()
            {
                return keyTblNme;
            }

            public void setKeyTblNme(String keyTblNme)
            {
                this.keyTblNme = keyTblNme;
            }

            public String getBfrTblNme()
            {
                return bfrTblNme;
            }

            public void setBfrTblNme(String bfrTblNme)
            {
                this.bfrTblNme = bfrTblNme;
            }

            public String getJrnTblNme()
            {
                return jrnTblNme;
            }

            public void setJrnTblNme(String jrnTblNme)
            {
                this.jrnTblNme = jrnTblNme;
            }

            public byte getLogChangedDBActionUpdate()
            {
                return logChangedDBActionUpdate;
            }

            public void setLogChangedDBActionUpdate(byte logChangedDBActionUpdate)
            {
                this.logChangedDBActionUpdate = logChangedDBActionUpdate;
            }

            public byte getLogChangedDBActionInsert()
            {
                return logChangedDBActionInsert;
            }

            public void setLogChangedDBActionInsert(byte logChangedDBActionInsert)
            {
                this.logChangedDBActionInsert = logChangedDBActionInsert;
            }

            public byte getLogChangedDBActionDelete()
            {
                return logChangedDBActionDelete;
            }

            public void setLogChangedDBActionDelete(byte logChangedDBActionDelete)
            {
                this.logChangedDBActionDelete = logChangedDBActionDelete;
            }

            /**
             * Each entry writes a fixed 13 bytes (nine single bytes plus the four-byte
             * functionType) and 17 strings. For example, an entry adds those 13 bytes plus
             * whatever writeString produces for its 17 strings.
             */
            void write(DataOutputStream os) throws IOException
            {
                os.writeByte(stdClr);
                writeString(os, usrACFnc);
                writeString(os, usrBCFnc);
                os.writeByte(stdDlt);
                writeString(os, usrADFnc);
                writeString(os, usrBDFnc);
                os.writeByte(stdIns);
                writeString(os, usrAIFnc);
                writeString(os, usrBIFnc);
                os.writeByte(stdUdp);
                writeString(os, usrAUFnc);
                writeString(os, usrBUFnc);
                writeString(os, usrARFnc);
                writeString(os, usrBRFnc);
                writeString(os, usrBSFnc);
                writeString(os, usrASFnc);
                os.writeByte(useTgtImg);
                os.writeByte(useRawImg);
                os.writeInt(functionType);
                writeString(os, fncpath);
                writeString(os, updTblNme);
                writeString(os, keyTblNme);
                writeString(os, bfrTblNme);
                writeString(os, jrnTblNme);
                os.writeByte(logChangedDBActionUpdate);
                os.writeByte(logChangedDBActionInsert);
                os.writeByte(logChangedDBActionDelete);
            }

            /**
             * Mirrors write field by field. readByte and readInt throw EOFException if the stream
             * ends partway through an entry. The fields read before that point keep their new
             * values.
             */
            void read(DataInputStream is) throws IOException
            {
                stdClr = is.readByte();
                usrACFnc = readString(is);
                usrBCFnc = readString(is);
                stdDlt = is.readByte();
                usrADFnc = readString(is);
                usrBDFnc = readString(is);
                stdIns = is.readByte();
                usrAIFnc = readString(is);
                usrBIFnc = readString(is);
                stdUdp = is.readByte();
                usrAUFnc = readString(is);
                usrBUFnc = readString(is);
                usrARFnc = readString(is);
                usrBRFnc = readString(is);
                usrBSFnc = readString(is);
                usrASFnc = readString(is);
                useTgtImg = is.readByte();
                useRawImg = is.readByte();
                functionType = is.readInt();
                fncpath = readString(is);
                updTblNme = readString(is);
                keyTblNme = readString(is);
                bfrTblNme = readString(is);
                jrnTblNme = readString(is);
                logChangedDBActionUpdate = is.readByte();
                logChangedDBActionInsert = is.readByte();
                logChangedDBActionDelete = is.readByte();
            }

            /**
             * The byte and int fields go to appendElement as they are, in the same order as the
             * binary layout. Each entry emits only its children; the UserExit wrapper tags come
             * from the Response.
             */
            void appendXml(StringBuilder sb)
            {
                appendElement(sb, "StdClr", stdClr);
                appendElement(sb, "UsrACFnc", usrACFnc);
                appendElement(sb, "UsrBCFnc", usrBCFnc);
                appendElement(sb, "StdDlt", stdDlt);
                appendElement(sb, "UsrADFnc", usrADFnc);
                appendElement(sb, "UsrBDFnc", usrBDFnc);
                appendElement(sb, "StdIns", stdIns);
                appendElement(sb, "UsrAIFnc", usrAIFnc);
                appendElement(sb, "UsrBIFnc", usrBIFnc);
                appendElement(sb, "StdUdp", stdUdp);
                appendElement(sb, "UsrAUFnc", usrAUFnc);
                appendElement(sb, "UsrBUFnc", usrBUFnc);
                appendElement(sb, "UsrARFnc", usrARFnc);
                appendElement(sb, "UsrBRFnc", usrBRFnc);
                appendElement(sb, "UsrBSFnc", usrBSFnc);
                appendElement(sb, "UsrASFnc", usrASFnc);
                appendElement(sb, "UseTgtImg", useTgtImg);
                appendElement(sb, "UseRawImg", useRawImg);
                appendElement(sb, "FunctionType", functionType);
                appendElement(sb, "Fncpath", fncpath);
                appendElement(sb, "UpdTblNme", updTblNme);
                appendElement(sb, "KeyTblNme", keyTblNme);
                appendElement(sb, "BfrTblNme", bfrTblNme);
                appendElement(sb, "JrnTblNme", jrnTblNme);
                appendElement(sb, "LogChangedDBActionUpdate", logChangedDBActionUpdate);
                appendElement(sb, "LogChangedDBActionInsert", logChangedDBActionInsert);
                appendElement(sb, "LogChangedDBActionDelete", logChangedDBActionDelete);
            }
        }

        /**
         * The list is final and getUserExit returns this same list, so adding to it is how a
         * sender fills the response before write.
         */
        private final ArrayList<Response.UserExit> userExit = new ArrayList<Response.UserExit>();
        /**
         * Written as four bytes after all entries, so a reader reaches it only after parsing every
         * entry in full.
         */
        private int status;
        private final ArrayList<String> statusInfo = new ArrayList<String>();

        public ArrayList<Response.UserExit> getUserExit()
        {
            return userExit;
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
         * The layout is a four-byte entry count, each entry in full, the four-byte status, then
         * the status strings. Three entries give writeInt(3), three 13-byte-plus-17-string blocks,
         * writeInt(status) and writeStrings.
         */
        void write(DataOutputStream os) throws IOException
        {
            os.writeInt(userExit.size());
            for (Response.UserExit element : userExit)
            {
                element.write(os);
            }
            os.writeInt(status);
            writeStrings(os, statusInfo);
        }

        void read(DataInputStream is) throws IOException
        {
            // Clearing first makes a reused Response hold only the entries just read. A count of
            // zero or less skips the loop and leaves the list empty.
            userExit.clear();
            for (int count = readCount(is); count > 0; count--)
            {
                Response.UserExit element = new Response.UserExit();
                element.read(is);
                userExit.add(element);
            }
            status = is.readInt();
            readStrings(is, statusInfo);
        }

        /**
         * Each entry is wrapped in UserExit tags here. Status is always emitted, even when zero.
         * Each status string becomes a separate StatusInfo element, so empty lists add nothing.
         */
        void appendXml(StringBuilder sb)
        {
            for (Response.UserExit element : userExit)
            {
                sb.append("<UserExit>");
                element.appendXml(sb);
                sb.append("</UserExit>");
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
        // Fixed id reported by every instance, whatever the field values.
        return 3030;
    }

    @Override
    public void writeRequestBinary(DataOutputStream os, VersionAndFeatureSet versionAndFeatures) throws IOException
    {
        // Delegates entirely to the Request, so the request bytes are just its five strings in
        // order.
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
        // The root element is named after the message and part, with the request children between
        // its tags.
        StringBuilder sb = new StringBuilder("<MsgGetUserExit_Request>");
        request.appendXml(sb);
        return sb.append("</MsgGetUserExit_Request>").toString();
    }

    @Override
    public void writeResponseBinary(DataOutputStream os, VersionAndFeatureSet versionAndFeatures) throws IOException
    {
        response.write(os);
    }

    @Override
    public void readResponseBinary(DataInputStream is, VersionAndFeatureSet versionAndFeatures) throws IOException
    {
        // Delegates to Response.read, which replaces the entry list but reuses this same Response
        // object.
        response.read(is);
    }

    @Override
    public String getResponseXml(VersionAndFeatureSet versionAndFeatures)
    {
        // Builds the response root element around the entries, the status and the status strings,
        // in that order.
        StringBuilder sb = new StringBuilder("<MsgGetUserExit_Response>");
        response.appendXml(sb);
        return sb.append("</MsgGetUserExit_Response>").toString();
    }
}
