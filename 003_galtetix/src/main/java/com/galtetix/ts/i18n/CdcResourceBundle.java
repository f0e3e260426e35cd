package com.galtetix.ts.i18n;

import com.galtetix.ts.TransformationServerProduct;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * TransformationServer uses this CdcResourceBundle to centralize all its resources.
 */
public final class CdcResourceBundle
{
    /**
     * Lookups go through getFormatString, which catches missing keys instead of letting them
     * propagate.
     */
    private final ResourceBundle bundle;
    
    private CdcResourceBundle(ResourceBundle bundle)
    {
        this.bundle = bundle;
    }
    
    public static CdcResourceBundle getBundle(Locale locale)
    {
        // Uses the standard locale fallback for base name cdc_resource_file. Throws
        // MissingResourceException only if no bundle exists at all.
        return new CdcResourceBundle(ResourceBundle.getBundle("cdc_resource_file", locale));
    }
    
    /**
     * Never throws a MissingResourceException.
     *
     * @param key
     * @return the resource-missing message if key is missing, or an empty String if that message is missing too.
     */
    public String getFormatString(String key)
    {
        // Do not use logging in this class.
        
        String formattedString = "";
        try
        {
            formattedString = bundle.getString(key);
        }
        catch (MissingResourceException e)
        {
            // With assertions enabled a missing key fails at once. Without them, lookup falls
            // through to the resource-missing message.
            assert false : "Add the resource entry '" + key + "' to the cdc_resource_file.properties";
            // The fallback text is formatted with argument 0 as the missing key and argument 1 as
            // the product name.
            try
            {
                // Get the missing resource exception resource to be returned as
                // our formatted string
                formattedString = bundle.getString(ResourceKey.ResourceBundle_ResourceMissingException.getKeyString());
                
                // Format the exception resource
                formattedString = new MessageFormat(formattedString, getLocale()).format(new String[] { key,
                    TransformationServerProduct.getProductName() });
            }
            catch (MissingResourceException e1)
            {
            }
        }
        // Empty when both the key and the resource-missing entry are absent.
        return formattedString;
    }
    
    /**
     * @see java.util.ResourceBundle#getLocale()
     */
    public Locale getLocale()
    {
        return bundle.getLocale();
    }
}
