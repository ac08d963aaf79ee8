package com.valtarex.dsview.server.action.util;

import java.util.HashMap;

interface UpdateProvider 
{
    /**
     * get an update for a status entity
     * @param username  current active account
     * @param update  the update parameters
     * 
     * @return An update object related to a status entity
     */
    public StatusRefreshAction$StatusUpdate getUpdate(String username, HashMap update);
}
