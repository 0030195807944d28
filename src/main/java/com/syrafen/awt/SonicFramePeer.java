/*
 * Acts as the AWT peer for a Frame. Most calls are ignored or return fixed answers: zero insets
 * and sizes, an origin location, empty bounds and NORMAL state. The peer does real work in four
 * places. Paint events pass through handleEvent, which takes a graphics from the frame, calls the
 * frame's paint or update, syncs the toolkit and disposes the graphics. getGraphics builds a
 * SonicGraphics for the target frame. Focus requests post a FOCUS_GAINED event to the system
 * queue, and validation writes debug strings through NativeUtils.
 */
package com.syrafen.awt;

import com.syrafen.util.NativeUtils;
import com.syrafen.util.logging.Logger;

import java.awt.AWTEvent;
import java.awt.AWTException;
import java.awt.BufferCapabilities;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.MenuBar;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.PaintEvent;
import java.awt.image.ColorModel;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;
import java.awt.image.VolatileImage;
import java.awt.peer.ComponentPeer;
import java.awt.peer.ContainerPeer;
import java.awt.peer.FramePeer;

import sun.java2d.pipe.Region;

/**
 * Peer for window Frames.
 */
public class SonicFramePeer implements FramePeer {

    /**
     * Target frame; it stays null with the no-argument constructor, and paint, update and the
     * paint-event path all call methods on it.
     */
    private Frame            mFrame;
    /**
     * Filled on the first getToolkit call and reused afterwards.
     */
    private Toolkit          mToolkit;
    /**
     * Used only by beginValidate and endValidate to write debug strings.
     */
    private NativeUtils      nu = new NativeUtils();

    /**
     * Shared by all instances; used only for the getGraphics warning.
     */
    private static Logger mLogger = Logger.getLogger();

    public SonicFramePeer()
    {
    }

    public SonicFramePeer(Frame target)
    {
    mFrame = target;
    }

    /**
     * Title changes are ignored.
     */
    public void setTitle(String title)
    {
    }

    /**
     * Icon images are ignored.
     */
    public void setIconImage(Image im)
    {
    }

    /**
     * Menu bars are ignored.
     */
    public void setMenuBar(MenuBar mb)
    {
    }


    /**
     * Resizability changes are ignored.
     */
    public void setResizable(boolean resizeable)
    {
    }
    /*
     * State is defined as Frame.NORMAL or ICONIFIED; changes are ignored.
     */
    public void setState(int state)
    {
    }

    /**
     * Always NORMAL, because setState never records a change.
     */
    public int getState()
    {
    return Frame.NORMAL;
    }

    /**
     * Moving this frame to the front is not supported.
     */
    public void toFront()
    {
    }


    /**
     * Moving this frame to the back is not supported.
     */
    public void toBack()
    {
    }

    /**
     * Focus traversal keys are not handled here; always returns 0.
     */
    public int handleFocusTraversalEvent(KeyEvent e)
    {
        return 0;
    }

    /**
     * No decorations are reserved: zero insets on every side, so the frame's layout can use its
     * full bounds. A new object is returned on each call.
     */
    public Insets getInsets()
    {
    return new Insets(0,0,0,0);
    }

    /*
     * Logs the start of a validation.
     */
    public void beginValidate() {
        nu.outputDebugString("Peer begin Validate\n");
    }

    /*
     * Logs the end of a validation.
     */
    public void endValidate() {
        nu.outputDebugString("Peer end Validate\n");
    }

    /**
     * Older name for getInsets, also returning zero insets.
     */
    public Insets insets()
    {
    return new Insets(0,0,0,0);
    }

    /**
     * Visibility changes are ignored.
     */
    public void setVisible(boolean b)
    {
    }

    /**
     * Enabling or disabling is ignored.
     */
    public void setEnabled(boolean b)
    {
    }

    /**
     * Paints the frame by forwarding to its paint method.
     *
     * @param g the specified Graphics window
     */
    public void paint(Graphics g) {
    // Paint requests are forwarded directly to the target frame.
    mFrame.paint(g);
    }

    /**
     * Updates the frame by forwarding to its update method.
     *
     * @param     g   the specified context to use for updating
     */
    public void update(Graphics g) {
    mFrame.update(g);
    }

