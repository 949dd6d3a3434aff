package app.chart;

/**
 * A structure node of the tagged document; StructureVisitor opens and closes a /LBody element for it.
 */
class ListBody
{
}
