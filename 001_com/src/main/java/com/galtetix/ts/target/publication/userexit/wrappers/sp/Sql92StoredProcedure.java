/*
 * Copies values between a DataRecordIF and the parameters of the CallableStatement held by the
 * StoredProcedure base class. setDataParameter moves one record field into an input parameter, and
 * getDataParameter moves an output parameter back into the record. Each picks the JDBC setter or
 * getter from the parameter's SQL type and wraps SQL, conversion or set failures in a
 * StoredProcedureException that names the parameter and the procedure. SQLXML objects created for
 * inputs stay in xmlAllocatedResources until releaseStatementResources frees and forgets them.
 */
package com.galtetix.ts.target.publication.userexit.wrappers.sp;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.target.publication.userexit.DataRecordIF;
import com.galtetix.ts.target.publication.userexit.DataTypeConversionException;
import com.galtetix.ts.target.publication.userexit.InvalidSetDataException;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.trace.Trace;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.sql.CallableStatement;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

public class Sql92StoredProcedure extends StoredProcedure {
    /**
     * Grows by one entry for each SQLXML input bound and is emptied only by
     * releaseStatementResources.
     */
    private List<SQLXML> xmlAllocatedResources = new ArrayList<SQLXML>();

    @Override
    protected void setDataParameter(DataRecordIF dataRecord, StoredProcedureParameter spParam) throws StoredProcedureException {
        try {
            assert (dataRecord != null);

            // A null record or a null field both bind SQL NULL with the parameter's SQL type, so
            // the typed branches below run only for non-null fields.
            if (dataRecord == null || dataRecord.isNull(spParam.getDataValue())) {
                callableStatement.setNull(spParam.getParameterOrder(), spParam.getSqlDataType());
            } else {
                TsDatatype tsDatatype = spParam.getTsDatatype();
                int sqlType = spParam.getSqlDataType();
                int tsDatatypeId = tsDatatype.getId();

                switch (sqlType) {
                    // Character and character LOB types all bind as a plain String; the separate
                    // NVARCHAR, CHAR, NCHAR and LONGVARCHAR cases do the same.
                    case Types.CLOB:
                    case Types.VARCHAR:
                    case Types.NCLOB:
                    case Types.LONGNVARCHAR:
                        callableStatement.setString(spParam.getParameterOrder(), dataRecord.getString(spParam.getDataValue()));
                        break;
                    case Types.NVARCHAR:
                        callableStatement.setString(spParam.getParameterOrder(), dataRecord.getString(spParam.getDataValue()));
                        break;
                    case Types.BIGINT:
                        callableStatement.setLong(spParam.getParameterOrder(), dataRecord.getLong(spParam.getDataValue()));
                        break;
                    case Types.BINARY:
                        callableStatement.setBytes(spParam.getParameterOrder(), dataRecord.getBytes(spParam.getDataValue()));
                        break;
                    case Types.BIT:
                        callableStatement.setBoolean(spParam.getParameterOrder(), dataRecord.getBoolean(spParam.getDataValue()));
                        break;
                    // BLOB and LONGVARBINARY are streamed from the byte array with its exact
                    // length, so a 10-byte value is sent as a 10-byte stream.
                    case Types.BLOB:
                    case Types.LONGVARBINARY:
                        byte[] bytes = dataRecord.getBytes(spParam.getDataValue());
                        callableStatement.setBlob(spParam.getParameterOrder(), new ByteArrayInputStream(bytes), bytes.length);
                        break;
                    case Types.BOOLEAN:
                        callableStatement.setBoolean(spParam.getParameterOrder(), dataRecord.getBoolean(spParam.getDataValue()));
                        break;
                    // XML text is wrapped in an SQLXML object created from the connection rather
                    // than bound as a string.
                    case Types.SQLXML:
                        setSqlXmlParameter(callableStatement, spParam.getParameterOrder(), dataRecord.getString(spParam.getDataValue()));
                        break;
                    // TINYINT is bound through setShort, the same as SMALLINT.
                    case Types.TINYINT:
                        callableStatement.setShort(spParam.getParameterOrder(), dataRecord.getShort(spParam.getDataValue()));
                        break;
                    case Types.SMALLINT:
                        callableStatement.setShort(spParam.getParameterOrder(), dataRecord.getShort(spParam.getDataValue()));
                        break;
                    case Types.INTEGER:
                        callableStatement.setInt(spParam.getParameterOrder(), dataRecord.getInt(spParam.getDataValue()));
                        break;
                    case Types.NUMERIC:
                        callableStatement.setBigDecimal(spParam.getParameterOrder(), dataRecord.getBigDecimal(spParam.getDataValue()));
                        break;
                    case Types.DECIMAL:
                        callableStatement.setBigDecimal(spParam.getParameterOrder(), dataRecord.getBigDecimal(spParam.getDataValue()));
                        break;
                    // REAL binds as float, while FLOAT and DOUBLE both bind as double, in line
                    // with JDBC treating FLOAT as double precision.
                    case Types.REAL:
                        callableStatement.setFloat(spParam.getParameterOrder(), dataRecord.getFloat(spParam.getDataValue()));
                        break;
                    case Types.FLOAT:
                        callableStatement.setDouble(spParam.getParameterOrder(), dataRecord.getDouble(spParam.getDataValue()));
                        break;
                    case Types.DOUBLE:
                        callableStatement.setDouble(spParam.getParameterOrder(), dataRecord.getDouble(spParam.getDataValue()));
                        break;
                    case Types.DATE:
                        callableStatement.setDate(spParam.getParameterOrder(), dataRecord.getDate(spParam.getDataValue()));
                        break;
                    case Types.TIME:
                        callableStatement.setTime(spParam.getParameterOrder(), dataRecord.getTime(spParam.getDataValue()));
                        break;
                    // Timestamps go to setTimestamp inherited from StoredProcedure instead of
                    // being bound inline.
                    case Types.TIMESTAMP:
                        setTimestamp(dataRecord, spParam);
                        break;
                    case Types.CHAR:
                        callableStatement.setString(spParam.getParameterOrder(), dataRecord.getString(spParam.getDataValue()));
                        break;
                    case Types.NCHAR:
                        callableStatement.setString(spParam.getParameterOrder(), dataRecord.getString(spParam.getDataValue()));
                        break;
                    case Types.LONGVARCHAR:
                        callableStatement.setString(spParam.getParameterOrder(), dataRecord.getString(spParam.getDataValue()));
                        break;
                    case Types.VARBINARY:
                        callableStatement.setBytes(spParam.getParameterOrder(), dataRecord.getBytes(spParam.getDataValue()));
                        break;
                    // Any JDBC type not listed stops the bind with NecessityException, whose
                    // message carries the TsDatatype name and id.
                    default:
                        throw new NecessityException("Add support for data type " + tsDatatype.getName() + " id " + tsDatatypeId);
                }
            }
        } catch (SQLException e) {
            // All three failure kinds are wrapped the same way: the InputParameterFailure key, the
            // parameter and procedure names, and the localized text of the cause.
            throw new StoredProcedureException(
                    new LocalizableString(ResourceKey.StoredProcedure_InputParameterFailure, new Object[]{spParam.getParameterName(), procedureName}, TSUtils.getLocalizableExceptionMessage(e)), e);
        } catch (DataTypeConversionException e) {
            throw new StoredProcedureException(
                    new LocalizableString(ResourceKey.StoredProcedure_InputParameterFailure, new Object[]{spParam.getParameterName(), procedureName}, TSUtils.getLocalizableExceptionMessage(e)), e);
        } catch (IOException e) {
            throw new StoredProcedureException(
                    new LocalizableString(ResourceKey.StoredProcedure_InputParameterFailure, new Object[]{spParam.getParameterName(), procedureName}, TSUtils.getLocalizableExceptionMessage(e)), e);
        }

    }

