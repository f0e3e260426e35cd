package com.galtetix.ts.datamanagement;

import com.galtetix.ts.i18n.CdcConfigurationException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.generated.TsXmlMq;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.metadata.model.TsXmlMqModel;
import com.galtetix.ts.primitive.XmlMq;

import java.util.ArrayList;

/**
 * An XML MQ DM class for loading all the MQ information for all tables.
 */

public class XmlMqDM
{
    /**
     * Default constructor.
     */
    public XmlMqDM()
    {}


    /**
     * Loads an XML-MQ object for all tables.
     *
     * @param metadataModel The metadata model object.
     * @return             ArrayList of all XmlMq database records.
     */
    public ArrayList<XmlMq> load(MetadataModel metadataModel) throws CdcConfigurationException
    {

        // 100 is a starting capacity. The list is trimmed after all rows are added.
        ArrayList<XmlMq> mqList = new ArrayList<>(100);

        TsXmlMqModel    tsXmlMqModel = metadataModel.getTsXmlMqModel();
        ArrayList<TsXmlMq> tsXmlMqArrayList = tsXmlMqModel.queryAll();

        for (TsXmlMq rs : tsXmlMqArrayList)
        {
            XmlMq aMQ = new XmlMq(rs.getMqid());

            aMQ.setDestination(rs.getJmsdestqueue());
            aMQ.setReplyTo(rs.getJmsreplyqueue());
            aMQ.setJmsType(rs.getJmstype());
            aMQ.setPersistent(rs.getPersistent());
            aMQ.setTransacted(rs.getTransacted());
            aMQ.setPriority(rs.getJmspriority());
            aMQ.setTimeToLive(rs.getJmstimetolive());
            // Only the connection id is stored. The matching XmlMqConnect is not looked up here.
            aMQ.setMqConnectId(rs.getMqconnectid());
            aMQ.setMqName(rs.getMqname());


            mqList.add(aMQ);
        }

        mqList.trimToSize();
        // An empty queue table is a configuration error rather than an empty list.
        if (mqList.size() < 1)
            throw new CdcConfigurationException(new LocalizableString(ResourceKey.XmlMqDM_NoRecordsFound));

        return mqList;
    }

}
