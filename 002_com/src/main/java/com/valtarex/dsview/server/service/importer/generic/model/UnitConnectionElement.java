/*
 * Plain holder of four strings, each null until set; nothing is checked or parsed.
 */
package com.valtarex.dsview.server.service.importer.generic.model;

/**
 * A connection of an imported unit: the local port, its custom label, the connection type and the name of the unit at the other end.
 */
public class UnitConnectionElement {
    /**
     * Kept as text, so the port number is not range-checked here.
     */
    private String port;
    private String customPortLabel;
    private String type;
    /**
     * Holds a unit name rather than a UnitElement, so it can name a unit that is not, or not yet,
     * in the ImportElement.
     */
    private String target;

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getCustomPortLabel() {
        return customPortLabel;
    }

    public void setCustomPortLabel(String customPortLabel) {
        this.customPortLabel = customPortLabel;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }
}