    /**
     * Repaint requests are ignored.
     */
    public void repaint(long tm, int x, int y, int width, int height)
    {
    }

    /**
     * Printing is not supported.
     */
    public void print(Graphics g)
    {
    }

    /**
     * Bounds changes are ignored.
     */
    public void setBounds(int x, int y, int width, int height)
    {
    }

    /**
     * Similar to setBounds; ignored as well.
     */
    public void setBoundsPrivate(int x, int y, int width, int height) {
    }

    /**
     * Dispatches miscellaneous events to the peer for processing.
     */
    public void handleEvent(AWTEvent event)
    {
    // Only paint events lead to drawing; mouse and key events are checked and then return early or
    // print a debug line.
    int id = event.getID();

        if (event instanceof PaintEvent)
        {
            Graphics g = null;
            Rectangle r = ((PaintEvent)event).getUpdateRect();

                    try {
                        // A fresh graphics is taken for each event, and the finally block disposes
                        // it even if paint or update throws.
                        g = mFrame.getGraphics();

                        // PAINT goes to paint, and any other paint id, such as UPDATE, goes to
                        // update.
                        if (id == PaintEvent.PAINT) {
                            paint(g);
                        } else {
                            update(g);
                        }
                        // Flushes pending drawing while the graphics is still open, before the
                        // finally block disposes it.
                        getToolkit().sync();
                    } finally {
                        if (g != null) {
                            g.dispose();
                        }
                    }
        } else if (event instanceof MouseEvent) {
            MouseEvent mouseEvent = (MouseEvent) event;
            // Consumed events and MOUSE_CLICKED end processing here, and other mouse events fall
            // through as well.
            if (mouseEvent.isConsumed() || id == MouseEvent.MOUSE_CLICKED) {
                //Todo
                return;
            }
        } else if (event instanceof KeyEvent) {
            KeyEvent keyEvent = (KeyEvent) event;
            // Consumed key events and KEY_TYPED return early; other key events only print a debug
            // line to standard error.
            if (keyEvent.isConsumed() || id == KeyEvent.KEY_TYPED) {
                return;
            } else {
                System.err.println("SonicFramePeer.handleEvent debug: KeyEvent processing TODO?");
                //Todo
            }
        }
    }

    public void coalescePaintEvent(PaintEvent e)
    {

    }


    /**
     * Always reports the screen origin.
     */
    public Point getLocationOnScreen()
    {
    return new Point(0,0);
    }

    /**
     * Returns a new zero dimension on each call; the minimum size below does the same.
     */
    public Dimension getPreferredSize()
    {
    return new Dimension(0,0);
    }


    public Dimension getMinimumSize()
    {
    return new Dimension(0,0);
    }

    public ColorModel getColorModel()
    {
    return null;
    }

    public Toolkit getToolkit()
    {
        // Lazily caches the default toolkit so handleEvent's sync and later calls reuse one
        // reference.
        if (mToolkit == null) {
            mToolkit = Toolkit.getDefaultToolkit();
        }
        return mToolkit;
    }


    public Graphics getGraphics()
    {
    Graphics returnGraphics = null;

    // A non-null Frame is always a Window, so the warning branch runs only when the peer has no
    // target frame.
    if ( mFrame instanceof Window )
    {
        // A new SonicGraphics is built for the frame on every call; the caller owns it and must
        // dispose it.
        returnGraphics = new SonicGraphics(mFrame);
    } else {
        mLogger.warning("SonicFramePeer.getGraphics Error: No Frame available.");
    }
    return returnGraphics;
    }


    public FontMetrics getFontMetrics(Font font)
    {
    return null;
    }

    public void dispose()
    {

    }

    public void setForeground(Color c)
    {
    }

    public void setBackground(Color c)
    {
    }

    public void setFont(Font f)
    {
    }

    public void setCursor(Cursor cursor)
    {
    }

    public void requestFocus()
    {
    }

    public boolean isFocusTraversable()
    {
    return false;
    }


    public Image createImage(ImageProducer producer)
    {
        return null;
    }

    public Image createImage(int width, int height)
    {
    return null;
    }

