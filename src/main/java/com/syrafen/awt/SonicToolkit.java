/*
 * Supplies AWT toolkit services on a platform where the screen, images and fonts are reached
 * through native calls and integer psd handles. The constructor builds the graphics environment
 * and its default configuration, sets up logging, and reads a system property into a static
 * double-buffer flag. sync later uses that flag to decide whether HScenes are drawn onto the
 * screen psd before the native flush, all under the HAVi paint lock. getImage reuses images from a
 * static SoftCache keyed by file name or URL, while the createImage variants wrap a new SonicImage
 * around a file, URL, byte-array or producer source and fall back to a placeholder image when
 * construction fails. Focus state lives in static fields shared by every KeyboardFocusManagerPeer
 * this class returns, and Frame is the only component type given a non-null peer.
 */
package com.syrafen.awt;

import com.syrafen.util.BDJ_Trace;
import com.syrafen.util.logging.Logger;
import com.vidiom.havi.ui.HaviToolkit;
import com.vidiom.havi.ui.port.generic.Toolkit;

import java.awt.Button;
import java.awt.Canvas;
import java.awt.Checkbox;
import java.awt.CheckboxMenuItem;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Label;
import java.awt.List;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.PopupMenu;
import java.awt.PrintJob;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.ScrollPane;
import java.awt.Scrollbar;
import java.awt.SystemTray;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.TrayIcon;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.peer.DragSourceContextPeer;
import java.awt.im.InputMethodHighlight;
import java.awt.im.spi.InputMethodDescriptor;
import java.awt.image.ColorModel;
import java.awt.image.DirectColorModel;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;
import java.awt.image.MemoryImageSource;
import java.awt.peer.ButtonPeer;
import java.awt.peer.CanvasPeer;
import java.awt.peer.CheckboxMenuItemPeer;
import java.awt.peer.CheckboxPeer;
import java.awt.peer.ChoicePeer;
import java.awt.peer.DialogPeer;
import java.awt.peer.FileDialogPeer;
import java.awt.peer.FontPeer;
import java.awt.peer.FramePeer;
import java.awt.peer.KeyboardFocusManagerPeer;
import java.awt.peer.LabelPeer;
import java.awt.peer.ListPeer;
import java.awt.peer.MenuBarPeer;
import java.awt.peer.MenuItemPeer;
import java.awt.peer.MenuPeer;
import java.awt.peer.PanelPeer;
import java.awt.peer.PopupMenuPeer;
import java.awt.peer.RobotPeer;
import java.awt.peer.ScrollPanePeer;
import java.awt.peer.ScrollbarPeer;
import java.awt.peer.SystemTrayPeer;
import java.awt.peer.TextAreaPeer;
import java.awt.peer.TextFieldPeer;
import java.awt.peer.TrayIconPeer;
import java.awt.peer.WindowPeer;
import java.io.FilePermission;
import java.io.IOException;
import java.net.SocketPermission;
import java.net.URL;
import java.security.AccessController;
import java.security.Permission;
import java.security.PrivilegedAction;
import java.util.Map;
import java.util.Properties;

import sun.awt.KeyboardFocusManagerPeerImpl;
import sun.awt.LightweightFrame;
import sun.awt.SunToolkit;
import sun.misc.SoftCache;

public class SonicToolkit extends SunToolkit {

    private static final boolean DEBUG      = false;
    private static final boolean DEBUG_SYNC = false;

    /**
     * Name of the system property the constructor reads. Its parsed value goes into the static
     * doubleBufferScenes, so the last toolkit constructed decides what every caller of
     * isDoubleBufferScenes and sync sees.
     */
    private static String DoubleBufferScenesPropertyString = "sonic.awt.doublebufferscene";
    private static boolean doubleBufferScenes = false;

