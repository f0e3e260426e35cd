/*
 * Defines the localized labels of the remote reader tool's top menu and the index of each action
 * in that list.
 */
package com.galtetix.ts.commandlinetools.config;

import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.util.TSUtils;

public class RemoteReaderMenu {

	/**
	 * The constants index ITEMS; the empty label at index 4 has no constant, which places EXIT at
	 * 5.
	 */
	static class TopMenu {

		/** The menu items for the top-level menu. */
		public final static String[] ITEMS = {
				TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_ListCurrentInstances),
				TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_AddAnInstance),
				TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EditAnInstance),
				TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_DeleteAnInstance),
				"",
				TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_Exit)
			};

		/** The items in the top-level menu that represent actions. */
		public final static int LIST_INSTANCES = 0;
		public final static int ADD_INSTANCE = 1;
		public final static int EDIT_INSTANCE = 2;
		public final static int DELETE_INSTANCE = 3;
		public final static int EXIT = 5;
	}

}
