/*
 * Checks that a configured destination id names a standby archive destination, throwing
 * CdcConfigurationException with a localized message otherwise.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.i18n.CdcConfigurationException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;

public class VArchiveDestValidator {
	public void validate(VArchiveDestInfoSet set, int destinationId) throws CdcConfigurationException {
		assert set != null : "set can not be null";
		
		VArchiveDestInfo entry = set.findByDestinationId(destinationId);
		
		// This check must come first because both later messages quote the sample standby
		// destination id, and that sample is null when no standby exists.
		if (!set.containsStandbyDestinations()) {
			throw new CdcConfigurationException(new LocalizableString(ResourceKey.VArchiveDestValidator_NoStandByDestinationsExist
					                                                 ,new String[] { TransformationServerProduct.getProductName() }));
		}
		
		if (entry == null) {
			throw new CdcConfigurationException(
			        new LocalizableString(ResourceKey.VArchiveDestValidator_DestinationDoesNoteExist
					                     ,new String[] { TransformationServerProduct.getProductName()
									                    ,String.valueOf(destinationId)
									                    ,String.valueOf(set.getSampleStandbyDestination().getDestinationId())
									                   }));
		}
		
		// Example: with destination 1 as PRIMARY and 2 as STANDBY, validating 1 fails here with 2
		// suggested as the standby id. Validating 3 fails at the null check above.
		if (!entry.getTarget().isStandby()) {
			throw new CdcConfigurationException(
			        new LocalizableString(ResourceKey.VArchiveDestValidator_NoStandByDestinationConfigured
					                     ,new String[] { TransformationServerProduct.getProductName()
									                    ,String.valueOf(set.getSampleStandbyDestination().getDestinationId())
									                    ,String.valueOf(destinationId)
									                   }));
		}	
	}
}