    /**
     * Built once per toolkit by the constructor. defaultGC is handed to every offscreen image made
     * by createImage(Component, int, int).
     */
    private SonicGraphicsEnvironment localEnv = null;
    private SonicGraphicsConfiguration defaultGC = null;
    private  Logger mLogger = null;

    /**
     * Native queries for the height and width of the surface named by a psd handle.
     */
    public static native int getHeightPSD(int psd);
    public static native int getWidthPSD(int psd);

    /**
     * Reads the property inside doPrivileged, so callers with fewer permissions on the stack do
     * not block the read. The result is null when the property is unset.
     */
    public static String getSystemPropertyPrivileged(final String key) {
        String value = null;

        value = (String)AccessController.doPrivileged(new
		    PrivilegedAction() {
                public Object run() {
                    return System.getProperty(key);
                }
            });

        return value;
    }

    /**
     * Read once when the class loads. isJ2ME compares it against two fixed VM names.
     */
    private static final String vmName = getSystemPropertyPrivileged("java.vm.name");

    /**
     * True only when the VM name matches one of the two CDC names, ignoring case. For example,
     * "j2me(tm) cdc vm" gives true and "J2ME(TM) CLDC VM" gives false.
     */
    public static boolean isJ2ME() {
      if(vmName.equalsIgnoreCase("J2ME(TM) CDC-HI VM") ||vmName.equalsIgnoreCase("J2ME(TM) CDC VM")) {
	return true;
      } else {
	return false;
      }
    }

    /**
     * The environment must exist before its default screen device can supply the configuration
     * cast to defaultGC.
     */
    public SonicToolkit() {
        localEnv      = new SonicGraphicsEnvironment();
        defaultGC     = (SonicGraphicsConfiguration)
            localEnv.defaultScreenDevice.getDefaultConfiguration();

        mLogger = Logger.getLogger();
        mLogger.enableCVMDebugTrace();

        // The default passed to getProperty is the flag's current static value, so an absent
        // property keeps whatever an earlier toolkit set. Only "true" in any case turns the flag
        // on: "TRUE" gives true, while "yes" or "1" gives false.
        doubleBufferScenes =
            ((System.getProperty(DoubleBufferScenesPropertyString,
                new Boolean(doubleBufferScenes).toString()))
                .equalsIgnoreCase("true"));
    }

    /**
     * Both dimensions come straight from native calls. This differs from getScreenWidth and
     * getScreenHeight, which read the default configuration's bounds instead.
     */
    public Dimension getScreenSize() {
        int x= getScreenSizeX();
        int y= getScreenSizeY();

        Dimension dim = new Dimension(x, y);
        return dim;
    }

    private native int getScreenSizeX();
    private native int getScreenSizeY();

    /**
     * Returns a new SonicGraphics for the window on each call; no instance is kept by the toolkit.
     */
    public Graphics getGraphics(Window window) {
        return new SonicGraphics(window);
    }

    public GraphicsEnvironment getLocalGraphicsEnvironment() {
        return localEnv;
    }

    public native int getScreenResolution();

    /**
     * Uses the static GraphicsEnvironment lookup rather than localEnv, so the answer follows
     * whatever environment AWT reports as local.
     */
    public ColorModel getColorModel() {
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsDevice gd = ge.getDefaultScreenDevice();
        GraphicsConfiguration gc = gd.getDefaultConfiguration();
        return gc.getColorModel();
    }

    public String[] getFontList() {
        return  SonicFontMetrics.getFontList();
    }


    public FontMetrics getFontMetrics(Font font) {
        return SonicFontMetrics.getFontMetrics(font, true);
    }


