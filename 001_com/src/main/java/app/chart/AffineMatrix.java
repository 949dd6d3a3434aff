/*
 * Keeps a 2D affine transform as six float coefficients that map (x, y) to (scaleX * x + shearX *
 * y + translateX, shearY * x + scaleY * y + translateY), along with a three-bit state telling
 * which coefficient groups are non-trivial. transformPoint switches on that state and reads only
 * the coefficients it names, so every mutator must leave the state matching the coefficients: some
 * patch the bits step by step and others call updateState to re-derive them. The two-argument
 * operations put the new step before the existing transform, so it acts on points first. The
 * overloads taking a non-zero appendType put it after. fromRectangles and fromParallelogram build
 * matrices from these operations and from explicit coefficients.
 */
package app.chart;

public class AffineMatrix {

    // state reached after a quarter turn, indexed by the current state
    private static int[] stateTransitions = {4, 5, 4, 5, 2, 3, 6, 7};
    // bit 0: translation, bit 1: scale, bit 2: shear
    private int state;
    /**
     * updateState sets this to 0 when the coefficients form the identity, 1 for a pure translation
     * and -1 for anything else; other mutators assign -1 or adjust it along with the state bits,
     * and copy and concatenate carry it over from another matrix.
     */
    private int pendingFlag;
    /**
     * Coefficient layout: scaleX and shearX form the x row, shearY and scaleY form the y row, and
     * translateX and translateY are added last; the constructor and toString list them column by
     * column as scaleX, shearY, shearX, scaleY, translateX, translateY.
     */
    private float scaleY;
    private float scaleX;
    private float shearY;
    private float shearX;
    private float translateX;
    private float translateY;

    /**
     * Starts as the identity: the shears and translation keep their default 0, and state and
     * pendingFlag keep their default 0, which is what identity requires.
     */
    public AffineMatrix() {
        this.scaleY = 1;
        this.scaleX = 1;
    }

    /**
     * Arguments follow the column order scaleX, shearY, shearX, scaleY, translateX, translateY;
     * updateState then derives the state from the values, so any coefficients are accepted.
     */
    public AffineMatrix(float scaleX, float shearY, float shearX,
                        float scaleY, float translateX, float translateY) {
        this.scaleX = scaleX;
        this.shearY = shearY;
        this.shearX = shearX;
        this.scaleY = scaleY;
        this.translateX = translateX;
        this.translateY = translateY;
        this.updateState();
    }

    /**
     * Maps src onto dst by moving src's center to the origin, scaling by the width and height
     * ratios, then moving the origin to dst's center; the last two steps use appendType 1 so they
     * act after the first. Example: src at 0, 0 with width and height 10, dst at 100, 100 with
     * size 20 give translation -5, then scale 2, which also doubles it to -10, then +110, so (10,
     * 10) lands on (120, 120). A zero-size src divides by zero in float.
     */
    public static AffineMatrix fromRectangles(FloatRect src, FloatRect dst) {
        AffineMatrix result = new AffineMatrix();
        result.translate((-src.getX() - src.getWidth() / 2), (-src.getY() - src.getHeight() / 2));
        result.scale((dst.getWidth() / src.getWidth()), (dst.getHeight() / src.getHeight()),
                1);
        result.translate((dst.getX() + dst.getWidth() / 2), (dst.getY() + dst.getHeight() / 2),
                1);
        return result;
    }

    /**
     * Solves for the matrix that sends dst's left-top corner to point 0, the corner one width to
     * the right to point 1 and the corner one height down to point 2: the first edge divided by
     * width gives scaleX and shearY, and the second edge divided by height gives shearX and
     * scaleY.
     */
    public static AffineMatrix fromParallelogram(FloatRect dst, Point2[] dstParallelogram) {
        if (dstParallelogram == null) {
            throw new IllegalArgumentException("dstParallelogram");
        }

        if (dstParallelogram.length != 3) {
            throw new IllegalArgumentException("Parallelogram points array should contain 3 points.");
        }

        Point2 dp0 = dstParallelogram[0];
        Point2 dp1 = dstParallelogram[1];
        Point2 dp2 = dstParallelogram[2];

        // Example: dst left 0, top 0, width 10, height 5 with points (1, 1), (21, 1), (1, 11)
        // gives scaleX 2, shearY 0, shearX 0, scaleY 2 and translation (1, 1), so (10, 0) maps to
        // (21, 1).
        float i = (dp1.getX() - dp0.getX()) / dst.getWidth();
        float v = (dp1.getY() - dp0.getY()) / dst.getWidth();
        float u = (dp2.getX() - dp0.getX()) / dst.getHeight();
        float j = (dp2.getY() - dp0.getY()) / dst.getHeight();
        // The translation subtracts the linear image of the left-top corner from point 0, so that
        // corner lands exactly on point 0.
        float tx = dp0.getX() - (dst.getLeft() *
                i + dst.getTop() * u);
        float ty = dp0.getY() - (dst.getLeft() *
                v + dst.getTop() * j);

        return new AffineMatrix(i, v, u, j, tx, ty);
    }

    /**
     * Compares the six coefficients only; state and pendingFlag are ignored. When isSameRef
     * reports the two arguments as the same, the result stays true without reading fields; a null
     * on one side otherwise gives false. Float != makes 0.0 and -0.0 compare equal and makes any
     * NaN coefficient unequal, even to itself.
     */
    public static boolean isEqual(AffineMatrix left, AffineMatrix right) {
        boolean result = true;
        if (!ObjectUtils.isSameRef(left, right)) {
            if (ObjectUtils.isSameRef(null, left)) {
                result = false;
            } else if (ObjectUtils.isSameRef(null, right)) {
                result = false;
            } else if (left.scaleX != right.scaleX ||
                    left.shearY != right.shearY ||
                    left.shearX != right.shearX ||
                    left.scaleY != right.scaleY ||
                    left.translateX != right.translateX ||
                    left.translateY != right.translateY) {
                result = false;
            }
        }
        return result;
    }

