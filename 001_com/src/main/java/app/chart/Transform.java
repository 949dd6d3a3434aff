/*
 * Represents a 4×4 float matrix acting on 3D points, stored as named entries plus a bit set that
 * marks which groups of entries are non-trivial. The constructors and the two factory methods fill
 * the entries and derive the bits with updateFlags. rotate, translate and multiply then change the
 * matrix in place. transformPoint and multiply choose their branches from the bits alone and skip
 * the terms those bits mark as zero, so the bits must stay in step with the entries.
 */
package app.chart;

public class Transform {
    /**
     * Cached bit set; the branches in transformPoint and multiply read this instead of testing
     * entries.
     */
    private int flags;
    /**
     * Entries are named mRC for row R, column C, so this line is column 0; m30, m31 and m32 form
     * the bottom row that, together with m33, yields the divisor w.
     */
    private float m00, m10, m20, m30;
    private float m01, m11, m21, m31;
    private float m02, m12, m22, m32;
    private float m33;
    private float tx, ty, tz;

    public Transform() {
        // This is the identity matrix; flags keep their default 0, which is the identity state.
        m33 = m22 = m11 = m00 = 1.0f;
    }

    /**
     * Arguments come column by column: the four entries of column 0, then columns 1 and 2, then
     * tx, ty, tz, m33 as column 3.
     */
    public Transform(
    float m00, float m10, float m20, float m30,
    float m01, float m11, float m21, float m31,
    float m02, float m12, float m22, float m32,
    float tx, float ty, float tz, float m33) {
        this.m00 = m00;
        this.m10 = m10;
        this.m20 = m20;
        this.m30 = m30;
        this.m01 = m01;
        this.m11 = m11;
        this.m21 = m21;
        this.m31 = m31;
        this.m02 = m02;
        this.m12 = m12;
        this.m22 = m22;
        this.m32 = m32;
        this.tx = tx;
        this.ty = ty;
        this.tz = tz;
        this.m33 = m33;
        updateFlags();
    }

    /**
     * Column 2 is (-cz, -cy, 0, 0), so x and y each lose cz or cy times z, and z becomes 0. The
     * offsets are half the cosine and sine of π minus the converted angle. With angle 0 the column
     * is all zero, updateFlags gives 2, and points simply lose their z.
     */
    public static Transform rotationFromAngle(float angle) {
        float cz = 0.0F;
        float cy = 0.0F;
        if (angle != 0.0F) {
            angle = (float) (Math.PI - MathUtil.toRadians(angle));
            cz = (float) Math.cos(angle) / 2.0F;
            cy = (float) Math.sin(angle) / 2.0F;
        }
        return new Transform(
            1, 0, 0, 0,
            0, 1, 0, 0,
            -cz, -cy, 0, 0,
            0, 0, 0, 1);
    }

    /**
     * Here w = 1 + dz·z with dz = -1/camera z, x and y gain dx·dz·z and dy·dz·z before dividing,
     * and z becomes 0. Example: camera (0, 0, 10), centre (0, 0) and point (5, 5, 5) give w = 0.5
     * and the result (10, 10, 0), with flags 2|8 = 10.
     */
    public static Transform perspectiveFrom(Point3 camera, Point2 screenCenter) {
        float dx = screenCenter.getX() + camera.getX();
        float dy = screenCenter.getY() + camera.getY();
        float dz = -1.0F / camera.getZ();
        return new Transform(
            1, 0, 0, 0,
            0, 1, 0, 0,
            dx * dz, dy * dz, 0, dz,
            0, 0, 0, 1);
    }

