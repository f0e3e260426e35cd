/*
 * Holds one value of an AgentMessage: a type code, the value itself and a flag marking the value
 * as a vector. AgentMessage keeps one of these per field name, and its clone builds fresh
 * instances from getType, isVector and get. toString labels the value by its type code, using
 * java.sql.Types codes and two local codes, and prefixes vector fields.
 */
package com.galtetix.ts.jdbcagent.message;

import java.sql.Types;

/**
 * Agent message field
 */
class AgentMessageField {

	private int m_Type;
	private Object m_Value;
	private boolean m_VectorFlag;

    /**
     * This constructor is used when creating a new message
     * to add a field to it.
     */
    AgentMessageField(int p_Type, Object p_Value) {
        m_Type = p_Type;
        // The two-argument form always clears the vector flag, so fields added without one print
        // as scalars.
        m_VectorFlag = false;
        m_Value = p_Value;
    }

    AgentMessageField(int p_Type, boolean p_VectorFlag, Object p_Value) {
        m_Type = p_Type;
        m_VectorFlag = p_VectorFlag;
        m_Value = p_Value;
    }

    public int getType() {
        return m_Type;
    }

    public Object getValue() {
        return m_Value;
    }

    public boolean isVector() {
        return m_VectorFlag;
    }

    /**
     * Replaces the type and the value together and resets the vector flag to false, unlike
     * setValue(Object), which keeps both.
     */
    public void setValue(int p_Type, Object p_Value) {
        m_Type = p_Type;
        m_VectorFlag = false;
        m_Value = p_Value;
    }

    public void setValue(int p_Type, boolean p_VectorFlag, Object p_Value) {
        m_Type = p_Type;
        m_VectorFlag = p_VectorFlag;
        m_Value = p_Value;
    }

    /**
     * Only the value changes, so AgentMessage.set leaves a field's declared type and vector flag
     * as they were.
     */
    public void setValue(Object p_Value) {
        m_Value = p_Value;
    }

    @Override
    public String toString() {
        String str = "";

        if (m_VectorFlag) {
            str = "VECTOR OF ";
        }

        // A code matching no case falls to default, which prints the value on its own line after
        // the number; a vector field with such a code 7 and value x gives "VECTOR OF MESSAGE OF 7
        // TYPE" then x.
        switch (m_Type) {
            // byte field type
            case 100:
                return str + "BYTE " + m_Value;

            case Types.VARBINARY:
                return str + "VARBINARY " + m_Value;

            case Types.INTEGER:
                return str + "INTEGER " + m_Value;

            case Types.VARCHAR:
                return str + "VARCHAR " + m_Value;

            case Types.CHAR:
                return str + "CHAR " + m_Value;

            // object field type
            case 2222:
                return str + "OBJECT " + m_Value;

            default:
                return str + "MESSAGE OF " + m_Type + " TYPE\n" + m_Value;
        }
    }

}
