/*
 * Creates the graphics environment with one screen device backed by native code. The constructor
 * initializes the native layer, registers a shutdown hook that calls the native destroy, builds
 * the default device and then starts a thread named SonicBDJ whose body is the native run method.
 * Font family names come from the native font list in SonicFontMetrics.
 */
package com.syrafen.awt;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.util.Locale;

import sun.java2d.SunGraphics2D;
import sun.java2d.SurfaceData;

public class SonicGraphicsEnvironment extends GraphicsEnvironment implements Runnable {
     SonicGraphicsDevice defaultScreenDevice;

     private native static void init();

     final native void destroy();

     public SonicGraphicsEnvironment() {
         System.out.println("in SonicGraphicsEnvironment - calling init");
         // Native setup comes first; the device and the run thread are created only after it
         // returns.
         init();
         System.out.println("in SonicGraphicsEnvironment - after init");
         // release native resources when the VM shuts down
         Runtime.getRuntime().addShutdownHook(new Thread() {
             public void run() {
                 SonicGraphicsEnvironment.this.destroy();
             }
         });

         System.out.println("in SonicGraphicsEnvironment - calling SonicGraphicsDevice");
         defaultScreenDevice= new SonicGraphicsDevice(this);
         System.out.println("in SonicGraphicsEnvironment - calling SonicGraphicsDevice"+defaultScreenDevice);

         // Starts last, after defaultScreenDevice is assigned.
         eventThread = new Thread(this, "SonicBDJ");
         eventThread.start();
     }

     public native void run();

     Thread eventThread;

     public synchronized GraphicsDevice[] getScreenDevices() {
         // Returns a new one-element array on each call, always holding the same device.
         return new GraphicsDevice[] { defaultScreenDevice };
     }

     public GraphicsDevice getDefaultScreenDevice() {
         return defaultScreenDevice;
     }

     public String[] getAvailableFontFamilyNames() {
         return SonicFontMetrics.getFontList();
     }

     public String[] getAvailableFontFamilyNames(Locale l) {
         // The locale is ignored, and the same list is returned as above.
         return SonicFontMetrics.getFontList();
     }

    public Font[] getAllFonts() {
        return null;
    }

    void setWindow(SonicGraphicsDevice device, Window window) {
        // Passes the device's native handle, psd, and the window to native code.
        pSetWindow(device.psd, window);
    }

    private native void pSetWindow(int nFBWindow, Window window);

     /**
      * Returns a <code>Graphics2D</code> object for rendering into the
      * specified <code>Image</code>.
      * @param img the specified <code>Image</code>
      */
     public Graphics2D createGraphics(BufferedImage img) {
         // Draws into the image's primary surface with a white foreground, a black background and
         // a 12-point plain Dialog font.
         return new SunGraphics2D(SurfaceData.getPrimarySurfaceData(img), Color.white, Color.black,
                                  new Font(Font.DIALOG, Font.PLAIN, 12));
     }

}
