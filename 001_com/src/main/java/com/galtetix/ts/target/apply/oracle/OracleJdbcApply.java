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
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TsOracleEnvironment;
import com.galtetix.ts.util.trace.Trace;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Implementation of a Oracle {@link Apply}.
 * 
 */

public class OracleJdbcApply extends JdbcApply
{

    private final TsOracleEnvironment env;
    
    /**
     * This is static, so a property change reaches every instance for SQL built after the change.
     */
    private static boolean castToRaw = TsProperties.getOracleCastToRaw();
    
    static
    {
        TsProperties.addChangeListener(new TsPropertyChangeListener()
        {
            @Override
            public void propertyChanged(
                TsPropertyDef propertyDef,
                String subscription,
                DbTableName table,
                Object oldValue,
                Object newValue)
            {
                if(propertyDef == TsProperties.ORACLE_CAST_TO_RAW)
                {
                    castToRaw = (Boolean) newValue;
                }
            }
        });
    }
    
    /**
     * Runs the session trace statements, then registers client info when product is 6. A
     * SQLException is logged and the constructor still completes, so any remaining session
     * statements are skipped.
     */
    public OracleJdbcApply(
        MetaDataSession databaseSession, 
        TsOracleEnvironment aEnv,
        String subName,
        TargetPublisherProxy targetInfo, 
        boolean isForRefresh,
        TargetApplyNode node)
    {
        super(subName, targetInfo, isForRefresh, node);
        env = aEnv;

        // Switch the database trace on or off for this session and register the client info.
        Statement stmt = null;
        CallableStatement cs = null;
        try
        {
            stmt = databaseSession.getDbConnection().createStatement();
            
            if (targetInfo.applyDbTrace)
            {
               
                // Statements run in list order, and the first one that fails stops the rest.
                for (int i=0; i<TsOracleEnvironment.dbTraceOnStmt.size(); i++)
                {
                    stmt.execute(TsOracleEnvironment.dbTraceOnStmt.get(i));
                }
            }
            else
            {
                for (int i=0; i<TsOracleEnvironment.dbTraceOffStmt.size(); i++)
                {
                    stmt.execute(TsOracleEnvironment.dbTraceOffStmt.get(i));
                }
            }
             if(product==TransformationServerProduct.TSORACLE_TRIGGER) {
             cs = databaseSession.getDbConnection().prepareCall("{call DBMS_APPLICATION_INFO.SET_CLIENT_INFO ('TS_"+subName + "')}"); 
             cs.execute();
             // This commits whatever is pending on databaseSession's connection, not just the
             // client info call.
             databaseSession.getDbConnection().commit();
             }
        }
        catch (SQLException e)
        {
            LocalizableString diagnostic = 
                new LocalizableString(
                   ResourceKey.JdbcApply_ErrorSetSessionID);  
            EventLogger.logTargetEvent(EventType.E_SQL_ERROR, null, diagnostic, subName, e, getClass());
            return;
        }
        finally
        {
            DbUtils.closeStatement(stmt);
            DbUtils.closeStatement(cs);
        }                
    }

    /**
     * Every branch appends exactly one '?'. This keeps bind positions one-to-one with columns, so
     * any new branch must do the same.
     */
    @Override
    protected void appendSqlParameter(StringBuilder buffer , Column targetColumn, TargetDmlOpIf dmlOp, ImageType imageType, boolean isSummarizationColumn)
    {
        
        String dataTypeName = targetColumn.getNativeType();
        TsDatatype datatype = TsDatatypeRegistry.getDatatypeByName(dataTypeName);

        // XML columns are wrapped the same way whether or not castToRaw is set.
        if (datatype.isXMLDatatype())
        {
            //  XMLType.CreateXML (:XMLSTRING)
            buffer.append("SYS.XMLType.createXML");
            buffer.append('(');
            buffer.append('?');
            buffer.append(')');
            return;
        }
        
        if(!castToRaw)
        {
            buffer.append('?');
        }
        else
        {
            // Character values are bound as raw data and cast back on the server.
            if(datatype.getId() == TsOraDatatypes.CHAR ||
                datatype.getId() == TsOraDatatypes.VARCHAR2)
            {
                buffer.append("UTL_RAW.CAST_TO_VARCHAR2");
                buffer.append('(');
                buffer.append('?');
                buffer.append(')');
            }
            else if(
                datatype.getId() == TsOraDatatypes.NCHAR || 
                datatype.getId() == TsOraDatatypes.NVARCHAR2)
            {
                // TRANSLATE ... USING NCHAR_CS converts the cast result into the national
                // character set.
                buffer.append("TRANSLATE");
                buffer.append('(');
                buffer.append("UTL_RAW.CAST_TO_NVARCHAR2");
                buffer.append('(');
                buffer.append('?');
                buffer.append(')');
                buffer.append(" USING NCHAR_CS");
                buffer.append(')');
            }
            else if(datatype.getId()==TsOraDatatypes.NCLOB)
            {
                // The TRANSLATE wrapper is added only when env reports version 8 or lower. Newer
                // versions bind id 21 with a plain placeholder, whatever the comment below says.
                if(!env.isVersionHigherThan8())
                {
                    //For nclob type, add additional
                    //TRANSLATE expression to allow source characters that are
                    //not available in the database characterset to get into 
                    //the target in unicode format.  It is necessary to do 
                    //always because although the oracle applier on the target
                    //is running in unicode, this requirement can be independent
                    //of the character set of the target database.  For LOB 
                    //types, the character set of the LOB is the same as the
                    //national character set, in this case, UCS2 or UTF16.
                    
                    buffer.append("TRANSLATE(? USING NCHAR_CS)");
                }
                else
                {
                    buffer.append('?');
                }
            }
            else
            {
                buffer.append('?');
            }
        }       
    }
        
