/*
 * Carries one add-member-id exchange as two halves: a Request with five source and target strings
 * plus a list of member name/id pairs, and a Response with an int status plus lines of status
 * text. The EaMessage overrides only delegate, handing the stream to the matching half or wrapping
 * that half's XML elements in a root tag named after the class. Each half writes and reads its
 * fields in one fixed order, and that order is the binary layout, so write and read must change
 * together. Both halves are created once per message and filled in place, never replaced.
 */
package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Message 3019: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgAddMemberId extends EaMessage
{
    /**
     * The request strings have getters but no setters and are private, so in this class they get
     * values only through read. The member list is the one part a caller can fill directly,
     * through getMember.
     */
    public static class Request
    {
        /**
         * One name/id pair. As a static nested class it reaches writeString, readString and
         * appendElement as static helpers inherited from EaMessage.
         */
        public static class Member
        {
            private String memberName;
            private String memberId;

            public String getMemberName()
            {
                return memberName;
            }

            public String getMemberId()
            {
                return memberId;
            }

            /**
             * Name goes before id, the same order read uses; changing the order on one side only
             * would put each value into the other field.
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

            void appendXml(StringBuilder sb)
            {
                appendElement(sb, "MemberName", memberName);
                appendElement(sb, "MemberId", memberId);
            }
        }

        private String srcsysid;
        private String srcPath;
        private String srcTable;
        private String tgtUser;
        private String tgtTable;
        /**
         * Final and created once, so getMember hands out the live list, and whatever is added to
         * it is what write sends.
         */
        private final ArrayList<Request.Member> member = new ArrayList<Request.Member>();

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

        public ArrayList<Request.Member> getMember()
        {
            return member;
        }

        void write(DataOutputStream os) throws IOException
        {
            writeString(os, srcsysid);
            writeString(os, srcPath);
            writeString(os, srcTable);
            writeString(os, tgtUser);
            writeString(os, tgtTable);
            // The element count goes ahead of the pairs so the reader knows how many to decode.
            // For two members the stream holds the five strings, then the count 2, then name, id,
            // name, id.
            os.writeInt(member.size());
            for (Request.Member element : member)
            {
                element.write(os);
            }
        }

        void read(DataInputStream is) throws IOException
        {
            srcsysid = readString(is);
            srcPath = readString(is);
            srcTable = readString(is);
            tgtUser = readString(is);
            tgtTable = readString(is);
            // Cleared first, so reading into a message that was used before replaces the old
            // members instead of appending to them.
            member.clear();
            // A count of zero or less skips the loop and leaves the list empty.
            for (int count = readCount(is); count > 0; count--)
            {
                Request.Member element = new Request.Member();
                element.read(is);
                member.add(element);
            }
        }

        void appendXml(StringBuilder sb)
        {
            appendElement(sb, "Srcsysid", srcsysid);
            appendElement(sb, "SrcPath", srcPath);
            appendElement(sb, "SrcTable", srcTable);
            appendElement(sb, "TgtUser", tgtUser);
            appendElement(sb, "TgtTable", tgtTable);
            // Members come after TgtTable in list order, and each one's MemberName and MemberId
            // elements are wrapped in a Member element here, not inside Member.appendXml.
            for (Request.Member element : member)
            {
                sb.append("<Member>");
                element.appendXml(sb);
                sb.append("</Member>");
            }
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
         * Returns the live list, so a handler reports detail lines by adding to it before the
         * response is written.
         */
        public ArrayList<String> getStatusInfo()
        {
            return statusInfo;
        }

        void write(DataOutputStream os) throws IOException
        {
            // Status goes first as a plain int, then the status lines; read takes them back in the
            // same order.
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
        // Fixed id returned for every instance of this class, whatever the request or response
        // holds.
        return 3019;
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
        // The root tag is the class name plus _Request, so XML output tells this message's request
        // apart from its response.
        StringBuilder sb = new StringBuilder("<MsgAddMemberId_Request>");
        request.appendXml(sb);
        return sb.append("</MsgAddMemberId_Request>").toString();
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
        StringBuilder sb = new StringBuilder("<MsgAddMemberId_Response>");
        response.appendXml(sb);
        return sb.append("</MsgAddMemberId_Response>").toString();
    }
}
