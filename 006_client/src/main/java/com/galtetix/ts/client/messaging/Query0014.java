/*
 * Query ID 14 reuses the request and response layout of Query0008 unchanged.
 */
package com.galtetix.ts.client.messaging;

import com.galtetix.ea.api.DataSource;

public class Query0014 extends Query0008 {
    public Query0014(DataSource dataSource) {
        super(dataSource, 14);
    }

}