    /**
     * Holding the HAVi paint lock for the whole sequence keeps scene drawing and the native flush
     * from interleaving with other code that paints under the same lock. With double buffering
     * off, only nativeSync runs.
     */
    public void sync() {
        synchronized(HaviToolkit.getPaintSyncLockObject()) {
            if (isDoubleBufferScenes()) {
                int psd = ((SonicGraphicsDevice)GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()).psd;
                // A zero psd means there is no screen surface. The method then returns early,
                // before nativeSync, so nothing is flushed on this call.
                if(psd == 0) {
                    System.out.println("SonicToolkit.sync Warning: Default screen device PSD is null.");
                    return;
                }

                // Creates a Graphics object to work on screenPSD without changing
                // scene PSDs
                SonicGraphics nativeGraphics = new SonicGraphics(psd, true);
                // Draw scenes to screenPSD so it can be sync'd
                Toolkit.drawHScenes(nativeGraphics);
                // The temporary graphics is released before nativeSync flushes the surface it drew
                // on.
                nativeGraphics.dispose();
            }
            // Sync down to graphics surface
            nativeSync();
        }
    }

    private native void nativeSync();

    public native void beginPaint();

    /**
     * Native image helpers. getImageProducerFromPSD depends on extractPSDToMemory's layout: width
     * at index 0, height at index 1, then the pixels.
     */
    static native int [] decodeImageToMemory(byte [] buf,int offset,int length);
    static native int decodeImageToPSD(byte [] buf,int offset,int length);
    static native int [] extractPSDToMemory(int psd);

    /**
     * One cache is shared by both getImageFromHash overloads and by every toolkit instance.
     * Because SoftCache entries can be reclaimed under memory pressure, each lookup must cope with
     * a miss.
     */
    static SoftCache imgCache = new SoftCache();

    /**
     * Synchronized on the class, so lookups from any thread and the clear in dispose are
     * serialized. A cached image is reused only while its psd is nonzero. Otherwise the entry is
     * removed and tk.createImage is called while the lock is still held, and the new image is
     * cached only when it is non-null.
     */
    static synchronized Image getImageFromHash(java.awt.Toolkit tk,URL url) {
        Image img = (Image) imgCache.get(url);

        if ((img != null) && (((SonicImage) img).psd != 0))
            return img;

        if (img != null) {
            imgCache.remove(url);
        }

        img = tk.createImage(url);

        if (img != null) {
            imgCache.put(url, img);
        }

        return img;
    }
    /**
     * For a 2x1 surface, extractPSDToMemory returns four ints [2, 1, p0, p1], so MemoryImageSource
     * reads pixels from offset 2 with a scan width of w. A null array from native code gives a
     * null producer.
     */
    static ImageProducer getImageProducerFromPSD(int psd) {
        int []data = extractPSDToMemory(psd);

        if (data == null) {
            return null;
        }

        int w = data[0];
        int h = data[1];
        // 32-bit ARGB layout: alpha in bits 24–31, red in 16–23, green in 8–15 and blue in 0–7.
        ColorModel cm =
            new DirectColorModel(32, 0x00ff0000, 0x0000ff00, 0x000000ff, 0xff000000);

        return new MemoryImageSource(w, h, cm, data, 2, w);
    }

    /**
     * Same rules as the URL overload, keyed by file name. A String and a URL that name the same
     * file occupy separate cache entries.
     */
    static synchronized Image getImageFromHash(java.awt.Toolkit tk,String filename) {
        Image img = (Image) imgCache.get(filename);

        if ((img != null) && (((SonicImage) img).psd != 0))
            return img;

        if (img != null) {
            imgCache.remove(filename);
        }

        img = tk.createImage(filename);

        if (img != null) {
            imgCache.put(filename, img);
        }

        return img;
    }

    /**
     * getImage may hand back the same cached instance to several callers, whereas createImage
     * always builds a new image.
     */
    public Image getImage(String filename) {
        return getImageFromHash(this,filename);
    }

    public Image getImage(URL url) {
        return getImageFromHash(this,url);
    }

