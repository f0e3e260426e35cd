/*
 * Holds one notification setup: the event zone and category it covers, whether it is for the
 * source agent, a subscription name, user-exit settings and mail settings. Only the submitter
 * address and password can change after construction. Zone and category are transient, so custom
 * serialization writes them as two int ids after the default fields and resolves them back through
 * lookups when reading.
 */
package com.galtetix.ts.event;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class Notification implements Serializable 
{
    // Instances of this class are stored in serialized form.  Don't change
    // fields, remove fields or reorder fields, since that would cause
    // existing serialized Notification objects to become unreadable.
    private transient EventZone zone;
    private transient EventCategory category;
    private boolean isSourceAgent;
    private String subscription;

    private boolean isUserExitEnabled;
    private String userExit;

    private boolean isMailEnabled;
    private String mailHost, mailAccount, submitterAddress, submitterPassword;

    private Notification() { }

    public Notification(EventZone zone, EventCategory category, boolean isSourceAgent,
        String subscription, boolean isUserExitEnabled, String userExit, 
        boolean isMailEnabled, String mailHost, String mailAccount,
        String submitterAddress, String submitterPassword)
    {
        // This check only runs with assertions enabled; writeObject dereferences both values, so a
        // null zone or category fails later at serialization instead.
        assert zone != null && category != null;
        this.zone = zone;
        this.category = category;
        this.isSourceAgent = isSourceAgent;
        this.subscription = subscription;
        this.isUserExitEnabled = isUserExitEnabled;
        this.userExit = userExit;
        this.isMailEnabled = isMailEnabled;
        this.mailHost = mailHost;
        this.mailAccount = mailAccount;
        this.submitterAddress = submitterAddress; 
        this.submitterPassword = submitterPassword; 
    }

    public EventCategory getCategory() { return category; }
    
    public boolean isSourceAgent() { return isSourceAgent; }
    
    public String getMailAccount() { return mailAccount; }
    
    public String getMailHost() { return mailHost; }

    public String getSubmitterAddress() { return submitterAddress; }

    public String getSubmitterPassword() { return submitterPassword; }
    
    public String getUserExit() { return userExit; }
    
    public EventZone getZone() { return zone; }

    public boolean isMailEnabled() { return isMailEnabled; }

    public boolean isUserExitEnabled() { return isUserExitEnabled; }
    
    public String getSubscription() { return subscription; }
    
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        // Reads must follow the order used in writeObject: default fields first, then the zone id,
        // then the category id.
        in.defaultReadObject();
        
        int zoneId = in.readInt();
        // The zone is rebuilt from its id, so a zone whose id is no longer known comes back as
        // whatever getZoneById returns for it.
        zone = EventZone.getZoneById(zoneId, true);
        
        int categoryId = in.readInt();
        // The category is rebuilt the same way from its id.
        category = EventCategory.getCategoryById(categoryId);
    }

    private void writeObject(ObjectOutputStream out) throws IOException
    {
        // Writes the non-transient fields (flags, subscription, user exit and mail settings) in
        // their declared order.
        out.defaultWriteObject();
        
        // Zone and category are transient, so they are stored as their ids instead
        out.writeInt(zone.getSourceId());
        // Two ints follow the default fields, and readObject reads them back in the same order.
        out.writeInt(category.getId());
    }
    
    public void setSubmitterAddress(String submitterAddress) 
    {
        this.submitterAddress = submitterAddress;
    }

    public void setSubmitterPassword(String submitterPassword) 
    {
        this.submitterPassword = submitterPassword;
    }
}