    // Bits: 1 translation, 2 scale only, 4 off-diagonal only, 6 general linear part,
    // 8 projective row, 16 non-unit m33.
    private void updateFlags() {
        // Rebuilt from scratch each call, so a bit clears once its entries return to identity
        // values.
        flags = 0;
        if (tx != 0 || ty != 0 || tz != 0) {
            flags |= 1;
        }
        if (m30 != 0 || m31 != 0 || m32 != 0) {
            flags |= 8;
        }
        if (m33 != 1.0F) {
            flags |= 16;
        }
        // Example: a linear part with m01 = m10 = 1 and a zero diagonal sets 4, while diag(2, 2,
        // 2) with no off-diagonal entries sets 2.
        if (m01 != 0 || m02 != 0 || m10 != 0 ||
        m12 != 0 || m20 != 0 || m21 != 0) {
            if (m00 != 0 || m11 != 0 || m22 != 0) {
                flags |= 6;
            } else {
                flags |= 4;
            }
        } else if (m00 != 1.0F || m11 != 1.0F || m22 != 1.0F) {
            flags |= 2;
        }
        if (flags == 0) {
            flags = 0;
        }
    }

    /**
     * Left-multiplies by a rotation in the y–z plane: row 1 becomes c·row1 − s·row2 and row 2
     * becomes c·row2 + s·row1, ty and tz included, while row 0 and the bottom row stay. For cos 0
     * and sin 1 on the identity, (x, y, z) maps to (x, −z, y).
     */
    private void rotateZ(float angle) {
        double rad = MathUtil.toRadians(angle);
        double s = Math.sin(rad);
        double c = Math.cos(rad);
        if (c != 1.0) {
            float f10 = m10;
            float f20 = m20;
            m10 = (float) (f10 * c - f20 * s);
            m20 = (float) (f20 * c + f10 * s);
            float f11 = m11;
            float f21 = m21;
            m11 = (float) (f11 * c - f21 * s);
            m21 = (float) (f21 * c + f11 * s);
            float f12 = m12;
            float f22 = m22;
            m12 = (float) (f12 * c - f22 * s);
            m22 = (float) (f22 * c + f12 * s);
            float fty = ty;
            float ftz = tz;
            ty = (float) (fty * c - ftz * s);
            tz = (float) (ftz * c + fty * s);
            updateFlags();
        }
    }

    /**
     * Both switches that call this cover every value their masks allow, so this guard throws
     * InternalError only if a case is removed.
     */
    private void invalidState() {
        throw new InternalError("missing case in transform state switch");
    }

    /**
     * Mixes rows 0 and 2 in the x–z plane: row 0 becomes c·row0 + s·row2 and row 2 becomes c·row2
     * − s·row0, with tx and tz moved alike; row 1 and the bottom row stay.
     */
    private void rotateY(float angle) {
        double rad = MathUtil.toRadians(angle);
        double s = Math.sin(rad);
        double c = Math.cos(rad);
        if (c != 1.0) {
            float f00 = m00;
            float f20 = m20;
            m00 = (float) (f00 * c + f20 * s);
            m20 = (float) (f20 * c + -s * f00);
            float f01 = m01;
            float f21 = m21;
            m01 = (float) (f01 * c + f21 * s);
            m21 = (float) (f21 * c + -s * f01);
            float f02 = m02;
            float f22 = m22;
            m02 = (float) (f02 * c + f22 * s);
            m22 = (float) (f22 * c + -s * f02);
            float ftx = tx;
            float ftz = tz;
            tx = (float) (ftx * c + ftz * s);
            tz = (float) (ftz * c + -s * ftx);
            updateFlags();
        }
    }