    /**
     * The read check runs before the try block, so a SecurityException reaches the caller. Any
     * other failure while building the source or image falls back to SonicImage(null, true), the
     * same constructor createImage(byte[]) uses with its bad-data flag. Null is returned only if
     * that fallback also throws.
     */
    public Image createImage(String filename) {
            java.lang.SecurityManager security = System.getSecurityManager();

            if (security != null) {
                security.checkRead(filename);
            }

            Image sonicImg = null;
            try {
                ImageProducer source =
                    new SonicFileImageSource(filename);

                sonicImg = new SonicImage(source);
            } catch (Exception e) {
                System.out.print("<J> Exception creating image: "+e.getMessage()+"\n");
                try {
                    sonicImg = new SonicImage(null,true);
                } catch (Exception e2) {
                    System.out.print("<J> Exception 2 creating image: "+e2.getMessage()+"\n");
                    sonicImg = null;
                }
            }
            return sonicImg;
        }
        public Image createImage(URL url) {
            Image sonicImg = null;

            /**
             * A URL can represent either a local file or a remote
             * resource, so the permission to check depends on the
             * location.
             */
            SecurityManager sm = System.getSecurityManager();
            if (sm != null) {
                try {
                    // The exact permission needed by the connection is checked first; the narrower
                    // checks in the catch below run only if this one is denied.
                    Permission perm = url.openConnection().getPermission();
                    if (perm != null) {
                        try {
                            sm.checkPermission(perm);
                        } catch (SecurityException se) {
                            // if not allowed - test if allowed to read/connect,
                            // using just the host:port or filename.
                            if ((perm instanceof FilePermission) &&
                                perm.getActions().indexOf("read") != -1) {
                                sm.checkRead(perm.getName());
                            } else if ((perm instanceof SocketPermission) &&
                                       perm.getActions().indexOf("connect") != -1) {
                                sm.checkConnect(url.getHost(), url.getPort());
                            } else {
                                throw se;
                            }
                        }
                    }
                } catch (IOException ioe) {
                    System.out.println("SonicToolkit.createImage Error: IOException "+ioe.getMessage()+".");
                    ioe.printStackTrace();
                    sm.checkConnect(url.getHost(), url.getPort());
                }
            }

            // Source and image creation follow the same placeholder fallback as the file-name
            // overload.
            try {
                ImageProducer source =
                    new SonicURLImageSource(url);

                sonicImg = new SonicImage(source);
            } catch(Exception e) {
                System.out.println("SonicToolkit.createImage Debug: exception decoding image: "+e.toString()+"\n");
                try {
                    sonicImg= new SonicImage(null,true);
                } catch (Exception e2) {
                    System.out.println("SonicToolkit.createImage Debug: exception 2 decoding image: "+e2.toString()+"\n");
                    sonicImg = null;
                }
            }
            return sonicImg;
        }

        /**
         * Images that are not SonicImage are reported as already prepared and left untouched;
         * SonicImage does its own preparation.
         */
        public boolean prepareImage(Image image, int width, int height, ImageObserver observer) {
            if (image == null) {
                throw new NullPointerException("image can't be null");
            }
            if (!(image instanceof SonicImage)) {
                return true;
            }
            SonicImage ssimg = (SonicImage) image;
            return ssimg.prepareImage(width, height, observer);
        }


        /**
         * Images that are not SonicImage report ALLBITS, meaning complete. The width and height
         * arguments are not passed to getStatus.
         */
        public int checkImage(Image image, int width, int height, ImageObserver observer) {
            if (image == null) {
                throw new NullPointerException("image can't be null");
            }
            if (!(image instanceof SonicImage)) {
                return ImageObserver.ALLBITS;
            }
            SonicImage ssimg = (SonicImage) image;
            return ssimg.getStatus(observer);
        }

        public Image createImage(ImageProducer producer) {
            if (producer == null) {
                throw new NullPointerException("Specify valid producer");
            }
            return new SonicImage(producer);
        }

