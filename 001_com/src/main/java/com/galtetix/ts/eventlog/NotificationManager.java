/*
 * Keeps event notification settings for the source and target sides in memory and in the metadata
 * database, and delivers them when an event fires. init loads each side's message-id filter and
 * every stored Notification into a map keyed by side, subscription, zone and category.
 * fireNotification checks the filter for the event's side, looks up the subscription entry with a
 * fallback to the global one, runs the configured user exit and sends mail over SMTP. The setter,
 * delete and rename methods keep the map and the database rows in step. Shared static state is
 * guarded by LOCK, and init must run before any other call because the map is null until then.
 */
package com.galtetix.ts.eventlog;

import com.galtetix.common.util.Utils;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.api.AlertHandlerIF;
import com.galtetix.ts.event.Event;
import com.galtetix.ts.event.EventCategory;
import com.galtetix.ts.event.EventFilter;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.event.EventZone;
import com.galtetix.ts.event.Notification;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.metadata.generated.TsAlertHandlers;
import com.galtetix.ts.metadata.generated.TsMesidFilter;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.metadata.model.TsMesidFilterModel;
import com.galtetix.ts.util.Clock;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.UserExitClassLoader;
import com.galtetix.ts.util.trace.Trace;

import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * The NotificationManager holds the current notification settings for each event zone and category. The notification
 * settings are kept in memory as well as in the metadata.
 */
public class NotificationManager {
    /**
     * Single monitor guarding the notification map, both filters with their id sets, the shared
     * mail properties and the database writes. fireNotification holds it for the whole user exit
     * call and mail send, so other locked calls wait for those to finish.
     */
    private static final Object LOCK = new Object();

    /**
     * Null until init runs. A later put with an equal key replaces the earlier entry, so there is
     * at most one Notification per side, subscription, zone and category. A null subscription
     * marks the global entry used as fallback.
     */
    private static HashMap<NotificationKey, Notification> notificationMap;

    /**
     * Null means no source filter is defined, so every source event may notify.
     */
    private static EventFilter sourceFilter;

    /**
     * Ids of sourceFilter held as a set for constant-time lookup in getNotification.
     * setSourceFilter always replaces it together with sourceFilter, and it is null exactly when
     * that filter is null.
     */
    private static HashSet<Integer> sourceFilterIds;

    /**
     * Null means no target filter is defined, so every target event may notify.
     */
    private static EventFilter targetFilter;

    /**
     * Set form of targetFilter's ids, kept in step with it by setTargetFilter.
     */
    private static HashSet<Integer> targetFilterIds;


    /**
     * Message body format of alert emails sent for the source.
     */
    public static final String eMailBodySource = "Event ID: {0} \nPublisher(S)/Subscriber(T): S\nSystem ID: {1}\nEvent Text: {2}";

    /**
     * Message body format of alert emails sent for the target.
     */
    public static final String eMailBodyTarget = "Event ID: {0} \nPublisher(S)/Subscriber(T): T\nSystem ID: {1}\nEvent Text: {2}";

    /* Copy of the system properties, used as the mail session properties */
    private static Properties properties = (Properties)System.getProperties().clone();


    /**
     * Initializes this class. This method must be called before any access to this class is possible.
     * 
     * @param metadataModel The model to access the metadata database.
     */
    static void init(MetadataModel metadataModel) {
        // Filters are set before the map is built. Each call reads the filter rows of one side,
        // "0" for source and "1" for target, and a null result leaves that side unfiltered.
        setSourceFilter(getEventFilter(true, metadataModel));
        setTargetFilter(getEventFilter(false, metadataModel));
        
        // Replaces the whole map. If two stored notifications share a key, the one later in the
        // array wins.
        Notification[] notifications = MetadataManager.getMetadataManager().getNotifications(metadataModel);
        notificationMap = new HashMap<NotificationKey, Notification>(notifications.length);
        for (int i = 0; i < notifications.length; i++) {
            Notification notification = notifications[i];
            NotificationKey notificationKey = 
                new NotificationKey(notification.isSourceAgent(), notification.getSubscription(), notification.getZone(), notification.getCategory());
            notificationMap.put(notificationKey, notification);
        }
    }

    /**
     * Sets the filter for the target.
     * 
     * @param eventFilter The filter.
     */
    private static void setTargetFilter(EventFilter eventFilter) {
        // Field and id set are updated together so getNotification never pairs a filter with a
        // stale id set. A null filter gives a null set.
        NotificationManager.targetFilter = eventFilter;
        NotificationManager.targetFilterIds = getIdSet(eventFilter);
    }

    /**
     * Sets the filter for the source.
     * 
     * @param eventFilter The filter.
     */
    private static void setSourceFilter(EventFilter eventFilter) {
        NotificationManager.sourceFilter = eventFilter;
        NotificationManager.sourceFilterIds = getIdSet(eventFilter);
    }
    
    /**
     * Gets a HashSet which contains all ids of the <code>EventFilter</code>.
     * 
     * @param eventFilter The <code>EventFilter</code>.
     * @return The ids.
     */
    private static HashSet<Integer> getIdSet(EventFilter eventFilter) {
        // Null stands for no filter and is passed through, so the id set mirrors the filter field.
        if (eventFilter == null) {
            return null;
        }
        HashSet<Integer> result = new HashSet<Integer>();
        int[] events = eventFilter.getEvents();
        for (int i = 0; i < events.length; i++) {
            int id = events[i];
            // Duplicate ids collapse into one set element, so an id listed twice behaves like one
            // listed once.
            result.add(id);
        }
        return result;
    }

