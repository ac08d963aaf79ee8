/*
 * Runnable that calls UnitElementViews.initView each time run is invoked.
 */
package com.valtarex.dsview.server.action.units.views.elementviews;

public class UnitElementViews$Startup implements Runnable {
    public void run() {
        UnitElementViews.initView();
    }
}