        /**
         * Bad input does not throw. It is flagged and passed to SonicImage along with a source
         * that is still built. With an array length of 10, offset 4 and length 8, 4 + 8 = 12
         * exceeds 10, so the data is flagged bad; a length of 0 is flagged bad too.
         */
        public Image createImage(byte[] imagedata, int imageoffset, int imagelength) {
            if (imagedata == null) {
                throw new NullPointerException("Must supply image data");
            }

            Image sonicImg = null;
            boolean isBadData =
                ((imageoffset + imagelength > imagedata.length) ||
                (imagelength <= 0) ||
                (imagedata.length == 0));
            ImageProducer source =
                new SonicByteArrayImageSource(imagedata, imageoffset, imagelength);

            sonicImg = new SonicImage(source, isBadData);
            return sonicImg;
        }

        public Image createImage(Component component, int width, int height) {
            // The product is computed in float so it cannot wrap the way int multiplication would.
            // For example, 50000 × 50000 = 2.5e9 ≥ Integer.MAX_VALUE and is rejected, where the
            // int product would have gone negative.
            float size = (float)width * (float)height;
            if (width <= 0 || height <= 0) {
                throw new IllegalArgumentException("Width ("+width+") and height ("+height+") must be > 0");
            } else if (size >= Integer.MAX_VALUE) {
                throw new IllegalArgumentException("Dimensions (width="+width+" height="+height+") are too large");
            }
            Image sonicImg = new SonicOffscreenImage(component,width,height,defaultGC);

            return sonicImg;
        }

        /**
         * Emits the toolkit's beep.
         */
        public native void beep();

        /**
         * Returns the default character encoding, which is empty.
         */
        public String getDefaultCharacterEncoding() {
            return "";
        }

        /**
         * Reads the default configuration's bounds, not the native screen size that getScreenSize
         * uses; getScreenHeight does the same for height.
         */
        protected int getScreenWidth() {
            Rectangle dims;
            GraphicsEnvironment genv = GraphicsEnvironment.getLocalGraphicsEnvironment();
            GraphicsDevice gdev = genv.getDefaultScreenDevice();
            GraphicsConfiguration gconf = gdev.getDefaultConfiguration();
            dims = gconf.getBounds();
            return dims.width;
        }

        protected int getScreenHeight() {
            Rectangle dims;
            GraphicsEnvironment genv = GraphicsEnvironment.getLocalGraphicsEnvironment();
            GraphicsDevice gdev = genv.getDefaultScreenDevice();
            GraphicsConfiguration gconf = gdev.getDefaultConfiguration();
            dims = gconf.getBounds();
            return dims.height;
        }

        private static native int getBackgroundGraphicsPSD();
        private SonicGraphics backgroundGraphics = null;
        /**
         * The background graphics is created lazily and kept. If native code returns psd 0, the
         * field stays null, null is returned, and the next call tries again. The tracer is
         * disposed on both paths before returning.
         */
        public Graphics getBackgroundGraphics() {
            BDJ_Trace tracer = new BDJ_Trace("SonicToolkit.getBackgroundGraphics");

            if (null == backgroundGraphics) {
                int psd = getBackgroundGraphicsPSD();
                if (psd != 0) {
                    backgroundGraphics = new SonicGraphics(psd, false);
                }
            }
            tracer.dispose();
            return backgroundGraphics;
        }

        public native void syncBackgroundGraphicsPSD(int psd);

        /**
         * A null image is ignored; otherwise only its psd is passed to native code.
         */
        public void syncBackgroundGraphics(SonicImage image) {
            if (image != null) {
                syncBackgroundGraphicsPSD(image.psd);
            }
        }

        public native Dimension getBackgroundSurfaceResolution();