    public boolean prepareImage(Image img, int w, int h, ImageObserver o)
    {
    return false;
    }

    public int checkImage(Image img, int w, int h, ImageObserver o)
    {
    return 0;
    }

    public GraphicsConfiguration getGraphicsConfiguration()
    {
       return null;
    }

    public Dimension preferredSize()
    {
    return new Dimension(0,0);
    }

    public Dimension minimumSize()
    {
        return new Dimension(0,0);
    }

    public void show()
    {
    }

    public void hide()
    {
    }

    public void enable()
    {
    }

    public void disable()
    {
    }

    public void reshape(int x, int y, int width, int height)
    {
    }

    public void setMaximizedBounds(Rectangle bounds) {
    }

    /**
     * Reports success without acting on the request.
     */
    public boolean requestWindowFocus() {
    return true;
    }

    public void updateAlwaysOnTop() {
    }

    public void updateFocusableWindowState() {
    }

    public boolean isRestackSupported() {
    return false;
    }

    public void restack() {
    }

    public void cancelPendingPaint(int x, int y, int width, int height) {
    }

    public boolean isPaintPending() {
    return true;
    }

    public void endLayout() {
    }

    public void beginLayout() {
    }

    /**
     * The passed rectangle is ignored, and a new empty rectangle is returned.
     */
    public Rectangle getBounds(Rectangle rect) {
    return new Rectangle();
    }

    public Rectangle getBounds() {
    return new Rectangle();
    }

    public void layout() {
    }

    public boolean isReparentSupported() {
    return false;
    }


    public void reparent(ContainerPeer parent) {
    }


    public void destroyBuffers() {
    }

    public void flip(BufferCapabilities.FlipContents contents) {
    }

    public Image getBackBuffer() {
    return null;
    }

    public void createBuffers(int numBuffers, BufferCapabilities caps)
    throws AWTException {
    }

    public boolean handlesWheelScrolling() {
    return false;
    }

    public VolatileImage createVolatileImage(int width, int height) {
    return null;
    }

    public boolean isFocusable() {
    return false;
    }

    public boolean requestFocus(Component lightweightChild, boolean temporary,
                                boolean focusedWindowChangeAllowed, long time) {
    // The current focus owner is read before posting and becomes the event's opposite component.
    // The event is queued and handled later on the event thread, so true is returned before focus
    // actually moves.
    Component currentFocusOwner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
    FocusEvent focusGainedEvent = new FocusEvent(lightweightChild, FocusEvent.FOCUS_GAINED, temporary, currentFocusOwner);
    Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(focusGainedEvent);
    return true;
    }

    public boolean isObscured() {
    return false;
    }

    public boolean canDetermineObscurity() {
    return false;
    }

    public void updateCursorImmediately() {
    }

    public void setBounds(int x, int y, int width, int height, int op) {
    }

    public boolean requestFocus(Component lightweightChild, boolean temporary,
                                boolean focusedWindowChangeAllowed, long time, FocusEvent.Cause cause) {
    // The cause is dropped, and the request goes through the four-argument form.
    return requestFocus(lightweightChild, temporary, focusedWindowChangeAllowed, time);
    }

    public void updateAlwaysOnTopState() {
    // Delegates to updateAlwaysOnTop, which does nothing.
    updateAlwaysOnTop();
    }

    public void flip(int x1, int y1, int x2, int y2, BufferCapabilities.FlipContents contents) {
    // The coordinates are ignored, and the call delegates to flip(contents), which does nothing.
    flip(contents);
    }

    public Rectangle getBoundsPrivate() {
    // Same empty rectangle as getBounds.
    return getBounds();
    }

    public void emulateActivation(boolean activate) {
    }

    public void applyShape(Region shape) {
    }

    public void setZOrder(ComponentPeer above) {
    }

    public boolean updateGraphicsData(GraphicsConfiguration gc) {
    return false;
    }

    public void setModalBlocked(Dialog blocker, boolean blocked) {
    }

    public void updateMinimumSize() {
    }

    public void updateIconImages() {
    }

    public void setOpacity(float opacity) {
    }

    public void setOpaque(boolean isOpaque) {
    }

    public void updateWindow() {
    }

    public void repositionSecurityWarning() {
    }

}
