/*
 * A composite whose children are polygons. It carries a draw layer used for ordering and a
 * material vector. setMaterial and applyTransform normalize the material, and the one-argument
 * constructor sets it to (0, 0, 1). Visits wrap the polygons in visitSegment and endSegment.
 */
package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

public class Shape extends CompositeSceneNode {
    private Vector3 material;
    private int layer;

    public Shape(int layer) {
        material = new Vector3(0.0F, 0.0F, 1.0F);
        this.layer = layer;
    }

    public Shape(Vector3 material, int layer) {
        // This constructor stores the vector as given, without normalizing it.
        this.material = material;
        this.layer = layer;
    }

    public int indexOfPolygon(Polygon polygon) {
        return super.indexOf(polygon);
    }

    public Polygon polygonAt(int i) {
        return (Polygon) super.childAt(i);
    }

    public Shape copyShape() {
        // The copy holds the same material vector object as this shape, because clone copies the
        // reference.
        return (Shape) super.duplicate();
    }

    public void setMaterial(Vector3 norm) {
        material = norm;
        material.normalize();
    }

    @Override
    public void accept(Visitor visitor) throws IOException, IllegalAccessException,
                                               InstantiationException, NoSuchMethodException,
                                               InvocationTargetException {
        visitor.visitSegment(this);
        super.accept(visitor);
        visitor.endSegment(this);
    }

    public void applyTransform(Transform transform) {
        // Only the material vector is transformed; the polygons and their points are left as they
        // are.
        material.transform(transform);
        material.normalize();
    }
    
    public Vector3 getMaterial() {
        return material;
    }

    @Override
    public SceneNode childAt(int i) {
        return polygonAt(i);
    }

    public int getLayer() {
        return layer;
    }

    public void setLayer(int i) {
        layer = i;
    }

    @Override
    public SceneNode duplicate() {
        return copyShape();
    }
}
