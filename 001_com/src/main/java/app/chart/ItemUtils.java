/*
 * Deduplicates effects, wraps each one with the context's color function and hands the resulting
 * list to the filter.
 */
package app.chart;

import java.util.ArrayList;
import java.util.Collection;

class ItemUtils {
	public ItemUtils() {
	}

	static void addItems(ElementFilter filter,
			ArrayList<BaseEffect> items, RenderContext2 context) {
		Collection<BaseEffect> effects = EffectDeduper.dedupe(items);
		// When deduplication leaves no effects, the filter is never called.
		if (effects.size() == 0) {
			return;
		}
		ArrayList buffer = new ArrayList<>(
				effects.size());
		for (BaseEffect effect : effects) {
			ListUtils.add(buffer, effect.wrap(context.getColorFunction()));
		}
		filter.filter(buffer);
	}

}
