/*
 * Answers a request for the alert settings of one zone and category. It looks up the stored
 * notification for the requested level, falls back to the default subscription when that level has
 * none, and otherwise builds one from localized placeholder text. The result is described as two
 * channels, mail and user exit, built with setAlertValues and createProperty, and the reply
 * records whether default settings were used. createErrorReply builds a separate message with
 * status 1 for failures.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgGetAlerts;
import com.galtetix.ts.event.EventCategory;
import com.galtetix.ts.event.EventZone;
import com.galtetix.ts.event.Notification;
import com.galtetix.ts.eventlog.NotificationManager;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.metadata.model.MetadataModel;

import java.util.ArrayList;

/**
 * Message handler for:  MsgGetAlerts
 */
public final class MsgGetAlertsHandler extends MessageHandler
{
  /**
   * Handles messages of type:  <code>MsgGetAlerts</code>.
   *
   * @param  eaMessage  The incoming message.
   * @param  executive  This EA's executive.
   * @exception AgentException  Thrown if an unexpected error happens
   *                 while processing, resource is unavailable,
   *                 et cetera.
   */
  public void handleMessage(MsgGetAlerts eaMessage, AgentExecutive executive) throws AgentException
  {
      //
      // Make sure we are logged in
      //
      executive.ensureLoggedIn();

      //
      // Get request items
      //

      MsgGetAlerts.Request request = eaMessage.getRequest();

      // The agent type read further down decides whether this ID is looked up as a source or a
      // target zone.
      int zoneID = request.getZoneID();
      int categoryID = request.getCategoryID();
      String levelName = request.getLevelName();
      // An empty level name is turned into null, so a blank level behaves the same as no level: it
      // asks directly for the default settings and never sets the default flag.
      if ("".equals(levelName))
          levelName = null;

      // agent type 0 is source
      boolean isSource = (request.getAgtType() == 0);

      //
      // Retrieve category info
      //
      EventZone zone = EventZone.getZoneById(zoneID, isSource);
      EventCategory category = EventCategory.getCategoryById(categoryID);

      // This check runs only when assertions are enabled; it states that both IDs are expected to
      // resolve before the lookup below uses them.
      assert zone != null && category != null;

      //
      // check if there is a notification for the subscription (levelname)
      //
      MetadataModel metadata = executive.getMetadataModel();

      // Becomes true only when a level was named but had no entry of its own, so the default
      // settings stand in for it.
      boolean isDefault = false;
      Notification notification = NotificationManager.getNotification(isSource, levelName, zone, category, metadata);

      // The fallback applies only when a level was actually given; with a null level the first
      // lookup already asked for the defaults.
      if (levelName != null && notification == null)
      {
          //
          // if no entry is found, we return the default subscription settings
          //
          isDefault = true;
          // Passing a null level asks for the default subscription settings of the same zone and
          // category.
          notification = NotificationManager.getNotification(isSource, null, zone, category, metadata);
      }

      // If neither lookup found anything, a notification is built from localized sample strings
      // with both boolean flags false, so the reply can still be filled in.
      if (notification == null)
      {
          // no notification found: use localized placeholder values
          notification = new Notification(zone, category, isSource,
          null, false, new LocalizableString(
            ResourceKey.MsgGetAlerts_JavaClassName).getLocalizedString(executive.getLocale()), false,
            new LocalizableString(ResourceKey.MsgGetAlerts_mailHostPlaceHolder).getLocalizedString(executive.getLocale()),
            new LocalizableString(ResourceKey.MsgGetAlerts_emailSample).getLocalizedString(executive.getLocale()),
            new LocalizableString(ResourceKey.MsgGetAlerts_SubmitterAddressSample).getLocalizedString(executive.getLocale()),
            new LocalizableString(ResourceKey.MsgGetAlerts_SubmitterPasswordSample).getLocalizedString(executive.getLocale()));
      } else
      {
          // A stored but empty submitter address or password is swapped for its localized sample
          // text before it is reported.
          if ("".equals(notification.getSubmitterAddress()))
            notification.setSubmitterAddress(new LocalizableString(ResourceKey.MsgGetAlerts_SubmitterAddressSample).getLocalizedString(executive.getLocale()));
          if ("".equals(notification.getSubmitterPassword()))
            notification.setSubmitterPassword(new LocalizableString(ResourceKey.MsgGetAlerts_SubmitterPasswordSample).getLocalizedString(executive.getLocale()));
      }

      //
      // Get response
      //
      MsgGetAlerts.Response response = eaMessage.getResponse();

      //
      // Add alerts to the response
      //
      ArrayList<MsgGetAlerts.Response.Alerts> rspAlerts = response.getAlerts();

      // Channel 0 is internet mail. Its properties are numbered 0 to 3: mail host, alert account,
      // submitter address and submitter password.
      MsgGetAlerts.Response.Alerts alert = new MsgGetAlerts.Response.Alerts();
      setAlertValues(alert, 0,
      new LocalizableString(ResourceKey.MsgGetAlerts_INTERNETMAIL).getLocalizedString(executive.getLocale()), notification.isMailEnabled());
      ArrayList<MsgGetAlerts.Response.Alerts.Properties> rspAlertProperty = alert.getProperties();

      rspAlertProperty.add(createProperty(0, new LocalizableString(ResourceKey.MsgGetAlerts_SMTPMailHost).getLocalizedString(executive.getLocale()), notification.getMailHost()));
      rspAlertProperty.add(createProperty(1, new LocalizableString(ResourceKey.MsgGetAlerts_AlertAccount).getLocalizedString(executive.getLocale()), notification.getMailAccount()));
      rspAlertProperty.add(createProperty(
            2, new LocalizableString(ResourceKey.MsgGetAlerts_SubmitterAddress).getLocalizedString(executive.getLocale()), notification.getSubmitterAddress()));
      rspAlertProperty.add(createProperty(3, new LocalizableString(ResourceKey.MsgGetAlerts_SubmitterPassword).getLocalizedString(executive.getLocale()), notification.getSubmitterPassword()));

      rspAlerts.add(alert);

      // Channel 1 is the user exit, with a single property numbered 0 for the Java class name;
      // property IDs start again at 0 for each channel.
      alert = new MsgGetAlerts.Response.Alerts();
      // User Exit entry
      setAlertValues(alert, 1, new LocalizableString(ResourceKey.MsgGetAlerts_USERHANDLER).getLocalizedString(executive.getLocale()), notification.isUserExitEnabled());
      rspAlertProperty = alert.getProperties();

      rspAlertProperty.add(createProperty(0, new LocalizableString(ResourceKey.MsgGetAlerts_JavaClassName).getLocalizedString(executive.getLocale()), notification.getUserExit()));

      rspAlerts.add(alert);

      //
      // Set response values
      //
      response.setIsDefault((byte)(isDefault ? 1 : 0));
      // Status 0 with one empty status-info entry marks success, while createErrorReply uses
      // status 1 with the error text.
      response.setStatus(0);
      response.getStatusInfo().add("");

    //
    // Send the response object back
    //
    executive.sendReply(eaMessage);
  }

