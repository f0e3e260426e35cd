/*
 * Passes every TsSystemParm operation through to TsSystemParmPersistence with the same arguments,
 * returning its results and letting its exceptions propagate. The MetadataModel goes to the
 * superclass, and no state is kept here. Parameters are reached by their String name.
 */
package com.galtetix.ts.metadata.model;

import com.galtetix.ts.metadata.generated.TsSystemParm;
import com.galtetix.ts.metadata.generated.TsSystemParmPersistence;

import java.sql.ResultSet;
import java.util.ArrayList;

public class TsSystemParmModel extends TsSystemParmPersistence {
    public TsSystemParmModel(MetadataModel metadataModel) {
        super(metadataModel);
    }

    @Override
    public int generateUniqueId() {
        return super.generateUniqueId();
    }

    @Override
    public void insert(TsSystemParm tsSystemParm) {
        super.insert(tsSystemParm);
    }

    @Override
    public int update(TsSystemParm tsSystemParm) {
        return super.update(tsSystemParm);
    }

    @Override
    public int delete(TsSystemParm tsSystemParm) {
        return super.delete(tsSystemParm);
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
    public ArrayList<TsSystemParm> queryAll() {
        return super.queryAll();
    }

    /**
     * Removes by name through super. How a name that matches nothing is handled is left to the
     * superclass.
     */
    @Override
    public void deleteByName(String name) {
        super.deleteByName(name);
    }

    @Override
    public ResultSet rawQueryByName(String name) {
        return super.rawQueryByName(name);
    }

    /**
     * Returns a single TsSystemParm for the name, not a list. The result for an unknown name is
     * decided by the superclass.
     */
    @Override
    public TsSystemParm queryByName(String name) {
        return super.queryByName(name);
    }

    @Override
    public void populateSingleRowFromResultSet(TsSystemParm tsSystemParm, ResultSet rs) {
        super.populateSingleRowFromResultSet(tsSystemParm, rs);
    }
}
