/*
 * Holds one row as plain fields with getters and setters: three int ids and four strings. The
 * setters for agttype, subscription and isenabled reject null through assertions, which run only
 * when the JVM enables them. Parameter may be null and carries a separate flag that its two
 * setters keep in step with the value.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPbTable;

import java.io.Serializable;

public class TsAlertHandlers extends MetadataPbTable implements Serializable {
    private static final long serialVersionUID = 1L;
    private int zoneid;
    private int categoryid;
    /**
     * Each MAX_LENGTH constant gives the longest value for the string field that follows; the
     * setters shown do not check it.
     */
    public static final int AGTTYPE_MAX_LENGTH = 1;
    private String agttype;
    public static final int SUBSCRIPTION_MAX_LENGTH = 128;
    private String subscription;
    private int channelid;
    public static final int ISENABLED_MAX_LENGTH = 1;
    private String isenabled;
    public static final int PARAMETER_MAX_LENGTH = 512;
    private String parameter;
    /**
     * Starts false on a new object even though parameter starts null; only setParameter and
     * setParameterNull change it.
     */
    private boolean parameterNull;

    public int getZoneid() {
        return zoneid;
    }

    public void setZoneid(int zoneid) {
        this.zoneid = zoneid;
    }

    public int getCategoryid() {
        return categoryid;
    }

    public void setCategoryid(int categoryid) {
        this.categoryid = categoryid;
    }

    public String getAgttype() {
        return agttype;
    }

    public void setAgttype(String agttype) {
        assert agttype != null;
        this.agttype = agttype;
    }

    public String getSubscription() {
        return subscription;
    }

    public void setSubscription(String subscription) {
        assert subscription != null;
        this.subscription = subscription;
    }

    public int getChannelid() {
        return channelid;
    }

    public void setChannelid(int channelid) {
        this.channelid = channelid;
    }

    public String getIsenabled() {
        return isenabled;
    }

    public void setIsenabled(String isenabled) {
        assert isenabled != null;
        this.isenabled = isenabled;
    }

    public String getParameter() {
        return parameter;
    }

    public void setParameter(String parameter) {
        this.parameter = parameter;
        // Derives the flag from the value, so setParameter(null) has the same effect as
        // setParameterNull().
        this.parameterNull = parameter == null;
    }

    public boolean isParameterNull() {
        return this.parameterNull;
    }

    public void setParameterNull() {
        this.parameter = null;
        this.parameterNull = true;
    }

}
