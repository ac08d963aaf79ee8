/*
 * Sets up what a test needs to call a SOAP service binding directly on its own thread. open()
 * builds a reference-counted TransactionManager and a Guice injector once per JVM and puts them
 * into GlobalInjectService by reflection. signIn() stores a fresh domain and user and registers a
 * proxied HttpSession with SessionMonitor. call() installs the Axis MessageContext whose header
 * carries the session id. Tests call open() in @BeforeClass, then signIn() or call() before the
 * service calls, and use assertFault to get the AxisFault an expected refusal ends in.
 */
package com.valtarex.dsview.server.webservices;

import com.valtarex.dsview.common.BaseGuiceModule;
import com.valtarex.dsview.common.JPAModule;
import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.model.Domain;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.valtarex.dsview.server.util.LoginHelper;
import com.valtarex.dsview.server.util.SessionMonitor;
import com.valtarex.dsview.transaction.EntityManagerContext;
import com.valtarex.dsview.transaction.EntityManagerWrapper;
import com.google.inject.AbstractModule;
import com.google.inject.Guice;
import com.google.inject.spi.Element;
import com.google.inject.spi.Elements;
import com.google.inject.spi.StaticInjectionRequest;
import com.google.inject.util.Modules;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;

import org.apache.axis.AxisFault;
import org.apache.axis.Message;
import org.apache.axis.MessageContext;
import org.apache.axis.server.AxisServer;
import org.junit.Assume;

/**
 * What the SOAP service tests share: the injector of the server on the database test (its transaction
 * manager does what TransactionManagerImpl does, whose hidden strings keep it from loading), a domain
 * with a user signed in to a web session that SessionMonitor holds, and the Axis call context whose
 * SOAP header names that session (set through the engine's protected setter, hence the AxisServer).
 */
public class WebServiceTestSupport extends AxisServer {
    /**
     * Set by the first open(); once it is non-null, the injector is installed too, and later calls
     * return at once.
     */
    private static TransactionManager tm;

