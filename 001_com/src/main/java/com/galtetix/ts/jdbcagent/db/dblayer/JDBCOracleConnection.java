/*
 * Oracle connection layer that wraps a JDBC connection and builds or runs SQL against it. Each
 * constructor attaches an Oracle metadata layer after the base class is set up. createSQLStatement
 * turns column descriptions into CREATE TABLE text by mapping each registry datatype id to Oracle
 * type syntax, then adds an optional primary-key clause. execSQLStatement accepts SQL with names
 * written between colons, rewrites them as JDBC placeholders, caches the prepared statement in the
 * inherited statements map keyed by the raw SQL, binds values from an AgentMessage and returns one
 * AgentMessage per row. commit, rollback and disconnect act on the shared connection field, and
 * disconnect sets it to null.
 */
package com.galtetix.ts.jdbcagent.db.dblayer;

import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.datatype.TsDatatypeRegistry;
import com.galtetix.ts.datatype.TsOraDatatypes;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.message.AgentMessage;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.TSUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.StringTokenizer;

/**
 * JDBC functions for ORACLE database
 */
public class JDBCOracleConnection extends CustomerDbConnectionLayer
{
	//=========================================================================
	//=========================================================================
	
	public JDBCOracleConnection(CustomerDatabaseParams customerDatabaseParams) throws AgentException
	{
    super(customerDatabaseParams);
    
    try
    {
      // The metadata layer has to exist before createSQLStatement runs, because it supplies the
      // catalog separator. Any failure while building it is wrapped as a metadata error, so the
      // constructor reports only AgentException.
      metadata = new JDBCOracleMetadataLayer(this);
    }
    catch( Exception ex )
    {
      throw new AgentException(new LocalizableString( ResourceKey.Agentmsgresources_jdbc_metadata_get, TSUtils.getLocalizableExceptionMessage(ex) ),ex);
    }
		
  }
  
	//=========================================================================
	//=========================================================================

  public JDBCOracleConnection(CustomerDatabaseParams customerDatabaseParams, Connection conn) throws AgentException
  {
    // Same as the other constructor, but the base class is handed an already open Connection.
    super(customerDatabaseParams, conn);
    
    try
    {
      metadata = new JDBCOracleMetadataLayer(this);
    }
    catch( Exception ex )
    {
      throw new AgentException(new LocalizableString( ResourceKey.Agentmsgresources_jdbc_metadata_get, TSUtils.getLocalizableExceptionMessage(ex) ), ex);
    }
  }
  
	//=========================================================================
	//=========================================================================

  @Override
  public void commit() throws AgentException
  {
    try
    {
      // A null connection, as after disconnect, makes commit do nothing instead of failing.
      if (connection!=null) connection.commit();
    }
    catch(SQLException exc)
    {
      throw new AgentException(new LocalizableString( ResourceKey.Agentmsgresources_jdbc_commit_error, TSUtils.getLocalizableExceptionMessage(exc) ),exc);
    }
  }
    
  
	//=========================================================================
	//=========================================================================

