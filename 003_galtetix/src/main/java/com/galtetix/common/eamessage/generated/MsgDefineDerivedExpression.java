/*
 * Carries message 3025, which names a source table and a target table plus a list of target
 * columns, each paired with a derived expression. It uses the same request/status-response layout
 * as the other messages. The outer class keeps one Request and one Response and forwards the
 * binary write/read and XML calls to them. Request writes five strings, a count, then each
 * column/expression pair, and read consumes exactly that order. The versionAndFeatures argument is
 * ignored, so every version sees the same layout. Any new field must be placed identically in
 * write, read and appendXml.
 */
package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Message 3025: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgDefineDerivedExpression extends EaMessage
{
    /**
     * Inbound fields. The strings are set only by read; callers add expressions through the live
     * list that getExpression returns.
     */
    public static class Request
    {
        /**
         * One target column with the expression text that derives it, sent as two strings with the
         * column first.
         */
        public static class Expression
        {
            private String tgtCol;
            private String derivedExp;

            public String getTgtCol()
            {
                return tgtCol;
            }

            public String getDerivedExp()
            {
                return derivedExp;
            }

            void write(DataOutputStream os) throws IOException
            {
                writeString(os, tgtCol);
                writeString(os, derivedExp);
            }

            void read(DataInputStream is) throws IOException
            {
                tgtCol = readString(is);
                derivedExp = readString(is);
            }

            void appendXml(StringBuilder sb)
            {
                appendElement(sb, "TgtCol", tgtCol);
                appendElement(sb, "DerivedExp", derivedExp);
            }
        }

        private String srcsysid;
        private String srcPath;
        private String srcTable;
        private String tgtUser;
        private String tgtTable;
        private final ArrayList<Request.Expression> expression = new ArrayList<Request.Expression>();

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

        public ArrayList<Request.Expression> getExpression()
        {
            return expression;
        }

        void write(DataOutputStream os) throws IOException
        {
            writeString(os, srcsysid);
            writeString(os, srcPath);
            writeString(os, srcTable);
            writeString(os, tgtUser);
            writeString(os, tgtTable);
            // The expression count is written as a 4-byte int ahead of the pairs. For three
            // expressions the reader sees 3, then six strings alternating column and expression.
            os.writeInt(expression.size());
            for (Request.Expression element : expression)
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
            // Emptying the list first keeps expressions from an earlier read on this object from
            // mixing with the new ones.
            expression.clear();
            // A count of zero or below from readCount leaves the list empty.
            for (int count = readCount(is); count > 0; count--)
            {
                Request.Expression element = new Request.Expression();
                element.read(is);
                expression.add(element);
            }
        }

        void appendXml(StringBuilder sb)
        {
            appendElement(sb, "Srcsysid", srcsysid);
            appendElement(sb, "SrcPath", srcPath);
            appendElement(sb, "SrcTable", srcTable);
            appendElement(sb, "TgtUser", tgtUser);
            appendElement(sb, "TgtTable", tgtTable);
            // Each pair is wrapped in its own Expression element holding TgtCol then DerivedExp.
            // With no expressions, TgtTable is the last child.
            for (Request.Expression element : expression)
            {
                sb.append("<Expression>");
                element.appendXml(sb);
                sb.append("</Expression>");
            }
        }
    }

    /**
     * Status int and text lines sent back; only status is settable, and lines are added through
     * the live getStatusInfo list.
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

        void write(DataOutputStream os) throws IOException
        {
            os.writeInt(status);
            // The status int goes first and the lines follow; read relies on that order.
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

    /**
     * Created once per message, so a single instance carries both the request it read and the
     * response it will write.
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
     * Always returns the fixed 3025, regardless of the request or response contents.
     */
    @Override
    public int getMessageId()
    {
        return 3025;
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
        // The root tag name combines the class name with the role, and the request's children go
        // between its open and close tags.
        StringBuilder sb = new StringBuilder("<MsgDefineDerivedExpression_Request>");
        request.appendXml(sb);
        return sb.append("</MsgDefineDerivedExpression_Request>").toString();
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

    /**
     * Same wrapping as the request XML, using the response root tag around Status and the
     * StatusInfo lines.
     */
    @Override
    public String getResponseXml(VersionAndFeatureSet versionAndFeatures)
    {
        StringBuilder sb = new StringBuilder("<MsgDefineDerivedExpression_Response>");
        response.appendXml(sb);
        return sb.append("</MsgDefineDerivedExpression_Response>").toString();
    }
}
