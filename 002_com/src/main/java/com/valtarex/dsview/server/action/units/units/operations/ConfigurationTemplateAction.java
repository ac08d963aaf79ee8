package com.valtarex.dsview.server.action.units.units.operations;

import com.valtarex.dsview.server.action.AbstractInputPageAction;

/**
 * The configuration template operation of the units view; it shows its input page.
 */
public class ConfigurationTemplateAction extends AbstractInputPageAction
{
}
