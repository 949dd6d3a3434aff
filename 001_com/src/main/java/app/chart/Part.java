package app.chart;

/**
 * A structure node of the tagged document; StructureVisitor opens and closes a /Part element for it.
 */
class Part
{
}
