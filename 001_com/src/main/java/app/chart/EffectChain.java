/*
 * Holds at most one effect per type code and composes them around a root element. applyEffects
 * wraps the root in a group with a fresh matrix, but only when the context mode is not 1 and some
 * stored effect is active. It hands that group to buildEffectTree, which applies the effects in a
 * fixed slot order and merges their outputs into nested groups. Otherwise the root is returned as
 * is.
 */
package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Iterator;

class EffectChain {

    /**
     * Keyed by Effect.getType; a later effect of the same type replaces the earlier one.
     */
    private HashMap effects;

    public EffectChain() {
        this.effects = new HashMap();
    }

    /**
     * Slots 0 and 3 replace the working group, and slot 1 adds its output beside it. Slots 2, 4, 5
     * and 6 produce separate layers from the working group as it stands when each runs. The merge
     * lists slot 2, slot 6, slot 5, then slot 4's output or, without slot 4, the working group
     * itself.
     */
    private ElementGroup buildEffectTree(DrawingGroup inputGroup, DrawingContext context)
            throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        DrawingGroup resizedImage = null;
        ShapeMeasurer calculator = new ShapeMeasurer();
        // Measured before any effect runs, for the slot 7 shift below.
        FloatRect bounds1 = calculator.evaluate((ChartElement) inputGroup);
        if (hasEffect(0)) {
            inputGroup = getEffect(0).apply(inputGroup);
        }
        if (hasEffect(1)) {
            Effect effect1 = getEffect(1);
            DrawingGroup effect1Group = effect1.apply(inputGroup);
            inputGroup = mergeShapes(inputGroup, effect1Group);
        }
        DrawingGroup effect2Group = null;
        if (hasEffect(2)) {
            Effect effect3 = getEffect(2);
            effect2Group = effect3.apply(inputGroup);
        }
        if (hasEffect(3)) {
            Effect effect4 = getEffect(3);
            inputGroup = effect4.apply(inputGroup);
        }
        DrawingGroup effect4Group = null;
        if (hasEffect(4)) {
            Effect effect5 = getEffect(4);
            effect4Group = effect5.apply(inputGroup);
        }
        DrawingGroup effect5Group = null;
        if (hasEffect(5)) {
            Effect effect6 = getEffect(5);
            effect5Group = effect6.apply(inputGroup);
        }
        if (effect4Group == null) {
            effect4Group = inputGroup;
        }
        DrawingGroup merged = mergeShapes(effect2Group,
                hasEffect(6) ? getEffect(6).apply(inputGroup) : resizedImage, effect5Group, effect4Group);
        if (hasEffect(7)) {
            DrawingGroup effect7Group = getEffect(7).apply(merged);
            if (effect5Group != null) {
                // Move up by the height that effect 5 added to the original bounds
                float heightDelta = calculator.evaluate((ChartElement) effect5Group)
                        .getHeight() - bounds1.getHeight();
                // A matrix is created when the slot 7 output has none, so the translate has a
                // target.
                if (effect7Group.getResources() == null) {
                    effect7Group.setResources(new AffineMatrix());
                }
                // With an original height of 100 and a slot 5 layer 130 high, the slot 7 output
                // moves up by 30.
                effect7Group.getResources().translate(0.0F, -heightDelta, 1);
            }
            // The slot 7 output comes first, ahead of the merged layers.
            merged = mergeShapes(effect7Group, merged);
        }
        return merged;
    }

    /**
     * Null arguments are skipped, so missing layers leave no empty members.
     */
    private static DrawingGroup mergeShapes(DrawingGroup ... args) {
        DrawingGroup group = new DrawingGroup();
        for (int i = 0; i < args.length; ++i) {
            if (args[i] != null)
                group.add((ChartElement) args[i]);
        }
        return group;
    }

    /**
     * Visits every stored effect; an empty map gives false, which makes applyEffects return the
     * root untouched.
     */
    private boolean hasActiveEffect() {
        Iterator iterator = effects.values().iterator();
        boolean active = false;
        while (iterator.hasNext()) {
            Effect effect = (Effect) iterator.next();
            active |= effect.isActive();
        }
        return active;
    }

    private boolean hasEffect(int key) {
        return effects.get(key) != null;
    }

    private Effect getEffect(int key) {
        return (Effect) effects.get(key);
    }

    ElementGroup applyEffects(ElementGroup root, DrawingContext context)
            throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        if (context.getContext().getMode() != 1 && hasActiveEffect()) {
            DrawingGroup group = new DrawingGroup();
            group.add((ChartElement) root);
            group.setResources(new AffineMatrix());
            root = buildEffectTree(group, context);
        }
        return root;
    }

    /**
     * Null effects are ignored.
     */
    void addEffect(Effect function) {
        if (function != null) {
            this.effects.put(function.getType(), function);
        }
    }
}
