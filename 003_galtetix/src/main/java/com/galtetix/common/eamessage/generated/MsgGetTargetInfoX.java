/*
 * Carries one exchange of message 2121: a request holding a target name, and a response holding a
 * list of extended target records, an int status and status strings. Its target record holds the
 * same fields as the one in MsgGetTargetInfo plus four one-byte values after tgtDBID and a
 * trailing relatedSrcSystem string. The layouts therefore differ and a 2121 payload cannot be
 * parsed by the 2021 reader. The outer object owns one Request and one Response, and the EaMessage
 * overrides pass binary encoding to their write and read methods and XML rendering to appendXml.
 * Writer and reader must keep the same field order, because the stream has no field tags.
 */
package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Message 2121: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgGetTargetInfoX extends EaMessage
{
    /**
     * Request body with only tgtName. Without a setter in the class, it is filled here only by
     * read.
     */
    public static class Request
    {
        private String tgtName;

        public String getTgtName()
        {
            return tgtName;
        }

        /**
         * Writes the single string through the static writeString helper. read consumes it in the
         * same way.
         */
        void write(DataOutputStream os) throws IOException
        {
            writeString(os, tgtName);
        }

        void read(DataInputStream is) throws IOException
        {
            tgtName = readString(is);
        }

        /**
         * Adds just the TgtName child. getRequestXml supplies the root element.
         */
        void appendXml(StringBuilder sb)
        {
            appendElement(sb, "TgtName", tgtName);
        }
    }

    /**
     * Response body: the Target records, then status, then statusInfo, in that order in both
     * encodings.
     */
    public static class Response
    {
        /**
         * Extended target record: 20 strings, four bytes and three ints. write, read and appendXml
         * list them in one shared order, and a field moved in only one of them shifts every field
         * that follows.
         */
        public static class Target
        {
            private String tgtName;
            private String tgtSysDesc;
            private String pendingSysID;
            private String pendingSysDesc;
            private String srcSysID;
            private String srcSysDesc;
            private String tgtSysType;
            private String tgtDBType;
            private String tgtDBID;
            /**
             * The first of four byte fields. In the stream they sit between tgtDBID and tgtDBUser,
             * and each takes exactly one byte.
             */
            private byte subscriptionPersistency;
            private byte workload;
            private byte mbcsState;
            private byte minimizeNetworkLoad;
            private String tgtDBUser;
            private String tgtDBPwd;
            private String tgtComType;
            private String lclLocName;
            private int tcpLclPort;
            private String tgtLocName;
            private int tcpRmtPort;
            private String tgtSysLib;
            private String tgtDevName;
            private String rmtNetID;
            private String tgtVersion;
            private int tgtCodePage;
            private String tgtGroupName;
            /**
             * Last field of the record. It is written after tgtGroupName, so the next Target, or
             * the status int, starts right after it.
             */
            private String relatedSrcSystem;

            public String getTgtName()
            {
                return tgtName;
            }

            public void setTgtName(String tgtName)
            {
                this.tgtName = tgtName;
            }

            public String getTgtSysDesc()
            {
                return tgtSysDesc;
            }

            public void setTgtSysDesc(String tgtSysDesc)
            {
                this.tgtSysDesc = tgtSysDesc;
            }

            public String getPendingSysID()
            {
                return pendingSysID;
            }

            public void setPendingSysID(String pendingSysID)
            {
                this.pendingSysID = pendingSysID;
            }

            public String getPendingSysDesc()
            {
                return pendingSysDesc;
            }

            public void setPendingSysDesc(String pendingSysDesc)
            {
                this.pendingSysDesc = pendingSysDesc;
            }

            public String getSrcSysID()
            {
                return srcSysID;
            }

            public void setSrcSysID(String srcSysID)
            {
                this.srcSysID = srcSysID;
            }

            public String getSrcSysDesc()
            {
                return srcSysDesc;
            }

            public void setSrcSysDesc(String srcSysDesc)
            {
                this.srcSysDesc = srcSysDesc;
            }

            public String getTgtSysType()
            {
                return tgtSysType;
            }

            public void setTgtSysType(String tgtSysType)
            {
                this.tgtSysType = tgtSysType;
            }

            public String getTgtDBType()
            {
                return tgtDBType;
            }

            public void setTgtDBType(String tgtDBType)
            {
                this.tgtDBType = tgtDBType;
            }

            public String getTgtDBID()
            {
                return tgtDBID;
            }

            public void setTgtDBID(String tgtDBID)
            {
                this.tgtDBID = tgtDBID;
            }

            /**
             * The byte accessors use the primitive byte type, so callers pass values from -128 to
             * 127. writeByte keeps only the low eight bits of what it is given.
             */
            public byte getSubscriptionPersistency()
            {
                return subscriptionPersistency;
            }

            public void setSubscriptionPersistency(byte subscriptionPersistency)
            {
                this.subscriptionPersistency = subscriptionPersistency;
            }

            public byte getWorkload()
            {
                return workload;
            }

            public void setWorkload(byte workload)
            {
                this.workload = workload;
            }

            public byte getMbcsState()
            {
                return mbcsState;
            }

            public void setMbcsState(byte mbcsState)
            {
                this.mbcsState = mbcsState;
            }

            public byte getMinimizeNetworkLoad()
            {
                return minimizeNetworkLoad;
            }

            public void setMinimizeNetworkLoad(byte minimizeNetworkLoad)
            {
                this.minimizeNetworkLoad = minimizeNetworkLoad;
            }

            public String getTgtDBUser()
            {
                return tgtDBUser;
            }

            public void setTgtDBUser(String tgtDBUser)
            {
                this.tgtDBUser = tgtDBUser;
            }

            public String getTgtDBPwd()
            {
                return tgtDBPwd;
            }

            public void setTgtDBPwd(String tgtDBPwd)
            {
                this.tgtDBPwd = tgtDBPwd;
            }

            public String getTgtComType()
            {
                return tgtComType;
            }

            public void setTgtComType(String tgtComType)
            {
                this.tgtComType = tgtComType;
            }

            public String getLclLocName()
            {
                return lclLocName;
            }

            public void setLclLocName(String lclLocName)
            {
                this.lclLocName = lclLocName;
            }

            public int getTCPLclPort()
            {
                return tcpLclPort;
            }

            public void setTCPLclPort(int tcpLclPort)
            {
                this.tcpLclPort = tcpLclPort;
            }

            public String getTgtLocName()
            {
                return tgtLocName;
            }

            public void setTgtLocName(String tgtLocName)
            {
                this.tgtLocName = tgtLocName;
            }

            public int getTCPRmtPort()
            {
                return tcpRmtPort;
            }

            public void setTCPRmtPort(int tcpRmtPort)
            {
                this.tcpRmtPort = tcpRmtPort;
            }

            public String getTgtSysLib()
            {
                return tgtSysLib;
            }

            public void setTgtSysLib(String tgtSysLib)
            {
                this.tgtSysLib = tgtSysLib;
            }

            public String getTgtDevName()
            {
                return tgtDevName;
            }

            public void setTgtDevName(String tgtDevName)
            {
                this.tgtDevName = tgtDevName;
            }

            public String getRmtNetID()
            {
                return rmtNetID;
            }

            public void setRmtNetID(String rmtNetID)
            {
                this.rmtNetID = rmtNetID;
            }

            public String getTgtVersion()
            {
                return tgtVersion;
            }

            public void setTgtVersion(String tgtVersion)
            {
                this.tgtVersion = tgtVersion;
            }

            public int getTgtCodePage()
            {
                return tgtCodePage;
            }

            public void setTgtCodePage(int tgtCodePage)
            {
                this.tgtCodePage = tgtCodePage;
            }

            public String getTgtGroupName()
            {
                return tgtGroupName;
            }

            public void setTgtGroupName(String tgtGroupName)
            {
                this.tgtGroupName = tgtGroupName;
            }

            public String getRelatedSrcSystem()
            {
                return relatedSrcSystem;
            }

            public void setRelatedSrcSystem(String relatedSrcSystem)
            {
                this.relatedSrcSystem = relatedSrcSystem;
            }

            /**
             * Encodes the record with no tags. The fixed part is 4 bytes for the byte fields plus
             * 12 bytes for tcpLclPort, tcpRmtPort and tgtCodePage, so 16 bytes in all, to which
             * writeString adds the 20 strings.
             */
            void write(DataOutputStream os) throws IOException
            {
                writeString(os, tgtName);
                writeString(os, tgtSysDesc);
                writeString(os, pendingSysID);
                writeString(os, pendingSysDesc);
                writeString(os, srcSysID);
                writeString(os, srcSysDesc);
                writeString(os, tgtSysType);
                writeString(os, tgtDBType);
                writeString(os, tgtDBID);
                // These four single-byte writes are the main layout difference from message 2021.
                // Without them, the reader would take the first bytes of tgtDBUser as these flags.
                os.writeByte(subscriptionPersistency);
                os.writeByte(workload);
                os.writeByte(mbcsState);
                os.writeByte(minimizeNetworkLoad);
                writeString(os, tgtDBUser);
                writeString(os, tgtDBPwd);
                writeString(os, tgtComType);
                writeString(os, lclLocName);
                // The ports are raw four-byte big-endian ints, not strings.
                os.writeInt(tcpLclPort);
                writeString(os, tgtLocName);
                os.writeInt(tcpRmtPort);
                writeString(os, tgtSysLib);
                writeString(os, tgtDevName);
                writeString(os, rmtNetID);
                writeString(os, tgtVersion);
                os.writeInt(tgtCodePage);
                writeString(os, tgtGroupName);
                // The string written last. A reader built for message 2021 stops before this point
                // and would leave it unread.
                writeString(os, relatedSrcSystem);
            }

            /**
             * Mirrors write field for field. readByte and readInt consume exactly the widths that
             * writeByte and writeInt produced, and the first byte read here is the one written
             * right after tgtDBID.
             */
            void read(DataInputStream is) throws IOException
            {
                tgtName = readString(is);
                tgtSysDesc = readString(is);
                pendingSysID = readString(is);
                pendingSysDesc = readString(is);
                srcSysID = readString(is);
                srcSysDesc = readString(is);
                tgtSysType = readString(is);
                tgtDBType = readString(is);
                tgtDBID = readString(is);
                // Each readByte returns a signed byte, so a value sent as 200 comes back as -56 in
                // the field.
                subscriptionPersistency = is.readByte();
                workload = is.readByte();
                mbcsState = is.readByte();
                minimizeNetworkLoad = is.readByte();
                tgtDBUser = readString(is);
                tgtDBPwd = readString(is);
                tgtComType = readString(is);
                lclLocName = readString(is);
                tcpLclPort = is.readInt();
                tgtLocName = readString(is);
                tcpRmtPort = is.readInt();
                tgtSysLib = readString(is);
                tgtDevName = readString(is);
                rmtNetID = readString(is);
                tgtVersion = readString(is);
                tgtCodePage = is.readInt();
                tgtGroupName = readString(is);
                relatedSrcSystem = readString(is);
            }

            /**
             * Emits one element per field in wire order, including the four byte fields. The
             * element names are literals, so a renamed field keeps its XML name.
             */
            void appendXml(StringBuilder sb)
            {
                appendElement(sb, "TgtName", tgtName);
                appendElement(sb, "TgtSysDesc", tgtSysDesc);
                appendElement(sb, "PendingSysID", pendingSysID);
                appendElement(sb, "PendingSysDesc", pendingSysDesc);
                appendElement(sb, "SrcSysID", srcSysID);
                appendElement(sb, "SrcSysDesc", srcSysDesc);
                appendElement(sb, "TgtSysType", tgtSysType);
                appendElement(sb, "TgtDBType", tgtDBType);
                appendElement(sb, "TgtDBID", tgtDBID);
                // The byte fields are passed as their numeric values, next to the string elements.
                appendElement(sb, "SubscriptionPersistency", subscriptionPersistency);
                appendElement(sb, "Workload", workload);
                appendElement(sb, "MbcsState", mbcsState);
                appendElement(sb, "MinimizeNetworkLoad", minimizeNetworkLoad);
                appendElement(sb, "TgtDBUser", tgtDBUser);
                appendElement(sb, "TgtDBPwd", tgtDBPwd);
                appendElement(sb, "TgtComType", tgtComType);
                appendElement(sb, "LclLocName", lclLocName);
                appendElement(sb, "TCPLclPort", tcpLclPort);
                appendElement(sb, "TgtLocName", tgtLocName);
                appendElement(sb, "TCPRmtPort", tcpRmtPort);
                appendElement(sb, "TgtSysLib", tgtSysLib);
                appendElement(sb, "TgtDevName", tgtDevName);
                appendElement(sb, "RmtNetID", rmtNetID);
                appendElement(sb, "TgtVersion", tgtVersion);
                appendElement(sb, "TgtCodePage", tgtCodePage);
                appendElement(sb, "TgtGroupName", tgtGroupName);
                appendElement(sb, "RelatedSrcSystem", relatedSrcSystem);
            }
        }

        /**
         * Final list returned by getTarget. Callers add Target objects to it, and read refills the
         * same list.
         */
        private final ArrayList<Response.Target> target = new ArrayList<Response.Target>();
        /**
         * Written as a four-byte int right after the last target record.
         */
        private int status;
        private final ArrayList<String> statusInfo = new ArrayList<String>();

        /**
         * Returns the list itself, so changes made by the caller go straight into the response.
         */
        public ArrayList<Response.Target> getTarget()
        {
            return target;
        }

        public int getStatus()
        {
            return status;
        }

        public void setStatus(int status)
        {
            this.status = status;
        }

        /**
         * Live list, so what the caller puts here is what writeStrings sends.
         */
        public ArrayList<String> getStatusInfo()
        {
            return statusInfo;
        }

        /**
         * Layout: a four-byte count from target.size(), each record in turn, the status int, then
         * statusInfo through writeStrings. For example, an empty response is the int 0, the status
         * int, then the strings.
         */
        void write(DataOutputStream os) throws IOException
        {
            os.writeInt(target.size());
            for (Response.Target element : target)
            {
                element.write(os);
            }
            os.writeInt(status);
            writeStrings(os, statusInfo);
        }

        /**
         * Empties target before reading, so a reused instance does not keep old records. A count
         * of zero or below skips the loop, because it only runs while count is greater than 0.
         */
        void read(DataInputStream is) throws IOException
        {
            target.clear();
            for (int count = readCount(is); count > 0; count--)
            {
                // A new Target for each record, because the list holds a reference to each
                // element.
                Response.Target element = new Response.Target();
                element.read(is);
                target.add(element);
            }
            status = is.readInt();
            readStrings(is, statusInfo);
        }

        /**
         * Each record becomes its own Target element, followed by one Status element and one
         * StatusInfo element per string. For example, three targets and no status strings give
         * three Target elements and a Status element.
         */
        void appendXml(StringBuilder sb)
        {
            for (Response.Target element : target)
            {
                sb.append("<Target>");
                element.appendXml(sb);
                sb.append("</Target>");
            }
            appendElement(sb, "Status", status);
            for (String element : statusInfo)
            {
                appendElement(sb, "StatusInfo", element);
            }
        }
    }

    /**
     * Created once per message and never reassigned. Every override below works on these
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
     * Fixed id 2121, distinct from the 2021 returned by MsgGetTargetInfo, whose target layout
     * differs from this one.
     */
    @Override
    public int getMessageId()
    {
        return 2121;
    }

    /**
     * The binary request is exactly request.write's output, a single string.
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
     * Opens the MsgGetTargetInfoX_Request root in the builder's seed, so appendXml only adds child
     * elements.
     */
    @Override
    public String getRequestXml(VersionAndFeatureSet versionAndFeatures)
    {
        StringBuilder sb = new StringBuilder("<MsgGetTargetInfoX_Request>");
        request.appendXml(sb);
        return sb.append("</MsgGetTargetInfoX_Request>").toString();
    }

    /**
     * Response bytes come only from response.write, so the reader must expect this class's
     * extended record layout.
     */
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
     * Wraps the targets, status and status strings in a MsgGetTargetInfoX_Response root.
     */
    @Override
    public String getResponseXml(VersionAndFeatureSet versionAndFeatures)
    {
        StringBuilder sb = new StringBuilder("<MsgGetTargetInfoX_Response>");
        response.appendXml(sb);
        return sb.append("</MsgGetTargetInfoX_Response>").toString();
    }
}
