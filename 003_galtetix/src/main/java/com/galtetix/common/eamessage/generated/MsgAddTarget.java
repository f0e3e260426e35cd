/*
 * Carries a request that describes one target in twenty flat fields, mixing strings with ints, and
 * a response with an int status and lines of status text. Request.write and Request.read walk the
 * fields in the same fixed order: strings go through the inherited string helpers and ints as
 * four-byte values via writeInt and readInt. The position and type of every field therefore form
 * the wire layout. The request has no list, so it has no count prefix. The EaMessage overrides
 * forward each stream to its half and wrap the half's XML in a root element named after the class.
 */
package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Message 2002: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgAddTarget extends EaMessage
{
    public static class Request
    {
        /**
         * All request fields are private with getters only, so in this class they take their
         * values solely from read.
         */
        private String tgtName;
        private String tgtVersion;
        private String lclLocName;
        /**
         * Both port fields are held as int and travel as four-byte integers, not as text.
         */
        private int tcpLclPort;
        private String tgtLocName;
        private int tcpRmtPort;
        private String tgtSysDesc;
        private String pendingSysID;
        private String pendingSysDesc;
        private String tgtSysType;
        private String tgtDBType;
        private String tgtDBID;
        private String tgtDBOwn;
        private String tgtDBPwd;
        private String relatedSrcSystem;
        private int subscriptionPersistency;
        private int workload;
        private int mbcsState;
        private int minimizeNetworkLoad;
        private String tgtComType;

        public String getTgtName()
        {
            return tgtName;
        }

        public String getTgtVersion()
        {
            return tgtVersion;
        }

        public String getLclLocName()
        {
            return lclLocName;
        }

        /**
         * The getter and the XML tag both use the TCPLclPort spelling; only the private field is
         * written tcpLclPort.
         */
        public int getTCPLclPort()
        {
            return tcpLclPort;
        }

        public String getTgtLocName()
        {
            return tgtLocName;
        }

        public int getTCPRmtPort()
        {
            return tcpRmtPort;
        }

        public String getTgtSysDesc()
        {
            return tgtSysDesc;
        }

        public String getPendingSysID()
        {
            return pendingSysID;
        }

        public String getPendingSysDesc()
        {
            return pendingSysDesc;
        }

        public String getTgtSysType()
        {
            return tgtSysType;
        }

        public String getTgtDBType()
        {
            return tgtDBType;
        }

        public String getTgtDBID()
        {
            return tgtDBID;
        }

        public String getTgtDBOwn()
        {
            return tgtDBOwn;
        }

        public String getTgtDBPwd()
        {
            return tgtDBPwd;
        }

        public String getRelatedSrcSystem()
        {
            return relatedSrcSystem;
        }

        public int getSubscriptionPersistency()
        {
            return subscriptionPersistency;
        }

        public int getWorkload()
        {
            return workload;
        }

        public int getMbcsState()
        {
            return mbcsState;
        }

        public int getMinimizeNetworkLoad()
        {
            return minimizeNetworkLoad;
        }

        public String getTgtComType()
        {
            return tgtComType;
        }

        /**
         * The layout written here is three strings, an int, a string, an int, nine strings, four
         * ints and a final string. Moving an int among the strings on one side only would make the
         * reader decode string bytes as a number.
         */
        void write(DataOutputStream os) throws IOException
        {
            writeString(os, tgtName);
            writeString(os, tgtVersion);
            writeString(os, lclLocName);
            // DataOutputStream.writeInt emits four big-endian bytes, matching the readInt on the
            // read side.
            os.writeInt(tcpLclPort);
            writeString(os, tgtLocName);
            os.writeInt(tcpRmtPort);
            writeString(os, tgtSysDesc);
            writeString(os, pendingSysID);
            writeString(os, pendingSysDesc);
            writeString(os, tgtSysType);
            writeString(os, tgtDBType);
            writeString(os, tgtDBID);
            writeString(os, tgtDBOwn);
            writeString(os, tgtDBPwd);
            writeString(os, relatedSrcSystem);
            // Four ints in a row take 16 bytes, with no separators between them.
            os.writeInt(subscriptionPersistency);
            os.writeInt(workload);
            os.writeInt(mbcsState);
            os.writeInt(minimizeNetworkLoad);
            // Last field of the layout; a field appended after it must also be appended at the end
            // of read, and of appendXml for the XML to list it.
            writeString(os, tgtComType);
        }

        /**
         * Mirrors write one to one, so a field added at some position in write must be read at the
         * same position here.
         */
        void read(DataInputStream is) throws IOException
        {
            tgtName = readString(is);
            tgtVersion = readString(is);
            lclLocName = readString(is);
            tcpLclPort = is.readInt();
            tgtLocName = readString(is);
            tcpRmtPort = is.readInt();
            tgtSysDesc = readString(is);
            pendingSysID = readString(is);
            pendingSysDesc = readString(is);
            tgtSysType = readString(is);
            tgtDBType = readString(is);
            tgtDBID = readString(is);
            tgtDBOwn = readString(is);
            tgtDBPwd = readString(is);
            relatedSrcSystem = readString(is);
            // These four ints are read back to back; reordering them on one side alone would raise
            // no error, because all share the int type, but would silently swap their values.
            subscriptionPersistency = is.readInt();
            workload = is.readInt();
            mbcsState = is.readInt();
            minimizeNetworkLoad = is.readInt();
            tgtComType = readString(is);
        }

        /**
         * XML follows the same field order as the binary layout, and the int fields are passed to
         * appendElement as ints.
         */
        void appendXml(StringBuilder sb)
        {
            appendElement(sb, "TgtName", tgtName);
            appendElement(sb, "TgtVersion", tgtVersion);
            appendElement(sb, "LclLocName", lclLocName);
            appendElement(sb, "TCPLclPort", tcpLclPort);
            appendElement(sb, "TgtLocName", tgtLocName);
            appendElement(sb, "TCPRmtPort", tcpRmtPort);
            appendElement(sb, "TgtSysDesc", tgtSysDesc);
            appendElement(sb, "PendingSysID", pendingSysID);
            appendElement(sb, "PendingSysDesc", pendingSysDesc);
            appendElement(sb, "TgtSysType", tgtSysType);
            appendElement(sb, "TgtDBType", tgtDBType);
            appendElement(sb, "TgtDBID", tgtDBID);
            appendElement(sb, "TgtDBOwn", tgtDBOwn);
            appendElement(sb, "TgtDBPwd", tgtDBPwd);
            appendElement(sb, "RelatedSrcSystem", relatedSrcSystem);
            appendElement(sb, "SubscriptionPersistency", subscriptionPersistency);
            appendElement(sb, "Workload", workload);
            appendElement(sb, "MbcsState", mbcsState);
            appendElement(sb, "MinimizeNetworkLoad", minimizeNetworkLoad);
            appendElement(sb, "TgtComType", tgtComType);
        }
    }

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

        /**
         * Live list; a handler adds status lines here before the response is written.
         */
        public ArrayList<String> getStatusInfo()
        {
            return statusInfo;
        }

        void write(DataOutputStream os) throws IOException
        {
            os.writeInt(status);
            writeStrings(os, statusInfo);
        }

        void read(DataInputStream is) throws IOException
        {
            // Status int first, then the status lines, matching write.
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
        // Fixed id returned by every MsgAddTarget, regardless of field values.
        return 2002;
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
        // The root tag is the class name plus _Request, so this message's XML request and response
        // stay distinct.
        StringBuilder sb = new StringBuilder("<MsgAddTarget_Request>");
        request.appendXml(sb);
        return sb.append("</MsgAddTarget_Request>").toString();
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
        StringBuilder sb = new StringBuilder("<MsgAddTarget_Response>");
        response.appendXml(sb);
        return sb.append("</MsgAddTarget_Response>").toString();
    }
}
