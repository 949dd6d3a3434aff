package app.chart;

/**
 * A structure node of the tagged document; StructureVisitor opens and closes a /Annotation element for it.
 */
class Annotation
{
}
