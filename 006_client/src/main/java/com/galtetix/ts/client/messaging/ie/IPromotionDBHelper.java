/*
 * Declares one operation that updates a project from a property map.
 */
package com.galtetix.ts.client.messaging.ie;

import com.galtetix.ts.client.model.PropertyMap;

public interface IPromotionDBHelper {
    public void updateProject(PropertyMap properties);
}