  /** Creates SQL statement for creating table 
   * @throws AgentException */
  @Override
  public String createSQLStatement(String schemaName,
                                      String tableName,
                                      ArrayList<ColumnInfo> colInfo,
                                      ArrayList<String> keyColumns,
                                      String indexName,
                                      String tableSpaceName,
                                      boolean isTemporary) throws AgentException
  {
    String sqlStmt = "CREATE TABLE ";

    String columnName,datatypeName;

    TsDatatype datatype = null;
   			
    int lengthPrecision = 0, scale = 0;

    // The schema prefix is added only for a non-null, non-empty schema. With the Oracle metadata
    // layer the separator is ".", so schema HR and table EMP become the escaped HR, a dot, then
    // the escaped EMP.
    String fullTableName = "";
    if (!( schemaName == null )&&(schemaName.length() > 0)) 
    {
     // build the table name string and add the proper separator
     fullTableName = DbUtils.escape(schemaName,customerDatabaseParams.getName())+ metadata.getCatalogSeparator();
    }
  
    fullTableName += DbUtils.escape(tableName,customerDatabaseParams.getName());
    

sqlStmt += fullTableName + "( " ;

//Adding column definitions
boolean firstTime = true;
// The firstTime flag puts a comma before every column except the first. An empty colInfo list
// leaves nothing between the parentheses.
for (ColumnInfo currColInfo : colInfo)
{
columnName = currColInfo.getName();
datatypeName = currColInfo.getDataType();
// The registry lookup must find the type name. The assert checks this only when assertions are
// enabled.
datatype = TsDatatypeRegistry.getDatatypeByName(datatypeName);
assert (datatype != null);
if (!firstTime)
{
sqlStmt +=",";
}
else
{
firstTime = false;
}

sqlStmt += DbUtils.escape(columnName,customerDatabaseParams.getName()) + " ";
datatypeName = datatype.getNameForSqlStatement();
lengthPrecision = currColInfo.getLenPrc();
scale = currColInfo.getScale(); 

// Case order has no effect on matching. An id with no case of its own reaches default, which
// throws notSupported. Because default throws, it never falls through into the BLOB group below
// it.
switch (datatype.getId())
{

// BYTE length semantics: a length of 20 gives "VARCHAR2 (20 BYTE)". A zero length gives the bare
// name from getNameForSqlStatement.
case TsOraDatatypes.VARCHAR2_BYTE:
	 if (lengthPrecision != 0)
    { // lengthPrecision == length
     sqlStmt += "VARCHAR2 (" + lengthPrecision + " BYTE)";
    }
    else // lengthPrecision == 0
    { // insert even for 0 lengthPrecision 
     sqlStmt += datatypeName;
    }
   break;
   
case TsOraDatatypes.CHAR_BYTE:
       	if (lengthPrecision != 0)
  	    { // lengthPrecision == length
  	     sqlStmt += "CHAR (" + lengthPrecision + " BYTE)";
  	    }
  	    else // lengthPrecision == 0
  	    { // insert even for 0 lengthPrecision 
  	     sqlStmt += datatypeName;
  	    }
     break;
     
default:
	throw new AgentException(
      		new LocalizableString(
             ResourceKey.JDBCOracleConnection_notSupported, 
             datatype.getName()));   
	   
// These cases fall through to one shared append of the plain SQL name, with no length, precision
// or scale.
case TsOraDatatypes.BLOB:

case TsOraDatatypes.CLOB:

case TsOraDatatypes.DATE:

case TsOraDatatypes.INTEGER:

case TsOraDatatypes.REAL:

case TsOraDatatypes.LONG:

    sqlStmt += datatypeName ;
    break;
case TsOraDatatypes.TIMESTAMP:
	// Fractional-second precision is taken from lengthPrecision. A value of 6 appends "(6)".
	// Unlike most cases here, 0 still appends "(0)", and only values outside 0..9 fall back to the
	// bare name.
	if (lengthPrecision >= 0 && lengthPrecision <= 9) //It is not possible to set length smaller than 0 or more than 9.
	{
	sqlStmt += datatypeName + "(" + lengthPrecision + ")";
	}
	else // lengthPrecision out of range
	{
	sqlStmt += datatypeName;
	}
	break;

case TsOraDatatypes.BIGINT:
	// NUMBER(19) has room for every 64-bit signed value, since the largest, 9223372036854775807,
	// has 19 digits.
	sqlStmt += "NUMBER(19)";
    break;
 
case TsOraDatatypes.NCLOB:

case TsOraDatatypes.XMLTYPE:

case TsOraDatatypes.LONG_RAW:

case TsOraDatatypes.ROWID:

case TsOraDatatypes.NUMBER_FLOAT:

case TsOraDatatypes.SMALLINT:

case TsOraDatatypes.BINARY_FLOAT:

case TsOraDatatypes.BINARY_DOUBLE: 
    sqlStmt += datatypeName
    ;
    break;	  

case TsOraDatatypes.FLOAT:
	if (lengthPrecision != 0)
	    { // decimal precision converted to binary precision, at most 126
	     // A decimal precision p becomes ceil(p / factor) binary digits, capped at 126. A zero
	     // precision leaves the bare name.
	     sqlStmt += datatypeName + "(" + Math.min(126, (int) Math.ceil(lengthPrecision / TsOraDatatypes.BINARY_TO_DECIMAL_PRECISION_FACTOR)) + ")";
	    }
	    else // lengthPrecision == 0
	    { 
	     sqlStmt += datatypeName;
	    }
	    break;
	
case TsOraDatatypes.RAW: 

case TsOraDatatypes.NCHAR: 

case TsOraDatatypes.NVARCHAR2: 
	// RAW, NCHAR and NVARCHAR2 share this branch. A length of 100 appends "(100)" to the SQL name,
	// and a zero length adds nothing.
	if (lengthPrecision != 0)
	    {
	     sqlStmt += datatypeName + "(" + lengthPrecision + ")";
	    }
	    else // lengthPrecision == 0
	    { 
	     sqlStmt += datatypeName;
	    }
	    break;
	 
case TsOraDatatypes.NUMBER:
	    // Precision 10 with scale 2 gives "(10,2)", and scale 0 gives "(10)". When the precision
	    // is 0, the scale is ignored even if it is non-zero.
	    if (lengthPrecision != 0)
	    {
	     // precision is not zero -  check in scale
	     if (scale != 0)
	     { // scale > 0 - report both precision and scale
	      sqlStmt += datatypeName + "(" + lengthPrecision + "," + scale + ")";
	     }
	     else // scale == 0
	     { // report only precision
	      sqlStmt += datatypeName + "(" + lengthPrecision + ")";
	     }
	    }
	    else // lengthPrecision == 0
	    {
	     sqlStmt += datatypeName ;
	    }
	    break;

	   case TsOraDatatypes.CHAR:
		   {
		     // CHAR length semantics here, as opposed to the BYTE form in the CHAR_BYTE case.
		     if (lengthPrecision != 0)
		     { // lengthPrecision == length
		      sqlStmt += "CHAR (" + lengthPrecision + " CHAR)";
		     }
		     else // lengthPrecision == 0
		     { // insert even for 0 lengthPrecision 
		      sqlStmt += datatypeName;
		     }
		     break;
		   }
	   case TsOraDatatypes.VARCHAR2:
	   {
	     if (lengthPrecision != 0)
	     { // lengthPrecision == length
	      sqlStmt += "VARCHAR2 (" + lengthPrecision + " CHAR)";
	     }
	     else // lengthPrecision == 0
	     { // insert even for 0 lengthPrecision 
	      sqlStmt += datatypeName;
	     }
	     break;
	   }
	case TsOraDatatypes.TIMESTAMP_TZ: 
    // A precision of 3 gives "TIMESTAMP(3) WITH TIME ZONE". Values outside 0..9 drop the
    // precision.
    if (lengthPrecision >= 0 && lengthPrecision <= 9) //It is not possible to set length smaller than 0 or more than 9.
	    {
	     sqlStmt += "TIMESTAMP(" + lengthPrecision + ")" + " WITH TIME ZONE";
	    }
	    else // lengthPrecision out of range
	    {    
	     sqlStmt += "TIMESTAMP WITH TIME ZONE";
	    }
	    break;
	case TsOraDatatypes.TIMESTAMP_LTZ:
		if (lengthPrecision >= 0 && lengthPrecision <= 9) //It is not possible to set length smaller than 0 or more than 9.
	    {
	     sqlStmt += "TIMESTAMP(" + lengthPrecision + ")" + " WITH LOCAL TIME ZONE";
	    }
	    else // lengthPrecision out of range
	    {    
	     sqlStmt += "TIMESTAMP WITH LOCAL TIME ZONE";
	    }
	    break;
	case TsOraDatatypes.INTERVAL_YM:
	    // A precision of 4 gives "INTERVAL YEAR(4) TO MONTH".
	    if (lengthPrecision != 0)
   	     {
   	      sqlStmt += "INTERVAL YEAR(" + lengthPrecision + ")" + " TO MONTH";
   	     }
   	     else // lengthPrecision == 0
   	     {
   	      sqlStmt += datatypeName;             
   	     }
   	     break;

	case TsOraDatatypes.INTERVAL_DS: 

		// Precision 3 with scale 6 gives "INTERVAL DAY(3) TO SECOND(6)". Precision 0 with scale 6
		// appends "(6)" to the SQL name.
		if (lengthPrecision != 0)
	    {
	     // precision is not zero -  check in scale
	     if (scale != 0)
	     { // scale > 0 - report both precision and scale
	      sqlStmt += "INTERVAL DAY(" + lengthPrecision + ") TO SECOND(" + scale + ")";
	     }
	     else // scale == 0
	     { // report only precision
	      // Precision with a zero scale is written as the day precision, with no second precision.
	      sqlStmt += "INTERVAL DAY(" + lengthPrecision + ") TO SECOND";
	     }
	    }
	    else // lengthPrecision == 0
	    { // Check in scale
	     if (scale != 0)
	     { // report scale with it as its meaningful
	      sqlStmt += datatypeName + "(" + scale + ")";
	     }
	     else 
	     { // scale == 0
	      sqlStmt += datatypeName ;
	     }
	    }
	    break;
  }//SWITCH

// Only the character 'N' adds NOT NULL. Any other value leaves the column nullable.
if (currColInfo.getNullable()=='N')
{
sqlStmt += " NOT NULL";
}


}//FOR

// The primary key is added as a constraint inside the column list. Keys ID and CODE with index
// PK_T produce ", CONSTRAINT PK_T PRIMARY KEY (ID,CODE)" with each name escaped. An empty
// indexName leaves the key unnamed. keyColumns must be non-null, and indexName must be non-null
// whenever keys exist.
if (keyColumns.size() > 0) {
      sqlStmt += ", ";

      if (indexName.length() != 0) { // indexName
        sqlStmt += "CONSTRAINT ";
        sqlStmt += DbUtils.escape(indexName,customerDatabaseParams.getName());
      }

      sqlStmt += " PRIMARY KEY (";

      // adding primary keys
      firstTime = true;
      for (String keyColumn: keyColumns) {

        if (!firstTime) {
          sqlStmt += ",";
        }else {
          firstTime = false;
        }

        sqlStmt += DbUtils.escape(keyColumn,customerDatabaseParams.getName());
      }
      sqlStmt += ")";
}
// This closes the parenthesis opened after the table name.
sqlStmt += ")"; 
return sqlStmt;
}

