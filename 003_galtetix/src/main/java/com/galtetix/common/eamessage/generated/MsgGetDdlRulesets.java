/*
 * Carries message 2060, whose request names a subscription and whose response lists rule sets,
 * each with a name, a schema, include and exclude pattern lists that pair a string with an int,
 * and a ddlOnly byte, followed by a status code and status strings. Serialization recurses: the
 * response writes each rule set, which writes its include entries and then its exclude entries.
 * Read rebuilds the same tree by creating a fresh object for each counted entry before reading it.
 * The XML mirrors the tree, wrapping each nested object in an element named after its list, and
 * because binary and XML share no code, a field change must be made in write, read and appendXml
 * alike.
 */
package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Message 2060: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgGetDdlRulesets extends EaMessage
{
    /**
     * The subscription name has a getter but no setter, so within this class only read assigns it.
     */
    public static class Request
    {
        private String subscriptionName;

        public String getSubscriptionName()
        {
            return subscriptionName;
        }

        void write(DataOutputStream os) throws IOException
        {
            writeString(os, subscriptionName);
        }

        void read(DataInputStream is) throws IOException
        {
            subscriptionName = readString(is);
        }

        void appendXml(StringBuilder sb)
        {
            appendElement(sb, "SubscriptionName", subscriptionName);
        }
    }

    public static class Response
    {
        /**
         * One rule set: name and schema strings, two pattern lists and a byte, written in that
         * order. The include and exclude types share a shape, and on the wire they are kept apart
         * only by position.
         */
        public static class DynamicRuleSets
        {
            /**
             * An include entry is a pattern string followed by a four-byte int; includeMatch is
             * only carried and printed, never interpreted here.
             */
            public static class IncludeTables
            {
                private String includePattern;
                private int includeMatch;

                public String getIncludePattern()
                {
                    return includePattern;
                }

                public void setIncludePattern(String includePattern)
                {
                    this.includePattern = includePattern;
                }

                public int getIncludeMatch()
                {
                    return includeMatch;
                }

                public void setIncludeMatch(int includeMatch)
                {
                    this.includeMatch = includeMatch;
                }

                void write(DataOutputStream os) throws IOException
                {
                    writeString(os, includePattern);
                    os.writeInt(includeMatch);
                }

                void read(DataInputStream is) throws IOException
                {
                    includePattern = readString(is);
                    includeMatch = is.readInt();
                }

                void appendXml(StringBuilder sb)
                {
                    appendElement(sb, "IncludePattern", includePattern);
                    appendElement(sb, "IncludeMatch", includeMatch);
                }
            }

            /**
             * Same layout as IncludeTables, a string then an int, so a stream with the two lists
             * swapped would still parse without error and only the meaning would change.
             */
            public static class ExcludeTables
            {
                private String excludePattern;
                private int excludeMatch;

                public String getExcludePattern()
                {
                    return excludePattern;
                }

                public void setExcludePattern(String excludePattern)
                {
                    this.excludePattern = excludePattern;
                }

                public int getExcludeMatch()
                {
                    return excludeMatch;
                }

                public void setExcludeMatch(int excludeMatch)
                {
                    this.excludeMatch = excludeMatch;
                }

                void write(DataOutputStream os) throws IOException
                {
                    writeString(os, excludePattern);
                    os.writeInt(excludeMatch);
                }

                void read(DataInputStream is) throws IOException
                {
                    excludePattern = readString(is);
                    excludeMatch = is.readInt();
                }

                void appendXml(StringBuilder sb)
                {
                    appendElement(sb, "ExcludePattern", excludePattern);
                    appendElement(sb, "ExcludeMatch", excludeMatch);
                }
            }

            private String ruleSetName;
            private String schema;
            /**
             * Both pattern lists are final and filled through their getters; read clears and
             * refills them.
             */
            private final ArrayList<Response.DynamicRuleSets.IncludeTables> includeTables = new ArrayList<Response.DynamicRuleSets.IncludeTables>();
            private final ArrayList<Response.DynamicRuleSets.ExcludeTables> excludeTables = new ArrayList<Response.DynamicRuleSets.ExcludeTables>();
            private byte ddlOnly;

            public String getRuleSetName()
            {
                return ruleSetName;
            }

            public void setRuleSetName(String ruleSetName)
            {
                this.ruleSetName = ruleSetName;
            }

            public String getSchema()
            {
                return schema;
            }

            public void setSchema(String schema)
            {
                this.schema = schema;
            }

            public ArrayList<Response.DynamicRuleSets.IncludeTables> getIncludeTables()
            {
                return includeTables;
            }

            public ArrayList<Response.DynamicRuleSets.ExcludeTables> getExcludeTables()
            {
                return excludeTables;
            }

            public byte getDdlOnly()
            {
                return ddlOnly;
            }

            public void setDdlOnly(byte ddlOnly)
            {
                this.ddlOnly = ddlOnly;
            }

            /**
             * Layout is name, schema, the include count and entries, the exclude count and
             * entries, then one ddlOnly byte. A rule set with one include ("A*", 1) and no
             * excludes writes name, schema, int 1, "A*", int 1, int 0, then the byte.
             */
            void write(DataOutputStream os) throws IOException
            {
                writeString(os, ruleSetName);
                writeString(os, schema);
                os.writeInt(includeTables.size());
                for (Response.DynamicRuleSets.IncludeTables element : includeTables)
                {
                    element.write(os);
                }
                os.writeInt(excludeTables.size());
                for (Response.DynamicRuleSets.ExcludeTables element : excludeTables)
                {
                    element.write(os);
                }
                os.writeByte(ddlOnly);
            }

            void read(DataInputStream is) throws IOException
            {
                ruleSetName = readString(is);
                schema = readString(is);
                // Each list is cleared just before its count is read, so a reused object never
                // keeps entries from an earlier read, and a count of zero or below leaves the list
                // empty.
                includeTables.clear();
                for (int count = readCount(is); count > 0; count--)
                {
                    // A new entry is made on every pass; reusing one object would fill the list
                    // with the same reference repeated.
                    Response.DynamicRuleSets.IncludeTables element = new Response.DynamicRuleSets.IncludeTables();
                    element.read(is);
                    includeTables.add(element);
                }
                excludeTables.clear();
                for (int count = readCount(is); count > 0; count--)
                {
                    Response.DynamicRuleSets.ExcludeTables element = new Response.DynamicRuleSets.ExcludeTables();
                    element.read(is);
                    excludeTables.add(element);
                }
                // ddlOnly is read last because write puts it after both lists; moving it in one
                // method without the other shifts every later byte of the stream.
                ddlOnly = is.readByte();
            }

            void appendXml(StringBuilder sb)
            {
                appendElement(sb, "RuleSetName", ruleSetName);
                appendElement(sb, "Schema", schema);
                // All includes print before all excludes, each in its own wrapper element, and an
                // empty list prints nothing.
                for (Response.DynamicRuleSets.IncludeTables element : includeTables)
                {
                    sb.append("<IncludeTables>");
                    element.appendXml(sb);
                    sb.append("</IncludeTables>");
                }
                for (Response.DynamicRuleSets.ExcludeTables element : excludeTables)
                {
                    sb.append("<ExcludeTables>");
                    element.appendXml(sb);
                    sb.append("</ExcludeTables>");
                }
                appendElement(sb, "DdlOnly", ddlOnly);
            }
        }

        /**
         * Rule sets, status and statusInfo are the response's whole state; the lists are filled
         * through the getters, since there are no setters.
         */
        private final ArrayList<Response.DynamicRuleSets> dynamicRuleSets = new ArrayList<Response.DynamicRuleSets>();
        private int status;
        private final ArrayList<String> statusInfo = new ArrayList<String>();

        public ArrayList<Response.DynamicRuleSets> getDynamicRuleSets()
        {
            return dynamicRuleSets;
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
         * Outer layout is the rule set count, each rule set in full, then the status int and the
         * status strings, so the status can only be reached after every nested entry has been
         * consumed.
         */
        void write(DataOutputStream os) throws IOException
        {
            os.writeInt(dynamicRuleSets.size());
            for (Response.DynamicRuleSets element : dynamicRuleSets)
            {
                element.write(os);
            }
            os.writeInt(status);
            writeStrings(os, statusInfo);
        }

        void read(DataInputStream is) throws IOException
        {
            // Cleared before refilling, so a response read twice holds only the rule sets from the
            // second stream.
            dynamicRuleSets.clear();
            for (int count = readCount(is); count > 0; count--)
            {
                Response.DynamicRuleSets element = new Response.DynamicRuleSets();
                element.read(is);
                dynamicRuleSets.add(element);
            }
            status = is.readInt();
            readStrings(is, statusInfo);
        }

        void appendXml(StringBuilder sb)
        {
            // Rule sets print before Status here, matching the binary order, though the XML is
            // built independently of the binary code.
            for (Response.DynamicRuleSets element : dynamicRuleSets)
            {
                sb.append("<DynamicRuleSets>");
                element.appendXml(sb);
                sb.append("</DynamicRuleSets>");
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
        return 2060;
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
        StringBuilder sb = new StringBuilder("<MsgGetDdlRulesets_Request>");
        request.appendXml(sb);
        return sb.append("</MsgGetDdlRulesets_Request>").toString();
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
        StringBuilder sb = new StringBuilder("<MsgGetDdlRulesets_Response>");
        response.appendXml(sb);
        return sb.append("</MsgGetDdlRulesets_Response>").toString();
    }
}
