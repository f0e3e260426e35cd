/*
 * Holds one row in memory: mqid, mqconnectid, a required mqname, and optional description,
 * jmsdestqueue, jmsreplyqueue, jmstype, persistent, transacted, jmspriority and jmstimetolive.
 * Each optional field pairs its value with a NULL flag. String setters derive the flag from a null
 * argument, while int fields are marked NULL only through their setXNull call, because an int
 * can't hold null. The MAX_LENGTH constants give length limits that these setters don't check.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPbTable;

import java.io.Serializable;

public class TsXmlMq extends MetadataPbTable implements Serializable {
    private static final long serialVersionUID = 1;

    private int mqid;
    private int mqconnectid;
    /**
     * Callers can check names against these limits before storing; nothing in this class compares
     * a string's length with them.
     */
    public static final int MQNAME_MAX_LENGTH = 255;
    private String mqname;
    public static final int DESCRIPTION_MAX_LENGTH = 255;
    private String description;
    /**
     * For string fields the flag follows the value: setDescription(null) sets it, and any non-null
     * string, even an empty one, clears it.
     */
    private boolean descriptionNull;
    public static final int JMSDESTQUEUE_MAX_LENGTH = 255;
    private String jmsdestqueue;
    private boolean jmsdestqueueNull;
    public static final int JMSREPLYQUEUE_MAX_LENGTH = 255;
    private String jmsreplyqueue;
    private boolean jmsreplyqueueNull;
    /**
     * persistent and transacted are ints with their own NULL flags. A new object starts with the
     * flags false and the values 0, so a fresh object reads as a stored 0.
     */
    private int persistent;
    private boolean persistentNull;
    private int transacted;
    private boolean transactedNull;
    public static final int JMSTYPE_MAX_LENGTH = 30;
    private String jmstype;
    private boolean jmstypeNull;
    private int jmspriority;
    private boolean jmspriorityNull;
    private int jmstimetolive;
    private boolean jmstimetoliveNull;

    public int getMqid() {
        return mqid;
    }

    public void setMqid(int mqid) {
        this.mqid = mqid;
    }

    public int getMqconnectid() {
        return mqconnectid;
    }

    public void setMqconnectid(int mqconnectid) {
        this.mqconnectid = mqconnectid;
    }

    public String getMqname() {
        return mqname;
    }

    public void setMqname(String mqname) {
        // The check runs only when assertions are enabled; otherwise a null name is stored. mqname
        // has no NULL flag, unlike the optional strings.
        assert mqname != null;
        this.mqname = mqname;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
        // Deriving the flag from the argument means setDescription(null) and setDescriptionNull
        // leave the object in the same state.
        descriptionNull = description == null;
    }

    public boolean isDescriptionNull() {
        return descriptionNull;
    }

    public void setDescriptionNull() {
        this.description = null;
        descriptionNull = true;
    }

    public String getJmsdestqueue() {
        return jmsdestqueue;
    }

    public void setJmsdestqueue(String jmsdestqueue) {
        this.jmsdestqueue = jmsdestqueue;
        jmsdestqueueNull = jmsdestqueue == null;
    }

    public boolean isJmsdestqueueNull() {
        return jmsdestqueueNull;
    }

    public void setJmsdestqueueNull() {
        this.jmsdestqueue = null;
        jmsdestqueueNull = true;
    }

    public String getJmsreplyqueue() {
        return jmsreplyqueue;
    }

    public void setJmsreplyqueue(String jmsreplyqueue) {
        this.jmsreplyqueue = jmsreplyqueue;
        jmsreplyqueueNull = jmsreplyqueue == null;
    }

    public boolean isJmsreplyqueueNull() {
        return jmsreplyqueueNull;
    }

    public void setJmsreplyqueueNull() {
        this.jmsreplyqueue = null;
        jmsreplyqueueNull = true;
    }

    public int getPersistent() {
        return persistent;
    }

    public void setPersistent(int persistent) {
        this.persistent = persistent;
        // Any int passed here, including 0, counts as present and clears the NULL mark.
        persistentNull = false;
    }

    public boolean isPersistentNull() {
        return persistentNull;
    }

    public void setPersistentNull() {
        // The value is zeroed, so getPersistent reads 0 while NULL; only isPersistentNull tells
        // that apart from a stored 0.
        this.persistent = 0;
        persistentNull = true;
    }

    public int getTransacted() {
        return transacted;
    }

    public void setTransacted(int transacted) {
        this.transacted = transacted;
        transactedNull = false;
    }

    public boolean isTransactedNull() {
        return transactedNull;
    }

    public void setTransactedNull() {
        this.transacted = 0;
        transactedNull = true;
    }

    public String getJmstype() {
        return jmstype;
    }

    public void setJmstype(String jmstype) {
        this.jmstype = jmstype;
        // As with description, a null jmstype sets the flag and a non-null one clears it, whatever
        // its length relative to JMSTYPE_MAX_LENGTH.
        jmstypeNull = jmstype == null;
    }

    public boolean isJmstypeNull() {
        return jmstypeNull;
    }

    public void setJmstypeNull() {
        this.jmstype = null;
        jmstypeNull = true;
    }

    public int getJmspriority() {
        return jmspriority;
    }

    public void setJmspriority(int jmspriority) {
        this.jmspriority = jmspriority;
        // Negative and zero priorities are stored as present values; no range is enforced here.
        jmspriorityNull = false;
    }

    public boolean isJmspriorityNull() {
        return jmspriorityNull;
    }

    public void setJmspriorityNull() {
        this.jmspriority = 0;
        jmspriorityNull = true;
    }

    public int getJmstimetolive() {
        return jmstimetolive;
    }

    public void setJmstimetolive(int jmstimetolive) {
        this.jmstimetolive = jmstimetolive;
        jmstimetoliveNull = false;
    }

    public boolean isJmstimetoliveNull() {
        return jmstimetoliveNull;
    }

    public void setJmstimetoliveNull() {
        // Follows the same pattern: a NULL time-to-live reads as 0 through the getter, so readers
        // must check isJmstimetoliveNull first.
        this.jmstimetolive = 0;
        jmstimetoliveNull = true;
    }

}
