/*
 * Stand-in for the Nokia UI API's FullCanvas, which no package registry serves. On a Nokia phone
 * the device provides this class; here it is compiled into the game JAR. Only what the game uses:
 * a Canvas that covers the whole screen.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {

    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