    /**
     * Composes a +90 rotation on the input side (this * R): the new x column is the old y column
     * and the new y column is the negated old x column, so from identity (1, 0) maps to (0, 1);
     * translation is untouched. stateTransitions swaps the scale bit for the shear bit and keeps
     * the translation bit (2 becomes 4, while 6 and 7 stay), and the scale bit is dropped again
     * when the swapped-in diagonal is exactly 1, 1.
     */
    private void rotateQuarterTurn() {
        float oldScaleX = this.scaleX;
        this.scaleX = this.shearX;
        this.shearX = -oldScaleX;
        float oldShearY = this.shearY;
        this.shearY = this.scaleY;
        this.scaleY = -oldShearY;
        int newState = stateTransitions[this.state];
        this.state = ((newState & 6) == 2) && this.scaleX == 1 && this.scaleY == 1 ? newState - 2 : newState;
        this.pendingFlag = -1;
    }

    /**
     * Composes a 180 rotation on the input side, which negates both linear columns. With the shear
     * bit set, the shears are negated and the state is kept; otherwise the scale bit is set or
     * cleared depending on whether the negated diagonal is exactly 1, 1, as happens when both
     * scales were -1.
     */
    private void rotateHalfTurn() {
        this.scaleX = -this.scaleX;
        this.scaleY = -this.scaleY;
        int state = this.state;
        if ((state & 4) != 0) {
            this.shearX = -this.shearX;
            this.shearY = -this.shearY;
        } else if (this.scaleX == 1 && this.scaleY == 1) {
            this.state = state & ~2;
        } else {
            this.state = state | 2;
        }
        this.pendingFlag = -1;
    }

    /**
     * Input-side -90 rotation: the new x column is the negated old y column and the new y column
     * is the old x column, so from identity (1, 0) maps to (0, -1). The state bits change as in
     * rotateQuarterTurn.
     */
    private void rotateNegativeQuarterTurn() {
        float oldScaleX = this.scaleX;
        this.scaleX = -this.shearX;
        this.shearX = oldScaleX;
        float oldShearY = this.shearY;
        this.shearY = -this.scaleY;
        this.scaleY = oldShearY;
        int newState = stateTransitions[this.state];
        this.state = ((newState & 6) == 2) && this.scaleX == 1 && this.scaleY == 1 ? newState - 2 : newState;
        this.pendingFlag = -1;
    }

    /**
     * Output-side +90 rotation (R * this): whole rows move, translation included. The new x row is
     * the negated old y row and the new y row is the old x row, so translation (3, 0) becomes (0,
     * 3). Since many coefficients move at once, updateState recomputes the state instead of
     * patching it.
     */
    private void rotateQuarterTurnWithTranslation() {
        float oldScaleX = this.scaleX;
        this.scaleX = -this.shearY;
        this.shearY = oldScaleX;
        float oldShearX = this.shearX;
        this.shearX = -this.scaleY;
        this.scaleY = oldShearX;
        float oldTranslateX = this.translateX;
        this.translateX = -this.translateY;
        this.translateY = oldTranslateX;
        this.updateState();
    }

    /**
     * Output-side 180 rotation: negates every coefficient, translation included, then recomputes
     * the state.
     */
    private void rotateHalfTurnWithTranslation() {
        this.scaleX = -this.scaleX;
        this.shearX = -this.shearX;
        this.shearY = -this.shearY;
        this.scaleY = -this.scaleY;
        this.translateX = -this.translateX;
        this.translateY = -this.translateY;
        this.updateState();
    }

    /**
     * Output-side -90 rotation: the new x row is the old y row and the new y row is the negated
     * old x row, so translation (3, 0) becomes (0, -3).
     */
    private void rotateNegativeQuarterTurnWithTranslation() {
        float oldScaleX = this.scaleX;
        this.scaleX = this.shearY;
        this.shearY = -oldScaleX;
        float oldShearX = this.shearX;
        this.shearX = this.scaleY;
        this.scaleY = -oldShearX;
        float oldTranslateX = this.translateX;
        this.translateX = this.translateY;
        this.translateY = -oldTranslateX;
        this.updateState();
    }

    /**
     * Classifies the coefficients from scratch. Zero shears give states 0 to 3, depending on
     * whether the diagonal is exactly 1, 1 and whether the translation is non-zero. A non-zero
     * shear with both scales 0 gives 4 or 5, and anything else gives 6 or 7. Comparisons are
     * exact, so a diagonal of (1, 0) or 0.9999999 counts as scale.
     */
    private void updateState() {
        int newState = 7;

        if (this.shearX == 0 && this.shearY == 0) {
            if (this.scaleX == 1 && this.scaleY == 1) {
                if (this.translateX == 0 && this.translateY == 0) {
                    newState = 0;
                    this.pendingFlag = 0;
                } else {
                    newState = 1;
                    this.pendingFlag = 1;
                }
            } else if (this.translateX == 0 && this.translateY == 0) {
                newState = 2;
                this.pendingFlag = -1;
            } else {
                newState = 3;
                this.pendingFlag = -1;
            }
        } else if (this.scaleX == 0 && this.scaleY == 0) {
            if (this.translateX == 0 && this.translateY == 0) {
                newState = 4;
                this.pendingFlag = -1;
            } else {
                newState = 5;
                this.pendingFlag = -1;
            }
        } else if (this.translateX == 0 && this.translateY == 0) {
            newState = 6;
            this.pendingFlag = -1;
        } else {
            newState = 7;
            this.pendingFlag = -1;
        }

        this.state = newState;
    }

