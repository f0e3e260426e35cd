/*
 * Splits an update record's text into a before image, found after old-key:, and an after image,
 * found after new-tuple:. parseUpdateImage must run first; otherwise the getters throw
 * NecessityException, and they return the parts trimmed.
 */
package com.galtetix.ts.scrapers.postgresqlscraper;

import com.galtetix.ts.assertion.Necessity;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;

public class PostgreSQLUpdateRawImageData {
	private String updateImage;
	private String beforeImage;
	private String afterImage; 
	private static final int FIRST_ELEMENT = 0;
	private static final int SECOND_ELEMENT = 1;
	private static final int MAX_SPLITTED_TOKENS = 2;

	public void parseUpdateImage(String updateImage) throws PostgreSQLReplicaIdentityNotSetException {
		 this.updateImage = updateImage;
		 // For example, "x old-key: a=1 new-tuple: a=2" gives before " a=1 " and after " a=2",
		 // which the getters trim; text after a repeated marker is ignored.
		 String[] updateRegion = updateImage.split("old-key:");
		 if(updateRegion.length >= MAX_SPLITTED_TOKENS) {
			 String[] images = updateRegion[SECOND_ELEMENT].split("new-tuple:");
			 if(images.length >= MAX_SPLITTED_TOKENS) {
				 beforeImage = images[FIRST_ELEMENT];
				 afterImage = images[SECOND_ELEMENT];
			 }else {
				 // An old-key section without new-tuple fails the necessity check.
				 Necessity.necessity(false, new LocalizableString(ResourceKey.NecessityDetailMessage,
			                new Object[]{"Update Image have before Image without after image."}));
			 }			 
		 }
		 else {
			 // Text without old-key is rejected with the checked exception, although updateImage
			 // has already been recorded.
			 throw new PostgreSQLReplicaIdentityNotSetException();
		 }
		 
	}
	public String getBeforeImage() {
		ensureInitialized();
		return beforeImage.trim();
	}

	private void ensureInitialized() {
		if (updateImage == null) {
			throw new NecessityException("Use parseUpdateImage to parse update bytes sent by the log reader first");
		}
	
	}
	
	public String getAfterImage() {
		ensureInitialized();
		return afterImage.trim();
	}

}
