/*
 * Holds constants and state shared by the servlet filters; activeRequests is one static registry
 * for the whole application, not one per filter instance.
 */
package com.valtarex.dsview.server.servlet;

import java.util.Locale;

/**
 * What the web application's filters share: whether plain HTTP is let through to the web services,
 * how often the session maintainer reports, the registry of the requests in progress per session,
 * and the locale that the user interface falls back to for Chinese.
 */
public class DSViewFilter
{
    /** The server answers on HTTPS alone (start: one SSL connector). */
    public static final boolean ALLOW_HTTP = false;

    /** Milliseconds between two reports of the session maintainer. */
    public static final long SESSION_MAINTAINER_PERIOD = 60000L;

    /** The threads working for each session (FilterDSViewServerAuthentication registers each request). */
    static final SessionThreadMaintainer activeRequests = new SessionThreadMaintainer();

    /**
     * The locale to show a page or message in: a Chinese locale is shown in English, any other as it is.
     */
    public static Locale getLocaleZhToEn(Locale locale)
    {
        // Only the language is compared, so zh_CN and zh_TW both become English, and a null locale
        // comes back as null.
        if (locale != null && Locale.CHINESE.getLanguage().equals(locale.getLanguage()))
            return Locale.ENGLISH;
        return locale;
    }
}