    /**
     * Reached from switch defaults only when state holds a value outside 0 to 7.
     */
    private void failUnknownState() {
        throw new InternalError("missing case in transform state switch");
    }

    /**
     * Maps only the left-top and right-bottom corners and returns the box GeometryUtils.boundsOf
     * builds around those two images; transformedCorners maps all four corners.
     */
    public FloatRect transformRectangle(FloatRect value) {
        return GeometryUtils.boundsOf(new
                Point2[]{this.transformPoint(new Point2(value.getLeft(), value.getTop())),
                this.transformPoint(new Point2(value.getRight(), value.getBottom()))});
    }

    /**
     * Always returns a new Point2, even for identity, so the argument is never handed back. The
     * state picks the formula and skips the terms it rules out, so a state whose bits don't match
     * the coefficients gives wrong points. Example: state 3 with scales 2 and translation (5, 0)
     * maps (1, 1) to (7, 2).
     */
    public Point2 transformPoint(Point2 value) {
        Point2 result = new Point2(value.getX(), value.getY());
        int curState = this.state;
        float x = result.getX();
        float y = result.getY();
        switch (curState) {
            case 0:
                break;
            case 1:
                result = new Point2(this.translateX + x, this.translateY + y);
                break;
            case 2:
                result = new Point2(this.scaleX * x, this.scaleY * y);
                break;
            case 3:
                result = new Point2(this.scaleX * x + this.translateX,
                        this.scaleY * y + this.translateY);
                break;
            case 4:
                // Shear only: the new x comes from y and the new y from x.
                result = new Point2(this.shearX * y, x * this.shearY);
                break;
            case 5:
                result = new Point2(this.shearX * y + this.translateX,
                        x * this.shearY + this.translateY);
                break;
            case 6:
                result = new Point2(this.scaleX * x + this.shearX * y,
                        x * this.shearY + y * this.scaleY);
                break;
            case 7:
                result = new Point2(this.scaleX * x + this.shearX * y + this.translateX,
                        x * this.shearY +
                                y * this.scaleY +
                                this.translateY);
                break;
            default:
                this.failUnknownState();
                break;
        }
        return result;
    }

    /**
     * Composes a rotation on the input side and leaves translation alone. Angles of 90 or -270,
     * -90 or 270, and 180 or -180 take exact coefficient swaps, so no sine or cosine rounding gets
     * into the coefficients and the state stays precise; 0 changes nothing. Other angles go
     * through MathUtil.toRadians and a general rotation of both columns.
     */
    public void rotate(float angle) {
        if (angle != 0) {
            if (angle == 90 || angle == -270) {
                this.rotateQuarterTurn();
            } else if (angle == -90 || angle == 270) {
                this.rotateNegativeQuarterTurn();
            } else if (angle == 180 || angle == -180) {
                this.rotateHalfTurn();
            } else {
                double angleInRadians = MathUtil.toRadians(angle);
                double sinValue = Math.sin(angleInRadians);
                double cosValue = Math.cos(angleInRadians);
                // A cosine of exactly 1 is taken as no rotation, and the update is skipped.
                if (cosValue != 1) {
                    float oldScaleX = this.scaleX;
                    float oldShearX = this.shearX;
                    // The new x column is the old x column * cos + the old y column * sin, and the
                    // new y column is the old y column * cos - the old x column * sin; updateState
                    // then re-derives the state, since any coefficient may now be non-zero.
                    this.scaleX = (float) (oldScaleX * cosValue + oldShearX * sinValue);
                    this.shearX = (float) (oldShearX * cosValue + -sinValue * oldScaleX);
                    float oldShearY = this.shearY;
                    float oldScaleY = this.scaleY;
                    this.shearY = (float) (oldShearY * cosValue + oldScaleY * sinValue);
                    this.scaleY = (float) (cosValue * oldScaleY + -sinValue * oldShearY);
                    this.updateState();
                }
            }
        }
    }

    /**
     * Composes a scale on the input side (this * S). This multiplies the x column by scaleX and
     * the y column by scaleY and leaves translation alone. When the state already has the scale
     * bit, the diagonal is multiplied up front; the switch then handles the other coefficients and
     * the state bits.
     */
    public void scale(float scaleX, float scaleY) {
        int curState = this.state;
        if ((curState & 2) != 0) {
            this.scaleX *= scaleX;
            this.scaleY *= scaleY;
        }

        switch (curState) {
            case 0:
            case 1:
                // Without the scale bit the diagonal is 1, so the factors become the diagonal
                // directly; factors of 1, 1 leave the state and flag untouched.
                this.scaleX = scaleX;
                this.scaleY = scaleY;
                if (scaleX == 1 && scaleY == 1) {
                    break;
                }
                this.state = curState | 2;
                this.pendingFlag = -1;
                break;
            case 2:
            case 3:
                // Scaling back to exactly 1, 1 drops the scale bit. Example: state 3 with scales 2
                // followed by scale(0.5, 0.5) lands on state 1 with pendingFlag 1 and keeps the
                // translation.
                if (this.scaleX == 1 && this.scaleY == 1) {
                    this.state = curState & 1;
                    this.pendingFlag = this.state != 0 ? 1 : 0;
                } else {
                    this.pendingFlag = -1;
                }
                break;
            case 4:
            case 5:
            case 6:
            case 7:
                // Column scaling: shearX sits in the y column so it takes scaleY, and shearY sits
                // in the x column so it takes scaleX. States 4 and 5 hold a zero diagonal and were
                // not multiplied above.
                this.shearX *= scaleY;
                this.shearY *= scaleX;
                // A zero factor can wipe out both shears; the state then falls back to scale plus
                // any translation, or to translation alone when the diagonal is 1, 1.
                if (this.shearX == 0 && this.shearY == 0) {
                    int stateFlags = curState & 1;
                    if (this.scaleX == 1 && this.scaleY == 1) {
                        this.pendingFlag = stateFlags != 0 ? 1 : 0;
                    } else {
                        stateFlags |= 2;
                        this.pendingFlag = -1;
                    }
                    this.state = stateFlags;
                }
                break;
            default:
                this.failUnknownState();
                break;
        }
    }

