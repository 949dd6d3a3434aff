/*
 * Turns an annotation node into a NamedElement from its source node type and trimmed flag: type 34
 * maps to 2, 35 to 1, and any other type to 0.
 */
package com.solteto.writer;

import app.chart.NamedElement;

class TokenMapper {


	private static int mapCode(int code) {
		int ans = 0;
		switch (code) {
			case 34:
				ans = 2;
				break;
			case 35:
				ans = 1;
		}
		return ans;
	}


	public static NamedElement fromAnnotation(AnnotationNode n) {
		return new NamedElement(mapCode(n.getSourceNode().getNodeType()), n.isTrimmed());
	}

}
