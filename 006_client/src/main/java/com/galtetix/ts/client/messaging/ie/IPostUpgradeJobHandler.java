/*
 * Declares callbacks for upgrade and bookmark-transfer work. They update transfer and bookmark
 * records for a subscription while reporting to a progress indicator, insert an upgrade record
 * built from a property map, produce the final reports and render report HTML from arrays of
 * per-item values.
 */
package com.galtetix.ts.client.messaging.ie;

import com.galtetix.ts.client.messaging.common.IProgressIndicator;
import com.galtetix.ts.client.model.DataStore;
import com.galtetix.ts.client.model.PropertyMap;
import com.galtetix.ts.client.model.Subscription;

import java.util.ArrayList;

public interface IPostUpgradeJobHandler {

    public void postBookmarkTransferDoReport(String reportBegin, boolean hasReport, boolean hasError);

    public void postJobUpdateTransferRecord(Subscription subscription, String importFileName, long total, IProgressIndicator monitor);

    public void postJobUpdateBookMarkRecord(Subscription subscription, int index, IProgressIndicator monitor);

    public boolean insertUpgradeRecord(PropertyMap properties);

    public void postUpgradeDoReport(String reportBegin, boolean hasError);

    /**
     * The three lists are raw ArrayList types, so the compiler does not check their element types.
     */
    public String getTransferBookmarkReportHTML(ArrayList subscriptionTransferList, ArrayList subscriptionTransferTypeList, ArrayList subscriptionTransferMessageList, String[] results, long[] transferCounts);

    public String getUpgradeReportHTML(Subscription[] newsubs, String[] names, String[] types, String[] messages, DataStore[] sourceDataStores, DataStore[] targetDataStores, long[] totalRows, String[] status, long[] duration);

}
