/*
 * Turns audit log entries into notification mails on a thread of their own. update, called by the
 * audit log's observable, only queues each entry. run takes the entries one at a time and passes
 * each to notify. notify matches the entry's event key and unit against every stored notification
 * and sends one mail per match through sendEmail, which builds a JavaMail session from the SMTP
 * system properties. The thread serves only while it is the registered instance, so setInstance
 * must point at it before it starts, or run ends at once.
 */
package com.valtarex.dsview.server.service.audit;

import com.valtarex.dsview.server.action.system.server.InterfaceSysConstants;
import com.valtarex.dsview.server.model.AuditLogEntry;
import com.valtarex.dsview.server.model.EmailNotification;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.UnitGroupMapping;
import com.valtarex.lib.debug.Trace;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Mails the audit log entries that email notifications ask for: observes the
 * audit log, and for each new entry sends one mail to each notification whose
 * events hold the entry's event (and whose unit groups, when it names any,
 * hold the entry's unit). The SMTP server and its login are the settings
 * named in InterfaceSysConstants, read from the system properties.
 */
public class EmailNotificationService extends Thread implements Observer
{
    /**
     * The running service; run keeps serving only while this points at its own thread, so
     * replacing or clearing it stops the loop after the next entry is taken.
     */
    private static EmailNotificationService instance;

    /**
     * Entries handed over by update and consumed by run; unbounded, so offer never drops an entry
     * and never blocks the thread that logged it.
     */
    private final BlockingQueue<AuditLogEntry> entries = new LinkedBlockingQueue<AuditLogEntry>();

    EmailNotificationService()
    {
        super(EmailNotificationService.class.getSimpleName());
        // Daemon, so this thread alone never keeps the JVM running.
        setDaemon(true);
    }

    public static EmailNotificationService getInstance()
    {
        return instance;
    }

    static void setInstance(EmailNotificationService service)
    {
        instance = service;
    }

    public static String getSmtpServer()
    {
        return System.getProperty(InterfaceSysConstants.EMAIL_SMTP_ADDRESS);
    }

    public static String getSmtpUserName()
    {
        return System.getProperty(InterfaceSysConstants.EMAIL_SMTP_USER_NAME);
    }

    public static String getSmtpUserPassword()
    {
        return System.getProperty(InterfaceSysConstants.EMAIL_SMTP_USER_PASSWORD);
    }

    private static boolean isLoginRequired()
    {
        // parseBoolean gives false for a missing property or any value other than "true" in any
        // case, so login stays off unless it is set.
        return Boolean.parseBoolean(System.getProperty(InterfaceSysConstants.EMAIL_SMTP_LOGIN_REQUIRED));
    }

    /**
     * Whether a mail server is set.
     */
    public static boolean isMailServerAvailable()
    {
        String server = getSmtpServer();
        // A value of only blanks counts as unset; notify checks this for every entry, so setting
        // the property later takes effect without a restart.
        return server != null && server.trim().length() > 0;
    }

    /**
     * Sends one mail through the given mail host (the set SMTP server when
     * none is given) to the comma-separated destinations, from the sender,
     * copied to the comma-separated cc addresses.
     */
    public static void sendEmailNotification(String mailHost, String to, String from, String cc, String body)
            throws AddressException, MessagingException
    {
        // sendEmail takes the sender before the destinations, so from and to trade places here;
        // the mail gets no subject.
        sendEmail(mailHost, from, to, cc, null, body);
    }

