/*
 * Stand-in for the player's HAVi port toolkit: the player's scenes are its top-level windows, and
 * drawHScenes paints each showing Frame into the given graphics at its place.
 */
package com.vidiom.havi.ui.port.generic;

import java.awt.Frame;
import java.awt.Graphics;

public class Toolkit {

    public static void drawHScenes(Graphics g) {
        for (Frame frame : Frame.getFrames()) {
            if (frame.isShowing()) {
                Graphics sceneGraphics = g.create(frame.getX(), frame.getY(), frame.getWidth(), frame.getHeight());
                try {
                    frame.paint(sceneGraphics);
                } finally {
                    sceneGraphics.dispose();
                }
            }
        }
    }
}
