/*
 * Eclipse UI plugin whose constructor stores the instance in a static field and loads one fixed
 * resource bundle, so any code can translate keys through the static getResourceString, which
 * falls back to the key itself.
 */
package com.galtetix.ts.client.resources;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class DmClientResourcesPlugin  extends AbstractUIPlugin {

	public static final String ID_PLUGIN =  "com.galtetix.ts.client.resources";
	public static final String ID_RESOURCE_BUNDLE = "com.galtetix.ts.client.DmClientResourcesPluginResources";

	private static DmClientResourcesPlugin plugin;
	private ResourceBundle resourceBundle;

	public DmClientResourcesPlugin() {

		super();

		// cache plugin
		plugin = this;

		// cache resource bundle
		try {
			// A missing bundle is kept as null instead of failing plugin construction, and lookups
			// then return keys unchanged.
			resourceBundle = ResourceBundle.getBundle(ID_RESOURCE_BUNDLE);
		}
		catch (MissingResourceException x) {
			resourceBundle = null;
		}
	}

	public void start(BundleContext context) throws Exception {
		super.start(context);
	}

	public void stop(BundleContext context) throws Exception {
		super.stop(context);
	}

	public static DmClientResourcesPlugin getDefault() {
		return plugin;
	}

	public static String getResourceString(String key) {
		ResourceBundle bundle = DmClientResourcesPlugin.getDefault().getResourceBundle();
		
		String result;
		
		try {
			// A null bundle and an absent key both yield the key, so an unknown key "title" comes
			// back as "title".
			result = (bundle != null) ? bundle.getString(key) : key;			
		}
		catch (MissingResourceException e) {
			result = key;
		}
		return result;
	}

	public ResourceBundle getResourceBundle() {
		return resourceBundle;
	}
}
