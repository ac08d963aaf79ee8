/*
 * Value holder for one operation type: its numeric database value, the id text, display text,
 * confirmation message and deck id. The only constructor sets every field, and the getters just
 * read them.
 */
package com.valtarex.dsview.server.util.operations;

/**
 * The OperationTypeData class stores information used for an operation
 */
public class OperationTypeData {
    /**
     * These initial values are always overwritten by the constructor. The fields are
     * package-private, so same-package code can still change them.
     */
    String operationId = "";
    int dbaseValue = -1;
    String displayValue = "";
    String confirmMsg = "";
    String deckId = "";

    /**
     * Stores the arguments as given, without checks. OperationTypeHelper passes the decimal text
     * of dbaseValue as opId, for example 1031 and "1031".
     */
    public OperationTypeData(String opId, int dbaseValue, String displayVal,
            String confirmMsg, String deckId) {
        this.operationId = opId;
        this.dbaseValue = dbaseValue;
        this.displayValue = displayVal;
        this.confirmMsg = confirmMsg;
        this.deckId = deckId;
    }

    public String getId() {
        return operationId;
    }

    public int getDbaseValue() {
        return dbaseValue;
    }

    public String getDisplayValue() {
        return displayValue;
    }

    public String getConfirmMsg() {
        return confirmMsg;
    }

    public String getDeckId() {
        return deckId;
    }
}
