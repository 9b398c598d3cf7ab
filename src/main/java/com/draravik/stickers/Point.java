/*
 * Holds a mutable float x, y pair for touch positions and centres, which toString prints.
 */
package com.draravik.stickers;

public class Point {
    float x, y;

    public Point(float x, float y)
    {
        this.x = x;
        this.y = y;
    }
    @Override
    public String toString()
    {
        return "x: " + this.x+ ",y: "+this.y;
    }
}
