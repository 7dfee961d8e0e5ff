package com.jarbull.jbf;

import javax.microedition.lcdui.Canvas;

/**
 * The game screen a JBMIDlet runs: the framework starts run() on its own thread with running set,
 * and sets paused while a menu covers the screen. run() ends once running is cleared.
 */
public abstract class BaseCanvas extends Canvas implements Runnable {
    protected boolean running = false;
    protected boolean paused = false;
}
