/*
 * Carries message 3017: a Request of five strings naming source and target, and a Response with a
 * list of Member records, a status int and status strings. Each holder's write and read walk the
 * fields in one fixed order. The Response prefixes its Member list with a count and runs each
 * record's own write or read in a loop. The outer overrides only delegate to the holders and wrap
 * XML in a class-named root tag, and they ignore versionAndFeatures.
 */
package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Message 3017: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgGetMemberIds extends EaMessage
{
    /**
     * Five strings sent in ssid, srcPath, srcTable, tgtUser, tgtTable order. read assigns them in
     * that same order, so the two methods must change together.
     */
    public static class Request
    {
        private String ssid;
        private String srcPath;
        private String srcTable;
        private String tgtUser;
        private String tgtTable;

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

        public String getTgtUser()
        {
            return tgtUser;
        }

        public String getTgtTable()
        {
            return tgtTable;
        }

        void write(DataOutputStream os) throws IOException
        {
            writeString(os, ssid);
            writeString(os, srcPath);
            writeString(os, srcTable);
            writeString(os, tgtUser);
            writeString(os, tgtTable);
        }

        void read(DataInputStream is) throws IOException
        {
            ssid = readString(is);
            srcPath = readString(is);
            srcTable = readString(is);
            tgtUser = readString(is);
            tgtTable = readString(is);
        }

        void appendXml(StringBuilder sb)
        {
            appendElement(sb, "Ssid", ssid);
            appendElement(sb, "SrcPath", srcPath);
            appendElement(sb, "SrcTable", srcTable);
            appendElement(sb, "TgtUser", tgtUser);
            appendElement(sb, "TgtTable", tgtTable);
        }
    }

    public static class Response
    {
        /**
         * One member entry, a name and an id, serialized as two strings with no count or tag of
         * its own.
         */
        public static class Member
        {
            private String memberName;
            private String memberId;

            public String getMemberName()
            {
                return memberName;
            }

            public void setMemberName(String memberName)
            {
                this.memberName = memberName;
            }

            public String getMemberId()
            {
                return memberId;
            }

            public void setMemberId(String memberId)
            {
                this.memberId = memberId;
            }

            /**
             * Name before id; read takes them in the same order, so swapping lines on one side
             * would swap name and id on the other.
             */
            void write(DataOutputStream os) throws IOException
            {
                writeString(os, memberName);
                writeString(os, memberId);
            }

            void read(DataInputStream is) throws IOException
            {
                memberName = readString(is);
                memberId = readString(is);
            }

            /**
             * Emits only the two child elements; the wrapping Member tag comes from the Response.
             */
            void appendXml(StringBuilder sb)
            {
                appendElement(sb, "MemberName", memberName);
                appendElement(sb, "MemberId", memberId);
            }
        }

        /**
         * Final list filled in place through getMember; read clears and refills this same object.
         */
        private final ArrayList<Response.Member> member = new ArrayList<Response.Member>();
        private int status;
        private final ArrayList<String> statusInfo = new ArrayList<String>();

        public ArrayList<Response.Member> getMember()
        {
            return member;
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
         * Count first so read knows how many two-string records follow. For example, three members
         * give an int 3, six strings, then the status int and the status strings.
         */
        void write(DataOutputStream os) throws IOException
        {
            os.writeInt(member.size());
            for (Response.Member element : member)
            {
                element.write(os);
            }
            os.writeInt(status);
            writeStrings(os, statusInfo);
        }

        void read(DataInputStream is) throws IOException
        {
            // Clearing first means a repeated read replaces the members from an earlier read
            // instead of appending to them.
            member.clear();
            // The loop only runs while count is above zero, so a zero or negative count reads no
            // members and goes straight to the status.
            for (int count = readCount(is); count > 0; count--)
            {
                // A new Member on each pass keeps list entries independent; reusing one object
                // would leave every entry holding the last values read.
                Response.Member element = new Response.Member();
                element.read(is);
                member.add(element);
            }
            status = is.readInt();
            readStrings(is, statusInfo);
        }

        /**
         * Each member is wrapped in its own Member element, ahead of Status and the StatusInfo
         * elements, matching the binary order.
         */
        void appendXml(StringBuilder sb)
        {
            for (Response.Member element : member)
            {
                sb.append("<Member>");
                element.appendXml(sb);
                sb.append("</Member>");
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
        return 3017;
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
        StringBuilder sb = new StringBuilder("<MsgGetMemberIds_Request>");
        request.appendXml(sb);
        return sb.append("</MsgGetMemberIds_Request>").toString();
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
        StringBuilder sb = new StringBuilder("<MsgGetMemberIds_Response>");
        response.appendXml(sb);
        return sb.append("</MsgGetMemberIds_Response>").toString();
    }
}
