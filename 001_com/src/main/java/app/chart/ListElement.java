package app.chart;

/**
 * A structure node of the tagged document; StructureVisitor opens and closes a /L element for it.
 */
class ListElement
{
}
