package app.chart;

/**
 * A structure node of the tagged document; StructureVisitor opens and closes a /Endnote element for it.
 */
class Endnote
{
}
