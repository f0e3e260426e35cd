/*
 * Carries message 3046, which sends source system, source path and table, target user and table, a
 * column name, a user-exit function path, an int method code and a list of named columns with a
 * selection byte each, and answers with a status code and status strings. The outer message holds
 * one Request and one Response and delegates its binary and XML methods to them. Request writes,
 * reads and renders its eight scalar fields and then the column list in one shared order. Callers
 * build the list through getColumns, and the handler replies through setStatus and the status
 * list.
 */
package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Message 3046: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgSetConflictResolutionInfoV530 extends EaMessage
{
    public static class Request
    {
        /**
         * A column name with a selection byte. isSelected is a primitive rather than boxed, so it
         * is always written, with no presence flag, and it holds 0 before read assigns it.
         */
        public static class Columns
        {
            private String name;
            private byte isSelected;

            public String getName()
            {
                return name;
            }

            public byte getIsSelected()
            {
                return isSelected;
            }

            /**
             * Each entry is the name string followed by exactly one byte.
             */
            void write(DataOutputStream os) throws IOException
            {
                writeString(os, name);
                os.writeByte(isSelected);
            }

            void read(DataInputStream is) throws IOException
            {
                name = readString(is);
                isSelected = is.readByte();
            }

            void appendXml(StringBuilder sb)
            {
                appendElement(sb, "Name", name);
                appendElement(sb, "IsSelected", isSelected);
            }
        }

        private String srcsysid;
        private String srcPath;
        private String srcTable;
        private String tgtUser;
        private String tgtTable;
        private String vcColumn;
        private String userExitFuncPath;
        private int crMethod;
        private final ArrayList<Request.Columns> columns = new ArrayList<Request.Columns>();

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

        public String getVcColumn()
        {
            return vcColumn;
        }

        public String getUserExitFuncPath()
        {
            return userExitFuncPath;
        }

        public int getCrMethod()
        {
            return crMethod;
        }

        public ArrayList<Request.Columns> getColumns()
        {
            return columns;
        }

        /**
         * Seven strings, the crMethod int, then the column count and the entries. crMethod sits
         * right before the count, so a reader that skipped it would take crMethod as the number of
         * columns.
         */
        void write(DataOutputStream os) throws IOException
        {
            writeString(os, srcsysid);
            writeString(os, srcPath);
            writeString(os, srcTable);
            writeString(os, tgtUser);
            writeString(os, tgtTable);
            writeString(os, vcColumn);
            writeString(os, userExitFuncPath);
            os.writeInt(crMethod);
            os.writeInt(columns.size());
            for (Request.Columns element : columns)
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
            vcColumn = readString(is);
            userExitFuncPath = readString(is);
            crMethod = is.readInt();
            // Cleared so that a second read replaces the columns rather than adding to them.
            columns.clear();
            // Reads one entry per counted record; a count of zero or less leaves the list empty.
            for (int count = readCount(is); count > 0; count--)
            {
                Request.Columns element = new Request.Columns();
                element.read(is);
                columns.add(element);
            }
        }

        void appendXml(StringBuilder sb)
        {
            appendElement(sb, "Srcsysid", srcsysid);
            appendElement(sb, "SrcPath", srcPath);
            appendElement(sb, "SrcTable", srcTable);
            appendElement(sb, "TgtUser", tgtUser);
            appendElement(sb, "TgtTable", tgtTable);
            appendElement(sb, "VcColumn", vcColumn);
            appendElement(sb, "UserExitFuncPath", userExitFuncPath);
            appendElement(sb, "CrMethod", crMethod);
            // The columns follow CrMethod, each in its own Columns element, mirroring the binary
            // order.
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

        void write(DataOutputStream os) throws IOException
        {
            os.writeInt(status);
            writeStrings(os, statusInfo);
        }

        void read(DataInputStream is) throws IOException
        {
            status = is.readInt();
            // Status before strings, as in write.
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
        // Fixed ID for this message type, the same for every instance.
        return 3046;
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
        // Opens the root element, which is closed after the request's fields are appended.
        StringBuilder sb = new StringBuilder("<MsgSetConflictResolutionInfoV530_Request>");
        request.appendXml(sb);
        return sb.append("</MsgSetConflictResolutionInfoV530_Request>").toString();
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
        StringBuilder sb = new StringBuilder("<MsgSetConflictResolutionInfoV530_Response>");
        response.appendXml(sb);
        return sb.append("</MsgSetConflictResolutionInfoV530_Response>").toString();
    }
}
