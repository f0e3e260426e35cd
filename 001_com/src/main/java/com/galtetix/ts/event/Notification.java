/*
 * Carries the notification settings for one event zone and category: a source flag, the
 * subscription, user exit settings and mail settings. The zone and category fields are transient.
 * writeObject stores them as their integer ids after the default fields, and readObject reads them
 * back in the same order and turns each id into an object through EventZone.getZoneById and
 * EventCategory.getCategoryById. After construction, only the submitter address and password can
 * change.
 */
package com.galtetix.ts.event;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Value object to hold the notification parameters of an event zone and category.
 */
public class Notification implements Serializable{

    /**
     * Keeping this value fixed lets streams written earlier still be read, as long as the
     * serialized fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private transient EventZone zone;
    private transient EventCategory category;
    private boolean isSourceAgent;
    private String subscription;
    private boolean isUserExitEnabled;
    private String userExit;
    private boolean isMailEnabled;
    private String mailHost;
    private String mailAccount;
    private String submitterAddress;
    private String submitterPassword;
    
    private Notification() {
    }
    
    public Notification(EventZone zone, EventCategory category, boolean isSourceAgent, String subscription, boolean isUserExitEnabled, String userExit, boolean isMailEnabled,
                        String mailHost, String mailAccount, String submitterAddress, String submitterPassword){
        // This check runs only when assertions are enabled; otherwise a null zone or category is
        // stored, and writeObject then fails with a NullPointerException.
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
    
    /**
     * @return the category
     */
    public EventCategory getCategory() {
        return category;
    }

    /**
     * @return the isSourceAgent
     */
    public boolean isSourceAgent() {
        return isSourceAgent;
    }

    /**
     * @return the mailAccount
     */
    public String getMailAccount() {
        return mailAccount;
    }

    /**
     * @return the mailHost
     */
    public String getMailHost() {
        return mailHost;
    }

    /**
     * @return the submitterAddress
     */
    public String getSubmitterAddress() {
        return submitterAddress;
    }

    /**
     * @return the submitterPassword
     */
    public String getSubmitterPassword() {
        return submitterPassword;
    }

    /**
     * @return the userExit
     */
    public String getUserExit() {
        return userExit;
    }

    /**
     * @return the zone
     */
    public EventZone getZone() {
        return zone;
    }

    /**
     * @return the isMailEnabled
     */
    public boolean isMailEnabled() {
        return isMailEnabled;
    }

    /**
     * @return the isUserExitEnabled
     */
    public boolean isUserExitEnabled() {
        return isUserExitEnabled;
    }

    /**
     * @return the subscription that this Notification object will listen on.
     */
    public String getSubscription(){
        return subscription;
    }
    
    /**
     * Must read in exactly the order writeObject writes: default fields first, then the zone id,
     * then the category id.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException{
        in.defaultReadObject();
        int zoneId = in.readInt();
        // The zone is rebuilt from its id rather than read as an object, so it resolves to
        // whatever EventZone returns for that id.
        zone = EventZone.getZoneById(zoneId, true);
        int categoryId = in.readInt();
        category = EventCategory.getCategoryById(categoryId);
    }
    
    /**
     * The ints are written after the default fields, and readObject depends on this order.
     */
    private void writeObject(ObjectOutputStream out) throws IOException{
        out.defaultWriteObject();
        // The zone is written as its source id, which readObject passes back to getZoneById.
        out.writeInt(zone.getSourceId());
        out.writeInt(category.getId());
    }

    /**
     * @param submitterAddress the submitterAddress to set
     */
    public void setSubmitterAddress(String submitterAddress) {
        this.submitterAddress = submitterAddress;
    }

    /**
     * @param submitterPassword the submitterPassword to set
     */
    public void setSubmitterPassword(String submitterPassword) {
        this.submitterPassword = submitterPassword;
    }
}
