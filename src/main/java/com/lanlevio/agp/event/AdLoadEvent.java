/*
 * An immutable EventBus message holding one int ad type, fixed in the constructor and only read
 * afterwards.
 */
package com.lanlevio.agp.event;

/**
 * Posted on EventBus by the ad service; the screens read its ad type (2: the splash ad closed).
 */
public class AdLoadEvent {

    private final int adTypeValue;

    public AdLoadEvent(int adTypeValue) {
        this.adTypeValue = adTypeValue;
    }

    public int getAdTypeValue() {
        return adTypeValue;
    }
}
