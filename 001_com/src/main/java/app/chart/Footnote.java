package app.chart;

/**
 * A structure node of the tagged document; StructureVisitor opens and closes a /Footnote element for it.
 */
class Footnote
{
}
