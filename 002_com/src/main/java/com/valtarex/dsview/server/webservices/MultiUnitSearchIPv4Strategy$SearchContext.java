package com.valtarex.dsview.server.webservices;

import com.valtarex.dsview.server.nmms.discover.DiscoveredUnit;

import java.util.ArrayList;
import java.util.HashMap;

public interface MultiUnitSearchIPv4Strategy$SearchContext {

    public void registerThread();

    public void shutdown();

    public void join() throws InterruptedException;

    public String getNextIpAdress();

    public void addDisoveredUnit(DiscoveredUnit discoveredUnit);

    public HashMap getDiscoveredUnitsMap();

    public ArrayList getDiscoveredUnitsList();
}