        public void dispose() {
            mLogger.entering("SonicToolkit", "dispose");
            // imgCache is static, so this empties the cache shared by every caller, not just this
            // toolkit's entries; it takes getImageFromHash's lock.
            synchronized (SonicToolkit.class) {
                imgCache.clear();
            }
            // Font metric state held by SonicFontMetrics is released along with the image cache.
            SonicFontMetrics.dispose();
            // The reference is dropped after disposal, so a later getBackgroundGraphics makes a
            // new one.
            if (backgroundGraphics != null) {
                backgroundGraphics.dispose();
                backgroundGraphics = null;
            }
            mLogger.exiting("SonicToolkit", "dispose");
        }

        /**
         * Runs dispose when the toolkit is collected. Because dispose nulls backgroundGraphics
         * after releasing it, an earlier explicit dispose leaves nothing for this call to release
         * there.
         */
        protected void finalize() {
            mLogger.entering("SonicToolkit", "finalize");
            dispose();
            mLogger.exiting("SonicToolkit", "finalize");
        }


        public ButtonPeer createButton(Button target){
            System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> Calling NULL Function createButton\n");
            return null;
        }

        public CanvasPeer createCanvas(Canvas target){
            System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> Calling NULL Function createCanvas\n");
            return null;
        }

        public CheckboxPeer createCheckbox(Checkbox target){
            System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> Calling NULL Function createCheckbox\n");
            return null;
        }

        public CheckboxMenuItemPeer createCheckboxMenuItem(CheckboxMenuItem target){
            System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> Calling NULL Function createCheckboxMenuItem\n");
            return null;
        }

        public ChoicePeer createChoice(Choice target){
            System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> Calling NULL Function createChoice\n");
            return null;
        }

        public DialogPeer createDialog(Dialog target){
            System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> Calling NULL Function createDialog\n");
            return null;
        }
        public DragSourceContextPeer createDragSourceContextPeer(DragGestureEvent target){
            System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> Calling NULL Function createDragSourceContextPeer\n");
            return null;
        }

        public FileDialogPeer createFileDialog(FileDialog target){
            System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> Calling NULL Function createFileDialog\n");
            return null;
        }

        /**
         * The only component factory in this class that returns a peer; the other component
         * factories print a message and return null.
         */
        public FramePeer createFrame(Frame target) {
            System.out.println("--Calling createFrame\n");
            return new SonicFramePeer(target);
        }

        public LabelPeer createLabel(Label target){
            System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> Calling NULL Function createLabel\n");
            return null;
        }

        public ListPeer createList(List target){
            System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> Calling NULL Function createList\n");
            return null;
        }

        public MenuPeer createMenu(Menu target){
            System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> Calling NULL Function createMenu\n");
            return null;
        }

        public MenuBarPeer createMenuBar(MenuBar target){
            System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> Calling NULL Function createMenuBar\n");
            return null;
        }

        public MenuItemPeer createMenuItem(MenuItem target){
            System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> Calling NULL Function createMenuItem\n");
            return null;
        }

        public PanelPeer createPanel(Panel target){
            System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> Calling NULL Function createPanel\n");
            return null;
        }

        public PopupMenuPeer createPopupMenu(PopupMenu target){
            System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> Calling NULL Function createPopupMenu\n");
            return null;
        }

        public ScrollbarPeer createScrollbar(Scrollbar target){
            System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> Calling NULL Function createScrollbar\n");
            return null;
        }

        public ScrollPanePeer createScrollPane(ScrollPane target){
            System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> Calling NULL Function createScrollPane\n");
            return null;
        }

        public TextAreaPeer createTextArea(TextArea target){
            System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> Calling NULL Function createTextArea\n");
            return null;
        }


        public TextFieldPeer createTextField(TextField target){
            System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> Calling NULL Function createTextField\n");
            return null;
        }

        public WindowPeer createWindow(Window target){
            System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> Calling NULL Function createWindow\n");
            return null;
        }

        public FontPeer getFontPeer(String name, int style){
            System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> Calling NULL Function getFontPeer\n");
            return null;
        }

        public PrintJob getPrintJob(Frame frame, String jobtitle, Properties props){
            System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> Calling NULL Function getPrintJob\n");
            return null;
        }

