/*
 * Holds one CRUD event, made of a source id, a bean and an event type, and delivers it by
 * reflection to a static handler on the bean's domain class. Delivery happens only when that class
 * is in the manager's modelListeners collection. The static accessors give same-package code the
 * fields, and a way to trigger dispatch, without calling instance methods.
 */
package com.valtarex.dsview.event;

import com.valtarex.dsview.server.db.DbBean;

class ModelCrudEventTask {

    /**
     * The handler's method name is built once, when the class loads, from the helper pair below.
     */
    private static final String encodedMethodName = decodeString(decodeChars(""));
    private int sourceId;
    final ModelEventManager eventManager;
    private DbBean dbBean;
    private CRUDEventType eventType;

    public ModelCrudEventTask(ModelEventManager eventManager, int iSourceId, DbBean theBean, CRUDEventType theType) {
        this.eventManager = eventManager;
        this.sourceId = iSourceId;
        this.dbBean = theBean;
        this.eventType = theType;
    }

    // Invokes the static handler method of the bean's domain class by reflection, if that class is registered
    private void dispatchToDomainClass() {
        Class<?> domainClass = this.dbBean.getDomainClass();
        // Domain classes missing from the listener collection are skipped silently.
        if (this.eventManager.modelListeners.contains(domainClass)) {
            try {
                // getDeclaredMethod finds only a method declared on the class itself, not an
                // inherited one, with parameters (CRUDEventType, DbBean). Passing null to invoke
                // means it must be static. Any reflection error, or any exception the handler
                // throws, is caught and discarded.
                domainClass.getDeclaredMethod(encodedMethodName, new Class[]{CRUDEventType.class, DbBean.class}).invoke(null, new Object[]{this.eventType, this.dbBean});
            } catch (Exception e) {
            }
        }
    }

    static int getSourceId(ModelCrudEventTask task) {
        return task.sourceId;
    }

    static void dispatch(ModelCrudEventTask task) {
        task.dispatchToDomainClass();
    }

    static CRUDEventType getEventType(ModelCrudEventTask task) {
        return task.eventType;
    }

    static DbBean getDbBean(ModelCrudEventTask task) {
        return task.dbBean;
    }

    private static char[] decodeChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 14);
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        int length = chars.length;
        char[] chars2 = chars;
        // Each char is XORed with one of five keys chosen by its position modulo 5, so the pattern
        // repeats every five chars. The passed array is changed in place, and the interned result
        // is shared with equal strings.
        for (int i = 0; i < length; i++) {
            char ch = chars2[i];
            int ch2 = ch;
            int ch3 = i % 5;
            if (ch3 == 0) {
                ch2 = ch ^ 12;
            } else if (ch3 == 1) {
                ch2 = ch ^ 124;
            } else if (ch3 == 2) {
                ch2 = ch ^ 38;
            } else if (ch3 == 3) {
                ch2 = ch ^ 11;
            } else {
                ch2 = ch ^ 14;
            }
            chars2[i] = (char) ch2;
        }
        return new String(chars2).intern();
    }
}
