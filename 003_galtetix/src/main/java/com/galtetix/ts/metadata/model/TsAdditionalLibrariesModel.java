/*
 * Table model for TsAdditionalLibraries records that adds no behaviour of its own. Every
 * overridden method forwards its arguments unchanged to TsAdditionalLibrariesPersistence and
 * returns whatever that class returns.
 */
package com.galtetix.ts.metadata.model;

import com.galtetix.ts.metadata.generated.TsAdditionalLibraries;
import com.galtetix.ts.metadata.generated.TsAdditionalLibrariesPersistence;

import java.sql.ResultSet;
import java.util.ArrayList;

public class TsAdditionalLibrariesModel extends TsAdditionalLibrariesPersistence {

    /**
     * Passes the owning MetadataModel straight to the superclass constructor; this class declares
     * no fields, so all state lives in the superclass.
     */
    public TsAdditionalLibrariesModel(MetadataModel model) {
        super(model);
    }

    @Override
    public int generateUniqueId() {
        return super.generateUniqueId();
    }

    @Override
    public void insert(TsAdditionalLibraries tsAdditionalLibraries) {
        super.insert(tsAdditionalLibraries);
    }

    @Override
    public int update(TsAdditionalLibraries tsAdditionalLibraries) {
        return super.update(tsAdditionalLibraries);
    }

    @Override
    public int delete(TsAdditionalLibraries tsAdditionalLibraries) {
        return super.delete(tsAdditionalLibraries);
    }

    @Override
    public void deleteAll() {
        super.deleteAll();
    }

    /**
     * Hands back the JDBC ResultSet exactly as the superclass produced it, whereas queryAll below
     * returns a list of mapped TsAdditionalLibraries objects.
     */
    @Override
    public ResultSet rawQueryAll() {
        return super.rawQueryAll();
    }

    @Override
    public ArrayList<TsAdditionalLibraries> queryAll() {
        return super.queryAll();
    }

    /**
     * Fills the caller's record object from the result set by delegation and returns nothing, so
     * the caller supplies the object that gets filled.
     */
    @Override
    public void populateSingleRowFromResultSet(TsAdditionalLibraries tsAdditionalLibraries, ResultSet resultSet) {
        super.populateSingleRowFromResultSet(tsAdditionalLibraries, resultSet);
    }
}
