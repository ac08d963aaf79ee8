/*
 * Evaluates JSTL expression-language strings either against a JSP PageContext or against a plain
 * Map of variables, using two shared JSTL evaluators built once in the static block. Each typed
 * helper calls the base evaluate of its family with a target class, casts the result and
 * substitutes a default when the result is null. A null expression skips evaluation and returns
 * null, so it always yields the default. The PageContext family reports failures as JspException
 * carrying the ELException as cause, while the Map family throws IllegalArgumentException with
 * only a message.
 */
package com.valtarex.dsview.server.util;

import com.valtarex.dsview.server.db.DbBean;

import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

import org.apache.taglibs.standard.lang.jstl.ELException;
import org.apache.taglibs.standard.lang.jstl.JSTLVariableResolver;
import org.apache.taglibs.standard.lang.jstl.VariableResolver;

public class ELEvaluator
{
    /**
     * Both evaluators are built once when the class loads and are shared by every call. The first
     * resolves names through the JSP scopes of a PageContext; the second resolves them through
     * MapVariableResolver against whatever Map is passed as context.
     */
    static
    {
        jstlEvaluator = new org.apache.taglibs.standard.lang.jstl.ELEvaluator(new JSTLVariableResolver());
        mapEvaluator = new org.apache.taglibs.standard.lang.jstl.ELEvaluator(new MapVariableResolver());
    }

    private ELEvaluator() {}

    /**
     * Base of the PageContext overloads. A null expr returns null without touching the evaluator.
     * Otherwise the JSTL evaluator parses expr and converts the value to clazz. Any ELException
     * becomes a JspException whose message is strings[0] followed by expr and whose cause is the
     * original exception.
     */
    public static Object evaluate(final String expr, final PageContext pageContext, final Class clazz)
            throws JspException
    {
        if (expr == null)
        {
            return null;
        }

        try
        {
            // The two trailing nulls pass no function map and no default prefix to the evaluator.
            return jstlEvaluator.evaluate(expr, pageContext, clazz, null, null);
        }
        catch (ELException e)
        {
            throw new JspException(strings[0] + expr, e);
        }
    }

    public static Object evaluate(final String expr, final PageContext pageContext) throws JspException
    {
        return evaluate(expr, pageContext, Object.class);
    }

    /**
     * Asks for Object.class, so no conversion is applied. defValue replaces any null result,
     * including the one produced for a null expr.
     */
    public static Object evaluate(final String expr, final PageContext pageContext, final Object defValue)
            throws JspException
    {
        Object obj = evaluate(expr, pageContext, Object.class);
        if (obj == null)
        {
            obj = defValue;
        }
        return obj;
    }

    public static String evaluateString(final String expr, final PageContext pageContext) throws JspException
    {
        return evaluateString(expr, pageContext, null);
    }

    /**
     * Requesting String.class lets the evaluator convert the value before the cast. defValue,
     * which is null when reached from the two-argument form, replaces only a null result.
     */
    public static String evaluateString(final String expr, final PageContext pageContext, final String defValue)
            throws JspException
    {
        String string = (String) evaluate(expr, pageContext, String.class);
        if (string == null)
        {
            string = defValue;
        }
        return string;
    }

    public static int evaluateInt(final String expr, final PageContext pageContext) throws JspException
    {
        return evaluateInt(expr, pageContext, 0);
    }

    /**
     * The null check must come before intValue(), because unboxing a null Integer throws. The
     * two-argument form passes 0, so a null result and a real 0 cannot be told apart.
     */
    public static int evaluateInt(final String expr, final PageContext pageContext, final int defValue)
            throws JspException
    {
        Integer number = (Integer) evaluate(expr, pageContext, Integer.class);
        return number == null ? defValue : number.intValue();
    }

    public static long evaluateLong(final String expr, final PageContext pageContext) throws JspException
    {
        return evaluateLong(expr, pageContext, 0);
    }

    /**
     * Same pattern as evaluateInt with Long.class; the short form passes 0 as the default.
     */
    public static long evaluateLong(final String expr, final PageContext pageContext, final long defValue)
            throws JspException
    {
        Long number = (Long) evaluate(expr, pageContext, Long.class);
        return number == null ? defValue : number.longValue();
    }

    public static DbBean evaluateDbBean(final String expr, final PageContext pageContext) throws JspException
    {
        return evaluateDbBean(expr, pageContext, null);
    }

    /**
     * DbBean.class is the requested target, so the returned object is cast directly. def, which is
     * null in the short form, replaces a null result.
     */
    public static DbBean evaluateDbBean(final String expr, final PageContext pageContext, final DbBean def)
            throws JspException
    {
        DbBean dbBean = (DbBean) evaluate(expr, pageContext, DbBean.class);
        if (dbBean == null)
        {
            dbBean = def;
        }
        return dbBean;
    }

    public static boolean evaluateBoolean(final String expr, final PageContext pageContext) throws JspException
    {
        return evaluateBoolean(expr, pageContext, false);
    }

    /**
     * Same pattern with Boolean.class; the short form defaults to false.
     */
    public static boolean evaluateBoolean(final String expr, final PageContext pageContext, final boolean defValue)
            throws JspException
    {
        Boolean b = (Boolean) evaluate(expr, pageContext, Boolean.class);
        return b == null ? defValue : b.booleanValue();
    }

