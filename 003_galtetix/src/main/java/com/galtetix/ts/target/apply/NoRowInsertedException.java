package com.galtetix.ts.target.apply;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;

/** Class used to signal that no row was inserted during the last push to the target
 * 
 *
 */
public class NoRowInsertedException extends DirectApplyException {

	public NoRowInsertedException() {
		// Always uses the default message resource.
		super(new LocalizableString(ResourceKey.NoRowInsertedException_Message));
	}

}
