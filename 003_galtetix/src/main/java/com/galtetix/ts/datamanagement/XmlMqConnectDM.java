/*
 * Reads every MQ connection row from the metadata model and turns each into an XmlMqConnect,
 * decrypting its JNDI and JMS credentials with TsEncryptor. Null credential bytes become null
 * strings and are not decrypted. Returns the list in query order, and throws
 * CdcConfigurationException when there are no rows or when any decryption fails.
 */
package com.galtetix.ts.datamanagement;

import com.galtetix.ts.i18n.CdcConfigurationException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.generated.TsXmlMqConnect;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.metadata.model.TsXmlMqConnectModel;
import com.galtetix.ts.primitive.XmlMqConnect;
import com.galtetix.ts.util.TsDecryptionException;
import com.galtetix.ts.util.TsEncryptor;

import java.util.ArrayList;

/**
 * An XML MQ Connect DM class for loading MQ connection information for all MQ connections.
 */

public class XmlMqConnectDM
{
    /**
     * Default constructor.
     */
    public XmlMqConnectDM()
    {}


    /**
     * Loads an XML MQ Connect object for all MQ connections.
     *
     * @param metadataModel The metadata model object.
     * @return             ArrayList of all XmlMqConnect database records.
     */
    public ArrayList<XmlMqConnect> load(MetadataModel metadataModel) throws CdcConfigurationException
    {

        ArrayList<XmlMqConnect> mqconnectList = new ArrayList<>(100);

        try
        {
            // These working variables are reused for both the JNDI and the JMS credential pair of
            // each row, and each is reassigned before every setter call.
            String userId, pwd;
            byte[] userIdBytes, pwdBytes;


            TsXmlMqConnectModel     tsXmlMqConnectModel = metadataModel.getTsXmlMqConnectModel();
            ArrayList<TsXmlMqConnect> tsXmlMqConnectArrayList = tsXmlMqConnectModel.queryAll();

            for (TsXmlMqConnect rs: tsXmlMqConnectArrayList)
            {
                XmlMqConnect aMQ = new XmlMqConnect(rs.getMqconnectid());

                aMQ.setJndiInitialContext(rs.getJndiinitialcontext());
                aMQ.setJndiUrl(rs.getJndiurl());
                userIdBytes = rs.getJndiuserid();
                // Null bytes mean no stored credential, so the decryptor is skipped and null is
                // set.
                if (userIdBytes == null) {
                    userId = null;
                } else {
                    userId = TsEncryptor.decrypt(userIdBytes);
                }
                aMQ.setJndiUserID(userId);
                pwdBytes = rs.getJndipassword();
                if (pwdBytes == null) {
                    pwd = null;
                } else {
                    pwd = TsEncryptor.decrypt(pwdBytes);
                }
                aMQ.setJndiPassword(pwd);

                aMQ.setJmsFactoryName(rs.getJmsfactoryname());
                aMQ.setJmsFactoryClass(rs.getJmsfactoryclass());
                // The JMS pair is decoded apart from the JNDI pair, so one pair may be null while
                // the other is set.
                userIdBytes = rs.getJmsuserid();
                if (userIdBytes == null) {
                    userId = null;
                } else {
                    userId = TsEncryptor.decrypt(userIdBytes);
                }
                aMQ.setJmsUserID(userId);
                pwdBytes = rs.getJmspassword();
                if (pwdBytes == null) {
                    pwd = null;
                } else {
                    pwd = TsEncryptor.decrypt(pwdBytes);
                }
                aMQ.setJmsPassword(pwd);
                aMQ.setMqConnectName(rs.getMqconnectname());
                aMQ.setDestType(rs.getDestinationtype());

                mqconnectList.add(aMQ);
            }

            mqconnectList.trimToSize();
            // No rows is a configuration error. This exception is thrown inside the try, but the
            // handler below catches only TsDecryptionException, so it propagates unchanged.
            if (mqconnectList.size() < 1)
                throw new CdcConfigurationException(new LocalizableString(ResourceKey.XmlMqConnectDM_NoRecordsFound));
        }
        catch (TsDecryptionException tsDecryptionException){
                // Any decryption failure ends the whole load and discards the rows already built.
                // It is reported as a configuration error that keeps the decryption exception as
                // its cause.
                throw new CdcConfigurationException(new LocalizableString(ResourceKey.XmlMqConnectDM_CantRetrievePassword), tsDecryptionException);
        }
        return mqconnectList;
    }

}
