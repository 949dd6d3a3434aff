package app.chart;

/**
 * A structure node of the tagged document; StructureVisitor opens and closes a /Lbl element for it.
 */
class Label
{
}
