/*
 * Applies a list of picture effects to an image brush's bytes. The effects are deduplicated, then
 * each adds its step to a Pipeline built on the brush. The encoded result replaces the brush data,
 * and the pipeline is released in the finally block even if a step throws.
 */
package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

class EffectApplier implements ImageEffectHandler {
    EffectApplier() {
    }

    @Override
    public void apply(ImageBrush brush, RenderContext2 context, ArrayList effectList) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        Collection effects = EffectDeduper.dedupe(effectList);
        // When deduplication leaves no effects, the brush data is not touched and no pipeline is
        // created.
        if (effects.size() != 0) {
            // The format is detected once from the current bytes and passed to every effect's
            // applyTo.
            int type = ImageProbe.detectFormatOfBytes(brush.getData());
            ColorScheme references = context.getColorFunction();
            Pipeline filters = new Pipeline(brush);
            try {
                Iterator it = effects.iterator();
                while (it.hasNext()) {
                    ((PictureEffect) it.next()).applyTo(filters, type, references);
                }
                filters.dispose();
                brush.setData(filters.encode());
            } finally {
                if (filters != null) {
                    filters.release();
                }
            }
        }
    }
}
