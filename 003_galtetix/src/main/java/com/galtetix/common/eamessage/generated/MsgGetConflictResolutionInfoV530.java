/*
 * Carries message 3045 as two payload holders: a Request of five strings, and a Response with a
 * status, status lines, a method byte, several strings and a list of per-column entries. Each
 * outer override only forwards to the matching nested write, read or appendXml. The
 * version-and-feature argument is never consulted, so every peer sees the same layout. Nothing in
 * the stream names a field, so each nested write and read must visit the fields in the same order.
 * Request fields are assigned only by read, while the Response offers setters for the side that
 * answers.
 */
package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Message 3045: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgGetConflictResolutionInfoV530 extends EaMessage
{
    /**
     * Request payload; it has getters but no setters, so its fields are only ever filled from the
     * stream by read.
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

        /**
         * The five strings go out back to back with no count or tag between them, so read must
         * consume them in exactly this order.
         */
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

        /**
         * Emits one element per field in wire order, each named after its field with a leading
         * capital.
         */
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
         * Per-column entry of the response; the two byte fields are boxed so an absent value can
         * be told apart from zero.
         */
        public static class Columns
        {
            private String name;
            private Byte isSelected;
            private Byte isValueComparable;

            public String getName()
            {
                return name;
            }

            public void setName(String name)
            {
                this.name = name;
            }

            public Byte getIsSelected()
            {
                return isSelected;
            }

            public void setIsSelected(Byte isSelected)
            {
                this.isSelected = isSelected;
            }

            public Byte getIsValueComparable()
            {
                return isValueComparable;
            }

            public void setIsValueComparable(Byte isValueComparable)
            {
                this.isValueComparable = isValueComparable;
            }

            void write(DataOutputStream os) throws IOException
            {
                writeString(os, name);
                // Each optional byte is sent as a presence flag, followed by the byte only when
                // present: a value of 1 gives true then 1, while null gives a lone false.
                os.writeBoolean(isSelected != null);
                if (isSelected != null)
                {
                    os.writeByte(isSelected.byteValue());
                }
                os.writeBoolean(isValueComparable != null);
                if (isValueComparable != null)
                {
                    os.writeByte(isValueComparable.byteValue());
                }
            }

            void read(DataInputStream is) throws IOException
            {
                name = readString(is);
                // Reads the flag first and the byte only if the flag is true, mirroring write; a
                // false flag leaves the field null, not 0.
                isSelected = is.readBoolean() ? Byte.valueOf(is.readByte()) : null;
                isValueComparable = is.readBoolean() ? Byte.valueOf(is.readByte()) : null;
            }

            void appendXml(StringBuilder sb)
            {
                appendElement(sb, "Name", name);
                appendElement(sb, "IsSelected", isSelected);
                appendElement(sb, "IsValueComparable", isValueComparable);
            }
        }

        /**
         * The status and status lines lead the wire layout, ahead of the conflict-resolution
         * fields.
         */
        private int status;
        /**
         * Final list returned live by getStatusInfo; callers add lines to it in place rather than
         * replacing it.
         */
        private final ArrayList<String> statusInfo = new ArrayList<String>();
        private byte crMethod;
        private String vcColumn;
        private int userExitFuncType;
        private String userExitFuncPath;
        private String userExit;
        /**
         * Final list returned live by getColumns; the answering side adds entries to it directly.
         */
        private final ArrayList<Response.Columns> columns = new ArrayList<Response.Columns>();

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

        public byte getCrMethod()
        {
            return crMethod;
        }

        public void setCrMethod(byte crMethod)
        {
            this.crMethod = crMethod;
        }

        public String getVcColumn()
        {
            return vcColumn;
        }

        public void setVcColumn(String vcColumn)
        {
            this.vcColumn = vcColumn;
        }

        public int getUserExitFuncType()
        {
            return userExitFuncType;
        }

        public void setUserExitFuncType(int userExitFuncType)
        {
            this.userExitFuncType = userExitFuncType;
        }

        public String getUserExitFuncPath()
        {
            return userExitFuncPath;
        }

        public void setUserExitFuncPath(String userExitFuncPath)
        {
            this.userExitFuncPath = userExitFuncPath;
        }

        public String getUserExit()
        {
            return userExit;
        }

        public void setUserExit(String userExit)
        {
            this.userExit = userExit;
        }

        public ArrayList<Response.Columns> getColumns()
        {
            return columns;
        }

        void write(DataOutputStream os) throws IOException
        {
            os.writeInt(status);
            writeStrings(os, statusInfo);
            os.writeByte(crMethod);
            writeString(os, vcColumn);
            os.writeInt(userExitFuncType);
            writeString(os, userExitFuncPath);
            writeString(os, userExit);
            // The entry count is written as an int before the entries, so the reader knows how
            // many Columns records follow; an empty list writes just a count of 0.
            os.writeInt(columns.size());
            for (Response.Columns element : columns)
            {
                element.write(os);
            }
        }

        void read(DataInputStream is) throws IOException
        {
            status = is.readInt();
            readStrings(is, statusInfo);
            crMethod = is.readByte();
            vcColumn = readString(is);
            userExitFuncType = is.readInt();
            userExitFuncPath = readString(is);
            userExit = readString(is);
            // Cleared first so that reading into a reused message replaces earlier entries instead
            // of appending to them.
            columns.clear();
            // Builds a fresh Columns for each record; a count of 0 or less skips the loop and
            // leaves the list empty, while a count of 2 reads two records in order.
            for (int count = readCount(is); count > 0; count--)
            {
                Response.Columns element = new Response.Columns();
                element.read(is);
                columns.add(element);
            }
        }

        /**
         * Repeated items become sibling elements: two status lines give two StatusInfo elements,
         * and each column is wrapped in its own Columns element holding Name, IsSelected and
         * IsValueComparable.
         */
        void appendXml(StringBuilder sb)
        {
            appendElement(sb, "Status", status);
            for (String element : statusInfo)
            {
                appendElement(sb, "StatusInfo", element);
            }
            appendElement(sb, "CrMethod", crMethod);
            appendElement(sb, "VcColumn", vcColumn);
            appendElement(sb, "UserExitFuncType", userExitFuncType);
            appendElement(sb, "UserExitFuncPath", userExitFuncPath);
            appendElement(sb, "UserExit", userExit);
            for (Response.Columns element : columns)
            {
                sb.append("<Columns>");
                element.appendXml(sb);
                sb.append("</Columns>");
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
        // Fixed identifier of this message type, returned whatever the payload holds.
        return 3045;
    }

    /**
     * Writes only the request payload, in the same form for every version and feature set.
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

    @Override
    public String getRequestXml(VersionAndFeatureSet versionAndFeatures)
    {
        // The root element is the class name with a _Request suffix, wrapped around the field
        // elements in wire order.
        StringBuilder sb = new StringBuilder("<MsgGetConflictResolutionInfoV530_Request>");
        request.appendXml(sb);
        return sb.append("</MsgGetConflictResolutionInfoV530_Request>").toString();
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
        StringBuilder sb = new StringBuilder("<MsgGetConflictResolutionInfoV530_Response>");
        response.appendXml(sb);
        return sb.append("</MsgGetConflictResolutionInfoV530_Response>").toString();
    }
}
