/*
 * Exposes the id of the control that was used and the error count, and triggers the default card
 * validation and the default card transition.
 */
package com.valtarex.dsview.external.nmmapi.controller;

/**
 * What a deck controller reads and drives of the deck it controls: the
 * control that was used, the validation errors and the default card
 * validation and transition.
 */
public interface ControllerData
{
    String getControlId();

    int getErrorCount();

    void performDefaultCardValidation();

    void performDefaultCardTransition();
}
