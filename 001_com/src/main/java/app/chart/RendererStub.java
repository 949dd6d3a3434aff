/*
 * Empty class with no fields or methods.
 */
package app.chart;

class RendererStub {
	
}
