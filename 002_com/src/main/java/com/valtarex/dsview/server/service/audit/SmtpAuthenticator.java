/*
 * Reads the credentials on every authentication request instead of caching them, so a change held
 * by EmailNotificationService applies to the next request.
 */
package com.valtarex.dsview.server.service.audit;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

// Supplies the SMTP user name and password configured in EmailNotificationService
class SmtpAuthenticator extends Authenticator
{
    private SmtpAuthenticator()
    {
    }

    public PasswordAuthentication getPasswordAuthentication()
    {
        String username = EmailNotificationService.getSmtpUserName();
        String password = EmailNotificationService.getSmtpUserPassword();

        return new PasswordAuthentication(username, password);
    }

    /**
     * The only non-private constructor; it ignores its marker argument and delegates to the
     * private one.
     */
    SmtpAuthenticator(SmtpAuthenticatorAccess marker)
    {
        this();
    }
}
