package com.galtetix.ts.client.messaging;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * Plug-in activator; the last constructed instance is kept as the shared instance.
 */
public class DmClientMessagingPlugin extends AbstractUIPlugin {
	private static DmClientMessagingPlugin plugin;
	private ResourceBundle resourceBundle;
	public static final String ID_PLUGIN = "com.galtetix.ts.client.messaging";
	public static final String ID_RESOURCE_BUNDLE = "com.galtetix.ts.client.DmClientMessagingPluginResources";

	/**
	 * The constructor.
	 */
	public DmClientMessagingPlugin() {
		super();
		plugin = this;
		// A missing bundle is not an error: the bundle is left null and lookups fall back to the
		// key.
		try {
			resourceBundle = ResourceBundle
					.getBundle(ID_RESOURCE_BUNDLE);
		} catch (MissingResourceException x) {
			resourceBundle = null;
		}
	}

	/**
	 * This method is called upon plug-in activation
	 */
	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
	}

	/**
	 * This method is called when the plug-in is stopped
	 */
	@Override
	public void stop(BundleContext context) throws Exception {
		super.stop(context);
	}

	/**
	 * Returns the shared instance.
	 */
	public static DmClientMessagingPlugin getDefault() {
		return plugin;
	}

	/**
	 * Returns the string from the plugin's resource bundle, or 'key' if not
	 * found.
	 */
	public static String getResourceString(String key) {
		// Requires the plug-in to have been constructed, since getDefault() returns null before
		// that.
		ResourceBundle bundle = DmClientMessagingPlugin.getDefault()
				.getResourceBundle();
		try {
			// A null bundle or an unknown key both return the key itself, e.g. "abc" gives "abc".
			return (bundle != null) ? bundle.getString(key) : key;
		} catch (MissingResourceException e) {
			return key;
		}
	}

	/**
	 * Returns the plugin's resource bundle,
	 */
	public ResourceBundle getResourceBundle() {
		return resourceBundle;
	}
}
