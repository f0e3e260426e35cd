package com.galtetix.ts.target.apply.oracle;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.data.operation.OperationType;
import com.galtetix.ts.data.operation.target.ImageType;
import com.galtetix.ts.data.operation.target.TargetDmlOpIf;
import com.galtetix.ts.datamanagement.MetaDataSession;
import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.datatype.TsDatatypeRegistry;
import com.galtetix.ts.datatype.TsOraDatatypes;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.primitive.Column;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.properties.TsPropertyChangeListener;
import com.galtetix.ts.properties.TsPropertyDef;
import com.galtetix.ts.target.apply.ApplyException;
import com.galtetix.ts.target.apply.JdbcApply;
import com.galtetix.ts.target.apply.JdbcBatch;
import com.galtetix.ts.target.publication.TargetApplyNode;
import com.galtetix.ts.target.publication.TargetPublisherProxy;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TsOracleEnvironment;
import com.galtetix.ts.util.trace.Trace;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

public class OracleJdbcApply extends JdbcApply
{

    private final TsOracleEnvironment env;

    /**
     * Whether to cast binary columns to their character counterparts when
     * inserting data. Updated whenever the ORACLE_CAST_TO_RAW property
     * changes.
     */

    private static boolean castToRaw =
            TsProperties.getOracleCastToRaw();

    static
    {
        TsProperties.addChangeListener(
                new TsPropertyChangeListener()
                {
                    @Override
                    public void propertyChanged(TsPropertyDef propertyDef,
                                                String subscription,
                                                DbTableName table,
                                                Object oldValue,
                                                Object newValue)
                    {
                        if (propertyDef == TsProperties.ORACLE_CAST_TO_RAW)
                        {
                            castToRaw = (Boolean) newValue;
                        }
                    }
                });
    }
    public OracleJdbcApply(MetaDataSession databaseSession,
                           TsOracleEnvironment aEnv,
                           String subName,
                           TargetPublisherProxy targetInfo,
                           boolean isForRefresh,
                           TargetApplyNode node)
    {
        super(subName, targetInfo, isForRefresh,node);

        env = aEnv;

        //Set ora-db trace on/off
        try
        {
            // Trace statements and client info are set on the apply's own session. A SQL failure
            // is logged, not thrown, so the apply is still built.
            Statement stmt =
                databaseSession.getDbConnection().createStatement();
            if (targetInfo.applyDbTrace)
            {
                for (int i = 0; i < TsOracleEnvironment.dbTraceOnStmt.length; i++)
                {
                    stmt.execute(TsOracleEnvironment.dbTraceOnStmt[i]);
                }
            }
            else
            {
                for (int i = 0; i < TsOracleEnvironment.dbTraceOffStmt.length; i++)
                {
                    stmt.execute(TsOracleEnvironment.dbTraceOffStmt[i]);
                }
            }
            stmt.close();

            if (product == TransformationServerProduct.TSORACLE_TRIGGER)
            {
                // The client info becomes "TS_" plus the subscription name, for example "TS_SUB1".
                // It is committed right away.
                CallableStatement cs = databaseSession.getDbConnection().prepareCall("{call DBMS_APPLICATION_INFO.SET_CLIENT_INFO (?)}");
                cs.setString(1, "TS_" + subName);
                cs.execute();
                databaseSession.getDbConnection().commit();
                cs.close();
            }
        }

        catch (SQLException e)
        {
            LocalizableString diagnostic = new LocalizableString(ResourceKey.JdbcApply_ErrorSetSessionID);

            EventLogger.logTargetEvent(EventType.E_SQL_ERROR,
                                       null,
                                       diagnostic,
                                       subName,
                                       e,
                                       this.getClass());
        }

    } // OracleJdbcApply

