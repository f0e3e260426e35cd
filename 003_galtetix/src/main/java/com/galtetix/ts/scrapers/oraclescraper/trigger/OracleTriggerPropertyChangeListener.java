package com.galtetix.ts.scrapers.oraclescraper.trigger;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.properties.TsPropertyChangeListener;
import com.galtetix.ts.properties.TsPropertyChangeVetoedException;
import com.galtetix.ts.properties.TsPropertyDef;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.TSUtils;

/**
 * A class to handle the commitment control for Oracle Trigger subscriptions.
 * The commit control should be modified only when there are no source subscriptions defined.
 */
public class OracleTriggerPropertyChangeListener implements TsPropertyChangeListener {
    /**
     * Vetoes a change to FINE_GRAIN_COMMITMENT_CONTROL_FOR_TRIGGERS while any source subscription
     * is defined. Other properties, and a value equal to the old one, always pass without a
     * metadata lookup.
     */
    @Override
    public void propertyChanged(TsPropertyDef propertyDef, String subscription, DbTableName table, Object oldValue, Object newValue) throws TsPropertyChangeVetoedException {
        if (propertyDef == TsProperties.FINE_GRAIN_COMMITMENT_CONTROL_FOR_TRIGGERS && !TSUtils.equals(oldValue, newValue, true)) {
            //need to check for subscriptions
            MetadataManager mm = MetadataManager.getMetadataManager();
            if (mm.isSourceSubscriptionDefined()) {
                // The veto exception carries the localized reason for the rejected change.
                throw new TsPropertyChangeVetoedException(new LocalizableString(ResourceKey.Agentmsgresources_cannot_change_commitment_control));
            }
        }
    }
}
