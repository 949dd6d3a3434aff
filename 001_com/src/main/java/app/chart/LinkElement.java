package app.chart;

import java.util.ArrayList;

/**
 * Something placed on a page that brings annotation objects with it; the page lists them under
 * /Annots.
 */
interface LinkElement
{
	ArrayList getAnnotations();
}
