/*
 * Builds a 2D affine transform from three 3x3 homogeneous matrices whose product, translation ×
 * linear × offset, maps a shape's points. offset moves the constructor's point to the origin,
 * linear gathers scale, shear and rotation, and translation places the result. Each mutator clears
 * `cachedMatrix`, and apply or getMatrix rebuild the product on demand. apply splits the product
 * into translate, scale, shear and rotate calls on a draw2d Graphics. The matrices are written and
 * read as 27 doubles, so a stream round trip restores the transform.
 */
package vn.edu.solbebex.robot.view.gui.layer;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.RealMatrix;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;

public final class Transform {
    /**
     * Product of the three matrices, or null when one of them changed after it was last built.
     */
    private RealMatrix cachedMatrix;
    private RealMatrix translation;
    private RealMatrix linear;
    private RealMatrix offset;

    public Transform(double x, double y) {
        translation = new Array2DRowRealMatrix(3, 3);
        linear = new Array2DRowRealMatrix(3, 3);
        offset = new Array2DRowRealMatrix(3, 3);

        translation.setRow(0, new double[]{1, 0, 0});
        translation.setRow(1, new double[]{0, 1, 0});
        translation.setRow(2, new double[]{0, 0, 1});

        linear.setRow(0, new double[]{1, 0, 0});
        linear.setRow(1, new double[]{0, 1, 0});
        linear.setRow(2, new double[]{0, 0, 1});

        // Moves (x, y) to the origin before the linear part runs, so scaling and rotation turn
        // about that point.
        offset.setRow(0, new double[]{1, 0, -x});
        offset.setRow(1, new double[]{0, 1, -y});
        offset.setRow(2, new double[]{0, 0, 1});

        // The other two start as identity, so this first product equals the offset matrix.
        cachedMatrix = translation.multiply(linear.multiply(offset));
    }

    public Transform copy() {
        // The constructor's matrices are replaced with copies of this object's matrices, so the
        // two transforms share no matrices; the cleared cache is rebuilt from the copies.
        Transform copied = new Transform(0, 0);
        copied.translation = this.translation.copy();
        copied.linear = this.linear.copy();
        copied.offset = this.offset.copy();
        copied.cachedMatrix = null;
        return copied;
    }

    public void translate(double x, double y) {
        // Sets rather than adds, so a second call replaces the earlier position.
        translation.setEntry(0, 2, x);
        translation.setEntry(1, 2, y);
        cachedMatrix = null;
    }

    public void scale(double sx, double sy) {
        RealMatrix scaleMatrix = new Array2DRowRealMatrix(3, 3);
        scaleMatrix.setRow(0, new double[]{sx, 0, 0});
        scaleMatrix.setRow(1, new double[]{0, sy, 0});
        scaleMatrix.setRow(2, new double[]{0, 0, 1});
        // Left-multiplying makes each new scale, shear or rotation act after those already stored.
        linear = scaleMatrix.multiply(linear);
        cachedMatrix = null;
    }

    public void shear(double shxy, double shyx) {
        RealMatrix shearMatrix = new Array2DRowRealMatrix(3, 3);
        shearMatrix.setRow(0, new double[]{1, shxy, 0});
        shearMatrix.setRow(1, new double[]{shyx, 1, 0});
        shearMatrix.setRow(2, new double[]{0, 0, 1});
        linear = shearMatrix.multiply(linear);
        cachedMatrix = null;
    }

    public void rotate(double degrees) {
        double angle = degrees * Math.PI / 180.0;
        double cos = Math.cos(angle);
        double sin = Math.sin(angle);
        RealMatrix rotateMatrix = new Array2DRowRealMatrix(3, 3);
        rotateMatrix.setRow(0, new double[]{cos, -sin, 0});
        rotateMatrix.setRow(1, new double[]{sin, cos, 0});
        rotateMatrix.setRow(2, new double[]{0, 0, 1});
        linear = rotateMatrix.multiply(linear);
        cachedMatrix = null;
    }