    private static void sendEmail(String mailHost, String from, String to, String cc, String subject, String body)
            throws AddressException, MessagingException
    {
        Properties props = new Properties();
        // A null or empty host falls back to the SMTP server property; notify always passes null,
        // so its mails always go to that server.
        props.put("mail.smtp.host", mailHost == null || mailHost.length() == 0 ? getSmtpServer() : mailHost);
        Session session;
        if (isLoginRequired())
        {
            props.put("mail.smtp.auth", "true");
            // Authentication is switched on only when the login setting is true; otherwise the
            // session has no authenticator.
            session = Session.getInstance(props, new SmtpAuthenticator(new SmtpAuthenticatorAccess()));
        }
        else
        {
            session = Session.getInstance(props);
        }
        MimeMessage message = new MimeMessage(session);
        // With no sender, the From header is left unset.
        if (from != null && from.length() > 0)
        {
            message.setFrom(new InternetAddress(from));
        }
        // InternetAddress.parse splits the comma-separated list; a malformed address throws
        // AddressException before anything is sent.
        message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(to));
        if (cc != null && cc.length() > 0)
        {
            message.setRecipients(Message.RecipientType.CC, InternetAddress.parse(cc));
        }
        if (subject != null)
        {
            message.setSubject(subject);
        }
        // A null body is sent as empty text.
        message.setText(body == null ? "" : body);
        Transport.send(message);
    }

    @Override
    public void update(Observable observable, Object entry)
    {
        if (entry instanceof AuditLogEntry)
        {
            // Sending mail can be slow, so it is kept off the caller's thread; notifications that
            // are not audit entries are ignored.
            entries.offer((AuditLogEntry) entry);
        }
    }

    @Override
    public void run()
    {
        // Registering here rather than in the constructor means entries are only received once the
        // thread runs; the finally block removes the registration however the loop ends.
        AuditLogService.getObservable().addObserver(this);
        try
        {
            while (instance == this)
            {
                // take blocks until an entry arrives; an interrupt while waiting ends the loop.
                notify(entries.take());
            }
        }
        catch (InterruptedException e)
        {
            // shut down
        }
        finally
        {
            AuditLogService.getObservable().deleteObserver(this);
        }
    }

    private void notify(AuditLogEntry entry)
    {
        // Entries taken while no server is set are dropped, not kept for later.
        if (!isMailServerAvailable())
        {
            return;
        }
        AuditEvent event = AuditEvent.getInstance(entry.getCategory(), entry.getEventId());
        // Entries whose category and id name no known event are dropped.
        if (event == null)
        {
            return;
        }
        // A key "a:b" becomes "a.b" and is matched against the tokens of each notification's event
        // list.
        String eventKey = event.getCategoryAndId().replace(':', '.');
        try
        {
            for (EmailNotification notification : EmailNotification.findAll())
            {
                // A failure for one notification is logged and the loop moves on, so one bad
                // address does not stop the other mails.
                try
                {
                    if (tokens(notification.getNotifyEvents()).contains(eventKey) && inUnitGroups(notification, entry))
                    {
                        // The body is the event date, the event name, the unit name when there is
                        // one, then the entry's description, separated by spaces.
                        sendEmail(null, notification.getFromAddress(), notification.getToAddress(), null,
                                notification.getSubject(), entry.getEventDate() + " " + event.getName() + " "
                                        + (entry.getUnitName() == null ? "" : entry.getUnitName() + " ")
                                        + entry.getDescription());
                    }
                }
                catch (Exception e)
                {
                    Trace.logError(getName(), e.getMessage(), e);
                }
            }
        }
        catch (Exception e)
        {
            // Reached when loading the notifications fails; the entry is then lost.
            Trace.logError(getName(), e.getMessage(), e);
        }
    }

    /**
     * An empty unit-group list matches every entry. Otherwise the entry needs a unit with at least
     * one group mapping whose id, as a decimal string, is in the list. Example: list "4, 9" and a
     * unit mapped to group 9 gives true; an entry with no unit gives false.
     */
    private static boolean inUnitGroups(EmailNotification notification, AuditLogEntry entry) throws Exception
    {
        Set<String> groups = tokens(notification.getNotifyUnitGroups());
        if (groups.isEmpty())
        {
            return true;
        }
        Unit unit = entry.getUnit();
        if (unit == null)
        {
            return false;
        }
        for (Iterator it = unit.getUnitGroupMappings().iterator(); it.hasNext();)
        {
            if (groups.contains(String.valueOf(((UnitGroupMapping) it.next()).getUnitGroupId())))
            {
                return true;
            }
        }
        return false;
    }

    private static Set<String> tokens(String list)
    {
        Set<String> tokens = new HashSet<String>();
        if (list != null)
        {
            // Commas, semicolons and spaces all separate, and runs of them yield no empty tokens,
            // so "a.1;a.2, a.3" gives three tokens; duplicates collapse in the set.
            for (StringTokenizer st = new StringTokenizer(list, ",; "); st.hasMoreTokens();)
            {
                tokens.add(st.nextToken());
            }
        }
        return tokens;
    }
}
