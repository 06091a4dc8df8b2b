/*
 * Holds one recognized plate, with the name and box fixed at construction. The two image paths
 * start null and stay null until their setters are called; only those two fields can change
 * afterwards.
 */
package com.ixmevan.jcar;

/**
 * 车牌信息: the plate and its box in frame pixels, as the recognizer returns them, and the paths
 * of the saved images.
 */
public class JCarInfo {
    private final String plateName;
    /**
     * Together x, y, width and height give the box. The scan test expects x + width and y + height
     * to stay inside the 480x640 frame.
     */
    private final int x;
    private final int y;
    private final int width;
    private final int height;
    private String plateImagePath;
    private String plateRectImagePath;

    public JCarInfo(String plateName, int x, int y, int width, int height) {
        this.plateName = plateName;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public String getPlateName() {
        return plateName;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getPlateImagePath() {
        return plateImagePath;
    }

    public void setPlateImagePath(String plateImagePath) {
        this.plateImagePath = plateImagePath;
    }

    public String getPlateRectImagePath() {
        return plateRectImagePath;
    }

    public void setPlateRectImagePath(String plateRectImagePath) {
        this.plateRectImagePath = plateRectImagePath;
    }
}