    /**
     * Returns a new Point3 and never writes to source; the coordinates are multiplied by the
     * matrix and then divided by w.
     */
    public Point3 transformPoint(Point3 source) {
        float x = source.getX();
        float y = source.getY();
        float z = source.getZ();
        Point3 result = new Point3(x, y, z);
        int flags = this.flags;
        float ox = result.getX();
        float oy = result.getY();
        float oz = result.getZ();
        Point3 point;
        float m33;
        m33 = 1.0F;
        // 24 is bits 8 and 16; only then can w differ from 1, so the dot product is skipped
        // otherwise.
        if ((flags & 24) != 0) {
            m33 = this.m30 * ox + this.m31 * oy + this.m32 * oz + this.m33;
        }
        // A zero w cannot be divided by, so the input coordinates come back unchanged. In the
        // perspectiveFrom example this happens for any point at the camera's z of 10.
        if (m33 == 0) {
            point = new Point3(ox, oy, oz);
        } else {
            // Case numbers add bit 1 to the linear bits: 3 is scale plus translation, 5
            // off-diagonal plus translation, 7 general plus translation; case 0 keeps the copy
            // made above.
            switch (flags & 7) {
                case 0:
                    break;
                case 1:
                    {
                        float dx = tx + ox;
                        float dy = ty + oy;
                        float dz = tz + oz;
                        result = new Point3(dx, dy, dz);
                        break;
                    }
                case 2:
                    {
                        float dx = m00 * ox;
                        float dy = m11 * oy;
                        float dz = m22 * oz;
                        result = new Point3(dx, dy, dz);
                        break;
                    }
                case 3:
                    {
                        float dx = m00 * ox + tx;
                        float dy = m11 * oy + ty;
                        float dz = m22 * oz + tz;
                        result = new Point3(dx, dy, dz);
                        break;
                    }
                case 4:
                    {
                        float dx = m01 * oy + m02 * oz;
                        float dy = m10 * ox + m12 * oz;
                        float dz = m20 * ox + m21 * oy;
                        result = new Point3(dx, dy, dz);
                        break;
                    }
                case 5:
                    {
                        float dx = m01 * oy + m02 * oz + tx;
                        float dy = m10 * ox + m12 * oz + ty;
                        float dz = m20 * ox + m21 * oy + tz;
                        result = new Point3(dx, dy, dz);
                        break;
                    }
                case 6:
                    {
                        float dx = m00 * ox + m01 * oy + m02 * oz;
                        float dy = m10 * ox + m11 * oy + m12 * oz;
                        float dz = m20 * ox + m21 * oy + m22 * oz;
                        result = new Point3(dx, dy, dz);
                        break;
                    }
                case 7:
                    {
                        float dx = m00 * ox + m01 * oy + m02 * oz + tx;
                        float dy = m10 * ox + m11 * oy + m12 * oz + ty;
                        float dz = m20 * ox + m21 * oy + m22 * oz + tz;
                        result = new Point3(dx, dy, dz);
                        break;
                    }
                default:
                    invalidState();
            }
            float dx = result.getX() / m33;
            result.setX(dx);
            float dy = result.getY() / m33;
            result.setY(dy);
            float dz = result.getZ() / m33;
            result.setZ(dz);
            point = result;
        }
        return point;
    }

    /**
     * The constructor recomputes the flags, but the cached bits are then copied over, so the copy
     * branches exactly like this matrix.
     */
    public Transform copy() {
        Transform transform = new Transform(m00, m10, m20, m30, m01,
        m11, m21, m31, m02, m12, m22, m32, tx, ty, tz, m33);
        transform.flags = flags;
        return transform;
    }

    /**
     * The Y-plane step runs before the y–z step; the two do not commute, so swapping the calls
     * changes the result.
     */
    public void rotate(float ax, float ay) {
        if (ay != 0.0F) {
            rotateY(ay);
        }
        if (ax != 0.0F) {
            rotateZ(ax);
        }
    }

    /**
     * The offset goes into the translation column, so it applies after the linear part and is not
     * scaled by it. When bit 1 is clear the column is written directly. Flags are not rebuilt, so
     * bit 1 can stay set over a zero offset, which only adds zeros in transformPoint.
     */
    public void translate(float fx, float fy, float fz) {
        if ((flags & 1) != 1) {
            tx = fx;
            ty = fy;
            tz = fz;
            flags |= 1;
        } else {
            tx += fx;
            ty += fy;
            tz += fz;
        }
    }

