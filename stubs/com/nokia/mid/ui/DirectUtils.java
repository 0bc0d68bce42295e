/*
 * Stand-in for the Nokia UI API's DirectUtils, which no package registry serves. On a Nokia phone
 * the device provides this class; here it is compiled into the game JAR. Only what the game uses.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;

public class DirectUtils {

    public static DirectGraphics getDirectGraphics(Graphics graphics) {
        return new DirectGraphics(graphics);
    }
}
