/*
 * Keeps partner names and their launch URLs as the properties of a single settings row with owner
 * -1. find loads that row, or prepares an unsaved one. The map accessors read and replace the
 * row's properties in memory, and nothing reaches the database until save. A partner counts as an
 * installed instance only when its URL is not blank.
 */
package com.valtarex.dsview.server.model.partner;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.model.Settings;
import com.google.inject.Inject;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

/**
 * The partner definitions: each partner's name with the URL that launches it, kept as the properties of
 * one settings row (owned by no object). A partner with a URL is an installed instance.
 */
public class Partners {
    /** The name of the settings row that holds the partners. */
    private static final String SETTINGS_NAME = Partners.class.getName();

    /**
     * Static injection: the injector must set this before find or save is used, or both run
     * without a transaction manager.
     */
    @Inject
    protected static TransactionManager transaction;

    private final Settings settings;

    private Partners(Settings settings) {
        this.settings = settings;
    }

    /** The stored partner definitions; a new, empty set if none was stored yet. */
    public static Partners find() throws SQLException {
        // The row is looked up by this class's name with owner -1, so there is exactly one partner
        // set per installation.
        Settings settings = Settings.find(transaction, "o.name = ?1 and o.ownerId = ?2",
                new Object[] { SETTINGS_NAME, -1L });
        if (settings == null) {
            // A settings row that does not exist yet is only built here. It stays unsaved until
            // save, so a find without a save leaves the database untouched.
            settings = new Settings();
            settings.setName(SETTINGS_NAME);
            settings.setOwnerId(-1L);
            settings.setTargetId(-1L);
        }
        return new Partners(settings);
    }

    /** Whether a partner has a URL to launch it with. */
    public static boolean anyPartnerInstances() {
        try {
            // Any database failure reads as no partners rather than as an error.
            return !find().getPartnersInstanceList().isEmpty();
        } catch (SQLException e) {
            return false;
        }
    }

    /** The partners' names with their URLs, by name. */
    public LinkedHashMap getPartnersMap() {
        // The TreeMap sorts entries by partner name, and the LinkedHashMap keeps that sorted order
        // for the caller.
        return new LinkedHashMap(new TreeMap(settings.getProperties()));
    }

    public void setPartnersMap(LinkedHashMap partners) {
        // Replaces the whole property set rather than merging, so a partner missing from the map
        // is dropped. A null URL is stored as an empty string, which getPartnersInstanceList then
        // treats as not installed.
        Properties properties = new Properties();
        for (Iterator i = partners.entrySet().iterator(); i.hasNext();) {
            Map.Entry entry = (Map.Entry) i.next();
            properties.setProperty(String.valueOf(entry.getKey()),
                    entry.getValue() == null ? "" : String.valueOf(entry.getValue()));
        }
        settings.setProperties(properties);
    }

    /** The installed partners: the entries (name, URL) whose URL is set. */
    public Collection getPartnersInstanceList() {
        Collection instances = new ArrayList();
        for (Iterator i = getPartnersMap().entrySet().iterator(); i.hasNext();) {
            Map.Entry entry = (Map.Entry) i.next();
            if (String.valueOf(entry.getValue()).trim().length() > 0)
                instances.add(entry);
        }
        return instances;
    }

    public void save() throws SQLException {
        // Writes the in-memory properties, including a row newly built by find, through the
        // injected transaction manager.
        settings.save(transaction);
    }
}