    /**
     * Replaces this matrix with argument × this, so a point mapped by the result goes through this
     * matrix first and then the argument; a null argument changes nothing.
     */
    public void multiply(Transform transform) {
        if (transform == null) {
            return;
        }
        int origFlags = flags;
        // Both locals shadow fields: flags is the argument's bit set, and m12 holds the argument's
        // m10, so the field is written as this.m12 below.
        int flags = transform.flags;
        // Letters m, n, o, p name the argument's columns 0 to 3, and the suffixes 1, 12, 2, 3 its
        // rows 0 to 3.
        float m1 = transform.m00, n1 = transform.m01, o1 = transform.m02, p1 = transform.tx;
        float m12 = transform.m10, n12 = transform.m11, o12 = transform.m12, p12 =
            transform.ty;
        float m2 = transform.m20, n2 = transform.m21, o2 = transform.m22, p2 = transform.tz;
        float m3 = transform.m30, n3 = transform.m31, o3 = transform.m32, p3 = transform.m33;
        // 17 is bits 1 and 16; without them this last column is (0, 0, 0, 1), so the product's
        // last column is simply the argument's.
        if ((origFlags & 17) != 0) {
            float x = this.tx;
            float y = this.ty;
            float z = this.tz;
            float w = this.m33;
            tx = x * m1 + y * n1 + z * o1 + w * p1;
            ty = x * m12 + y * n12 + z * o12 + w * p12;
            tz = x * m2 + y * n2 + z * o2 + w * p2;
            m33 = x * m3 + y * n3 + z * o3 + w * p3;
        } else {
            tx = p1;
            ty = p12;
            tz = p2;
            m33 = p3;
        }
        // The branch follows this matrix's linear part (identity, diagonal, zero-diagonal or
        // general) and its bottom row. Each branch forms the argument times this matrix's columns,
        // leaving out the terms known to be zero.
        switch (origFlags & 14) {
            // Identity linear part and zero bottom row: the product's first three columns are the
            // argument's, the flags become the union of both sets, and the method returns before
            // updateFlags.
            case 0:
                this.m00 = m1;
                this.m10 = m12;
                this.m20 = m2;
                this.m30 = m3;
                this.m01 = n1;
                this.m11 = n12;
                this.m21 = n2;
                this.m31 = n3;
                this.m02 = o1;
                this.m12 = o12;
                this.m22 = o2;
                this.m32 = o3;
                this.flags = (this.flags | flags);
                return;
            // Example: this = diag(2, 3, 4) and the argument is a translation by (1, 0, 0); the
            // columns become (2,0,0,0), (0,3,0,0), (0,0,4,0), the last column (1,0,0,1) comes from
            // the else above, and (1, 1, 1) then maps to (3, 3, 4).
            case 2: {
                float f = this.m00;
                this.m00 = f * m1;
                this.m10 = f * m12;
                this.m20 = f * m2;
                this.m30 = f * m3;
                f = this.m11;
                this.m01 = f * n1;
                this.m11 = f * n12;
                this.m21 = f * n2;
                this.m31 = f * n3;
                f = this.m22;
                this.m02 = f * o1;
                this.m12 = f * o12;
                this.m22 = f * o2;
                this.m32 = f * o3;
                break;
            }
            // Zero diagonal: each column mixes only the argument columns for its two off-diagonal
            // rows.
            case 4: {
                float x = this.m10;
                float y = this.m20;
                this.m00 = x * n1 + y * o1;
                this.m10 = x * n12 + y * o12;
                this.m20 = x * n2 + y * o2;
                this.m30 = x * n3 + y * o3;
                x = this.m01;
                y = this.m21;
                this.m01 = x * m1 + y * o1;
                this.m11 = x * m12 + y * o12;
                this.m21 = x * m2 + y * o2;
                this.m31 = x * m3 + y * o3;
                x = this.m02;
                y = this.m12;
                this.m02 = x * m1 + y * n1;
                this.m12 = x * m12 + y * n12;
                this.m22 = x * m2 + y * n2;
                this.m32 = x * m3 + y * n3;
                break;
            }
            case 6: {
                float x = this.m00;
                float y = this.m10;
                float z = this.m20;
                this.m00 = x * m1 + y * n1 + z * o1;
                this.m10 = x * m12 + y * n12 + z * o12;
                this.m20 = x * m2 + y * n2 + z * o2;
                this.m30 = x * m3 + y * n3 + z * o3;
                x = this.m01;
                y = this.m11;
                z = this.m21;
                this.m01 = x * m1 + y * n1 + z * o1;
                this.m11 = x * m12 + y * n12 + z * o12;
                this.m21 = x * m2 + y * n2 + z * o2;
                this.m31 = x * m3 + y * n3 + z * o3;
                x = this.m02;
                y = this.m12;
                z = this.m22;
                this.m02 = x * m1 + y * n1 + z * o1;
                this.m12 = x * m12 + y * n12 + z * o12;
                this.m22 = x * m2 + y * n2 + z * o2;
                this.m32 = x * m3 + y * n3 + z * o3;
                break;
            }
            // Each column has one diagonal entry and one bottom-row entry; an identity linear part
            // is the diagonal case with entries of 1, so 8 shares the code of 10.
            case 8:
            case 10: {
                float x = this.m00;
                float w = this.m30;
                this.m00 = m1 * x + p1 * w;
                this.m10 = x * m12 + w * p12;
                this.m20 = x * m2 + w * p2;
                this.m30 = x * m3 + w * p3;
                x = this.m11;
                w = this.m31;
                this.m01 = x * n1 + p1 * w;
                this.m11 = x * n12 + w * p12;
                this.m21 = x * n2 + w * p2;
                this.m31 = x * n3 + w * p3;
                x = this.m22;
                w = this.m32;
                this.m02 = x * o1 + p1 * w;
                this.m12 = x * o12 + w * p12;
                this.m22 = x * o2 + w * p2;
                this.m32 = x * o3 + w * p3;
                break;
            }
            // Like case 4, plus the argument's last column weighted by m30, m31 or m32.
            case 12: {
                float x = this.m10;
                float y = this.m20;
                float w = this.m30;
                this.m00 = x * n1 + y * o1 + w * p1;
                this.m10 = x * n12 + y * o12 + w * p12;
                this.m20 = x * n2 + y * o2 + w * p2;
                this.m30 = x * n3 + y * o3 + w * p3;
                x = this.m01;
                y = this.m21;
                w = this.m31;
                this.m01 = x * m1 + y * o1 + w * p1;
                this.m11 = x * m12 + y * o12 + w * p12;
                this.m21 = x * m2 + y * o2 + w * p2;
                this.m31 = x * m3 + y * o3 + w * p3;
                x = this.m02;
                y = this.m12;
                w = this.m32;
                this.m02 = x * m1 + y * n1 + w * p1;
                this.m12 = x * m12 + y * n12 + w * p12;
                this.m22 = x * m2 + y * n2 + w * p2;
                this.m32 = x * m3 + y * n3 + w * p3;
                break;
            }
            case 14: {
                float x = this.m00;
                float y = this.m10;
                float z = this.m20;
                float w = this.m30;
                this.m00 = x * m1 + y * n1 + z * o1 + w * p1;
                this.m10 = x * m12 + y * n12 + z * o12 + w * p12;
                this.m20 = x * m2 + y * n2 + z * o2 + w * p2;
                this.m30 = x * m3 + y * n3 + z * o3 + w * p3;
                x = this.m01;
                y = this.m11;
                z = this.m21;
                w = this.m31;
                this.m01 = x * m1 + y * n1 + z * o1 + w * p1;
                this.m11 = x * m12 + y * n12 + z * o12 + w * p12;
                this.m21 = x * m2 + y * n2 + z * o2 + w * p2;
                this.m31 = x * m3 + y * n3 + z * o3 + w * p3;
                x = this.m02;
                y = this.m12;
                z = this.m22;
                w = this.m32;
                this.m02 = x * m1 + y * n1 + z * o1 + w * p1;
                this.m12 = x * m12 + y * n12 + z * o12 + w * p12;
                this.m22 = x * m2 + y * n2 + z * o2 + w * p2;
                this.m32 = x * m3 + y * n3 + z * o3 + w * p3;
                break;
            }
            default:
                invalidState();
        }
        // Bits are rebuilt from the new entries in every case except 0, which returned above.
        updateFlags();
    }
}
