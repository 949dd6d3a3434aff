/*
 * Parser for the border-top shorthand; its children are the registry's top width, style and color
 * properties.
 */
package com.solteto.writer;

class BorderTopShorthand extends AbstractBorderSideShorthand {
	private CssPropertyRegistry registry;

	BorderTopShorthand(CssPropertyRegistry registry) {
		super("border-top");
		this.registry = registry;
	}

	@Override
	protected ValueParser[] getChildren() {
		// Children are offered in width, style, color order.
		return new ValueParser[] { this.registry.getBorderTopWidth(), this.registry.getBorderTopStyle(),
				this.registry.getBorderTopColor() };
	}
}
