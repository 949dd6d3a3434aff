package app.chart;

/**
 * Resolves a Connector and a ShapeTransform2 from an XmlStreamReader.
 */
interface Resolver {
   Connector resolve(XmlStreamReader reader);

   ShapeTransform2 lookup(XmlStreamReader reader);
}