    /** Opens the persistence unit and the server's injector once; skips the test where there is none. */
    public static synchronized TransactionManager open() throws Exception {
        // An assumption, not an assertion: without the persistence unit on the classpath the test
        // is skipped, and this runs before the cached return, so every caller is checked.
        Assume.assumeNotNull(WebServiceTestSupport.class.getResource("/META-INF/persistence.xml"));
        if (tm != null)
            return tm;
        // Must stay ahead of the entity manager factory creation on the next line.
        System.setProperty("hibernate.connection.url", "jdbc:postgresql://127.0.0.1:5432/test");
        final EntityManagerContext context = new EntityManagerContext(new JPAModule().provideEntityManagerFactory());
        // Transactions are reference-counted on the current context's EntityManagerWrapper: nested
        // begin/end pairs share one database transaction, and only the outermost end finishes it.
        tm = new TransactionManager() {
            public EntityManagerWrapper getEntityManagerWrapper() {
                return context.getEntityManager();
            }

            public void begin() {
                EntityManagerWrapper w = getEntityManagerWrapper();
                // The count goes up first, so a nested begin just joins the transaction already
                // running.
                w.increase();
                if (!w.isTransactionActive())
                    w.beginTransaction();
            }

            public void end() {
                EntityManagerWrapper w = getEntityManagerWrapper();
                w.decrease();
                // Example: begin, begin, end leaves the count at 1 and returns here; only the
                // second end, at 0, flushes and commits.
                if (w.getRef() > 0)
                    return;
                // A rollback-only transaction is not flushed, because the rollback below discards
                // its changes anyway.
                if (w.isMustFlush() && !w.isRollbackOnly())
                    w.flush();
                if (w.isRollbackOnly())
                    w.rollback();
                else
                    w.commit();
                // Runs after either outcome, so the wrapper is cleared once per outermost
                // transaction.
                w.clear();
            }

            public void setRollbackOnly() {
                getEntityManagerWrapper().setRollbackOnly();
            }

            public EntityManager getEntityManager() {
                return getEntityManagerWrapper().getEntityManager();
            }

            public int getRefNO() {
                return getEntityManagerWrapper().getRef();
            }

            public int getTransactionID() {
                return getEntityManagerWrapper().getTransactionID();
            }
        };
        GlobalInjectService service = new GlobalInjectService();
        // GlobalInjectService gets its private injector field set to the test injector, and then
        // its static instance field set to this service, so lookups through the global service
        // find the test bindings.
        Field injector = GlobalInjectService.class.getDeclaredField("injector");
        injector.setAccessible(true);
        // JPAModule with its TransactionManager binding replaced by the one above, plus those of
        // the server's BaseGuiceModule bindings that survive loadable().
        injector.set(service, Guice.createInjector(Modules.override(new JPAModule()).with(new AbstractModule() {
            protected void configure() {
                bind(TransactionManager.class).toInstance(tm);
            }
        }), Elements.getModule(loadable(Elements.getElements(new BaseGuiceModule())))));
        Field instance = GlobalInjectService.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, service);
        return tm;
    }

    /** The server's bindings less the static injections of the classes whose hidden strings keep them from loading. */
    private static List<Element> loadable(List<Element> elements) {
        // Class.forName also runs the class's static initialiser, and any Throwable from loading
        // or initialising it, errors included, drops that element here instead of at injector
        // creation; elements other than static injection requests are always kept.
        List<Element> kept = new ArrayList<Element>();
        for (Element element : elements) {
            try {
                if (element instanceof StaticInjectionRequest)
                    Class.forName(((StaticInjectionRequest) element).getType().getName());
                kept.add(element);
            } catch (Throwable t) {
                // left out, as the persistence unit leaves out such an entity
            }
        }
        return kept;
    }

    /** A new domain with a user of it, signed in to a new web session; the call context names the session. */
    public static User signIn() throws Exception {
        Domain domain = new Domain();
        // The nanoTime suffix gives each call a new name, so runs against the same database do not
        // clash; the name is reused as the user name and the session id.
        domain.setName("ws-test-" + System.nanoTime());
        domain.save();
        User user = new User();
        user.setName(domain.getName());
        user.setDomainId(domain.getOid());
        user.save();
        final Map<String, Object> attributes = new HashMap<String, Object>();
        // The signed-in user is kept under LoginHelper.SESSION_USER as the user's oid boxed in a
        // Long.
        attributes.put(LoginHelper.SESSION_USER, Long.valueOf(user.getOid()));
        final String id = domain.getName();
        // Only getId, getAttribute and setAttribute are answered; every other method returns null,
        // and one with a primitive return type would throw NullPointerException through the proxy,
        // so the session supports only these three.
        HttpSession session = (HttpSession) Proxy.newProxyInstance(HttpSession.class.getClassLoader(),
                new Class[] { HttpSession.class }, (proxy, method, args) -> {
                    switch (method.getName()) {
                    case "getId":
                        return id;
                    case "getAttribute":
                        return attributes.get(args[0]);
                    case "setAttribute":
                        return attributes.put((String) args[0], args[1]);
                    default:
                        return null;
                    }
                });
        SessionMonitor monitor = new SessionMonitor();
        // Announces the session to SessionMonitor the way a servlet container does when a session
        // is created, so the monitor holds it under its id.
        monitor.sessionCreated(new HttpSessionEvent(session));
        call("<sessionId>" + id + "</sessionId>");
        return user;
    }

    /** Makes the current Axis call one whose SOAP header holds the given credential elements. */
    public static void call(String credentials) throws Exception {
        // A new context each time, so credentials from an earlier call never carry over.
        MessageContext context = new MessageContext(null);
        // Each credential element gets the s: prefix: "<sessionId>a</sessionId>" first becomes
        // "<s:sessionId>a<s:/sessionId>", and the second replace turns "<s:/" into "</s:". An
        // empty string gives an empty credentials element.
        context.setRequestMessage(new Message("<e:Envelope xmlns:e=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<e:Header><s:SessionHeader xmlns:s=\"urn:test\"><s:credentials>" + credentials.replace("<", "<s:")
                        .replace("<s:/", "</s:") + "</s:credentials></s:SessionHeader></e:Header><e:Body/></e:Envelope>"));
        // Axis keeps the current message context per thread, so the service must be called on the
        // thread that called this.
        setCurrentMessageContext(context);
    }

    /** A call of a service operation. */
    public interface Call {
        /**
         * Declared to throw Exception so that a lambda can wrap a service method that throws
         * checked exceptions.
         */
        Object run() throws Exception;
    }

    /** The SOAP fault the call ends in; the test fails when it ends without one. */
    public static AxisFault assertFault(Call call) throws Exception {
        try {
            // Only AxisFault is caught: any other exception escapes and fails the test by itself,
            // and a normal return reaches the AssertionError.
            call.run();
        } catch (AxisFault fault) {
            return fault;
        }
        throw new AssertionError("no fault");
    }
}
