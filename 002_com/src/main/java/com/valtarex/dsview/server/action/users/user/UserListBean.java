package com.valtarex.dsview.server.action.users.user;

import com.valtarex.dsview.server.action.DSViewBean;

/**
 * Form bean for a request on a list of users.
 */
public class UserListBean implements DSViewBean {
    private String oids;
    private String action;
    private String token;
    private String location;
    private String view;

    public String getOids() {
        return oids;
    }

    public void setOids(String oids) {
        this.oids = oids;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * @return the location
     */
    public String getLocation() {
        return location;
    }

    /**
     * @param location the location to set
     */
    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * @return the view
     */
    public String getView() {
        return view;
    }

    /**
     * @param view the view to set
     */
    public void setView(String view) {
        this.view = view;
    }

}