    /**
     * Fires the notification (email and user exit) for the given event as defined in the notification setup. If no such
     * setup is defined no notification will be fired.
     * 
     * @param evtAgtType The event agent type.
     * @param event The event.
     */
    static void fireNotification(EventAgentType evtAgtType, Event event) {
        // Lookup and delivery run under LOCK, so the map and filters cannot change between the
        // filter check and the send. It also keeps two sends from rewriting the shared mail
        // properties at the same time.
        synchronized (LOCK) {
            Notification notification = getNotification(event);
            // Nothing fires when there is no entry for the event, and also when the side's filter
            // rejected the event's id.
            if (notification == null) {
                return;
            }
            // The user exit always runs before the mail. Both called methods catch and log their
            // own failures, so one channel failing does not stop the other, except for a
            // VirtualMachineError rethrown from the user exit.
            if (notification.isUserExitEnabled()) {
                fireUserExitNotification(evtAgtType, event, notification.getUserExit());
            }
            if (notification.isMailEnabled()) {
                fireMailNotification(evtAgtType, event, notification.getMailHost(), notification.getMailAccount(),
                                     notification.getSubmitterPassword(), notification.getSubmitterAddress());
            }
        }
    }
    
    /**
     * Gets the notification for the given event.
     * 
     * @param event The event.
     * @return The notification.
     */
    private static Notification getNotification(Event event) {
        EventFilter filter;
        HashSet<Integer> filterIds;
        boolean isSource;
        // The side comes from the event itself, not from the caller's EventAgentType. Any agent
        // type other than TARGET is treated as source.
        if (event.getEventAgentType() == EventAgentType.TARGET) {
            isSource = false;
            filter = targetFilter;
            filterIds = targetFilterIds;
        } else {
            isSource = true;
            filter = sourceFilter;
            filterIds = sourceFilterIds;
        }

        // Suppresses the event when the filter rejects its id. With an inclusive filter {10, 20},
        // id 15 gives true ^ false = true and returns null. With an exclusive filter {10}, id 10
        // gives false ^ true = true and is also dropped, while id 11 passes. A null filter skips
        // the check, and filterIds is non-null whenever filter is.
        if (filter != null && (filter.isInclusive() ^ filterIds.contains(event.getEventType().getId()))) {
            return null;
        }

        // Built from the event's own side, subscription, zone and category, so it matches keys put
        // by init, setNotification and replaceGlobalNotifications for the same values.
        NotificationKey notificationKey =
            new NotificationKey(isSource, event.getSubscription(), event.getEventType().getZone(), event
                .getEventType().getCategory());
        Notification notification = notificationMap.get(notificationKey);
        // Example: for an event of subscription "S1" with no entry for ("S1", zone, category), the
        // same key has its subscription cleared and the global entry for that side, zone and
        // category is tried. The key can be mutated because it was never stored in the map. An
        // event without a subscription already used the global key on the first lookup.
        if (event.getSubscription() != null && notification == null) {
            // default subscription only processed when there is no notification for a specific subscription
            notificationKey.removeSubscription();
            notification = notificationMap.get(notificationKey);
        }
        return notification;
    }

    /**
     * Checks whether there is an invalid internet address. If so an exception is thrown.
     * 
     * @param notification The notification information.
     * @throws EnvironmentUserException if the notification contains an invalid internet address.
     */
    public static void validateNotificationInformation(Notification notification) throws EnvironmentUserException { 
        // check sender address
        String submitterAddress = notification.getSubmitterAddress();
        // A null or empty sender is allowed and skips the check. Only a non-empty sender must
        // parse as an InternetAddress.
        if (submitterAddress != null && !submitterAddress.equals("")) {
            try {
                // The constructor is used only for its parsing check, and the address object is
                // discarded.
                new InternetAddress(submitterAddress);
            } catch (AddressException e) {
                // The message parameters are the product name and the rejected address, with the
                // parser's message as cause.
                throw new EnvironmentUserException(new LocalizableString(
                                                                         ResourceKey.NotificationManager_InvalidSenderAddress,
                                                                         new String[] {
                                                                                 TransformationServerProduct
                                                                                     .getProductName(),
                                                                                 submitterAddress },
                                                                         TSUtils.getLocalizableExceptionMessage(e)), e);
            }
        }
        // Check recipient address whenever mail is enabled, also without a sender address
        if (notification.isMailEnabled() || (submitterAddress != null && !submitterAddress.equals(""))) {
            // Recipients form a semicolon-separated list. StringTokenizer skips empty tokens, so
            // "a@x;;b@y" checks two addresses and a trailing ";" is ignored. The first address
            // that fails to parse stops the check with an exception naming it.
            StringTokenizer tokenizer = new StringTokenizer(notification.getMailAccount(), ";");
            String recipientEmailAddress = null;
            while (tokenizer.hasMoreTokens()) {
                try {
                    recipientEmailAddress = tokenizer.nextToken();
                    new InternetAddress(recipientEmailAddress);
                } catch (AddressException e) {
                    throw new EnvironmentUserException(new LocalizableString(
                                                                             ResourceKey.NotificationManager_InvalidRecipientAddress,
                                                                             new String[] {
                                                                                     TransformationServerProduct
                                                                                         .getProductName(),
                                                                                     recipientEmailAddress },
                                                                             TSUtils
                                                                                 .getLocalizableExceptionMessage(e)), e);
                }
            }
        }
    }