    /**
     * Creates the SQLXML from the statement's own connection. It is recorded before setString and
     * setSQLXML run, so it is still freed later even if either of those calls throws.
     */
    protected void setSqlXmlParameter(CallableStatement stmt, int paramNum, String xml) throws SQLException, IOException {
        SQLXML sqlXml = stmt.getConnection().createSQLXML();

        // kept so the SQLXML object can be freed in releaseStatementResources
        xmlAllocatedResources.add(sqlXml);

        sqlXml.setString(xml);
        stmt.setSQLXML(paramNum, sqlXml);
    }

    @Override
    protected void getDataParameter(DataRecordIF dataRecord, StoredProcedureParameter spParam) throws StoredProcedureException {
        try {
            assert (dataRecord != null);

            // getObject is checked first because typed getters such as getInt return 0 or false
            // for SQL NULL. A null here stores NULL in the record instead of a zero value.
            if (callableStatement.getObject(spParam.getParameterOrder()) == null) {
                dataRecord.setNull(spParam.getDataValue());
            } else {
                TsDatatype tsDatatype = spParam.getTsDatatype();
                int sqlType = spParam.getSqlDataType();

                switch (sqlType) {
                    case Types.CLOB:
                    case Types.VARCHAR:
                    case Types.NCLOB:
                    case Types.LONGNVARCHAR:
                        dataRecord.setString(spParam.getDataValue(), callableStatement.getString(spParam.getParameterOrder()));
                        break;
                    case Types.NVARCHAR:
                        dataRecord.setString(spParam.getDataValue(), callableStatement.getString(spParam.getParameterOrder()));
                        break;
                    case Types.BIGINT:
                        dataRecord.setLong(spParam.getDataValue(), callableStatement.getLong(spParam.getParameterOrder()));
                        break;
                    case Types.BINARY:
                        dataRecord.setBytes(spParam.getDataValue(), callableStatement.getBytes(spParam.getParameterOrder()));
                        break;
                    case Types.BIT:
                        dataRecord.setBoolean(spParam.getDataValue(), callableStatement.getBoolean(spParam.getParameterOrder()));
                        break;
                    case Types.BLOB:
                    case Types.LONGVARBINARY:
                        dataRecord.setBytes(spParam.getDataValue(), callableStatement.getBytes(spParam.getParameterOrder()));
                        break;
                    case Types.BOOLEAN:
                        dataRecord.setBoolean(spParam.getDataValue(), callableStatement.getBoolean(spParam.getParameterOrder()));
                        break;
                    // The output SQLXML is read into a String and freed right away, so it is never
                    // added to xmlAllocatedResources.
                    case Types.SQLXML:
                        SQLXML sqlxml = callableStatement.getSQLXML(spParam.getParameterOrder());
                        String data = sqlxml.getString();
                        dataRecord.setString(spParam.getDataValue(), data);
                        sqlxml.free();
                        break;
                    case Types.TINYINT:
                        dataRecord.setShort(spParam.getDataValue(), callableStatement.getShort(spParam.getParameterOrder()));
                        break;
                    case Types.SMALLINT:
                        dataRecord.setShort(spParam.getDataValue(), callableStatement.getShort(spParam.getParameterOrder()));
                        break;
                    case Types.INTEGER:
                        dataRecord.setInt(spParam.getDataValue(), callableStatement.getInt(spParam.getParameterOrder()));
                        break;
                    case Types.NUMERIC:
                        dataRecord.setBigDecimal(spParam.getDataValue(), callableStatement.getBigDecimal(spParam.getParameterOrder()));
                        break;
                    case Types.DECIMAL:
                        dataRecord.setBigDecimal(spParam.getDataValue(), callableStatement.getBigDecimal(spParam.getParameterOrder()));
                        break;
                    case Types.REAL:
                        dataRecord.setFloat(spParam.getDataValue(), callableStatement.getFloat(spParam.getParameterOrder()));
                        break;
                    // FLOAT and DOUBLE are read as double and REAL as float, matching the input
                    // side.
                    case Types.FLOAT:
                        dataRecord.setDouble(spParam.getDataValue(), callableStatement.getDouble(spParam.getParameterOrder()));
                        break;
                    case Types.DOUBLE:
                        dataRecord.setDouble(spParam.getDataValue(), callableStatement.getDouble(spParam.getParameterOrder()));
                        break;
                    case Types.DATE:
                        dataRecord.setDate(spParam.getDataValue(), callableStatement.getDate(spParam.getParameterOrder()));
                        break;
                    case Types.TIME:
                        dataRecord.setTime(spParam.getDataValue(), callableStatement.getTime(spParam.getParameterOrder()));
                        break;
                    // Output timestamps are read directly with getTimestamp, unlike inputs, which
                    // go through setTimestamp.
                    case Types.TIMESTAMP:
                        dataRecord.setTimestamp(spParam.getDataValue(), callableStatement.getTimestamp(spParam.getParameterOrder()));
                        break;
                    case Types.CHAR:
                        dataRecord.setString(spParam.getDataValue(), callableStatement.getString(spParam.getParameterOrder()));
                        break;
                    case Types.NCHAR:
                        dataRecord.setString(spParam.getDataValue(), callableStatement.getString(spParam.getParameterOrder()));
                        break;
                    case Types.LONGVARCHAR:
                        dataRecord.setString(spParam.getDataValue(), callableStatement.getString(spParam.getParameterOrder()));
                        break;
                    case Types.VARBINARY:
                        dataRecord.setBytes(spParam.getDataValue(), callableStatement.getBytes(spParam.getParameterOrder()));
                        break;
                    default:
                        throw new NecessityException("Add support for data type " + tsDatatype.getName() + " id " + tsDatatype.getId());
                }
            }
        } catch (SQLException e) {
            // Failures use the OutputParameterFailure key. InvalidSetDataException from the
            // record's setters is wrapped the same way as SQL and conversion errors.
            throw new StoredProcedureException(
                    new LocalizableString(ResourceKey.StoredProcedure_OutputParameterFailure, new Object[]{spParam.getParameterName(), procedureName}, TSUtils.getLocalizableExceptionMessage(e)), e);
        } catch (DataTypeConversionException e) {
            throw new StoredProcedureException(
                    new LocalizableString(ResourceKey.StoredProcedure_OutputParameterFailure, new Object[]{spParam.getParameterName(), procedureName}, TSUtils.getLocalizableExceptionMessage(e)), e);
        } catch (InvalidSetDataException e) {
            throw new StoredProcedureException(
                    new LocalizableString(ResourceKey.StoredProcedure_OutputParameterFailure, new Object[]{spParam.getParameterName(), procedureName}, TSUtils.getLocalizableExceptionMessage(e)), e);
        }

    }

    @Override
    protected void releaseStatementResources() {
        for (SQLXML sqlxml : xmlAllocatedResources) {
            try {
                sqlxml.free();
            } catch (SQLException e) {
                if (Trace.isOn()) Trace.trace(e);
            }
        }

        xmlAllocatedResources.clear();
    }

}
