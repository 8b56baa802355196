/*
 * Stand-in for the Nokia UI API's DirectUtils, which no registry serves: hands out a
 * DirectGraphics that draws through the given MIDP Graphics.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class DirectUtils {

    private DirectUtils() {
    }

    public static DirectGraphics getDirectGraphics(final Graphics graphics) {
        return new DirectGraphics() {

            // 8192 is FLIP_HORIZONTAL: the image is drawn mirrored.
            public void drawImage(Image image, int x, int y, int anchor, int manipulation) {
                // Rotations and vertical flips are ignored here.
                int transform = (manipulation & 8192) != 0 ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE;
                graphics.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), transform, x, y, anchor);
            }

            public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3, int argbColor) {
                int color = graphics.getColor();
                // Alpha is dropped, unlike Nokia's.
                graphics.setColor(argbColor & 0xffffff);
                graphics.fillTriangle(x1, y1, x2, y2, x3, y3);
                graphics.setColor(color);
            }
        };
    }
}
