/*
 * Wraps TsTgtRestServicesOptionsPersistence for TsTgtRestServicesOptions rows, so its behavior is
 * exactly that of the persistence. Every override calls the superclass method of the same name
 * with the same arguments and returns its result. Rows are reached by subscription id, or by
 * subscription id with a restid. Each lookup is offered as a delete, a rawQuery returning a
 * ResultSet and a query returning an ArrayList.
 */
package com.galtetix.ts.metadata.model;

import com.galtetix.ts.metadata.generated.TsTgtRestServicesOptions;
import com.galtetix.ts.metadata.generated.TsTgtRestServicesOptionsPersistence;

import java.sql.ResultSet;
import java.util.ArrayList;

/**
 * Extends the persistence to add any additional methods or to
 * override any behavior.
 */
public class TsTgtRestServicesOptionsModel extends TsTgtRestServicesOptionsPersistence {
    /**
     * Only the superclass receives the MetadataModel; this class keeps no fields.
     */
    public TsTgtRestServicesOptionsModel(MetadataModel metadataModel) {
        super(metadataModel);
    }

    /**
     * Id generation is left wholly to the superclass.
     */
    @Override
    public int generateUniqueId() {
        return super.generateUniqueId();
    }

    @Override
    public void insert(TsTgtRestServicesOptions row) {
        super.insert(row);
    }

    @Override
    public int update(TsTgtRestServicesOptions row) {
        return super.update(row);
    }

    @Override
    public int delete(TsTgtRestServicesOptions row) {
        return super.delete(row);
    }

    @Override
    public void deleteAll() {
        super.deleteAll();
    }

    /**
     * The ResultSet passes through unread and unclosed.
     */
    @Override
    public ResultSet rawQueryAll() {
        return super.rawQueryAll();
    }

    @Override
    public ArrayList<TsTgtRestServicesOptions> queryAll() {
        return super.queryAll();
    }

    @Override
    public void deleteBySubscriptionId(int targetid) {
        super.deleteBySubscriptionId(targetid);
    }

    @Override
    public ResultSet rawQueryBySubscriptionId(int targetid) {
        return super.rawQueryBySubscriptionId(targetid);
    }

    @Override
    public ArrayList<TsTgtRestServicesOptions> queryBySubscriptionId(int targetid) {
        return super.queryBySubscriptionId(targetid);
    }

    /**
     * The pair is forwarded in the order received, targetid then restid.
     */
    @Override
    public void deleteBySubscriptionIdRestId(int targetid, int restid) {
        super.deleteBySubscriptionIdRestId(targetid, restid);
    }

    @Override
    public ResultSet rawQueryBySubscriptionIdRestId(int targetid, int restid) {
        return super.rawQueryBySubscriptionIdRestId(targetid, restid);
    }

    @Override
    public ArrayList<TsTgtRestServicesOptions> queryBySubscriptionIdRestId(int targetid, int restid) {
        return super.queryBySubscriptionIdRestId(targetid, restid);
    }

}
