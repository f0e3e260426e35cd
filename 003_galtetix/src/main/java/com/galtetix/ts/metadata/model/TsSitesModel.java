/*
 * Passes each TsSites operation through to TsSitesPersistence, with the MetadataModel handed to
 * its constructor and every override calling super with the same arguments. Results and exceptions
 * are the superclass's, and the class stores nothing of its own.
 */
package com.galtetix.ts.metadata.model;

import com.galtetix.ts.metadata.generated.TsSites;
import com.galtetix.ts.metadata.generated.TsSitesPersistence;

import java.sql.ResultSet;
import java.util.ArrayList;

public class TsSitesModel extends TsSitesPersistence {
    public TsSitesModel(MetadataModel metadataModel) {
        super(metadataModel);
    }

    @Override
    public int generateUniqueId() {
        return super.generateUniqueId();
    }

    @Override
    public void insert(TsSites tsSites) {
        super.insert(tsSites);
    }

    @Override
    public int update(TsSites tsSites) {
        return super.update(tsSites);
    }

    @Override
    public int delete(TsSites tsSites) {
        return super.delete(tsSites);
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
    public ArrayList<TsSites> queryAll() {
        return super.queryAll();
    }

    @Override
    public void deleteByKey(int siteId) {
        super.deleteByKey(siteId);
    }

    @Override
    public ResultSet rawQueryByKey(int siteId) {
        return super.rawQueryByKey(siteId);
    }

    /**
     * Looks up by the int site id and returns one TsSites rather than a list. The result for an
     * unknown id comes from the superclass.
     */
    @Override
    public TsSites queryByKey(int siteId) {
        return super.queryByKey(siteId);
    }

    @Override
    public void populateSingleRowFromResultSet(TsSites tsSites, ResultSet rs) {
        super.populateSingleRowFromResultSet(tsSites, rs);
    }
}