        public Clipboard getSystemClipboard(){
            System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> Calling NULL Function getSystemClipboard\n");
            return null;
        }

         public Map mapInputMethodHighlight(InputMethodHighlight highlight){
            System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> Calling NULL Function mapInputMethodHighlight\n");
             return null;
         }

        public RobotPeer createRobot(Robot rb, GraphicsDevice gd){
            System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> Calling NULL Function createRobot\n");
            return null;
        }
        public InputMethodDescriptor getInputMethodAdapterDescriptor(){
            System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> Calling NULL Function InputMethodDescriptor\n");
            return null;
        }

        public FramePeer createLightweightFrame(LightweightFrame target){
            System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> Calling NULL Function createLightweightFrame\n");
            return null;
        }

        public TrayIconPeer createTrayIcon(TrayIcon target){
            System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> Calling NULL Function createTrayIcon\n");
            return null;
        }

        public SystemTrayPeer createSystemTray(SystemTray target){
            System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> Calling NULL Function createSystemTray\n");
            return null;
        }

        /**
         * Tray, desktop and taskbar support are all reported as absent, consistent with
         * createTrayIcon and createSystemTray returning null.
         */
        public boolean isTraySupported() {
            return false;
        }

        public boolean isDesktopSupported() {
            return false;
        }

        public boolean isTaskbarSupported() {
            return false;
        }

        /**
         * Window grabs have no effect on this toolkit; ungrab is likewise empty.
         */
        public void grab(Window w) {
        }

        public void ungrab(Window w) {
        }

        /**
         * The device has no native event queue to wait for.
         */
        protected boolean syncNativeQueue(long timeout) {
            return false;
        }

        /**
         * These fields are static, so every peer returned by getKeyboardFocusManagerPeer, from any
         * toolkit instance, reads and writes the same focus state.
         */
        private static Window focusedWindow = null;
        private static Component focusOwner = null;

        /**
         * Keeps the focused window and focus owner that java.awt's focus manager sets.
         */
        public KeyboardFocusManagerPeer getKeyboardFocusManagerPeer() {
            // A new peer object is built on each call, but all of them share the static fields
            // above. Only the four focus accessors are overridden; everything else comes from
            // KeyboardFocusManagerPeerImpl.
            return new KeyboardFocusManagerPeerImpl() {
                public void setCurrentFocusedWindow(Window win) {
                    focusedWindow = win;
                }

                public Window getCurrentFocusedWindow() {
                    return focusedWindow;
                }

                public void setCurrentFocusOwner(Component comp) {
                    focusOwner = comp;
                }

                public Component getCurrentFocusOwner() {
                    return focusOwner;
                }
            };
        }

        /**
         * Stays false until some toolkit is constructed with the property set to "true". After
         * that it reflects the most recent constructor's reading.
         */
        public static boolean isDoubleBufferScenes()
        {
            return doubleBufferScenes;
        }


        /**
         * Byte counts are divided down to KB, then to MB with integer division, so MB values are
         * truncated. For example, a total of 8,388,608 bytes and free of 3,145,728 bytes print as
         * Total = 8MB[8192KB], Free = 3MB[3072KB], Used = 5MB[5120KB], while 1536 KB would print
         * as 1MB.
         */
        public  static void showJVMHeapUsage(String printString) {
            Runtime rt = Runtime.getRuntime();
            long total = 0;
            long free = 0;
            long used = 0;

            total = rt.totalMemory() / 1024L; // returns KB
            free = rt.freeMemory() / 1024L;   // returns KB
            used = total - free;              // KB

            System.out.println(printString+
                               "  Total = " + (total/1024) + "MB[" + total + "KB]" +
                               "  Free = " + (free/1024) + "MB[" + free + "KB]" +
                               "  Used = " + (used/1024) + "MB[" + used + "KB]" );
        }

        public static native void showSystemHeapUsage(String printString);
}
