package com.galtetix.ts.target.publication.userexit;

import com.galtetix.ts.TransformationServerProduct;

/**
 * One of these events can trigger an Event User Exit.
 * The user exit is notified of the event before or after the operation.
 * Combinations of events are represented by an int, where each
 * event type corresponds to a single bit.
 */
public class SubscriptionEventTypes {
	public static final int BEFORE_COMMIT_EVENT = (1 << 0);
	public static final int BEFORE_DDL_EVENT = (1 << 1);
	public static final int BEFORE_PHYSICAL_COMMIT_EVENT = (1 << 2);
	public static final int AFTER_EVENT_SHIFT = 16;
	/**
	 * Each after flag is its before flag shifted 16 bits up, so the low 16 bits hold before events
	 * and the high 16 bits hold after events. For example, AFTER_DDL_EVENT is 2 << 16 = 131072.
	 */
	public static final int AFTER_COMMIT_EVENT = (BEFORE_COMMIT_EVENT << AFTER_EVENT_SHIFT );
	public static final int AFTER_DDL_EVENT = (BEFORE_DDL_EVENT << AFTER_EVENT_SHIFT);
	public static final int AFTER_PHYSICAL_COMMIT_EVENT = (BEFORE_PHYSICAL_COMMIT_EVENT << AFTER_EVENT_SHIFT);
	public static final int ALL_BEFORE_EVENTS = BEFORE_COMMIT_EVENT|BEFORE_DDL_EVENT|BEFORE_PHYSICAL_COMMIT_EVENT;
	public static final int ALL_AFTER_EVENTS = AFTER_COMMIT_EVENT|AFTER_DDL_EVENT|AFTER_PHYSICAL_COMMIT_EVENT;
	/**
	 * Six bits in all, 0x70007.
	 */
	public static final int ALL_EVENTS = ALL_BEFORE_EVENTS|ALL_AFTER_EVENTS;

	/*
	 * Determine whether subscription event user exits are allowed for this product
	 * @return true if subscription events can be an event qualifier
	 */
	public static boolean isSubscriptionEventAllowed(int event) {
		// product 15 doesn't allow subscription events
		if ((TransformationServerProduct.getProduct() == TransformationServerProduct.NetezzaCDC)) {
			// The event argument is never read, so the answer depends only on the product.
			return false;			
		}		
		return true;
	}

}
