/*
 * Declares callbacks for a finished export of a subscription, of some of its table mappings or of
 * some of its rule sets, each carrying an integer status.
 */
package com.galtetix.ts.client.messaging.ie;

import com.galtetix.ts.client.model.RuleSet;
import com.galtetix.ts.client.model.Subscription;
import com.galtetix.ts.client.model.TableMapping;

public interface IPostExportJobHandler {

    public abstract void exportSubscriptionFinished(Subscription subscription, int status);

    public abstract void exportTableMappingsFinished(Subscription subscription, int status, TableMapping[] tableMappings);

    public abstract void exportRuleSetsFinished(Subscription subscription, int status, RuleSet[] ruleSets);

}