 @Override
 public void disconnect() throws AgentException {
   // The commit runs before the close. The connection field is nulled in finally, even when close
   // fails. A commit error is rethrown only after a successful close. If close also fails, the
   // close error is thrown and the commit error is lost.
   AgentException commitExc = null;
   try
   {
     try
     {
       commit();
     }
     catch(AgentException exc)
     {
       // a failed commit does not prevent closing the connection; it is rethrown afterwards
       commitExc = exc;
     }
     if (connection!=null) connection.close();
   }
   catch( Exception ex )
   {
     throw new AgentException( new LocalizableString( ResourceKey.Agentmsgresources_jdbc_disconnect_error, TSUtils.getLocalizableExceptionMessage(ex) ),ex);
   }
	 finally
	 {
	    connection = null;
	 }
	 if (commitExc != null)
	    throw commitExc;
 }
  
	//=========================================================================

	/** Execute inputted SQL statement and returns corresponding result set */
 @Override
 public ArrayList execSQLStatement(String p_SQL, AgentMessage p_Param) throws AgentException {

   PreparedStatement			selectStmt	= null;
   ArrayList					result		= new ArrayList();
	 ResultSet					resultSet	= null;
	 int 								i			=	1;
	 String statement = "";

	
     /* check if we need to prepare statement for this SQL */
     if (!statements.containsKey(p_SQL)) {

	   ArrayList storObj = new ArrayList();
	   StringTokenizer tokenizer = new StringTokenizer(p_SQL, ":");
	   while (tokenizer.hasMoreTokens()) {
		   String token = tokenizer.nextToken();
		   if (i % 2 != 0) {
			   statement += token;
		   } else {
			   result.add(token);
			   statement +=" ? ";
		   }
		   i++;
	   }

	   try {
		selectStmt = connection.prepareStatement(statement);
		// The query timeout is set once, when the statement is first prepared. Later calls reuse
		// the cached statement with that setting.
		TSUtils.setQueryTimeOut(selectStmt);
	} catch (SQLException exc) {
		throw new AgentException(
				new LocalizableString(
						ResourceKey.Agentmsgresources_jdbc_sql_prepare_error,
						new Object[]{ statement }, TSUtils.getLocalizableExceptionMessage(exc)), exc);
	}

	   // The else branch reads the cache entry by position: 0 is the name list, 1 the prepared
	   // statement, 2 the rewritten SQL. The order added here must match.
	   storObj.add(result);
	   storObj.add(selectStmt);
	   storObj.add(statement);

	   // The prepared statement stays open in the map for reuse. It is not closed by this method.
	   statements.put(p_SQL, storObj);

   }else{
	   ArrayList storObj = (ArrayList)statements.get(p_SQL);
	   result = (ArrayList)storObj.get(0);
	   selectStmt = (PreparedStatement)storObj.get(1);
	   statement = (String)storObj.get(2);
   }



   Enumeration e = Collections.enumeration(result);
	 i = 1;
	 // Placeholders are filled in name order. A name missing from p_Param still takes its index,
	 // so each value stays at its own placeholder. With a null p_Param nothing is bound.
	 while (e.hasMoreElements() && p_Param != null) {
		 String token = (String)e.nextElement();
		 // Names are trimmed, so a name written with spaces inside the colons still matches its
		 // field.
		 token = token.trim();
		 if (p_Param.contains(token)) {
			 try {
				 selectStmt.setObject(i, p_Param.get(token));
			 } catch (SQLException exc) {
				 throw new AgentException(
						 new LocalizableString(
								 ResourceKey.Agentmsgresources_jdbc_sql_prepare_error,
								 new Object[]{ token + " ?" }, TSUtils.getLocalizableExceptionMessage(exc)), exc);
			 }
		 }
		 i++;
	 }

     /* execute the SQL statement for the agent message */
     try {
       // Each row becomes a clone of a template that holds one field per result column, named and
       // typed from the result set metadata.
       resultSet = selectStmt.executeQuery();
       ResultSetMetaData	resultSetMD = resultSet.getMetaData();
       int 							colCount		=	resultSetMD.getColumnCount();
       String						colNames[]	=	new String[colCount];
       AgentMessage			msgTemplate	=	new AgentMessage();

       // A new list is created rather than clearing the old one, because the old list is the
       // cached name list.
       result = new ArrayList();
       /* building agent message template */
       for (i=0; i<colCount; i++) {
         colNames[i] = resultSetMD.getColumnName(i+1);
         msgTemplate.addField(colNames[i], resultSetMD.getColumnType(i+1), null);
       }

       while (resultSet.next()) {
         AgentMessage	msg;

         try {
           msg = (AgentMessage)msgTemplate.clone();
         }
         catch (CloneNotSupportedException exc) {
           throw new AgentException(
             new LocalizableString(
               ResourceKey.DBMetadataLayer_clone_not_support, 
               TSUtils.getLocalizableExceptionMessage(exc)), exc);
         }

         for (i=0; i<colCount; i++) {
           msg.set(colNames[i], resultSet.getObject(i+1));
         }
         result.add(msg);
       }
       // Parameters are cleared after a successful run, so the next call on the cached statement
       // does not reuse values for names absent from its p_Param.
       selectStmt.clearParameters();
       return result;
     }
     catch(SQLException exc) {
       throw new AgentException(
         new LocalizableString(
           ResourceKey.Agentmsgresources_jdbc_sql_execute_error, 
           new Object[]{ statement }, TSUtils.getLocalizableExceptionMessage(exc)), exc);
     }
     finally {
       // Only the result set is closed here. The statement stays cached for the next call with the
       // same SQL.
       DbUtils.closeResultSet(resultSet);		
     }
 }
	//=========================================================================

  
  @Override
  public void rollback() throws AgentException
  {
    try
    {
      // As in commit, a null connection makes rollback do nothing.
      if (connection!=null) connection.rollback();
    }
    catch(SQLException exc)
    {
      throw new AgentException( new LocalizableString( ResourceKey.Agentmsgresources_jdbc_rollback_error, TSUtils.getLocalizableExceptionMessage(exc) ), exc);
    }

  }
	
    public String generateAddColumnStatement(String schemaName,  String tablename, ColumnInfo colInfo) throws AgentException
    {
       return "Not Yet Implemented";
    }

    public String generateAlterColumnStatement(String schemaName, String tablename, ColumnInfo colInfo) throws AgentException
    {
      return "Not Yet Implemented";
    }

    public String generateDropColumnStatement(String schema, String table, String column) throws AgentException
    {
       return "Not Yet Implemented";
    }
  
}