  /**
   * Builds a new message rather than reusing the incoming one, so its response holds only the
   * failure status and text.
   */
  public EaMessage createErrorReply(String errorMsg)
  {
      MsgGetAlerts msg = new MsgGetAlerts();
      MsgGetAlerts.Response response = msg.getResponse();
      response.setStatus(1);
      response.getStatusInfo().add(errorMsg);
      return msg;
  }

  /**
   * Set Alert Values.
   * @param alert
   * @param channelID
   * @param channelName
   * @param isEnabled
   */
  private void setAlertValues(final MsgGetAlerts.Response.Alerts alert, 
                                    final int channelID,
                                    final String channelName, 
                                    final boolean isEnabled)
  {
      // The enabled flag goes into the message as a byte, 1 or 0.
      alert.setChannelID(channelID);
      alert.setChannelName(channelName);
      alert.setIsEnabled((byte)(isEnabled ? 1 : 0));
  }
  
  /**
   * Create an alert property.
   * @param propID
   * @param propName
   * @param propValue
   */
  private MsgGetAlerts.Response.Alerts.Properties createProperty(final int propID,
                                                                        final String propName, 
                                                                        final String propValue)
  {
      // Bundles a numeric ID, a localized display name and a stored value into one property entry.
      MsgGetAlerts.Response.Alerts.Properties prop = new MsgGetAlerts.Response.Alerts.Properties();
      prop.setPropID(propID);
      prop.setName(propName);
      prop.setValue(propValue);    
      return prop;
  }
}
