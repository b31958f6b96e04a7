// Stand-in for the PDF engine's com.radaee.pdf.Matrix (outside library not on Maven Central):
// maps PDF page points (y up) to bitmap pixels as x * sx + dx, y * sy + dy.
package com.radaee.pdf;

public class Matrix {

    final float sx, sy, dx, dy;

    public Matrix(float sx, float sy, float dx, float dy) {
        this.sx = sx;
        this.sy = sy;
        this.dx = dx;
        this.dy = dy;
    }

    public void Destroy() {
    }
}
