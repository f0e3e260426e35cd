package com.galtetix.ts.jdbcagent.message;

import com.galtetix.ts.jdbcagent.message.common.MsgHeader;

import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;

/************************************************************
 * Agent message structure definition class
 ***********************************************************/
public class AgentMessage implements Cloneable {

	/**
	 * Maps each field name to one AgentMessageField, so a name holds at most one field.
	 */
	private HashMap m_Fields = new HashMap();

	public AgentMessage(){}

    /**
     * Add a field to this message.
     * @param p_FieldName the field name
     * @param p_Type the field's value type
     * @param p_Value the field's value
     */
	public void addField(String p_FieldName, int p_Type, Object p_Value) {
		// Adding an existing name replaces the whole field: its type, vector flag and value.
		m_Fields.put(p_FieldName, new AgentMessageField(p_Type, p_Value));
	}

    /**
     * Add a field to this message, optionally flagged as a vector.
     * @param p_FieldName the field name
     * @param p_Type the field's value type
     * @param p_VectorFlag whether the field is a vector
     * @param p_Value the field's value
     */
	public void addField(String p_FieldName, int p_Type, boolean p_VectorFlag, Object p_Value) {
		m_Fields.put(p_FieldName, new AgentMessageField(p_Type, p_VectorFlag, p_Value));
	}

    /**
     * Clones the message.
     * @return a copy of the message.
     * @throws CloneNotSupportedException
     */
    @Override
    public Object clone() throws CloneNotSupportedException
    {
        AgentMessage msg;

        // super.clone() is shallow and would share m_Fields with this message, so the copy gets a
        // fresh map and fresh field objects. A set() on one message then leaves the other
        // unchanged. The values themselves are the same references in both.
        msg = (AgentMessage) super.clone();
        msg.m_Fields = new HashMap();
        for (Enumeration e = getFields(); e.hasMoreElements(); ) {
            String key = (String) e.nextElement();
            msg.m_Fields.put(key, new AgentMessageField(getType(key), isVector(key), get(key)));
        }

        return msg;
    }

    /**
     * Tests for the existence of a specified field.
     * @param p_FieldName the field name
     * @return A flag stating whether the field exists.
     */
	public boolean contains(String p_FieldName) {
		return m_Fields.containsKey(p_FieldName);
	}

    /**
     * Gets the value of a specified field.
     * @param p_FieldName the field name
     * @return The value of the specified field.
     */
	public Object get(String p_FieldName) {
        // A missing field and a field stored with a null value both return null; use contains() to
        // tell them apart.
        AgentMessageField f = ((AgentMessageField) m_Fields.get(p_FieldName));
        if (f == null) {
            return null;
        } else {
            return f.getValue();
        }
	}

    /**
     * Gets the field names for this message.
     * @return an enumeration of field names as String objects.
     */
	public Enumeration getFields() {
        // Iterates the live key set, so adding a field while enumerating makes the next step throw
        // ConcurrentModificationException.
        return Collections.enumeration(m_Fields.keySet());
	}

    /**
     * Returns the type of a specified field.
     * @param p_FieldName the field name
     * @return The type of the specified field.
     */
	public int getType(String p_FieldName) {
		// The assertion is checked only when assertions are enabled; otherwise a missing field
		// throws NullPointerException.
		assert(contains(p_FieldName)) : "non-existing field specified in Message.getType() call";
        return ((AgentMessageField) m_Fields.get(p_FieldName)).getType();
	}

    public boolean isVector(String p_FieldName) {
        assert(contains(p_FieldName)) : "non-existing field specified in Message.getType() call";
        return ((AgentMessageField) m_Fields.get(p_FieldName)).isVector();
    }

    /**
     * Modifies the value of a specified field.
     * @param p_FieldName the field name
     * @param p_Value The new value of the specified field.
     */
	public void set(String p_FieldName, Object p_Value) {
		// set() never creates a field; the name must already have been added with addField().
		assert(contains(p_FieldName)) : "non-existing field specified in Message.set() call";
        ((AgentMessageField) m_Fields.get(p_FieldName)).setValue(p_Value);
	}

    @Override
    public String toString() {
        String result = "\nMessage type: " + this.getClass().getName() + "\n";

        result += "Message content:\n";
        for (Enumeration keys = Collections.enumeration(m_Fields.keySet()); keys.hasMoreElements(); ) {
            String key = (String) keys.nextElement();
            // Fields appear in HashMap order, which is unspecified and can change as fields are
            // added.
            result += key + " - " + m_Fields.get(key) + "\n";
        }

        return result;
	}

    public final int getAgentId() {
        // Requires a "msgHeader" field holding a MsgHeader whose "msgAgentID" is an Integer;
        // otherwise this throws ClassCastException or NullPointerException.
        return ((Integer) ((MsgHeader) get("msgHeader")).get("msgAgentID")).intValue();
    }

    public final int getMessageId() {
        // Same preconditions as getAgentId(), but reads "msgType" from the header.
        return ((Integer) ((MsgHeader) get("msgHeader")).get("msgType")).intValue();
    }

}
