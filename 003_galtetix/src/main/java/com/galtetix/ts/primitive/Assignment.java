/*
 * Mutable holder for one assignment between a source table and a target table. It keeps the two
 * table ids, a row id, the assignment type, the CDR resolution method and a value-comparison
 * column name. The setters store whatever they receive, with no validation.
 */
package com.galtetix.ts.primitive;

import com.galtetix.ts.metadata.generated.TsAssignment;

public class Assignment
    {
    private int m_SrcTableID;
    private int m_TgtTableID;
    private String m_RowID;
    private TsAssignment.Assigntype m_AssignType;
    private TsAssignment.Cdrresmtd cdrResolutionMethod;
    private String cdrValueComparisonColumnName;

    /**
     * Only the two enum fields get defaults here; both table ids stay 0, and the row id and
     * comparison column name stay null, until their setters are called.
     */
    public Assignment()
        {
        m_AssignType = TsAssignment.Assigntype.STANDARD;
        cdrResolutionMethod = TsAssignment.Cdrresmtd.NONE;
        }

    public String getRowID()
        {
        return m_RowID;
        }

    public int getSrcTableID()
        {
        return m_SrcTableID;
        }

    public int getTgtTableID()
        {
        return m_TgtTableID;
        }

    public TsAssignment.Assigntype getAssignType()
        {
        return m_AssignType;
        }

    public TsAssignment.Cdrresmtd getCdrResolutionMethod()
        {
        return cdrResolutionMethod;
        }

    public String getCdrValueComparisonColumnName()
        {
        return cdrValueComparisonColumnName;
        }

    public void setRowID(String aString)
        {
        m_RowID = aString;
        }

    public void setSrcTableID(int anInt)
        {
        m_SrcTableID = anInt;
        }

    public void setTgtTableID(int anInt)
        {
        m_TgtTableID = anInt;
        }

    public void setAssignType(TsAssignment.Assigntype assignType)
        {
        m_AssignType = assignType;
        }

    public void setCdrResolutionMethod(TsAssignment.Cdrresmtd cdrMethod)
        {
        cdrResolutionMethod = cdrMethod;
        }

    public void setCdrValueComparisonColumnName(String aCDRValueComparisonColumnName)
        {
        cdrValueComparisonColumnName = aCDRValueComparisonColumnName;
        }
    }