    /**
     * Sends the mail notification.
     * 
     * @param evtAgtType The event agent type.
     * @param event The event.
     * @param mailHost The mail host.
     * @param mailAccount The mail account.
     * @param submitterPassword The submitter password
     * @param submitterAddress The submitter address
     */
    private static void fireMailNotification(EventAgentType evtAgtType, Event event, String mailHost,
            String mailAccount, String submitterPassword, String submitterAddress) {
        // A null subscription becomes "" so the subject and body placeholders and the error
        // parameters never receive null.
        String subscription = event.getSubscription() == null ? "" : event.getSubscription();
        // properties is one shared copy of the system properties, so every send overwrites host,
        // port, timeout and auth instead of building fresh settings. All callers of this private
        // method reach it while holding LOCK.
        properties.put("mail.smtp.host", mailHost);
        properties.put("mail.smtp.port", "25");
        /* Set the timeouts for mail */
        final String READ_TIMEOUT_IN_MILLIS = "30000";
        properties.setProperty("mail.smtp.timeout", READ_TIMEOUT_IN_MILLIS);
        
        try {
            Session session;
            InternetAddress[] to;
            {
                // countTokens sizes the array first, then each token becomes one recipient, so
                // "ops@x;dba@y" yields two addresses. A token that fails to parse throws
                // AddressException into the outer handler before anything is sent.
                StringTokenizer tokenizer = new StringTokenizer(mailAccount, ";");
                to = new InternetAddress[tokenizer.countTokens()];
                int i = 0;
                while (tokenizer.hasMoreTokens()) {
                    to[i++] = new InternetAddress(tokenizer.nextToken());
                }
            }
            /* the submitter address is optional */
            InternetAddress submitterInternetAddress = null;
            TsAuthenticator authenticator = null;
            // Reset on every call because the properties are shared. Without this, an
            // authenticated send would leave auth switched on for the next notification that has
            // no password.
            properties.put("mail.smtp.auth", "false");
            // Without a sender the mail goes out unauthenticated with the default From. A sender
            // alone only sets From, and SMTP auth is enabled only when a password is given as
            // well.
            if (submitterAddress != null && !submitterAddress.equals("")) {
                submitterInternetAddress = new InternetAddress(submitterAddress);

                // Authenticate only if a sender password is given.
                if (submitterPassword != null && !"".equals(submitterPassword)) {
                    // The authenticator derives its user name from the parsed sender address, not
                    // from the raw string.
                    authenticator = new TsAuthenticator(submitterInternetAddress, submitterPassword);
                    properties.put("mail.smtp.auth", "true");
                }
            }
            // Get the default Session object.
            session = Session.getInstance(properties, authenticator);
            // Create a default MimeMessage object.
            Message msg = new MimeMessage(session);
            // set sender address
            if (submitterInternetAddress != null) {
                // Set From: header field of the header.
                msg.setFrom(submitterInternetAddress);
            } else {
                // If there is no from address this means
                // that the default from by the mail provider is used.
                msg.setFrom();
            }
            // Set To: header field of the header.
            msg.addRecipients(Message.RecipientType.TO, to);
            // Set Subject: header field
            LocalizableString locString = new LocalizableString(ResourceKey.NotificationManager_EMailSubject, new Object[] {
                subscription, TransformationServerProduct.getProductName() });
            // The subject is always rendered in English, with the subscription and product name as
            // parameters.
            msg.setSubject(locString.getLocalizedString(Locale.ENGLISH));
            // Set Date: header field
            msg.setSentDate(new Date(Clock.currentTimeMillis()));
            // The side follows the event's own agent type, as in getNotification, and picks the S
            // or T body template.
            boolean isSource;

            // Set the message text
            if (event.getEventAgentType() == EventAgentType.TARGET)
            {
            	isSource = false;
            } else {
            	isSource = true;
            }

            String emailBody = isSource ? eMailBodySource : eMailBodyTarget;
            // The id is passed as a String so MessageFormat applies no number grouping: an Integer
            // 1463 would print as "1,463" in the English locale. {1} receives the subscription,
            // which the body labels System ID.
            Object[] parms = new Object[] {String.valueOf(event.getEventType().getId()), subscription, event.getMessage()};

            // English is used for formatting, we do no care for formatting as there is no locale-specific formatting
            // used. The message itself is not localized this way.
            msg.setContent(new MessageFormat(emailBody, Locale.ENGLISH).format(parms), "text/plain");
            
            // Send message
            try {
                if (null != authenticator) {
                    authenticator.setFullAddressAsName(true);
                    Transport.send(msg);
                } else {
                    Transport.send(msg);
                }
            } catch (MessagingException e) {
                // When authentication was used, the send is retried once with only the local part,
                // e.g. "ops"; if that also fails, the exception goes to the outer handler. Without
                // an authenticator there is nothing to retry, so the first failure is rethrown.
                if (null != authenticator) {
                    authenticator.setFullAddressAsName(false);
                    Transport.send(msg);
                } else {
                    throw e;
                }
            }
        } catch (RuntimeException e) {
            // Mail failures are logged as W_NOTIFICATION_HANDLER_ERROR with the subscription, an
            // empty handler name and the stack trace. No mail is sent about a failed mail, so a
            // failing server cannot cause a loop. Errors are not caught here.
            Object[] parms = new Object[] {subscription, "", Utils.printStackTraceToString(e) };
            handleFireNotificationException(evtAgtType, subscription, EventType.W_NOTIFICATION_HANDLER_ERROR, parms, e);
        } catch (Exception e) {
            // Checked exceptions such as AddressException and MessagingException land here and are
            // handled like runtime ones.
            Object[] parms = new Object[] {subscription, "", Utils.printStackTraceToString(e) };
            handleFireNotificationException(evtAgtType, subscription, EventType.W_NOTIFICATION_HANDLER_ERROR, parms, e);
        }
    }

