package app.chart;

/**
 * A structure node of the tagged document; StructureVisitor opens and closes a /TR element for it.
 */
class TableRow
{
}