    /**
     * Any non-zero appendType composes the scale on the output side (S * this): every x-row
     * coefficient, translation included, is multiplied by scaleX and every y-row coefficient by
     * scaleY. Example: translation (-5, -5) scaled by 2 becomes scale 2 with translation (-10,
     * -10), which fromRectangles relies on. The state is patched, not recomputed.
     */
    public void scale(float scaleX, float scaleY, int appendType) {
        if (appendType == 0) {
            this.scale(scaleX, scaleY);
        } else {
            // States 0 and 1 gain the scale bit before the multiply, since their diagonal of 1 is
            // about to take the factors.
            if (this.state == 1 || this.state == 0) {
                this.state = this.state | 2;
            }
            // With the shear bit but no scale bit, the diagonal is 0 and is left untouched.
            if ((this.state & 4) != 0) {
                this.shearX *= scaleX;
                this.shearY *= scaleY;
                if ((this.state & 2) != 0) {
                    this.scaleX *= scaleX;
                    this.scaleY *= scaleY;
                }
            } else {
                this.scaleX *= scaleX;
                this.scaleY *= scaleY;
            }
            if ((this.state & 1) != 0) {
                this.translateX *= scaleX;
                this.translateY *= scaleY;
            }
            this.pendingFlag = -1;
        }
    }

    /**
     * Any non-zero appendType rotates on the output side (R * this), turning each column,
     * translation included. The new x row is the old x row * cos - the old y row * sin, and the
     * new y row is the old y row * cos + the old x row * sin. Exact angles use the row-moving
     * exact variants.
     */
    public void rotate(float angle, int appendType) {
        if (angle != 0) {
            if (appendType == 0) {
                rotate(angle);
            } else if (angle == 90 || angle == -270) {
                rotateQuarterTurnWithTranslation();
            } else if (angle == -90 || angle == 270) {
                rotateNegativeQuarterTurnWithTranslation();
            } else if (angle == 180 || angle == -180) {
                rotateHalfTurnWithTranslation();
            } else {
                double angleInRadians = MathUtil.toRadians(angle);
                double sinValue = Math.sin(angleInRadians);
                double cosValue = Math.cos(angleInRadians);
                if (cosValue != 1) {
                    float oldScaleX = this.scaleX;
                    float oldShearY = this.shearY;
                    this.scaleX = (float) (oldScaleX * cosValue - oldShearY * sinValue);
                    this.shearY = (float) (oldShearY * cosValue + oldScaleX * sinValue);
                    float oldShearX = this.shearX;
                    float oldScaleY = this.scaleY;
                    this.shearX = (float) (oldShearX * cosValue - oldScaleY * sinValue);
                    this.scaleY = (float) (oldScaleY * cosValue + oldShearX * sinValue);
                    float oldTranslateX = this.translateX;
                    float oldTranslateY = this.translateY;
                    this.translateX = (float) (oldTranslateX * cosValue - oldTranslateY * sinValue);
                    this.translateY = (float) (cosValue * oldTranslateY + sinValue * oldTranslateX);
                    this.updateState();
                }
            }
        }
    }

    /**
     * Rotates about center on the input side. Because translate, rotate and translate each compose
     * before the existing transform, a point is first moved by -center, then rotated, then moved
     * back. Example: from identity, rotate(90, (1, 1)) builds shear state 5 with translation (2,
     * 0), sending (2, 1) to (1, 2).
     */
    public void rotate(float angle, Point2 center) {
        this.translate(center.getX(), center.getY());
        this.rotate(angle);
        this.translate(-center.getX(), -center.getY());
    }

    /**
     * The output-side version lists the steps in the opposite order because each appended step
     * acts after the earlier ones: move by -center, rotate, move back, all after the existing
     * transform.
     */
    public void rotate(float angle, Point2 center, int appendType) {
        if (appendType == 0) {
            this.rotate(angle, center);
        } else {
            this.translate(-center.getX(), -center.getY(), 1);
            this.rotate(angle, 1);
            this.translate(center.getX(), center.getY(), 1);
        }
    }