    /**
     * Calls the user exit alert handler for the given event. Failures are logged and reported by mail.
     * 
     * @param evtAgtType The event agent type.
     * @param event The event.
     * @param userExit The class name of the user exit.
     */
    private static void fireUserExitNotification(EventAgentType evtAgtType, Event event, String userExit) {
        // Zone and category are taken from the event type, so the handler gets the numeric ids
        // that match the event's side.
        EventType eventType = event.getEventType();
        EventZone zone = eventType.getZone();
        EventCategory category = eventType.getCategory();
        
        // The handler and the error parameters get "" instead of null. The error events built
        // below still carry the original, possibly null, subscription.
        String subscription = event.getSubscription();
        if (subscription == null) {
            subscription = "";
        }

        boolean isSource;
        if (event.getEventAgentType() == EventAgentType.TARGET) {
            isSource = false;
        } else {
            isSource = true;
        }

        try {
            // Creates a fresh UserExitClassLoader, parented on the loader of the EventAgentType's
            // class, for every event. The handler class is loaded and instantiated each time, so
            // no handler instance is reused across events.
            ClassLoader cl = new UserExitClassLoader(evtAgtType.getClass().getClassLoader());
            // The class must implement AlertHandlerIF and have an accessible no-argument
            // constructor. Otherwise ClassCastException, InstantiationException or
            // IllegalAccessException is raised and handled below.
            AlertHandlerIF userHandler = (AlertHandlerIF)cl.loadClass(userExit).newInstance();
            // Arguments are the zone id for the event's side, the category id, "S" or "T", the
            // subscription, the event id, the message text and a null last argument.
            userHandler.handle(isSource ? zone.getSourceId() : zone.getTargetId(), category.getId(), 
                               (isSource ? "S" : "T"), subscription, eventType.getId(), event.getMessage(), null);
        } catch (AssertionError e) {
            // Every failure follows the same two steps: log an error event through
            // handleFireNotificationException, then build an Event of that error type and pass it
            // to the two-argument fireMailNotification. That mail goes out only if the error
            // type's own zone and category have mail enabled and the filter passes its id. The
            // user exit is never rerun, so a failing exit cannot recurse.
            Object[] parms = new Object[] {subscription, userExit, Utils.printStackTraceToString(e) };
            handleFireNotificationException(evtAgtType, subscription, EventType.E_USER_EXIT_ASSERTION_ERROR, parms, e);
            // The Event text is the English rendering of the error type's message with these
            // parameters, and the stack trace travels as detail.
            fireMailNotification(evtAgtType, new Event(EventType.E_USER_EXIT_ASSERTION_ERROR, evtAgtType, 
                                                       event.getSubscription(), new LocalizableString(EventType.E_USER_EXIT_ASSERTION_ERROR.getResourceKey(), 
                                                       parms).getEnglishString(), event.getOriginator(), Utils.printStackTraceToString(e),
                                                       System.currentTimeMillis()));
        } catch (IllegalAccessException e) {
            // Class loading and instantiation failures share E_SUBSCRIPTION_USER_EXIT_ERROR. The
            // specific cause goes into a nested LocalizableString naming the product.
            Object[] parms = new Object[] {subscription, userExit };
            LocalizableString ls = new LocalizableString(ResourceKey.UserExit_IllegalAccessException,
                                                         new String[] {TransformationServerProduct.getProductName()}, 
                                                         TSUtils.getLocalizableExceptionMessage(e));
            handleFireNotificationException(evtAgtType, subscription, EventType.E_SUBSCRIPTION_USER_EXIT_ERROR, parms, ls, e);
            // The mail text is produced in English from the outer message with ls as its nested
            // cause.
            fireMailNotification(evtAgtType, new Event(EventType.E_SUBSCRIPTION_USER_EXIT_ERROR, evtAgtType, 
                                                       event.getSubscription(), TSUtils.getRecursiveLocalizedString(
                                                       new LocalizableString(EventType.E_SUBSCRIPTION_USER_EXIT_ERROR.getResourceKey(),
                                                                             parms, ls), Locale.ENGLISH), event.getOriginator(),
                                                       Utils.printStackTraceToString(e), System.currentTimeMillis()));
        } catch (InstantiationException e) {
            Object[] parms = new Object[] {subscription, userExit };
            LocalizableString ls = new LocalizableString(ResourceKey.UserExit_InstantiationException,
                                                         new String[] {TransformationServerProduct.getProductName()}, 
                                                         TSUtils.getLocalizableExceptionMessage(e));
            handleFireNotificationException(evtAgtType, subscription, EventType.E_SUBSCRIPTION_USER_EXIT_ERROR, parms, ls, e);
            fireMailNotification(evtAgtType, new Event(EventType.E_SUBSCRIPTION_USER_EXIT_ERROR, evtAgtType, 
                                                       event.getSubscription(), TSUtils.getRecursiveLocalizedString(
                                                       new LocalizableString(EventType.E_SUBSCRIPTION_USER_EXIT_ERROR.getResourceKey(), 
                                                                             parms, ls), Locale.ENGLISH), event.getOriginator(),
                                                       Utils.printStackTraceToString(e), System.currentTimeMillis()));
        } catch (ClassNotFoundException e) {
            // Raised when loadClass cannot find the configured class name through the user exit
            // class loader.
            Object[] parms = new Object[] {subscription, userExit };
            LocalizableString ls = new LocalizableString(ResourceKey.UserExit_ClassNotFoundException,
                                                         new String[] {TransformationServerProduct.getProductName()}, 
                                                         TSUtils.getLocalizableExceptionMessage(e));
            handleFireNotificationException(evtAgtType, subscription, EventType.E_SUBSCRIPTION_USER_EXIT_ERROR, parms, ls, e);
            fireMailNotification(evtAgtType, new Event(EventType.E_SUBSCRIPTION_USER_EXIT_ERROR, evtAgtType, 
                                                       event.getSubscription(), TSUtils.getRecursiveLocalizedString(
                                                       new LocalizableString(EventType.E_SUBSCRIPTION_USER_EXIT_ERROR.getResourceKey(),
                                                                             parms, ls), Locale.ENGLISH), event.getOriginator(),
                                                       Utils.printStackTraceToString(e), System.currentTimeMillis()));
        } catch (LinkageError e) {
            // Problems loading or linking the handler class are reported with their own event
            // type, with the stack trace as the third parameter.
            Object[] parms = new Object[] {subscription, userExit, Utils.printStackTraceToString(e) };
            handleFireNotificationException(evtAgtType, subscription, EventType.E_USER_EXIT_LINKAGE_ERROR, parms, e);
            fireMailNotification(evtAgtType, new Event(EventType.E_USER_EXIT_LINKAGE_ERROR, evtAgtType, 
                                                       event.getSubscription(), 
                                                       new LocalizableString(EventType.E_USER_EXIT_LINKAGE_ERROR.getResourceKey(), 
                                                       parms).getEnglishString(), event.getOriginator(), Utils.printStackTraceToString(e),
                                                       System.currentTimeMillis()));
        } catch (VirtualMachineError e) {
            // VirtualMachineError, such as OutOfMemoryError, is rethrown rather than reported,
            // because the Error catch below would otherwise swallow it.
            throw e;
        } catch (ThreadDeath e) {
            /* notifications that abort the thread are traced */
            Trace.traceAlways(e);
        } catch (Error e) {
            // Any other Error is reported as E_USER_EXIT_ERROR with no message parameters. The
            // product name and the error text travel in the cause.
            Object[] parms = new Object[] {};
            LocalizableString cause = new LocalizableString(ResourceKey.UserExit_Error, 
                                                            new Object[] {TransformationServerProduct.getProductName()}, 
                                                            TSUtils.getLocalizableExceptionMessage(e));
            handleFireNotificationException(evtAgtType, subscription, EventType.E_USER_EXIT_ERROR, parms, cause, e);
            fireMailNotification(evtAgtType, new Event(EventType.E_USER_EXIT_ERROR, evtAgtType, event.getSubscription(), 
                                                       new LocalizableString(EventType.E_USER_EXIT_ERROR.getResourceKey(), 
                                                       parms, cause).getEnglishString(), event.getOriginator(),
                                                       Utils.printStackTraceToString(e), System.currentTimeMillis()));
        } catch (SQLException e) {
            // An SQLException from the handler is reported as a notification handler warning, with
            // the exception message as cause.
            Object[] parms = new Object[] {subscription, userExit };
            handleFireNotificationException(evtAgtType, subscription, EventType.W_NOTIFICATION_HANDLER_ERROR, parms,
                                            TSUtils.getLocalizableExceptionMessage(e), e);
            fireMailNotification(evtAgtType, new Event(EventType.W_NOTIFICATION_HANDLER_ERROR, evtAgtType, 
                                                       event.getSubscription(), TSUtils.getRecursiveLocalizedString(
                                                       new LocalizableString(EventType.W_NOTIFICATION_HANDLER_ERROR.getResourceKey(), 
                                                       parms, TSUtils.getLocalizableExceptionMessage(e)), Locale.ENGLISH), 
                                                       event.getOriginator(), Utils.printStackTraceToString(e),
                                                       System.currentTimeMillis()));
        } catch (Exception e) {
            // Every remaining exception is reported the same way as SQLException. This includes
            // ClassCastException when the class does not implement AlertHandlerIF, and anything
            // else the handler throws.
            Object[] parms = new Object[] {subscription, userExit };
            handleFireNotificationException(evtAgtType, subscription, EventType.W_NOTIFICATION_HANDLER_ERROR, parms,
                                            TSUtils.getLocalizableExceptionMessage(e), e);
            fireMailNotification(evtAgtType, new Event(EventType.W_NOTIFICATION_HANDLER_ERROR, evtAgtType, 
                                                       event.getSubscription(), TSUtils.getRecursiveLocalizedString(
                                                       new LocalizableString(EventType.W_NOTIFICATION_HANDLER_ERROR.getResourceKey(), parms, 
                                                       TSUtils.getLocalizableExceptionMessage(e)), Locale.ENGLISH), event.getOriginator(),
                                                       Utils.printStackTraceToString(e), System.currentTimeMillis()));
        }
    }