    /**
     * @see com.galtetix.ts.target.apply.JdbcApply#isDuplicateKeyException(java.sql.SQLException)
     */
    @Override
    protected boolean isDuplicateKeyException(SQLException e)
    {
        int sqlErrCode = e.getErrorCode();
        // Error code 1 is ORA-00001, the unique constraint violation.
        return 1 == sqlErrCode;        
    }
        
    @Override
    protected JdbcBatch createJdbcBatch(PreparedStatement aStatement, OperationType applyOpType, boolean isApplyingUowOptimistically)
    {
        // The batch receives the negation of isApplyingUowOptimistically, plus the inherited
        // batchLimit.
        return new OracleJdbcBatch(aStatement, applyOpType, batchLimit, !isApplyingUowOptimistically);
    }

    /**
     * @see com.galtetix.ts.target.apply.JdbcApply#isDatabaseLockException(java.sql.SQLException)
     */
    @Override
    protected boolean isDatabaseLockException(SQLException e)
    {
        // Always false, so no Oracle error is ever treated as a lock error here.
        return false;
    }

    /**
     * @see com.galtetix.ts.target.apply.JdbcApply#executeDdlStatement(java.sql.Statement, java.lang.String)
     */
    @Override
    protected void executeDdlStatement(Statement stmt, String sql) throws SQLException
    {
        /* 
         * It is possible that we could receive this error when installing
         * a trigger by using Statement.execute(ddlStmt).  This is because
         * the destination table could be locked by a transaction.  
         * Therefore, as a workaround, we will simply retry the DDL statement
         * indefinitely until we succeed, waiting 100 ms between attempts.
         */
        while (true)
        {
            try
            {
                stmt.execute(sql);
                break; //if it succeeds, get out of the loop immediately.
            }
            catch (SQLException e)
            {
                if(Trace.isOn())
                {
                    Trace.traceAlways(e);
                }
                // Only ORA-00054 with SQLState HY000 is retried, with no limit on attempts. Any
                // other error is rethrown at once, and an interrupt during the wait ends the loop
                // with NecessityException.
                if ("HY000".equals(e.getSQLState()) && e.getErrorCode()==54)
                {
                    // ORA-00054: resource busy and acquire with NOWAIT specified 
                    if(Trace.isOn()) Trace.trace("Waiting 100 ms before retrying the DDL" + sql + " again.");
                    try
                    {
                        Thread.sleep(100);
                    }
                    catch(InterruptedException ex)
                    {
                        throw new NecessityException(ex);
                    }
                }
                else
                {
                    throw e;
                }
            }
        }
    }

    /**
     * @see com.galtetix.ts.target.apply.JdbcApply#setSchema(java.sql.Statement, java.lang.String)
     */
    @Override
    protected void setSchema(Statement stmt, String schema) throws ApplyException,
            EnvironmentUserException, SQLException
    {
        // The schema is inserted unquoted, so Oracle applies its rules for unquoted identifiers,
        // including folding to upper case.
        String stmt1 = "alter session set current_schema="+schema;                
        stmt.execute(stmt1);
    }

	@Override
	public void onAfterTableRefresh() throws EnvironmentUserException {
		// No operation
	}
       
}