    /**
     * Map counterpart of the base evaluate: identifiers in expr are looked up as keys of
     * variableMap. A null expr returns null. An ELException becomes an IllegalArgumentException
     * whose message is strings[1] followed by expr; the ELException is not attached as cause.
     */
    public static Object evaluate(final String expr, final Map variableMap, final Class clazz)
            throws IllegalArgumentException
    {
        if (expr == null)
        {
            return null;
        }

        try
        {
            return mapEvaluator.evaluate(expr, variableMap, clazz, null, null);
        }
        catch (ELException e)
        {
            throw new IllegalArgumentException(strings[1] + expr);
        }
    }

    public static Object evaluate(final String expr, final Map variableMap) throws IllegalArgumentException
    {
        return evaluate(expr, variableMap, Object.class);
    }

    /**
     * Same null-to-default rule as the PageContext overload. Any IllegalArgumentException comes
     * from the evaluate call placed before the try.
     */
    public static Object evaluate(final String expr, final Map variableMap, final Object defValue)
            throws IllegalArgumentException
    {
        Object obj = evaluate(expr, variableMap, Object.class);
        try
        {
            if (obj == null)
            {
                obj = defValue;
            }
        }
        catch (IllegalArgumentException e)
        {
            throw e;
        }
        return obj;
    }

    public static String evaluateString(final String expr, final Map variableMap) throws IllegalArgumentException
    {
        return evaluateString(expr, variableMap, null);
    }

    public static String evaluateString(final String expr,
                                        final Map variableMap,
                                        final String defValue) throws IllegalArgumentException
    {
        String string = (String) evaluate(expr, variableMap, String.class);
        try
        {
            if (string == null)
            {
                string = defValue;
            }
        }
        catch (IllegalArgumentException e)
        {
            throw e;
        }
        return string;
    }

    public static int evaluateInt(final String expr, final Map variableMap) throws IllegalArgumentException
    {
        return evaluateInt(expr, variableMap, 0);
    }

    /**
     * Returns defValue before reaching intValue(), since unboxing a null Integer would throw.
     */
    public static int evaluateInt(final String expr, final Map variableMap, final int defValue)
            throws IllegalArgumentException
    {
        Integer number = (Integer) evaluate(expr, variableMap, Integer.class);
        try
        {
            if (number == null)
            {
                return defValue;
            }
        }
        catch (IllegalArgumentException e)
        {
            throw e;
        }
        return number.intValue();
    }

    public static long evaluateLong(final String expr, final Map variableMap) throws IllegalArgumentException
    {
        return evaluateLong(expr, variableMap, 0);
    }

    public static long evaluateLong(final String expr, final Map variableMap, final long defValue)
            throws IllegalArgumentException
    {
        Long number = (Long) evaluate(expr, variableMap, Long.class);
        try
        {
            if (number == null)
            {
                return defValue;
            }
        }
        catch (IllegalArgumentException e)
        {
            throw e;
        }
        return number.longValue();
    }

    public static DbBean evaluateDbBean(final String expr, final Map variableMap) throws IllegalArgumentException
    {
        return evaluateDbBean(expr, variableMap, null);
    }

    public static DbBean evaluateDbBean(final String expr, final Map variableMap, final DbBean defValue)
            throws IllegalArgumentException
    {
        DbBean bean = (DbBean) evaluate(expr, variableMap, DbBean.class);
        try
        {
            if (bean == null)
            {
                bean = defValue;
            }
        }
        catch (IllegalArgumentException e)
        {
            throw e;
        }
        return bean;
    }

    public static boolean evaluateBoolean(final String expr, final Map variableMap) throws IllegalArgumentException
    {
        return evaluateBoolean(expr, variableMap, false);
    }

    public static boolean evaluateBoolean(final String expr,
                                          final Map variableMap,
                                          final boolean defValue) throws IllegalArgumentException
    {
        Boolean b = (Boolean) evaluate(expr, variableMap, Boolean.class);
        try
        {
            if (b == null)
            {
                return defValue;
            }
        }
        catch (IllegalArgumentException e)
        {
            throw e;
        }
        return b.booleanValue();
    }

    /**
     * Serves mapEvaluator, which passes the variableMap argument as the context object. The
     * context is cast to Map, and a name with no key resolves to null.
     */
    private static class MapVariableResolver implements VariableResolver
    {
        public Object resolveVariable(final String name, final Object variableMap)
        {
            return ((Map)variableMap).get(name);
        }
    }

    /**
     * Assigned by the static block even though that block appears earlier in the text; this is
     * legal because these declarations have no initializer and do not reset the values.
     */
    private static org.apache.taglibs.standard.lang.jstl.ELEvaluator jstlEvaluator;

    private static org.apache.taglibs.standard.lang.jstl.ELEvaluator mapEvaluator;



    /**
     * Message prefixes: index 0 starts each JspException message and index 1 starts each
     * IllegalArgumentException message.
     */
    private static final String[] strings = {
            decodeString(decodeChars(""))
            ,decodeString(decodeChars(""))};

    private static char[] decodeChars(String src) {char[] chars = src.toCharArray();if (chars.length < 2) {chars[0] ^= 0x75;}return chars;}

    /**
     * Rewrites each char in place by XOR with one of five fixed keys chosen by its index mod 5,
     * then interns the resulting String.
     */
    private static String decodeString(char[] strArray) {int peepes = 0;for(int size = strArray.length; peepes < size; peepes++){char ch = strArray[peepes];switch (peepes % 5) {case 0: ch ^= 0x4D; break;case 1: ch ^= 0x2A; break;case 2: ch ^= 0x19; break;case 3: ch ^= 0x77; break;default: ch ^= 0x75;}strArray[peepes] = ch;}return new String(strArray).intern();}
}