    /**
     * Tries to send the mail notification for the given event.
     * 
     * @param evtAgtType The event agent type.
     * @param event The event to send.
     */
    private static void fireMailNotification(EventAgentType evtAgtType, Event event) {
        // Resolves the settings of the error event itself, so its side, zone, category and the
        // filter decide whether mail is sent. The subscription fallback applies as for any other
        // event.
        Notification notification = getNotification(event);
        if (notification == null) {
            return;
        }
        
        // A missing entry or a disabled mail channel sends nothing; only the mail channel is used
        // here.
        if (notification.isMailEnabled()) {
            fireMailNotification(evtAgtType, event, notification.getMailHost(), notification.getMailAccount(), notification.getSubmitterPassword(), notification.getSubmitterAddress());       
        }        
    }


    /**
     * Retrieves the filter for either the source or the target.
     * 
     * @param isSource <code>true</code>, if the source filter should be retrieved, otherwise the target filter.
     * @param metadataModel The model to access the metadata database.
     * @return The event filter. If no filter is defined (thus all events are accepted) <code>null</code> is returned.
     */
    public static EventFilter getEventFilter(boolean isSource, MetadataModel metadataModel) {
        // The query runs under LOCK, but sorting and parsing work on the returned list outside it.
        ArrayList<TsMesidFilter> rows;
        synchronized(LOCK) {
            // "0" selects the source rows and "1" the target rows, the same codes setEventFilter
            // writes.
            rows = metadataModel.getTsMesidFilterModel().queryByAgentType(isSource ? "0" : "1");
        }
        // Rows are ordered by part number so the pieces written by setEventFilter join back into
        // the original comma-separated string.
        Collections.sort(rows, new Comparator<TsMesidFilter>() {
            @Override
            public int compare(TsMesidFilter f1, TsMesidFilter f2) {
                return f1.getPart() - f2.getPart();
            }
        });

        StringBuilder sb = new StringBuilder();
        String selectStatus = null;
        for (int i = 0; i < rows.size(); i++) {
            TsMesidFilter row = rows.get(i);
            // The last row's status is kept. With no rows it stays null.
            selectStatus = row.getSelectstatus();
            // Parts are joined without a separator because setEventFilter cuts at fixed
            // 500-character offsets, possibly inside a number. For example, pieces "12,3" and
            // "4,56" rebuild "12,34,56".
            sb.append(row.getMessageid());
        }

        // No rows means no filter, and null tells callers that every event is accepted.
        if (selectStatus == null) {
            return null;
        }

        // An empty id string yields an empty array rather than [""], which Integer.parseInt would
        // reject.
        String[] idStrings = sb.length() == 0 ? new String[0] : sb.toString().split(",");
        int[] ids = new int[idStrings.length];
        for (int i = 0; i < ids.length; i++) {
            int id = Integer.parseInt(idStrings[i]);
            ids[i] = id;
        }
        // Status "1" makes an inclusive filter. Any other status, such as the "2" that
        // setEventFilter writes, makes an exclusive one.
        return new EventFilter("1".equals(selectStatus), ids);
    }

