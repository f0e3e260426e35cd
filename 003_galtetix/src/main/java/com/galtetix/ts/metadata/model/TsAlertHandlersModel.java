/*
 * Table model for TsAlertHandlers records in which every method overrides
 * TsAlertHandlersPersistence and forwards its arguments in the same order, returning the
 * superclass result unchanged. Lookups come in three groups, and each group has a delete, a raw
 * ResultSet query and a mapped query. The groups are the full five-part key of zone, category,
 * agent type, subscription and channel; agent type with subscription; and the first four key parts
 * with channelid left out. Only the full-key query returns a single record; the other groups
 * return lists.
 */
package com.galtetix.ts.metadata.model;

import com.galtetix.ts.metadata.generated.TsAlertHandlers;
import com.galtetix.ts.metadata.generated.TsAlertHandlersPersistence;

import java.sql.ResultSet;
import java.util.ArrayList;

public class TsAlertHandlersModel extends TsAlertHandlersPersistence {

    /**
     * The MetadataModel goes to the superclass constructor unchanged, and this class keeps no
     * state of its own.
     */
    public TsAlertHandlersModel(MetadataModel model) {
        super(model);
    }

    @Override
    public int generateUniqueId() {
        return super.generateUniqueId();
    }

    @Override
    public void insert(TsAlertHandlers tsAlertHandlers) {
        super.insert(tsAlertHandlers);
    }

    @Override
    public int update(TsAlertHandlers tsAlertHandlers) {
        return super.update(tsAlertHandlers);
    }

    @Override
    public int delete(TsAlertHandlers tsAlertHandlers) {
        return super.delete(tsAlertHandlers);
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
    public ArrayList<TsAlertHandlers> queryAll() {
        return super.queryAll();
    }

    /**
     * Argument order is zoneid, categoryid, agttype, subscription, channelid, and it is passed
     * through in that order. Because ints sit on both sides of the two strings, swapping zoneid
     * and channelid at a call site still compiles but selects a different key.
     */
    @Override
    public void deleteByKey(int zoneid,
                            int categoryid,
                            String agttype,
                            String subscription,
                            int channelid) {
        super.deleteByKey(
                zoneid,
                categoryid,
                agttype,
                subscription,
                channelid);
    }

    /**
     * Same five-part key as deleteByKey, but returns the raw ResultSet instead of a mapped object.
     */
    @Override
    public ResultSet rawQueryByKey(int zoneid,
                                   int categoryid,
                                   String agttype,
                                   String subscription,
                                   int channelid) {
        return super.rawQueryByKey(
                zoneid,
                categoryid,
                agttype,
                subscription,
                channelid);
    }

    /**
     * Returns one TsAlertHandlers object rather than a list, matching the full five-part key used
     * by deleteByKey and rawQueryByKey.
     */
    @Override
    public TsAlertHandlers queryByKey(int zoneid,
                                      int categoryid,
                                      String agttype,
                                      String subscription,
                                      int channelid) {
        return super.queryByKey(
                zoneid,
                categoryid,
                agttype,
                subscription,
                channelid);
    }

    /**
     * Takes only agent type and subscription, with no zone, category or channel argument, and
     * forwards the two strings unchanged.
     */
    @Override
    public void deleteByAgentTypeAndSubscription(String agttype,
                                                 String subscription) {
        super.deleteByAgentTypeAndSubscription(
                agttype,
                subscription);
    }

    @Override
    public ResultSet rawQueryByAgentTypeAndSubscription(String agttype,
                                                        String subscription) {
        return super.rawQueryByAgentTypeAndSubscription(
                agttype,
                subscription);
    }

    /**
     * Returns a list, since the two arguments cover only part of the five-part key.
     */
    @Override
    public ArrayList<TsAlertHandlers> queryByAgentTypeAndSubscription(String agttype,
                                                                      String subscription) {
        return super.queryByAgentTypeAndSubscription(
                agttype,
                subscription);
    }

    /**
     * The parameter list is the full key minus channelid; the four values are forwarded in the
     * same order the key methods use.
     */
    @Override
    public void deleteByAllChannels(int zoneid,
                                    int categoryid,
                                    String agttype,
                                    String subscription) {
        super.deleteByAllChannels(
                zoneid,
                categoryid,
                agttype,
                subscription);
    }

    @Override
    public ResultSet rawQueryByAllChannels(int zoneid,
                                           int categoryid,
                                           String agttype,
                                           String subscription) {
        return super.rawQueryByAllChannels(
                zoneid,
                categoryid,
                agttype,
                subscription);
    }

    /**
     * Returns a list rather than a single record, because without channelid the four arguments do
     * not make up the whole key.
     */
    @Override
    public ArrayList<TsAlertHandlers> queryByAllChannels(int zoneid,
                                                         int categoryid,
                                                         String agttype,
                                                         String subscription) {
        return super.queryByAllChannels(
                zoneid,
                categoryid,
                agttype,
                subscription);
    }

    /**
     * Fills the caller's TsAlertHandlers object from the result set by delegation and returns
     * nothing.
     */
    @Override
    public void populateSingleRowFromResultSet(TsAlertHandlers tsAlertHandlers, ResultSet resultSet) {
        super.populateSingleRowFromResultSet(tsAlertHandlers, resultSet);
    }
}
