package app.chart;

/**
 * Reads the 3D scene and shape 3D properties of a shape.
 */
public interface ContextProvider {

	Scene3D parseScene3D(XmlStreamReader xmlReader);

	RenderParams parseRenderParams(XmlStreamReader xmlReader);
}
