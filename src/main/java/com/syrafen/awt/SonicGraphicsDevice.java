/*
 * Stands for the one screen. The constructor fetches the screen surface handle once, which
 * SonicGraphics(Window) and the configuration then read from psd, and builds a single
 * SonicDefaultGraphicsConfiguration around itself. getConfigurations() returns a new one-element
 * array on each call.
 */
package com.syrafen.awt;

import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.Window;

/**
 * The screen: its surface comes from the device, with one configuration.
 */
public class SonicGraphicsDevice extends GraphicsDevice {

    /* the screen surface */
    int psd;

    private SonicGraphicsEnvironment mEnvironment;
    private SonicGraphicsConfiguration mConfiguration;

    private static native int getScreenPSD();

    SonicGraphicsDevice(SonicGraphicsEnvironment environment) {
        mEnvironment = environment;
        psd = getScreenPSD();
        mConfiguration = new SonicDefaultGraphicsConfiguration(this);
    }

    public int getType() {
        return TYPE_RASTER_SCREEN;
    }

    public String getIDstring() {
        return "SonicScreen";
    }

    public GraphicsConfiguration[] getConfigurations() {
        return new GraphicsConfiguration[] { mConfiguration };
    }

    public GraphicsConfiguration getDefaultConfiguration() {
        return mConfiguration;
    }

    /**
     * Hands the window to the device as well.
     */
    public void setFullScreenWindow(Window w) {
        // The superclass records the window first; then the environment is told which window this
        // device now shows.
        super.setFullScreenWindow(w);
        mEnvironment.setWindow(this, w);
    }
}
