/*
 * Gives direct insert, delete and queryAll access to properties rows by forwarding to
 * PropertiesPersistence. Unlike PropertiesModel, its constructor accepts any MetadataModel and it
 * does no key conversion, so rows pass exactly as the caller builds them.
 */
package com.galtetix.ts.metadata.model;

import com.galtetix.ts.metadata.generated.Properties;
import com.galtetix.ts.metadata.generated.PropertiesPersistence;

import java.util.ArrayList;

/**
 * This class extends PropertiesPersistence and makes its insert, delete and queryAll
 * methods publicly accessible.
 */
public class RestrictedPropertiesModel extends PropertiesPersistence
{
    public RestrictedPropertiesModel(MetadataModel metadataModel)
    {
        super(metadataModel);
    }

    @Override
    public void insert(Properties row)
    {
        super.insert(row);
    }

    @Override
    public int delete(Properties row)
    {
        return super.delete(row);
    }

    @Override
    public ArrayList<Properties> queryAll()
    {
        return super.queryAll();
    }
}
