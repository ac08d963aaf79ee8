/*
 * Lists the view names an NMM supports, and tests one name against them.
 */
package com.valtarex.dsview.server.service.nmm;

import java.util.Set;

public interface NavigationFeatureInterface extends FeatureInterface
{
    Set getSupportedViews();
    boolean isViewSupported(String viewName);
}