    /**
     * Persists the event filter.
     * 
     * @param eventFilter The event filter. If <code>null</code> the filter is removed and all events are accepted.
     * @param isSource <code>true</code> if the source filter shall be set, otherwise <code>false</code> - the target
     *            filter is set in this case.
     * @param metadataModel The model to access the metadata database.
     */
    public static void setEventFilter(EventFilter eventFilter, boolean isSource, MetadataModel metadataModel) {
        // Memory is updated first, then the old rows of that side are deleted. A null filter
        // leaves the side with no rows, which getEventFilter reads back as null.
        synchronized(LOCK) {
            if (isSource) {
                setSourceFilter(eventFilter);   
            } else {
                setTargetFilter(eventFilter);
            }
            TsMesidFilterModel tsMesidFilterModel = metadataModel.getTsMesidFilterModel(); 
            // All rows of the side are deleted before inserting, so no part of a longer earlier
            // list survives.
            tsMesidFilterModel.deleteByAgentType(isSource ? "0" : "1");
            if (eventFilter == null) {
                return;
            }
            
            StringBuilder sb = new StringBuilder();
            int[] eventIds = eventFilter.getEvents();
            for (int i = 0; i < eventIds.length; i++) {
                int eventId = eventIds[i];
                // Ids are joined as "10,20,30" with no spaces, the form getEventFilter splits on
                // commas.
                if (i > 0) {
                    sb.append(",");
                }
                sb.append(eventId);
            }
            
            // One row object is reused for every part; only the message id piece and the part
            // number change between inserts.
            TsMesidFilter row = new TsMesidFilter();
            row.setAgttype(isSource ? "0" : "1");
            row.setSelectstatus(eventFilter.isInclusive() ? "1" : "2");
            String idString = sb.toString();
            int i = 0;
            // the id list is stored in parts of at most 500 characters
            while (idString.length() > 500) {
                row.setMessageid(idString.substring(0, 500));
                idString = idString.substring(500);
                row.setPart(i + 1);
                tsMesidFilterModel.insert(row);
                i++;
            }
            row.setMessageid(idString);
            row.setPart(i + 1);
            tsMesidFilterModel.insert(row);
        }
    }
    
    /**
     * Reads the stored notifications straight from the metadata through MetadataManager, not from
     * the in-memory map, and without taking LOCK.
     */
    public static Notification[] getNotifications(MetadataModel metadataModel) {
        return MetadataManager.getMetadataManager().getNotifications(metadataModel);
    }

