/*
 * Extends FeatureInterface with what an add-on exposes: setup from a map, accessors for the
 * interfaces of the external nmmapi package, getters for the metadata types of the nmm util
 * packages, and cleanup. Every method declares NmmOperationException, so a caller must handle it
 * on each call, the plain getters included.
 */
package com.valtarex.dsview.server.service.nmm;

import com.valtarex.dsview.external.nmmapi.ConfigManagementInterface;
import com.valtarex.dsview.external.nmmapi.DialupManagementInterface;
import com.valtarex.dsview.external.nmmapi.FaultManagementInterface;
import com.valtarex.dsview.external.nmmapi.NmmManagementInterface;
import com.valtarex.dsview.external.nmmapi.OperationInterface;
import com.valtarex.dsview.external.nmmapi.ToolInterface;
import com.valtarex.dsview.external.nmmapi.WebRequestInterface;
import com.valtarex.dsview.server.util.nmm.Consolidation;
import com.valtarex.dsview.server.util.nmm.Identity;
import com.valtarex.dsview.server.util.nmm.Requirements;
import com.valtarex.dsview.server.util.nmm.metadata.DecksMetaData;
import com.valtarex.dsview.server.util.nmm.metadata.Elements;
import com.valtarex.dsview.server.util.nmm.metadata.Navigation;
import com.valtarex.dsview.server.util.nmm.metadata.Operations;
import com.valtarex.dsview.server.util.nmm.metadata.Tools;
import com.valtarex.dsview.server.util.nmm.metadata.UnitViews;
import java.util.Map;

public interface AddOnFeatureInterface extends FeatureInterface
{
    /**
     * Takes a raw Map, so the types of its keys and values are not checked at compile time.
     */
    void setup(Map elmMap) throws NmmOperationException;
    FaultManagementInterface getFaultManagementInterface() throws NmmOperationException;
    ConfigManagementInterface getConfigManagementInterface() throws NmmOperationException;
    DialupManagementInterface getDialupManagementInterface() throws NmmOperationException;
    WebRequestInterface getWebRequestInterface() throws NmmOperationException;
    OperationInterface getOperationInterface() throws NmmOperationException;
    ToolInterface getToolInterface() throws NmmOperationException;
    NmmManagementInterface getNmmManagementInterface() throws NmmOperationException;
    /**
     * The metadata getters return the typed objects of the nmm util packages, except images, which
     * come back as a plain Object that the caller must cast.
     */
    Identity getIdentityData() throws NmmOperationException;
    Navigation getNavigationsData() throws NmmOperationException;
    Requirements getRequirementsData() throws NmmOperationException;
    Consolidation getConsolidationData() throws NmmOperationException;
    Object getImagesData() throws NmmOperationException;
    DecksMetaData getDecksData() throws NmmOperationException;
    Elements getElementsData() throws NmmOperationException;
    UnitViews getViewsData() throws NmmOperationException;
    Operations getOperationsData() throws NmmOperationException;
    Tools getToolData() throws NmmOperationException;
    void cleanup() throws NmmOperationException;
}
