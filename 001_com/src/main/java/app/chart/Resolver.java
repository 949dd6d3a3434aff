package app.chart;

/**
 * Resolves a Connector and a Transform2D from an XmlStreamReader.
 */
interface Resolver {
   Connector resolve(XmlStreamReader reader);

   Transform2D lookup(XmlStreamReader reader);
}