    /**
     * Replaces all current global notification settings with the passed ones.
     * 
     * @param notifications The new notifications.
     * @param metadataModel The model to access the metadata database.
     */
    public static void replaceGlobalNotifications(Notification[] notifications, MetadataModel metadataModel) {
        synchronized (LOCK) {
            // Only global entries, whose notification has a null subscription, are removed.
            // Subscription entries stay, so a subscription's own settings keep taking precedence
            // over the new global ones.
            Iterator<Map.Entry<NotificationKey, Notification>> it = notificationMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<NotificationKey, Notification> entry = it.next();
                Notification notification = entry.getValue();
                if (notification.getSubscription() == null) {
                    it.remove();
                }
            }
            // New entries are keyed the same way as in init. Persistence is delegated to
            // MetadataManager after the map is updated, all under LOCK.
            for (int i = 0; i < notifications.length; i++) {
                Notification notification = notifications[i];
                NotificationKey notificationKey = new NotificationKey(notification.isSourceAgent(), notification.getSubscription(), notification.getZone(), notification.getCategory());
                notificationMap.put(notificationKey, notification);
            }
            MetadataManager.getMetadataManager().replaceGlobalNotifications(notifications, metadataModel);
        }
    }
    
    /**
     * Stores the provided notification.
     * 
     * @param notification The new notification.
     * @param metadataModel The model to access the metadata database.
     */
    public static void setNotification(Notification notification, MetadataModel metadataModel) {
        synchronized (LOCK) {
            // The map entry replaces any existing one with the same key, then the database rows
            // are rewritten.
            NotificationKey notificationKey =
                new NotificationKey(notification.isSourceAgent(), notification.getSubscription(), notification.getZone(), notification
                    .getCategory());
            notificationMap.put(notificationKey, notification);

            String agentType = notification.isSourceAgent() ? "0" : "1";
            // The database stores the global subscription as "", while the map key keeps null.
            String subscription = (notification.getSubscription() == null) ? "" : notification.getSubscription();
            int zoneid = notification.isSourceAgent() ? notification.getZone().getSourceId() : notification.getZone()
                .getTargetId();
            int categoryid = notification.getCategory().getId();
            // Both channel rows for the key are deleted before the two inserts, so repeated calls
            // leave exactly one row per channel.
            metadataModel.getTsAlertHandlersModel().deleteByAllChannels(zoneid, categoryid, agentType, subscription);
            TsAlertHandlers row = new TsAlertHandlers();
            row.setAgttype(agentType);
            row.setCategoryid(categoryid);
            row.setZoneid(zoneid);
            row.setSubscription(subscription);
            // Channel 1 holds the mail settings and channel 2 the user exit class name.
            // getNotification with explicit arguments reads them back using the same numbers.
            row.setChannelid(1);
            row.setIsenabled(notification.isMailEnabled() ? "1" : "0");
            /* Mail host, recipients, sender address and sender password are stored one per line */
            row.setParameter(notification.getMailHost() + "\n" + notification.getMailAccount() + "\n" +
                    notification.getSubmitterAddress() + "\n" + notification.getSubmitterPassword());

            // The same row object is reused for the user exit row; only the channel, enabled flag
            // and parameter change.
            metadataModel.getTsAlertHandlersModel().insert(row);
            row.setChannelid(2);
            row.setIsenabled(notification.isUserExitEnabled() ? "1" : "0");
            row.setParameter(notification.getUserExit());

            metadataModel.getTsAlertHandlersModel().insert(row);
        }
    }

    /**
     * Deletes the notification.
     * 
     * @param isSource <code>true</code>, if it is a source notification, otherwise <code>false</code> for a target
     *            notification.
     * @param subscription The subscription for the notification or <code>null</code> for the global notification.
     * @param zone The event zone.
     * @param category The event category.
     * @param metadataModel The model to access the metadata database.
     */
    public static void deleteNotification(boolean isSource, String subscription, EventZone zone, EventCategory category, MetadataModel metadataModel) {
        synchronized (LOCK) {
            // The key uses the caller's subscription, null for global, before it is replaced by ""
            // for the database.
            NotificationKey notificationKey = new NotificationKey(isSource, subscription, zone, category);
            notificationMap.remove(notificationKey);

            String agttype = isSource ? "0" : "1";
            subscription = (subscription == null) ? "" : subscription;
            int zoneid = isSource ? zone.getSourceId() : zone.getTargetId();
            int categoryid = category.getId();

            // Removes both channel rows for this side, zone, category and subscription.
            metadataModel.getTsAlertHandlersModel().deleteByAllChannels(zoneid, categoryid, agttype, subscription);
        }
    }

    /**
     * Retrieves a specific notification.
     * 
     * @param isSource <code>true</code>, if it is a source notification, otherwise <code>false</code> for a target
     *            notification.
     * @param subscription The subscription for the notification or <code>null</code> for the global notification.
     * @param zone The event zone.
     * @param category The event category.
     * @param metadataModel The model to access the metadata database.
     * @return The notification or <code>null</code> if none is defined.
     */
    public static Notification getNotification(boolean isSource, String subscription, EventZone zone, EventCategory category,
                       MetadataModel metadataModel) {
        // Reads straight from the database, not from the map, and does not take LOCK.
        int zoneid = isSource ? zone.getSourceId() : zone.getTargetId();
        int categoryid = category.getId();
        String source = isSource ? "0" : "1";
        // A null subscription becomes "" to match how setNotification stores global rows. The
        // returned Notification therefore carries "" instead of null.
        subscription = (subscription == null) ? "" : subscription;

        TsAlertHandlers emailAlertHandler = metadataModel.getTsAlertHandlersModel().queryByKey(zoneid, categoryid, source,
                                                                                                       subscription, 1);
        TsAlertHandlers userExitAlertHandler = metadataModel.getTsAlertHandlersModel().queryByKey(zoneid,
                                                                                                         categoryid, source,
                                                                                                         subscription, 2);
        // Returns null only when neither channel row exists. A single row yields a Notification
        // with defaults for the other channel.
        if (emailAlertHandler == null && userExitAlertHandler == null) {
            return null;
        }

        boolean userExitEnabled = false;
        String userExit = "";
        if (userExitAlertHandler != null) {
            userExitEnabled = "1".equals(userExitAlertHandler.getIsenabled());
            userExit = userExitAlertHandler.getParameter();
        }
        
        boolean mailEnabled = false;
        String mailHost = "";
        String mailAccount = "";
        String senderAddress = "";
        String senderPassword = "";

        if (emailAlertHandler != null) {
            // The limit -1 keeps trailing empty fields, so "host\nacct\n\n" still splits into four
            // elements and an empty sender keeps the count at four. A two-line parameter
            // "host\nacct" leaves sender address and password as "".
            String[] split = emailAlertHandler.getParameter().split("\n", -1);
            mailHost = split[0];
            mailAccount = split[1];
            
            /* There are additional fields in the email string when there is a sender setup */
			if (split.length == 4) { //A sender is saved.
				senderAddress = split[2];
				senderPassword = split[3];
			}
            // Only the stored value "1" counts as enabled; anything else, including null, disables
            // the channel.
            mailEnabled = "1".equals(emailAlertHandler.getIsenabled());
        }

        return new Notification(zone, category, isSource, subscription, userExitEnabled, userExit, mailEnabled,
                             mailHost, mailAccount, senderAddress, senderPassword);
    }

    /**
     * Informs this manager that the name of a subscription has changed.
     * 
     * @param isSource <code>true</code>, if it is the source subscription, otherwise <code>false</code> for a target
     *            subscription.
     * @param subScriptionOldName The old subscription name.
     * @param subscriptionNewName The new subscription name.
     */
    public static void subscriptionNameChanged(boolean isSource, String subScriptionOldName, String subscriptionNewName) {
        // Only the in-memory map is changed; the database rows are not touched here.
        synchronized (LOCK) {
            ArrayList<Notification> renamedSubscriptions = new ArrayList<Notification>();
            Iterator<Map.Entry<NotificationKey, Notification>> it = notificationMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<NotificationKey, Notification> entry = it.next();
                Notification notification = entry.getValue();
                // Global entries have a null subscription and never equal the old name, so they
                // are left alone. Each renamed entry is rebuilt with every other setting copied.
                if (notification.isSourceAgent() == isSource && subScriptionOldName.equals(notification.getSubscription())) {
                    it.remove();
                    Notification renamedNotification =
                        new Notification(notification.getZone(), notification.getCategory(), notification.isSourceAgent(), subscriptionNewName, notification
                            .isUserExitEnabled(), notification.getUserExit(), notification.isMailEnabled(), notification.getMailHost(), notification.getMailAccount(), notification.getSubmitterAddress(), notification
                            .getSubmitterPassword());
                    renamedSubscriptions.add(renamedNotification);
                }
            }
            // Renamed entries are put back only after the iteration ends. Adding to a HashMap
            // while iterating its entry set would make the iterator throw
            // ConcurrentModificationException, whereas removal through it.remove is allowed.
            Iterator<Notification> itNewSubscriptionNames = renamedSubscriptions.iterator();
            while (itNewSubscriptionNames.hasNext()) {
                Notification notification = itNewSubscriptionNames.next();
                NotificationKey notificationKey = new NotificationKey(notification.isSourceAgent(), notification.getSubscription(), notification.getZone(), notification.getCategory());
                notificationMap.put(notificationKey, notification);
            }
        }
    }

    /**
     * Informs this manager that the given subscription has been deleted.
     * 
     * @param isSource <code>true</code>, if it is the source subscription, otherwise <code>false</code> for a target
     *            subscription.
     * @param subScriptionName The subscription name.
     */
    public static void subscriptionDeleted(boolean isSource, String subScriptionName) {
        synchronized (LOCK) {
            Iterator<Map.Entry<NotificationKey, Notification>> it = notificationMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<NotificationKey, Notification> entry = it.next();
                Notification notification = entry.getValue();
                // Removes entries of the given side and subscription from memory only. Global
                // entries have a null subscription and never match.
                if (notification.isSourceAgent() == isSource && subScriptionName.equals(notification.getSubscription())) {
                    it.remove();
                }
            }
        }
    }

    /**
     * Map key of one notification slot: side, subscription (null for global), zone and category.
     * Keys stored in the map must not be altered, because the subscription takes part in the hash
     * code.
     */
    private static class NotificationKey {
        private final boolean isSource;
        /**
         * Not final only so that removeSubscription can turn a lookup key into the global key.
         */
        private String subscription;
        private final EventZone zone;
        private final EventCategory category;
        
        NotificationKey(boolean isSource, String subscription, EventZone zone, EventCategory category) {
            this.isSource = isSource;
            this.subscription = subscription;
            this.zone = zone;
            this.category = category;
        }
        
        void removeSubscription() {
            subscription = null;
        }
        
        /**
         * @see Object#equals(Object)
         */
        @Override
        public boolean equals(Object obj) {
            if (obj instanceof NotificationKey) {
                NotificationKey key = (NotificationKey)obj;
                // Zone and category compare by reference, so keys match only when built from the
                // same EventZone and EventCategory instances. Subscriptions are compared through
                // TSUtils.equals.
                return isSource == key.isSource && TSUtils.equals(subscription, key.subscription, true) && zone == key.zone
                    && category == key.category;
            }
            
            return false;
        }
        
        /**
         * @see Object#hashCode()
         */
        @Override
        public int hashCode() {
            // XOR of the parts, with a null subscription counting as 0. The side flips the lowest
            // bit, so two keys that differ only in side get different hashes.
            return (isSource ? 1 : 0) ^ (subscription == null ? 0 : subscription.hashCode()) ^ zone.hashCode() ^ category.hashCode(); 
        }
    }
    
    /**
     * Supplies SMTP credentials when the JavaMail session asks for them, offering either the full
     * sender address or its local part as user name.
     */
    private static class TsAuthenticator extends Authenticator {
        private String submitterAddress;
        private String submitter;
        private String submitterPassword;
        private boolean fullAddressAsName;

        public TsAuthenticator(InternetAddress mailFrom, String submitterPassword) {
            this.submitterAddress = mailFrom.getAddress();
            int index;
            this.submitter = (index = submitterAddress.indexOf('@')) != -1 ? submitterAddress.substring(0, index) : submitterAddress; //only until the first @ symbol
            this.submitterPassword = submitterPassword;
        }
        private String getSubmitter() {
            // fireMailNotification toggles this flag: true for the first send attempt, false for
            // the retry.
            if (fullAddressAsName) {
                return submitterAddress;
            }
            else {
                return submitter;
            }
        }
        @Override
        public PasswordAuthentication getPasswordAuthentication() {
            // JavaMail calls this during authentication, so the user name reflects the flag at the
            // moment of the send.
            return new PasswordAuthentication(getSubmitter(), submitterPassword);
        }

        public void setFullAddressAsName(boolean fullAddressAsName) {
            this.fullAddressAsName = fullAddressAsName;
        }
    }
    
    private static void handleFireNotificationException(EventAgentType evtAgtType, String subscription, EventType evtType, Object[] parms,
                                                        Throwable firingException) {
        // Traces the failure, then records it as an event whose cause is derived from the
        // exception. The originator is set to the EventLogger class name and the time to now.
        Trace.traceAlways(firingException);
       
        EventLogDatabase.getInstance().logEvent(evtType, parms, TSUtils.getLocalizableExceptionMessage(firingException), 
                                                evtAgtType, subscription, EventLogger.class.getName(), firingException, null, System.currentTimeMillis());
    }
    
    private static void handleFireNotificationException(EventAgentType evtAgtType, String subscription, EventType evtType, Object[] parms,
                                                        LocalizableString cause, Throwable firingException) {
        // Works like the other overload, but the caller supplies the localized cause instead of
        // having it derived from the exception.
        Trace.traceAlways(firingException);
     
        EventLogDatabase.getInstance().logEvent(evtType, parms, cause, evtAgtType, subscription, EventLogger.class.getName(), firingException, 
                                                null, System.currentTimeMillis());
    }
    
}
