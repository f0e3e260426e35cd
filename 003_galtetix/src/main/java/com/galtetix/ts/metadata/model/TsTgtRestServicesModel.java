/*
 * Wraps TsTgtRestServicesPersistence for TsTgtRestServices rows and adds no behavior of its own
 * yet. Each override forwards its arguments unchanged to the same superclass method and returns
 * its result untouched. Rows are looked up by subscription id alone, or by subscription id with a
 * service. Each lookup is offered as a delete, a raw ResultSet query and a query that returns an
 * ArrayList.
 */
package com.galtetix.ts.metadata.model;

import com.galtetix.ts.metadata.generated.TsTgtRestServices;
import com.galtetix.ts.metadata.generated.TsTgtRestServicesPersistence;

import java.sql.ResultSet;
import java.util.ArrayList;

/**
 * Extends the persistence to add any additional methods or to
 * override any behavior.
 */
public class TsTgtRestServicesModel extends TsTgtRestServicesPersistence {
    /**
     * The MetadataModel is passed only to the superclass; no field is kept here.
     */
    public TsTgtRestServicesModel(MetadataModel metadataModel) {
        super(metadataModel);
    }

    @Override
    public int generateUniqueId() {
        return super.generateUniqueId();
    }

    @Override
    public void insert(TsTgtRestServices row) {
        super.insert(row);
    }

    @Override
    public int update(TsTgtRestServices row) {
        return super.update(row);
    }

    @Override
    public int delete(TsTgtRestServices row) {
        return super.delete(row);
    }

    @Override
    public void deleteAll() {
        super.deleteAll();
    }

    /**
     * The ResultSet is returned as received, neither read nor closed here.
     */
    @Override
    public ResultSet rawQueryAll() {
        return super.rawQueryAll();
    }

    @Override
    public ArrayList<TsTgtRestServices> queryAll() {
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
    public ArrayList<TsTgtRestServices> queryBySubscriptionId(int targetid) {
        return super.queryBySubscriptionId(targetid);
    }

    /**
     * The arguments keep their order through to the superclass, targetid first and service second.
     */
    @Override
    public void deleteBySubscriptionIdServiceId(int targetid, int service) {
        super.deleteBySubscriptionIdServiceId(targetid, service);
    }

    @Override
    public ResultSet rawQueryBySubscriptionIdServiceId(int targetid, int service) {
        return super.rawQueryBySubscriptionIdServiceId(targetid, service);
    }

    @Override
    public ArrayList<TsTgtRestServices> queryBySubscriptionIdServiceId(int targetid, int service) {
        return super.queryBySubscriptionIdServiceId(targetid, service);
    }

}
