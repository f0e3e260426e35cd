/*
 * Table model for TsEsJdbcConnections records whose overrides forward each
 * TsEsJdbcConnectionsPersistence call unchanged and return its result. Rows are reached three
 * ways: by numeric jdbcid, by connection name, or by driver together with url. Each way has a
 * delete, a raw ResultSet query and a mapped query. The id and name queries return one record,
 * while the driver and url query returns a list.
 */
package com.galtetix.ts.metadata.model;

import com.galtetix.ts.metadata.generated.TsEsJdbcConnections;
import com.galtetix.ts.metadata.generated.TsEsJdbcConnectionsPersistence;

import java.sql.ResultSet;
import java.util.ArrayList;

public class TsEsJdbcConnectionsModel extends TsEsJdbcConnectionsPersistence {

    /**
     * Passes the MetadataModel to the superclass constructor; no fields are declared here.
     */
    public TsEsJdbcConnectionsModel(MetadataModel model) {
        super(model);
    }

    @Override
    public int generateUniqueId() {
        return super.generateUniqueId();
    }

    @Override
    public void insert(TsEsJdbcConnections tsEsJdbcConnections) {
        super.insert(tsEsJdbcConnections);
    }

    @Override
    public int update(TsEsJdbcConnections tsEsJdbcConnections) {
        return super.update(tsEsJdbcConnections);
    }

    @Override
    public int delete(TsEsJdbcConnections tsEsJdbcConnections) {
        return super.delete(tsEsJdbcConnections);
    }

    @Override
    public void deleteAll() {
        super.deleteAll();
    }

    @Override
    public ResultSet rawQueryAll() {
        return super.rawQueryAll();
    }

    @Override
    public ArrayList<TsEsJdbcConnections> queryAll() {
        return super.queryAll();
    }

    /**
     * Numeric lookup by jdbcid, forwarded as is.
     */
    @Override
    public void deleteById(int jdbcid) {
        super.deleteById(
                jdbcid);
    }

    @Override
    public ResultSet rawQueryById(int jdbcid) {
        return super.rawQueryById(
                jdbcid);
    }

    /**
     * Returns a single TsEsJdbcConnections for the given jdbcid.
     */
    @Override
    public TsEsJdbcConnections queryById(int jdbcid) {
        return super.queryById(
                jdbcid);
    }

    /**
     * String alternative to the id lookup, using the connection name.
     */
    @Override
    public void deleteByConnectionName(String jdbcconnectname) {
        super.deleteByConnectionName(
                jdbcconnectname);
    }

    @Override
    public ResultSet rawQueryByConnectionName(String jdbcconnectname) {
        return super.rawQueryByConnectionName(
                jdbcconnectname);
    }

    /**
     * Also returns one record, like queryById, but selected by name.
     */
    @Override
    public TsEsJdbcConnections queryByConnectionName(String jdbcconnectname) {
        return super.queryByConnectionName(
                jdbcconnectname);
    }

    /**
     * Both arguments are Strings, so swapping jdbcdriver and jdbcurl compiles; the order must
     * match the signature.
     */
    @Override
    public void deleteByDriverAndUrl(String jdbcdriver,
                                     String jdbcurl) {
        super.deleteByDriverAndUrl(
                jdbcdriver,
                jdbcurl);
    }

    @Override
    public ResultSet rawQueryByDriverAndUrl(String jdbcdriver,
                                            String jdbcurl) {
        return super.rawQueryByDriverAndUrl(
                jdbcdriver,
                jdbcurl);
    }

    /**
     * Returns a list, unlike the id and name queries, so one driver and url pair may yield several
     * connections.
     */
    @Override
    public ArrayList<TsEsJdbcConnections> queryByDriverAndUrl(String jdbcdriver,
                                                              String jdbcurl) {
        return super.queryByDriverAndUrl(
                jdbcdriver,
                jdbcurl);
    }

    /**
     * Fills the given TsEsJdbcConnections from the result set by delegation.
     */
    @Override
    public void populateSingleRowFromResultSet(TsEsJdbcConnections tsEsJdbcConnections, ResultSet resultSet) {
        super.populateSingleRowFromResultSet(tsEsJdbcConnections, resultSet);
    }
}
