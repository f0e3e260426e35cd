package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPbTable;

import java.io.Serializable;

/**
 * One row of ts_tgt_tables. The persistence class keys a row by targetid and tableid together.
 * Expression, requiredescribe and version are nullable and each keeps its own null flag.
 */
public class TsTgtTables extends MetadataPbTable implements Serializable
{

private static final long serialVersionUID = 1L;

private int targetid;

private int tableid;

private int refreshgroup;

private int refreshseq;

/**
 * Declared column widths. Nothing in this class reads them or checks values against them.
 */
public static final int SELECTIONTYPE_MAX_LENGTH = 1;

private String selectiontype;

public static final int EXPRESSION_MAX_LENGTH = 3000;

private String expression;

/**
 * Kept in step with expression by both setters. Persistence binds SQL NULL from this flag, not
 * from the field itself.
 */
private boolean expressionNull;

public static final int UPDATEMETHOD_MAX_LENGTH = 1;

private String updatemethod;

public static final int REPLTYPE_MAX_LENGTH = 1;

private String repltype;

public static final int UPDATESTATUS_MAX_LENGTH = 1;

private String updatestatus;

public static final int REQUIREDESCRIBE_MAX_LENGTH = 1;

private String requiredescribe;

private boolean requiredescribeNull;

public static final int REFWHILEACTIVE_MAX_LENGTH = 1;

private String refwhileactive;

public static final int VERSION_MAX_LENGTH = 30;

private String version;

private boolean versionNull;

public static final int PREVENTRECUR_MAX_LENGTH = 1;

private String preventrecur;

/**
 * Stored in the mbcs_automapping_on column.
 */
private int mbcsAutomappingOn;

/**
 * Getter for targetid
 * @return the targetid
 */
public int getTargetid() 
{
return targetid;
}

/**
 * Setter for targetid
 * @param targetid the targetid to set
 */
public void setTargetid(int targetid) 
{
this.targetid=targetid;
}

/**
 * Getter for tableid
 * @return the tableid
 */
public int getTableid() 
{
return tableid;
}

/**
 * Setter for tableid
 * @param tableid the tableid to set
 */
public void setTableid(int tableid) 
{
this.tableid=tableid;
}

/**
 * Getter for refreshgroup
 * @return the refreshgroup
 */
public int getRefreshgroup() 
{
return refreshgroup;
}

/**
 * Setter for refreshgroup
 * @param refreshgroup the refreshgroup to set
 */
public void setRefreshgroup(int refreshgroup) 
{
this.refreshgroup=refreshgroup;
}

/**
 * Getter for refreshseq
 * @return the refreshseq
 */
public int getRefreshseq() 
{
return refreshseq;
}

/**
 * Setter for refreshseq
 * @param refreshseq the refreshseq to set
 */
public void setRefreshseq(int refreshseq) 
{
this.refreshseq=refreshseq;
}

/**
 * Getter for selectiontype
 * @return the selectiontype
 */
public String getSelectiontype() 
{
return selectiontype;
}

/**
 * Setter for selectiontype
 * @param selectiontype the selectiontype to set
 */
public void setSelectiontype(String selectiontype) 
{
// Asserts run only when enabled with -ea. Without that, a null is stored and later bound as it is.
assert selectiontype!=null;
this.selectiontype=selectiontype;
}

/**
 * Getter for expression
 * @return the expression
 */
public String getExpression() 
{
return expression;
}

/**
 * Setter for expression
 * @param expression the expression to set
 */
public void setExpression(String expression) 
{
this.expression=expression;
// The flag follows the argument, so passing null here has the same effect as setExpressionNull().
expressionNull=(expression==null);
}

/**
 * Checks whether expression is null
 * @return true if expression is null
 */
public boolean isExpressionNull() 
{
return expressionNull;
}

/**
 * Sets expression to be null
 */
public void setExpressionNull() 
{
// Clears the value and sets the flag together so the two never disagree.
expression=null;
expressionNull=true;
}

/**
 * Getter for updatemethod
 * @return the updatemethod
 */
public String getUpdatemethod() 
{
return updatemethod;
}

/**
 * Setter for updatemethod
 * @param updatemethod the updatemethod to set
 */
public void setUpdatemethod(String updatemethod) 
{
assert updatemethod!=null;
this.updatemethod=updatemethod;
}

/**
 * Getter for repltype
 * @return the repltype
 */
public String getRepltype() 
{
return repltype;
}

/**
 * Setter for repltype
 * @param repltype the repltype to set
 */
public void setRepltype(String repltype) 
{
assert repltype!=null;
this.repltype=repltype;
}

/**
 * Getter for updatestatus
 * @return the updatestatus
 */
public String getUpdatestatus() 
{
return updatestatus;
}

/**
 * Setter for updatestatus
 * @param updatestatus the updatestatus to set
 */
public void setUpdatestatus(String updatestatus) 
{
assert updatestatus!=null;
this.updatestatus=updatestatus;
}

/**
 * Getter for requiredescribe
 * @return the requiredescribe
 */
public String getRequiredescribe() 
{
return requiredescribe;
}

/**
 * Setter for requiredescribe
 * @param requiredescribe the requiredescribe to set
 */
public void setRequiredescribe(String requiredescribe) 
{
this.requiredescribe=requiredescribe;
// Same pairing as expression: null in means the flag is set.
requiredescribeNull=(requiredescribe==null);
}

/**
 * Checks whether requiredescribe is null
 * @return true if requiredescribe is null
 */
public boolean isRequiredescribeNull() 
{
return requiredescribeNull;
}

/**
 * Sets requiredescribe to be null
 */
public void setRequiredescribeNull() 
{
requiredescribe=null;
requiredescribeNull=true;
}

/**
 * Getter for refwhileactive
 * @return the refwhileactive
 */
public String getRefwhileactive() 
{
return refwhileactive;
}

/**
 * Setter for refwhileactive
 * @param refwhileactive the refwhileactive to set
 */
public void setRefwhileactive(String refwhileactive) 
{
assert refwhileactive!=null;
this.refwhileactive=refwhileactive;
}

/**
 * Getter for version
 * @return the version
 */
public String getVersion() 
{
return version;
}

/**
 * Setter for version
 * @param version the version to set
 */
public void setVersion(String version) 
{
this.version=version;
// Same pairing as expression: null in means the flag is set.
versionNull=(version==null);
}

/**
 * Checks whether version is null
 * @return true if version is null
 */
public boolean isVersionNull() 
{
return versionNull;
}

/**
 * Sets version to be null
 */
public void setVersionNull() 
{
version=null;
versionNull=true;
}

/**
 * Getter for preventrecur
 * @return the preventrecur
 */
public String getPreventrecur() 
{
return preventrecur;
}

/**
 * Setter for preventrecur
 * @param preventrecur the preventrecur to set
 */
public void setPreventrecur(String preventrecur) 
{
assert preventrecur!=null;
this.preventrecur=preventrecur;
}

/**
 * Getter for mbcsAutomappingOn
 * @return the mbcsAutomappingOn
 */
public int getMbcsAutomappingOn() 
{
return mbcsAutomappingOn;
}

/**
 * Setter for mbcsAutomappingOn
 * @param mbcsAutomappingOn the mbcsAutomappingOn to set
 */
public void setMbcsAutomappingOn(int mbcsAutomappingOn) 
{
this.mbcsAutomappingOn=mbcsAutomappingOn;
}

}
