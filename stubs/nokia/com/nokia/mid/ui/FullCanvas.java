/*
 * Stand-in for Nokia's com.nokia.mid.ui.FullCanvas, which no registry serves: a MIDP Canvas that
 * shows in full-screen mode, with only what MenuCanvas2 uses.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {
    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
