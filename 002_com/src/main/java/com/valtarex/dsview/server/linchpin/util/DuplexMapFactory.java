/*
 * Builds a DuplexMap<Long, Long> from every bean returned by a model class that is named at
 * runtime, using reflection. getDuplexMap loads the class and passes it to
 * GlobalInjectService.getService. It then calls a listing method on the class, the variant taking
 * a TransactionManager when one is given, and reads a key and a value getter from each bean. The
 * factory is a lazily created singleton.
 */
package com.valtarex.dsview.server.linchpin.util;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.service.GlobalInjectService;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DuplexMapFactory
{
    private static DuplexMapFactory instance;
    private static Map registry;
    /**
     * Method names used by getDuplexMap: index 2 is the no-argument listing method, 3 the listing
     * method that takes a TransactionManager, 1 the key getter and 0 the value getter. Each name
     * is built once, when the class loads.
     */
    private static final String[] strings = { 
	reveal(conceal("")), 
	reveal(conceal("")), 
	reveal(conceal("")), 
	reveal(conceal("")) };
    
    static {
        DuplexMapFactory.instance = null;
        DuplexMapFactory.registry = new HashMap();
    }
    
    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static DuplexMapFactory getInstance() {
        if (DuplexMapFactory.instance == null) {
            synchronized (DuplexMapFactory.class) {
                if (DuplexMapFactory.instance == null) {
                    DuplexMapFactory.instance = new DuplexMapFactory();
                }
            }
        }
        return DuplexMapFactory.instance;
    }
    
    private DuplexMapFactory() {
    }
    
    public DuplexMap<Long, Long> getDuplexMap(final String modelName, final TransactionManager tx) throws ClassNotFoundException, SQLException {
        final int controlFlag = Handler.controlFlag ? 1 : 0;
        // An unknown class name throws ClassNotFoundException, which goes to the caller rather
        // than being logged.
        final Class model = Class.forName(modelName);
        GlobalInjectService.getService(model);
        final DuplexMap<Long, Long> map = new DuplexMap<Long, Long>();
        List objlist = null;
        try {
            if (tx == null) {
                // The class object is passed as the receiver, so the listing method is expected to
                // be static.
                objlist = (List)model.getMethod(DuplexMapFactory.strings[2], (Class<?>[])new Class[0]).invoke(model, new Object[0]);
            }
            else {
                objlist = (List)model.getMethod(DuplexMapFactory.strings[3], TransactionManager.class).invoke(model, tx);
            }
            final Iterator iterator = objlist.iterator();
            do {
                if (!iterator.hasNext()) {
                    return map;
                }
                final Object bean = iterator.next();
                // Getters are looked up on each bean's own runtime class. Because put evicts
                // clashing pairs, a repeated key or value keeps only the pair from the last bean
                // that had it.
                final Method keyGetter = bean.getClass().getMethod(DuplexMapFactory.strings[1], (Class<?>[])new Class[0]);
                final Method valueGetter = bean.getClass().getMethod(DuplexMapFactory.strings[0], (Class<?>[])new Class[0]);
                final Object key = keyGetter.invoke(bean, new Object[0]);
                final Object value = valueGetter.invoke(bean, new Object[0]);
                map.put((Long)key, (Long)value);
            } while (controlFlag == 0);
        }
        catch (NoSuchMethodException ex) {
            // Reflection failures are logged and the map built so far, possibly partial, is
            // returned instead of an exception.
            Logger.getLogger(DuplexMapFactory.class.getName()).log(Level.SEVERE, null, ex);
        }
        catch (SecurityException ex) {
            Logger.getLogger(DuplexMapFactory.class.getName()).log(Level.SEVERE, null, ex);
        }
        catch (IllegalAccessException ex) {
            Logger.getLogger(DuplexMapFactory.class.getName()).log(Level.SEVERE, null, ex);
        }
        catch (IllegalArgumentException ex) {
            Logger.getLogger(DuplexMapFactory.class.getName()).log(Level.SEVERE, null, ex);
        }
        catch (InvocationTargetException ex) {
            Logger.getLogger(DuplexMapFactory.class.getName()).log(Level.SEVERE, null, ex);
        }
        return map;
    }
    
    // Flips the first character of a single-character input
    private static char[] conceal(final String text) {
        char[] bytes = text.toCharArray();
        if (bytes.length < 2) {
            bytes[0] ^= 0x6A;
        }
        return bytes;
    }
    
    // XORs every character with a mask that cycles every five positions
    private static String reveal(final char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            // The mask depends only on i % 5: for example, index 7 gives 7 % 5 = 2 and is XORed
            // with 24.
            chars[i] ^= (char)((i % 5 != 0) ? ((i % 5 != 1) ? ((i % 5 != 2) ? ((i % 5 != 3) ? 106 : 66) : 24) : 51) : 75);
        }
        return new String(chars).intern();
    }
}
