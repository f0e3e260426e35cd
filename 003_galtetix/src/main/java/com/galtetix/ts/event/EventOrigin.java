package com.galtetix.ts.event;

/**
 * getByte values are distinct single bits (1, 2, 4, 8), so several origins can be OR-ed into one
 * byte mask.
 */
public enum EventOrigin {
	DATASTORE
	{
		@Override
		public String getPseudoSubscriptionName() 
		{
			// DATASTORE returns an empty name, while SUBSCRIPTION and TABLE return null, so
			// callers must tell the two apart.
			return "";
		}

		@Override
		public byte getByte() 
		{
			return 1;
		}
	},
	
	SINGLE_SCRAPE
	{
		@Override
		public String getPseudoSubscriptionName() 
		{
			return "SHAREDSCRAPE";
		}

		@Override
		public byte getByte() 
		{
			return 2;
		}
	},
	
	SUBSCRIPTION
	{
		@Override
		public String getPseudoSubscriptionName() 
		{
			return null;
		}

		@Override
		public byte getByte() 
		{
			return 4;
		}
	},
	
	TABLE
	{
		@Override
		public String getPseudoSubscriptionName() 
		{
			return null;
		}

		@Override
		public byte getByte() 
		{
			return 8;
		}
	};

	/**
	 * Get the subscription name for events of this origin type.
	 * NULL if this origin type has no subscription name.
	 * 
	 * @return subscription name
	 */
	public abstract String getPseudoSubscriptionName();

	/**
	 * Get the byte mask for this event origin.
	 * 
	 * @return byte mask
	 */
	public abstract byte getByte();
}
