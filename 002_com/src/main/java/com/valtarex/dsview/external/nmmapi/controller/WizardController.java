/*
 * Adds a back step that runs the default card transition with no validation, and reports itself as
 * stateful.
 */
package com.valtarex.dsview.external.nmmapi.controller;

public class WizardController
  extends DeckController
{
  public void executeBack()
  {
    getControllerData().performDefaultCardTransition();
  }

  public boolean isStateless()
  {
    return false;
  }
}