    /**
     * Appends a SQL parameter to the specified buffer in the form appropriate
     * for use in a prepared statement. For Oracle datatypes that receive
     * special treatment in JDBC apply, the parameter is wrapped as needed.
     *
     * @param buffer
     *            the buffer to which to append the formatted parameter
     * @param targetColumn
     *            the column in the target system to be used in the formatted
     *            parameter
     * @param dmlOp
     *            the DML operation whose parameter is to be formatted
     * @param imageType
     *            the type of the image being formatted (before or after)
     * @param isSummarizationColumn
     *            true if this is a summarization column; false otherwise
     */
    @Override
    protected void appendSqlParameter(StringBuilder buffer,
                                      Column targetColumn,
                                      TargetDmlOpIf dmlOp,
                                      ImageType imageType,
                                      boolean isSummarizationColumn)
    {
        String dataTypeName = targetColumn.getNativeType();
        TsDatatype datatype =
                TsDatatypeRegistry.getDatatypeByName(dataTypeName);
        // XML columns are checked before castToRaw, so they are never raw-cast. Each wrapped form
        // still contains exactly one placeholder, which keeps parameter positions unchanged.
        if(datatype.isXMLDatatype())
        {
        	buffer.append("SYS.XMLType.createXML");
        	buffer.append('(');
        	buffer.append('?');
        	buffer.append(')');
        	
        	return;
    	}
        if (!castToRaw)
        {
            buffer.append('?');
        }
        else
        {
            switch ((int)datatype.getId())
            {
                case TsOraDatatypes.CHAR:
                case TsOraDatatypes.VARCHAR2:
                    buffer.append("UTL_RAW.CAST_TO_VARCHAR2");
                    buffer.append('(');
                    buffer.append('?');
                    buffer.append(')');
                    break;

                case TsOraDatatypes.NCHAR:
                case TsOraDatatypes.NVARCHAR2:
                    buffer.append("TRANSLATE");
                    buffer.append('(');
                    buffer.append("UTL_RAW.CAST_TO_NVARCHAR2");
                    buffer.append('(');
                    buffer.append('?');
                    buffer.append(')');
                    buffer.append(" USING NCHAR_CS)");
                    break;
                case TsOraDatatypes.NCLOB:
                    // The TRANSLATE wrapper is added only when the environment is not higher than
                    // version 8. Otherwise the plain placeholder is used.
                    if(!env.isVersionHigherThan8())
                    {
                        buffer.append("TRANSLATE(? USING NCHAR_CS)");
                    }
                    else
                    {
                        buffer.append('?');
                    }
                    break;

                default:
                    buffer.append('?');
                    break;
            }
        }
    } // appendSqlParameter

    /**
     * Check to see whether this exception represents a duplicate key entry.
     *
     * @param e
     *            exception to test
     * @return <code>true</code> if exception represents a duplicate key
     *         exception, <code>false</code> otherwise
     */
    @Override
    protected boolean isDuplicateKeyException(SQLException e)
    {
        int sqlErrCode = e.getErrorCode();
        // Oracle reports a unique-constraint violation (ORA-00001) as vendor error code 1.
        return 1 == sqlErrCode;
    } // isDuplicateKeyException

    @Override
    protected JdbcBatch createJdbcBatch(PreparedStatement aStatement,
                                        OperationType applyOpType,
                                        boolean isApplyingUowOptimistically)
    {
        // LOBs are closed after execution only when the unit of work is not being applied
        // optimistically.
        return new OracleJdbcBatch(aStatement,
                                   applyOpType,
                                   batchLimit,
                                   !isApplyingUowOptimistically);
    } // createJdbcBatch

    /**
     * Check to see if this exception represents a database lock timeout /
     * deadlock or optimistic lock failure.
     *
     * @param e
     *             exception to test
     * @return <code>true</code> if exception represents a database lock, <code>false</code> otherwise
     */
    @Override
    protected boolean isDatabaseLockException(SQLException e)
    {
        // No SQL error is classified as a lock exception here.
        return false;
    }

    @Override
    public void onAfterTableRefresh() throws EnvironmentUserException
    {
    }

    @Override
    protected void executeDdlStatement(Statement stmt,
    								   String sql)  throws SQLException
    {
    	boolean done = false;
 		
 		// Retries without limit, waiting 100 ms each time, as long as the table stays busy. Every
 		// other SQL error is rethrown on the first failure.
 		while(!done)
 		{
 			try
 			{
 				stmt.execute(sql);
 				done = true;
 			}
 			catch(SQLException sqe)
 			{
 				if(Trace.isOn())
     		 	{
     		 		Trace.traceAlways(sqe);
     		 	}
 				
 				if( ("HY000".equals(sqe.getSQLState())) && (sqe.getErrorCode() == 54) )	
 				{
 					//ORA-00054: resource busy and acquire with NOWAIT specified. 
 					if(Trace.isOn())
 					{
 						Trace.trace("Waiting 100 ms before retrying the DDL" + sql + " again.");
 					}
 					try
 					{
 						Thread.sleep(100);//100ms
 					} 
 					catch (InterruptedException e)
 					{
 						// An interrupt while waiting ends the retry loop with an unchecked
 						// exception.
 						throw new NecessityException(e);
 					}
 				}
 				else
 				{
 					//bubble up the rest of the exceptions
 					throw sqe;
 				}
 			}
 		}
    }

	@Override
	protected void setSchema(Statement stmt, String schema) throws ApplyException, EnvironmentUserException, SQLException
	{
		// This changes only how unqualified names are resolved on this session. Privileges stay
		// those of the connected user.
		String stmt1 = "alter session set current_schema=" + schema;
		stmt.execute(stmt1);
	}
}
