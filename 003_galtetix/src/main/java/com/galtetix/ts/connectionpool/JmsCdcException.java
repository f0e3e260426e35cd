package com.galtetix.ts.connectionpool;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.target.publication.xml.XmlApplyException;

/**
 * 	Wrap unexpected exceptions in order to provide extra information that
 *  might assist in debugging the problem.
 */
public class JmsCdcException extends XmlApplyException {

	public JmsCdcException(ResourceKey s) {
		// The key is wrapped in a LocalizableString before it is passed up.
		super(new LocalizableString(s));
	}

	public JmsCdcException(LocalizableString s) {
		super(s);
	}

	public JmsCdcException(Throwable e) {
		super(e);
	}

	public JmsCdcException(LocalizableString msg, Throwable e) {
		super(msg, e);
	}

	/**
	 * A CdcException cause binds to this overload, not the Throwable one, because Java picks the
	 * most specific type.
	 */
	public JmsCdcException(LocalizableString msg, CdcException e) {
                super(msg, e);
        }

}