    /**
     * Composes value on the input side (this * value), so value acts on points first. Example:
     * with this as scale 2 and value as translation (3, 0), the translation is pushed through the
     * scale to (6, 0), and (1, 0) goes to (4, 0) then (8, 0). An identity this just copies value,
     * state and pendingFlag included; values in states 0, 1, 2 and 4 take shortcuts.
     */
    public void concatenate(AffineMatrix value) {
        int curState = this.state;
        int newState = value.state;
        if (curState == 0) {
            this.scaleX = value.scaleX;
            this.scaleY = value.scaleY;
            this.shearX = value.shearX;
            this.shearY = value.shearY;
            this.translateX = value.translateX;
            this.translateY = value.translateY;
            this.state = newState;
            this.pendingFlag = value.pendingFlag;
        } else {
            switch (newState) {
                case 0:
                    return;
                case 1:
                    this.translate(value.translateX, value.translateY);
                    return;
                case 2:
                    this.scale(value.scaleX, value.scaleY);
                    return;
                case 4:
                    // value is a pure shear
                    switch (curState) {
                        // A translation times a shear: the shears come from value and the
                        // translation stays, giving state 5.
                        case 1:
                            this.scaleX = 0;
                            this.shearX = value.shearX;
                            this.shearY = value.shearY;
                            this.scaleY = 0;
                            this.state = 5;
                            this.pendingFlag = -1;
                            return;
                        case 2:
                        case 3:
                            // A diagonal times a shear is again a pure shear: each shear is scaled
                            // by the diagonal entry of its row, and XOR 6 swaps the scale bit for
                            // the shear bit (2 to 4, 3 to 5) while keeping the translation bit.
                            this.shearX = this.scaleX * value.shearX;
                            this.scaleX = 0;
                            this.shearY = this.scaleY * value.shearY;
                            this.scaleY = 0;
                            this.state = curState ^ 6;
                            this.pendingFlag = -1;
                            return;
                        case 4:
                        case 5:
                            // Two shears multiply to a diagonal, scaleX = shearX * value.shearY
                            // and scaleY = shearY * value.shearX, and XOR 6 turns 4 or 5 into 2 or
                            // 3. The translation is unaffected because value has none.
                            this.scaleX = this.shearX * value.shearY;
                            this.shearX = 0;
                            this.scaleY = this.shearY * value.shearX;
                            this.shearY = 0;
                            this.state = curState ^ 6;
                            this.pendingFlag = -1;
                            return;
                        case 6:
                        // With both scale and shear set, the columns swap and are scaled by
                        // value's shears; the state is left as it is.
                        case 7: {
                            float newShearX = value.shearX;
                            float newShearY = value.shearY;
                            float oldScaleX = this.scaleX;
                            this.scaleX = this.shearX * newShearY;
                            this.shearX = oldScaleX * newShearX;
                            float oldShearY = this.shearY;
                            this.shearY = newShearY * this.scaleY;
                            this.scaleY = newShearX * oldShearY;
                            this.pendingFlag = -1;
                            return;
                        }
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }

            // Reached only for values in state 3, 5, 6 or 7, because for current states 1 to 7 the
            // states 0, 1, 2 and 4 returned above.
            float newScaleX = value.scaleX;
            float newShearX = value.shearX;
            float newTranslateX = value.translateX;
            float newShearY = value.shearY;
            float newScaleY = value.scaleY;
            float newTranslateY = value.translateY;

            // this = this * value
            switch (curState) {
                // A pure translation times value takes value's linear part and adds value's
                // translation to its own; OR-ing in bit 0 keeps the translation bit.
                case 1:
                    this.scaleX = newScaleX;
                    this.shearX = newShearX;
                    this.translateX += newTranslateX;
                    this.shearY = newShearY;
                    this.scaleY = newScaleY;
                    this.translateY += newTranslateY;
                    this.state = newState | 1;
                    this.pendingFlag = -1;
                    return;
                // Each row of value is scaled by this row's diagonal entry, and this matrix's
                // translation is added to value's scaled translation.
                case 2:
                case 3: {
                    float oldScaleX = this.scaleX;
                    this.scaleX = newScaleX * oldScaleX;
                    this.shearX = newShearX * oldScaleX;
                    this.translateX = oldScaleX * newTranslateX + this.translateX;
                    float oldScaleY = this.scaleY;
                    this.shearY = newShearY * oldScaleY;
                    this.scaleY = newScaleY * oldScaleY;
                    this.translateY = oldScaleY * newTranslateY + this.translateY;
                    break;
                }
                // The shear swaps rows: the x row becomes value's y row times shearX, and the y
                // row becomes value's x row times shearY.
                case 4:
                case 5: {
                    float oldShearX = this.shearX;
                    this.scaleX = newShearY * oldShearX;
                    this.shearX = newScaleY * oldShearX;
                    this.translateX = oldShearX * newTranslateY + this.translateX;
                    float oldShearY = this.shearY;
                    this.shearY = newScaleX * oldShearY;
                    this.scaleY = newShearX * oldShearY;
                    this.translateY = oldShearY * newTranslateX + this.translateY;
                    break;
                }
                // Full product. For state 6, value's state is OR-ed in, which adds the translation
                // bit when value carries one, while 7 already has every bit; the return skips
                // updateState.
                case 6:
                case 7: {
                    if (curState == 6) {
                        this.state = curState | newState;
                    }
                    float oldScaleX = this.scaleX;
                    float oldShearX = this.shearX;
                    this.scaleX = newScaleX * oldScaleX + newShearY * oldShearX;
                    this.shearX = newShearX * oldScaleX + newScaleY * oldShearX;
                    this.translateX = oldScaleX * newTranslateX + this.translateX + oldShearX * newTranslateY;
                    float oldShearY = this.shearY;
                    float oldScaleY = this.scaleY;
                    this.shearY = newScaleX * oldShearY + newShearY * oldScaleY;
                    this.scaleY = newShearX * oldShearY + newScaleY * oldScaleY;
                    this.translateY = oldShearY * newTranslateX + this.translateY + oldScaleY * newTranslateY;
                    this.pendingFlag = -1;
                    return;
                }
                default:
                    this.failUnknownState();
                    break;
            }
            // Cases 2 to 5 can zero out entries or produce shear, so the state is recomputed from
            // the coefficients.
            this.updateState();
        }
    }

    /**
     * Any non-zero appendType composes value on the output side (value * this), so value acts
     * after the existing transform. Values in states 0, 1, 2 and 4 are patched in place; other
     * states go through the general product.
     */
    public void concatenate(AffineMatrix value, int appendType) {
        if (appendType == 0) {
            this.concatenate(value);
        } else {
            int curState = this.state;
            int newState = value.state;
            float newScaleX;
            float newShearX;
            float newTranslateX;
            float newShearY;
            float newScaleY;
            float newTranslateY;
            switch (newState) {
                case 0:
                    return;
                case 1:
                    // simple translation
                    switch (curState) {
                        case 0:
                        case 2:
                        case 4:
                        case 6:
                            // Even states have zero translation, so value's translation is stored
                            // as is and bit 0 is set; OR-ing pendingFlag with 1 turns 0 into 1 and
                            // keeps -1.
                            this.translateX = value.translateX;
                            this.translateY = value.translateY;
                            this.state = curState | 1;
                            this.pendingFlag = this.pendingFlag | 1;
                            break;
                        case 1:
                        case 3:
                        case 5:
                        case 7:
                            // Odd states add value's translation to their own, and their state
                            // bits stay even if the sum cancels to zero.
                            this.translateX += value.translateX;
                            this.translateY += value.translateY;
                            break;
                        default:
                            break;
                    }
                    break;
                case 2:
                    // simple scale
                    if (curState == 1 || curState == 0) {
                        this.state = curState | 2;
                    }
                    newScaleX = value.scaleX;
                    newScaleY = value.scaleY;
                    // Row scaling as in scale with a non-zero appendType: the diagonal is skipped
                    // when a shear-only state holds it at 0.
                    if ((curState & 4) != 0) {
                        this.shearX *= newScaleX;
                        this.shearY *= newScaleY;
                        if ((curState & 2) != 0) {
                            this.scaleX *= newScaleX;
                            this.scaleY *= newScaleY;
                        }
                    } else {
                        this.scaleX *= newScaleX;
                        this.scaleY *= newScaleY;
                    }

                    if ((curState & 1) != 0) {
                        this.translateX *= newScaleX;
                        this.translateY *= newScaleY;
                    }
                    this.pendingFlag = -1;
                    break;
                case 4:
                    // shear
                    if (curState == 5 || curState == 4) {
                        curState |= 2;
                        this.state = curState ^ 4;
                    }
                    // States without shear gain the shear bit.
                    if (curState == 1 || curState == 0 || curState == 3 || curState == 2) {
                        this.state = curState ^ 4;
                    }

                    newShearX = value.shearX;
                    newShearY = value.shearY;
                    newScaleX = this.scaleX;

                    // Value's shear swaps rows, translation included: the new x row is shearX
                    // times the old y row, and the new y row is shearY times the old x row.
                    // newScaleX is reused as a temporary that holds each entry before it is
                    // overwritten.
                    this.scaleX = newShearX * this.shearY;
                    this.shearY = newShearY * newScaleX;
                    newScaleX = this.shearX;

                    this.shearX = newShearX * this.scaleY;
                    this.scaleY = newShearY * newScaleX;
                    newScaleX = this.translateX;

                    this.translateX = newShearX * this.translateY;
                    this.translateY = newShearY * newScaleX;
                    this.pendingFlag = -1;
                    break;
                default:
                    // general matrix: this = value * this
                    newScaleX = value.scaleX;
                    newShearX = value.shearX;
                    newTranslateX = value.translateX;
                    newShearY = value.shearY;
                    newScaleY = value.scaleY;
                    newTranslateY = value.translateY;

                    if ((curState & 1) != 0) {
                        // map this matrix's translation through value
                        float oldTranslateX = this.translateX;
                        float oldTranslateY = this.translateY;
                        // Example: this translation (2, 0) and value scale 3 with translation (1,
                        // 0) give a new translation of 1 + 2 * 3 = 7, so (0, 0) goes to (2, 0) and
                        // then to (7, 0).
                        newTranslateX = newTranslateX + oldTranslateX * newScaleX + oldTranslateY * newShearX;
                        newTranslateY = newTranslateY + oldTranslateX * newShearY + oldTranslateY * newScaleY;
                    }
                    // Each case multiplies value's linear part by this one's and skips the entries
                    // the current state holds at 0.
                    switch (curState) {
                        // With an identity linear part, the result is value's linear part plus the
                        // translation mapped above, and the state is the OR of both states.
                        case 0:
                        case 1:
                            this.translateX = newTranslateX;
                            this.translateY = newTranslateY;
                            this.scaleX = newScaleX;
                            this.shearY = newShearY;
                            this.shearX = newShearX;
                            this.scaleY = newScaleY;
                            this.state = curState | newState;
                            this.pendingFlag = -1;
                            return;

                        case 2:
                        case 3: {
                            this.translateX = newTranslateX;
                            this.translateY = newTranslateY;
                            float oldScaleX = this.scaleX;

                            this.scaleX = oldScaleX * newScaleX;
                            this.shearY = oldScaleX * newShearY;
                            float oldScaleY = this.scaleY;

                            this.shearX = oldScaleY * newShearX;
                            this.scaleY = oldScaleY * newScaleY;
                            break;
                        }
                        case 4:
                        case 5: {
                            this.translateX = newTranslateX;
                            this.translateY = newTranslateY;

                            float oldShearY = this.shearY;
                            this.scaleX = oldShearY * newShearX;
                            this.shearY = oldShearY * newScaleY;
                            float oldShearX = this.shearX;
                            this.shearX = oldShearX * newScaleX;
                            this.scaleY = oldShearX * newShearY;
                            break;
                        }
                        case 6:
                        case 7: {
                            this.translateX = newTranslateX;
                            this.translateY = newTranslateY;

                            float oldScaleX = this.scaleX;
                            float oldShearY = this.shearY;
                            this.scaleX = oldScaleX * newScaleX +
                                    oldShearY * newShearX;
                            this.shearY = oldScaleX * newShearY +
                                    oldShearY * newScaleY;
                            float oldShearX = this.shearX;
                            float oldScaleY = this.scaleY;
                            this.shearX = oldShearX * newScaleX +
                                    oldScaleY * newShearX;
                            this.scaleY = oldShearX * newShearY +
                                    oldScaleY * newScaleY;
                            break;
                        }
                        default:
                            this.failUnknownState();
                            break;
                    }
                    // The product can add or cancel terms, so the state is re-derived.
                    this.updateState();
                    break;
            }
        }
    }

    /**
     * Transforms each point of the array in place through transformPoint, replacing it with the
     * new Point2.
     */
    public void transformPath(PointArray value) {
        for (int i = 0; i < value.getSize(); i++) {
            value.set(i, this.transformPoint(value.get(i)));
        }
    }

    public void transformPoints(Point2[] value) {
        this.transformPoints(value, 0, value.length);
    }

    /**
     * The end offset + count is clamped to the array length, so a count reaching past the end
     * stops at the last element: offset 2 with count 10 on five points transforms indices 2 to 4.
     * Each slot is replaced with the new point.
     */
    public void transformPoints(Point2[] value, int offset, int count) {
        int index = offset + count;
        if (index > value.length) {
            index = value.length;
        }
        for (; offset < index; offset++) {
            value[offset] = this.transformPoint(value[offset]);
        }
    }

    /**
     * Reads the coefficients directly, not the state, so the answer depends only on the six
     * values.
     */
    public boolean isIdentity() {
        return this.scaleX == 1 && this.shearY == 0 &&
                this.shearX == 0 && this.scaleY == 1 &&
                this.translateX == 0 && this.translateY == 0;
    }

    /**
     * Determinant of the linear part, computed in float and then widened; the translation plays no
     * part. Example: a 90 rotation from identity gives 0 * 0 - (-1) * 1 = 1.
     */
    public double determinant() {
        return this.scaleX * this.scaleY - this.shearX * this.shearY;
    }

    /**
     * Composes a translation on the input side (this * T): (x, y) is mapped through the linear
     * part and added to the translation. Example: state 2 with scales 2 and translate(3, 4) gives
     * translation (6, 8) and state 3. A result of exactly zero drops the translation bit, and a
     * non-zero result adds it.
     */
    public void translate(float x, float y) {
        int curState = this.state;
        switch (curState) {
            case 0:
                // setting the translation directly
                this.translateX = x;
                this.translateY = y;
                if ((x == 0) && (y == 0)) {
                    break;
                } else {
                    this.state = 1;
                    this.pendingFlag = 1;
                }
                break;
            case 1:
                this.translateX += x;
                this.translateY += y;
                // Translations that cancel exactly return to the identity state.
                if (this.translateX == 0 && this.translateY == 0) {
                    this.state = 0;
                    this.pendingFlag = 0;
                }
                break;
            case 2:
                this.translateX = this.scaleX * x;
                this.translateY = this.scaleY * y;
                if (this.translateX == 0 && this.translateY == 0) {
                    break;
                } else {
                    this.state = 3;
                    // OR with 1 turns a 0 flag into 1 and leaves -1 alone.
                    this.pendingFlag = pendingFlag | 1;
                }
                break;
            case 3:
                this.translateX = this.scaleX * x + this.translateX;
                this.translateY = this.scaleY * y + this.translateY;
                if (this.translateX == 0 && this.translateY == 0) {
                    this.state = 2;
                    // The flag is stepped down only when it is not -1.
                    if (this.pendingFlag != -1) {
                        this.pendingFlag--;
                    }
                }
                break;
            case 4:
                // Under a pure shear, y is fed through shearX and x through shearY.
                this.translateX = this.shearX * y;
                this.translateY = this.shearY * x;
                if (this.translateX == 0 && this.translateY == 0) {
                    break;
                } else {
                    this.state = 5;
                    this.pendingFlag = pendingFlag | 1;
                }
                break;
            case 5:
                this.translateX = this.shearX * y + this.translateX;
                this.translateY = this.shearY * x + this.translateY;
                if (this.translateX == 0 && this.translateY == 0) {
                    this.state = 4;
                    if (this.pendingFlag != -1) {
                        this.pendingFlag--;
                    }
                }
                break;
            case 6:
                this.translateX = this.scaleX * x + this.shearX * y;
                this.translateY = this.shearY * x + this.scaleY * y;
                if (this.translateX == 0 && this.translateY == 0) {
                    break;
                } else {
                    this.state = 7;
                    this.pendingFlag = pendingFlag | 1;
                }
                break;
            case 7:
                this.translateX = this.scaleX * x + this.shearX * y + this.translateX;
                this.translateY = this.shearY * x + this.scaleY * y + this.translateY;
                if (this.translateX == 0 && this.translateY == 0) {
                    this.state = 6;
                    if (this.pendingFlag != -1) {
                        this.pendingFlag--;
                    }
                }
                break;
            default:
                this.failUnknownState();
                break;
        }
    }

    /**
     * Any non-zero appendType adds the translation after the existing transform (T * this), so (x,
     * y) is added as given, without going through the linear part. Unlike the two-argument form, a
     * sum of zero keeps bit 0.
     */
    public void translate(float x, float y, int appendType) {
        if (appendType == 0) {
            this.translate(x, y);
        } else {
            int curState = this.state;
            switch (curState) {
                case 0:
                case 2:
                case 4:
                case 6:
                    this.translateX = x;
                    this.translateY = y;
                    this.state = curState | 1;
                    this.pendingFlag = this.pendingFlag | 1;
                    break;
                case 1:
                case 3:
                case 5:
                case 7:
                    this.translateX += x;
                    this.translateY += y;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Returns a new array holding the mapped left-top, right-top, right-bottom and left-bottom
     * corners, in that order.
     */
    public Point2[] transformedCorners(FloatRect rect) {
        Point2[] pts = new Point2[4];
        pts[0] = new Point2(rect.getLeft(), rect.getTop());
        pts[1] = new Point2(rect.getRight(), rect.getTop());
        pts[2] = new Point2(rect.getRight(), rect.getBottom());
        pts[3] = new Point2(rect.getLeft(), rect.getBottom());
        this.transformPoints(pts);
        return pts;
    }

    /**
     * Throws only when the determinant is exactly 0; a nearly singular matrix yields very large
     * coefficients. Example: scale 2 with translation (4, 0) has determinant 4 and inverts to
     * scale 0.5 with translation (-2, 0), which maps (8, 0) back to (2, 0). The result goes
     * through the constructor, which derives its state.
     */
    public AffineMatrix createInverse() {
        // inverse of the 3x3 matrix via its adjoint; the last row is always 0, 0, 1
        double det = this.determinant();
        if (det == 0) {
            throw new IllegalStateException("Can't invert transform");
        }
        double invScaleX = this.scaleY / det;
        double invShearY = -this.shearY / det;
        double invShearX = -this.shearX / det;
        double invScaleY = this.scaleX / det;
        double invTranslateX = (this.shearX * this.translateY -
                this.translateX * this.scaleY) / det;
        double invTranslateY = (-this.scaleX * this.translateY +
                this.shearY * this.translateX) / det;
        return new AffineMatrix((float) invScaleX, (float) invShearY, (float) invShearX,
                (float) invScaleY, (float) invTranslateX, (float) invTranslateY);
    }

    /**
     * Restores the identity coefficients with state 0 and pendingFlag 0, the same values
     * updateState would set.
     */
    public void reset() {
        this.scaleY = 1;
        this.scaleX = 1;
        this.translateY = 0;
        this.translateX = 0;
        this.shearX = 0;
        this.shearY = 0;
        this.state = 0;
        this.pendingFlag = 0;
    }

    /**
     * Copies state and pendingFlag along with the coefficients instead of re-deriving them.
     */
    public AffineMatrix copy() {
        AffineMatrix m = new AffineMatrix();
        m.scaleX = this.scaleX;
        m.shearY = this.shearY;
        m.shearX = this.shearX;
        m.scaleY = this.scaleY;
        m.translateX = this.translateX;
        m.translateY = this.translateY;
        m.state = this.state;
        m.pendingFlag = this.pendingFlag;
        return m;
    }

    /**
     * instanceof is false for null, so equals(null) returns false; otherwise the comparison
     * follows isEqual.
     */
    @Override
    public boolean equals(Object o) {
        return (o instanceof AffineMatrix) && AffineMatrix.isEqual(this, (AffineMatrix)o);
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getShearY() {
        return shearY;
    }

    public float getShearX() {
        return shearX;
    }

    public float getScaleY() {
        return scaleY;
    }

    /**
     * Adding 0.0f turns -0.0f into 0.0f, so coefficients that isEqual treats as equal also hash
     * alike. The six float hashes are combined with factor 31 in a long, whose high and low halves
     * are then folded together by XOR.
     */
    @Override
    public int hashCode() {
        long num = new Float(this.scaleX + 0.0f).hashCode();
        num = num * 31 + new Float(this.shearX + 0.0f).hashCode();
        num = num * 31 + new Float(this.translateX + 0.0f).hashCode();
        num = num * 31 + new Float(this.shearY + 0.0f).hashCode();
        num = num * 31 + new Float(this.scaleY + 0.0f).hashCode();
        num = num * 31 + new Float(this.translateY + 0.0f).hashCode();
        return (int)(num >> 32) ^ (int) num;
    }

    public float getTranslateX() {
        return translateX;
    }

    public float getTranslateY() {
        return translateY;
    }

    /**
     * Lists the coefficients in the constructor's argument order.
     */
    @Override
    public String toString() {
        return StringUtils.format("{0}, {1}, {2}, {3}, {4}, {5}",
                new Object[]{this.scaleX, this.shearY, this.shearX, this.scaleY, this.translateX, this.translateY});
    }

    /**
     * Same result as transformRectangle.
     */
    public FloatRect applyTo(FloatRect value) {
        return transformRectangle(value);
    }

    /**
     * Same as concatenate(value): composes value on the input side.
     */
    public void multiply(AffineMatrix value) {
        concatenate(value);
    }
}
