package com.tornemex.adr.utils;

import java.io.Serializable;

/**
 * Integer point that can be serialized with the tiles holding it (grid coordinates or pixel
 * position of a tile).
 */
public class SerializablePoint implements Serializable {

    public int x;
    public int y;

    public SerializablePoint(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
