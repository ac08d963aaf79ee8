package com.valtarex.dsview.server.util;

import java.util.Locale;
import java.util.ResourceBundle;
import java.util.TimeZone;

/**
 * The Class Localization.
 */
public class Localization implements Cloneable {

    /** The resource bundle. */
    private ResourceBundle resourceBundle;

    /** The locale. */
    private Locale locale;

    /** The time zone. */
    private TimeZone timeZone;

    /**
     * Gets the resource bundle.
     *
     * @return the resource bundle
     */
    public ResourceBundle getResourceBundle() {
        return resourceBundle;
    }

    /**
     * Gets the locale.
     *
     * @return the locale
     */
    public Locale getLocale() {
        return locale;
    }

    /**
     * Gets the country.
     *
     * @return the country
     */
    public String getCountry() {
        return locale.getCountry().toLowerCase();
    }

    public TimeZone getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(TimeZone timeZone) {
        this.timeZone = timeZone;
    }

    /**
     * Sets the resource bundle.
     * 
     * @param resourceBundle
     *            the new resource bundle
     */
    public void setResourceBundle(ResourceBundle resourceBundle) {
        this.resourceBundle = resourceBundle;
    }

    /**
     * Sets the locale.
     * 
     * @param locale
     *            the new locale
     */
    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#clone()
     */
    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

}
