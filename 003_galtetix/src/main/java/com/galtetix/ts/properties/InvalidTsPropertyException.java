/*
 * Property exception that carries only a localizable message, thrown when setting a property is
 * refused outright.
 */
package com.galtetix.ts.properties;

import com.galtetix.ts.i18n.LocalizableString;

public class InvalidTsPropertyException extends TsPropertyException
{
	private static final long serialVersionUID = 1L;

	public InvalidTsPropertyException( LocalizableString message )
	{
		super( message );
	}
}
