package app.chart;

/**
 * A structure node of the tagged document; StructureVisitor opens and closes a /TD element for it.
 */
class TableCell
{
}
