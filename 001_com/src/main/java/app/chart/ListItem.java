package app.chart;

/**
 * A structure node of the tagged document; StructureVisitor opens and closes a /LI element for it.
 */
class ListItem
{
}