    public void apply(Graphics g, Rectangle clip) {
        if (cachedMatrix == null) {
            cachedMatrix = translation.multiply(linear.multiply(offset));
        }
        // The product's translation column already includes the offset: with identity linear,
        // translate(100, 50) and a constructor point of (20, 10) give (80, 40).
        float x = (float) cachedMatrix.getEntry(0, 2);
        float y = (float) cachedMatrix.getEntry(1, 2);
        g.translate(x, y);

        if (cachedMatrix == null) {
            cachedMatrix = translation.multiply(linear.multiply(offset));
        }
        double wx11 = cachedMatrix.getEntry(0, 0);
        double wy11 = cachedMatrix.getEntry(0, 1);
        // sx is the length of the first row, and sy and the shear divide by sx or the determinant,
        // so a zero first row or determinant makes them infinity or NaN.
        float sx = (float) Math.sqrt(wx11 * wx11 + wy11 * wy11);

        if (cachedMatrix == null) {
            cachedMatrix = translation.multiply(linear.multiply(offset));
        }
        wx11 = cachedMatrix.getEntry(0, 0);
        wy11 = cachedMatrix.getEntry(0, 1);
        double wx21 = cachedMatrix.getEntry(1, 0);
        double wy21 = cachedMatrix.getEntry(1, 1);
        float sy = (float) ((wx11 * wy21 - wy11 * wx21) / Math.sqrt(wx11 * wx11 + wy11 * wy11));
        g.scale(sx, sy);

        if (cachedMatrix == null) {
            cachedMatrix = translation.multiply(linear.multiply(offset));
        }
        wx11 = cachedMatrix.getEntry(0, 0);
        wy11 = cachedMatrix.getEntry(0, 1);
        wx21 = cachedMatrix.getEntry(1, 0);
        wy21 = cachedMatrix.getEntry(1, 1);
        float shx = 0;
        float shy = (float) ((wx11 * wx21 + wy11 * wy21) / (wx11 * wy21 - wy11 * wx21));
        g.shear(shx, shy);
        g.setClip(clip);

        if (cachedMatrix == null) {
            cachedMatrix = translation.multiply(linear.multiply(offset));
        }
        wx11 = cachedMatrix.getEntry(0, 0);
        wy11 = cachedMatrix.getEntry(0, 1);
        // For rotate(90) the entries are 0, -1, 1 and 0, so sx and sy are 1, the shear is 0 and
        // this angle is 90.
        float degrees = (float) (-Math.atan2(wy11, wx11) * 180.0 / Math.PI);
        g.rotate(degrees);
        g.setClip(clip);
    }

    public RealMatrix getMatrix() {
        if (cachedMatrix == null) {
            cachedMatrix = translation.multiply(linear.multiply(offset));
        }
        // A copy is returned, so callers cannot change the cached product.
        return cachedMatrix.copy();
    }

    public void writeTo(DataOutputStream dos) {
        try {
            // Row-major order, in the sequence translation, linear, offset; readFrom expects
            // exactly these 27 doubles.
            for (int i = 0; i < 3; i++) {
                for (int j = 0; j < 3; j++) {
                    dos.writeDouble(translation.getEntry(i, j));
                }
            }
            for (int i = 0; i < 3; i++) {
                for (int j = 0; j < 3; j++) {
                    dos.writeDouble(linear.getEntry(i, j));
                }
            }
            for (int i = 0; i < 3; i++) {
                for (int j = 0; j < 3; j++) {
                    dos.writeDouble(offset.getEntry(i, j));
                }
            }
        } catch (Throwable t) {
            // Stream errors are rethrown unchanged although none are declared.
            throw sneakyThrow(t);
        }
    }

    public void readFrom(DataInputStream dis) {
        try {
            for (int i = 0; i < 3; i++) {
                for (int j = 0; j < 3; j++) {
                    translation.setEntry(i, j, dis.readDouble());
                }
            }
            for (int i = 0; i < 3; i++) {
                for (int j = 0; j < 3; j++) {
                    linear.setEntry(i, j, dis.readDouble());
                }
            }
            for (int i = 0; i < 3; i++) {
                for (int j = 0; j < 3; j++) {
                    offset.setEntry(i, j, dis.readDouble());
                }
            }
            // Clears the cache so the next apply or getMatrix uses the loaded matrices.
            cachedMatrix = null;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    public Object clone() {
        // Delegates to copy, so a clone shares no matrices with the original.
        return copy();
    }

    /**
     * Lets the stream methods throw checked exceptions without declaring or wrapping them.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}
