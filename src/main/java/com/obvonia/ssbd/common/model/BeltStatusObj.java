/*
 * Holds nine belt-light flags as plain booleans with no JSON names, so it is filled only through
 * its setters and never parsed from a message directly. Its flags match, one for one, the nine
 * flags that GetBeltStatusResp.Light parses.
 */
package com.obvonia.ssbd.common.model;

/**
 * The belt lights of the paired bag-drop unit as last reported by GetBeltStatus.
 */
public class BeltStatusObj {
    /**
     * Each flag starts false until its setter is called. Only collectorStop has a getter in this
     * class, so the other eight can be written here but not read back through it.
     */
    private boolean collectorStop;
    private boolean deskAvailable;
    private boolean deskOn;
    private boolean despatch;
    private boolean heightSensor;
    private boolean label;
    private boolean overWeight;
    private boolean stop;
    private boolean transfer;

    public boolean isCollectorStop() {
        return collectorStop;
    }

    public void setCollectorStop(boolean collectorStop) {
        this.collectorStop = collectorStop;
    }

    public void setDeskAvailable(boolean deskAvailable) {
        this.deskAvailable = deskAvailable;
    }

    public void setDeskOn(boolean deskOn) {
        this.deskOn = deskOn;
    }

    public void setDespatch(boolean despatch) {
        this.despatch = despatch;
    }

    public void setHeightSensor(boolean heightSensor) {
        this.heightSensor = heightSensor;
    }

    public void setLabel(boolean label) {
        this.label = label;
    }

    public void setOverWeight(boolean overWeight) {
        this.overWeight = overWeight;
    }

    public void setStop(boolean stop) {
        this.stop = stop;
    }

    public void setTransfer(boolean transfer) {
        this.transfer = transfer;
    }
}
