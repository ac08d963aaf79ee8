/*
 * Holds the configuration of one service: its name, implementing class, execution plan name,
 * display and fail flags, a sorted map from dependent service names to class names, and a map from
 * resource names to paths. A new instance starts with the sync execution plan, display on and
 * failure not allowed. The copy constructor builds new maps and Boolean objects, so a copy can be
 * edited without changing its source. Equality and hash code use only name and class name, so list
 * code treats two entries with the same pair as duplicates. Dependent services are created by
 * reflection from their stored class names.
 */
package com.valtarex.dsview.server.lifecycle.config;

import com.valtarex.dsview.server.lifecycle.IDSViewCoreService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ServiceElement {

    private String name;

    private String className;

    private String executionPlan;

    private Boolean displayStatus;

    private Boolean allowedToFail;

    /**
     * Maps a dependent service name to its class name; the skip-list keeps keys sorted, so
     * dependent services are listed in ascending name order.
     */
    private ConcurrentSkipListMap<String, String> dependentServices;

    /**
     * Maps a resource name to its path; addResource uses putIfAbsent, so the first path given for
     * a name is the one kept.
     */
    private ConcurrentHashMap<String, String> resources;

    /**
     * Defaults used when the configuration leaves a field unset.
     */
    public ServiceElement() {
        executionPlan = IDSViewCoreService.ExecutionPlan.sync.name();
        displayStatus = new Boolean(true);
        allowedToFail = new Boolean(false);
        dependentServices = new ConcurrentSkipListMap<String, String>();
        resources = new ConcurrentHashMap<String, String>();
    }

    /**
     * The source's flags must not be null, because booleanValue is called on them below.
     */
    public ServiceElement(ServiceElement copy) {
        this.executionPlan = IDSViewCoreService.ExecutionPlan.sync.name();
        this.displayStatus = new Boolean(true);
        this.allowedToFail = new Boolean(false);
        this.dependentServices = new ConcurrentSkipListMap<String, String>();
        this.resources = new ConcurrentHashMap<String, String>();
        this.name = copy.name;
        this.className = copy.className;
        this.dependentServices = new ConcurrentSkipListMap<String, String>();
        // Entries are copied into the new map, so a later addDependentService on either object
        // does not affect the other.
        for (Map.Entry<String, String> entry : copy.dependentServices.entrySet()) {
            this.dependentServices.put(entry.getKey(), entry.getValue());
        }
        this.resources = new ConcurrentHashMap<String, String>();
        // The copy goes through addResource; source keys are unique, so every source entry is
        // copied.
        for (Map.Entry<String, String> entry : copy.getResources().entrySet()) {
            this.addResource(entry.getKey(), entry.getValue());
        }
        this.executionPlan = copy.executionPlan;
        this.displayStatus = new Boolean(copy.displayStatus.booleanValue());
        this.allowedToFail = new Boolean(copy.allowedToFail.booleanValue());
    }

    public String getClassName() {
        return className;
    }

    public String getName() {
        return name;
    }

    public String getExecutionPlan() {
        return executionPlan;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setExecutionPlan(String executionPlan) {
        this.executionPlan = executionPlan;
    }

    public Boolean getDisplayStatus() {
        return displayStatus;
    }

    public void setDisplayStatus(Boolean displayStatus) {
        this.displayStatus = displayStatus;
    }

    public Boolean getAllowedToFail() {
        return allowedToFail;
    }

    public void setAllowedToFail(Boolean isRequired) {
        this.allowedToFail = isRequired;
    }

    /**
     * Keyed by the dependent's name, so a second dependency with the same name keeps the first
     * class name; a null name is rejected by ConcurrentSkipListMap with a NullPointerException.
     */
    public void addDependentService(ServiceElement dependentService) {
        dependentServices.putIfAbsent(dependentService.getName(), dependentService.getClassName());
    }

    /**
     * Returns a snapshot in ascending key order; dependencies added later do not appear in the
     * returned list.
     */
    public List<String> getDependentServiceNames() {
        List<String> names = new ArrayList<String>();
        for (String key : dependentServices.keySet()) {
            names.add(key);
        }
        return names;
    }

    public void addResource(String name, String path) {
        resources.putIfAbsent(name, path);
    }

    /**
     * A read-only view, not a copy, so resources added later through addResource show up in it.
     */
    public Map<String, String> getResources() {
        return Collections.unmodifiableMap(resources);
    }

    /**
     * Returns null for a name that was never added.
     */
    public String getDependentServiceClass(String dependentServiceName) {
        return dependentServices.get(dependentServiceName);
    }

    /**
     * Instantiates the class through its no-arg constructor and casts it to Runnable.
     * InstantiationException and IllegalAccessException are logged at SEVERE with a prefix from
     * messages and null is returned. ClassNotFoundException propagates to the caller, and a class
     * that is not a Runnable causes an uncaught ClassCastException.
     */
    public Runnable createDependentService(String dependentServiceClassName) throws ClassNotFoundException {
        Runnable service = null;
        try {
            service = (Runnable) Class.forName(dependentServiceClassName).newInstance();
        } catch (InstantiationException e) {
            Logger.getLogger(ServiceElement.class.getName()).log(Level.SEVERE, messages[1] + dependentServiceClassName,
                    e);
        } catch (IllegalAccessException e) {
            Logger.getLogger(ServiceElement.class.getName()).log(Level.SEVERE, messages[0] + dependentServiceClassName,
                    e);
        }
        return service;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final ServiceElement coreServiceElementEntry = (ServiceElement) obj;
        // Both name and className must be non-null here; flags, plan, resources and dependencies
        // play no part in equality.
        if (!this.name.equals(coreServiceElementEntry.name)) {
            return false;
        }
        if (!this.className.equals(coreServiceElementEntry.className)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Start at 27 * 13 = 351, then for each field multiply by 13 and add its hash, or -1 when
        // null; with both fields null: 351 * 13 - 1 = 4562, then 4562 * 13 - 1 = 59305. Only the
        // fields that equals compares are used, so equal objects hash alike.
        int hashSeed = 13;
        int hashCode = 27 * hashSeed;
        hashCode = hashCode * hashSeed + (null != name ? name.hashCode() : -1);
        hashCode = hashCode * hashSeed + (null != className ? className.hashCode() : -1);
        return hashCode;
    }

    // -------------------------------------------------------------------
    // Code obfuscation
    // -------------------------------------------------------------------

    private static final String[] messages = {
            decode(toChars("")),
            decode(toChars(""))};

    // -------------------------------------------------------------------
    // Decoding of the XOR-masked message strings declared above
    // -------------------------------------------------------------------
    private static char[] toChars(String s) {
        // A one-character string has that character XORed with 'u'; longer strings are passed to
        // decode unchanged.
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 'u');
        }
        return chars;
    }

    private static String decode(char[] chars) {
        // XORs each character in place with a key picked by position mod 5: positions 0 to 3 use
        // 'f', '8', 'O' and 'h', and position 4 keeps the default 'u'; index 7 gives 7 % 5 = 2, so
        // it is XORed with 'O'.
        for (int i = 0, s = chars.length; i < s; ++i) {
            char m = 'u';
            switch (i % 5) {
                case 0:
                    m = 'f';
                    break;
                case 1:
                    m = '8';
                    break;
                case 2:
                    m = 'O';
                    break;
                case 3:
                    m = 'h';
                    break;
            }
            chars[i] = (char) (chars[i] ^ m);
        }
        // Interning returns the shared canonical instance of the decoded text.
        return new String(chars).intern();
    }
}
