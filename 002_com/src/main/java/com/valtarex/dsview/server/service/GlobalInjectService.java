/*
 * Holds one process-wide Guice injector, built from the JPA and base modules when run executes;
 * getInstance and getService read it through the static field. getService needs run to have
 * completed first, because until then instance is null.
 */
package com.valtarex.dsview.server.service;

import com.valtarex.dsview.common.BaseGuiceModule;
import com.valtarex.dsview.common.JPAModule;
import com.google.inject.Guice;
import com.google.inject.Injector;

import java.util.ArrayList;
import java.util.List;

public class GlobalInjectService implements Runnable {
    Injector injector;
    private static GlobalInjectService instance = null;

    public GlobalInjectService() {
    }

    public static GlobalInjectService getInstance() {
        return instance;
    }

    @Override
    public void run() {
        // Each call to run replaces both the instance and its injector.
        instance = new GlobalInjectService();
        List m = new ArrayList();
        m.add(new JPAModule());
        m.add(new BaseGuiceModule());
        instance.injector = Guice.createInjector(m);
    }

    public static <T> T getService(Class<T> type) {
        return instance.injector.getInstance(type);
    }
}
