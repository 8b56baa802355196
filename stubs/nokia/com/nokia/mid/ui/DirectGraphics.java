/*
 * Stand-in for the Nokia UI API's DirectGraphics, which no registry serves: the two calls the
 * game makes, mirrored image drawing and a triangle filled in an ARGB colour.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Image;

public interface DirectGraphics {

    void drawImage(Image image, int x, int y, int anchor, int manipulation);

    void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3, int argbColor);
}
