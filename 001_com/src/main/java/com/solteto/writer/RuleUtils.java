/*
 * Packs path commands into 16-bit rule values and unpacks them. It also fills in default path
 * rules for a shape that has points (property 325) but no rules (property 326). Property 324
 * selects which default to use, and it is removed once read.
 */
package com.solteto.writer;

class RuleUtils {
    static int encodeRule(PathCommand rule) {
        // Types of 160 or more use the high byte for the type and the low byte for the count.
        // Other types use the top 3 bits for the type and the low 13 bits for the count. For
        // example, type 2 with count 0 encodes as 0x4000.
        return rule.getType() >= 160 ? rule.getCount() | (rule.getType() << 8) : rule.getCount() | (rule.getType() << 13);
    }

    static PathCommand decodeRule(int ruleValue) {
        int type = (57344 & ruleValue) >> 13;
        switch (type) {
        case 0:
        case 1:
        case 2:
        case 3:
        case 4:
            return new PathCommand(type, ruleValue & 8191);
        case 5:
        case 6:
            // Top bits of 5 or 6 mean the 8-bit type form. For example, 0xA003 gives top bits 5,
            // type 0xA0 (160) and count 3.
            return new PathCommand((65280 & ruleValue) >> 8, ruleValue & 255);
        default:
            return new PathCommand(type, ruleValue & 8191);
        }
    }

    static void applyDefaultRules(PropertySet shapeProps) {
        int pathGuideLines;
        Object pathGuides = shapeProps.getProperty(324);
        if (pathGuides != null) {
            pathGuideLines = ((Integer) pathGuides).intValue();
            shapeProps.removeProperty(324);
        } else {
            // When property 324 is absent, the default case 1 applies.
            pathGuideLines = 1;
        }
        Position[] points = (Position[]) ((Position[]) shapeProps.getProperty(325));
        if (points != null && points.length != 0) {
            PathCommand[] rules = (PathCommand[]) ((PathCommand[]) shapeProps.getProperty(326));
            if (rules == null || rules.length <= 0) {
                // Property 4155 must be present whenever the rules are missing, because its value
                // is unboxed directly. When it equals 19, the rules are taken from registry entry
                // 19.
                if (((Integer) shapeProps.getProperty(4155)).intValue() == 19) {
                    rules = getDefaultRulesForType();
                } else {
                    switch (pathGuideLines) {
                    case 0:
                        rules = buildDefaultRules(points);
                        break;
                    case 1:
                        rules = new PathCommand[]{new PathCommand(2, 0), new PathCommand(0, points.length - 1), new PathCommand(3, 1), new PathCommand(4, 0)};
                        break;
                    case 2:
                        // For example, 7 points gives pos = 6 / 3 = 2.
                        int pos = (points.length - 1) / 3;
                        rules = new PathCommand[]{new PathCommand(2, 0), new PathCommand(1, pos), new PathCommand(4, 0)};
                        break;
                    case 3:
                        int pos2 = (points.length - 1) / 3;
                        rules = new PathCommand[]{new PathCommand(2, 0), new PathCommand(1, pos2), new PathCommand(3, 1), new PathCommand(4, 0)};
                        break;
                    default:
                        rules = buildDefaultRules(points);
                        break;
                    }
                }
                // Rules are stored only when they were missing. An existing non-empty list is left
                // as it is.
                shapeProps.setValue(326, rules);
            }
        }
    }

    private static PathCommand[] getDefaultRulesForType() {
        return (PathCommand[]) ((PathCommand[]) ShapeTypeRegistry.getShapeProperties(19).getProperty(326));
    }

    private static PathCommand[] buildDefaultRules(Position[] points) {
        // Three commands: one of type 2 with count 0, one of type 0 with count points - 1, and one
        // of type 4 with count 0.
        return new PathCommand[]{new PathCommand(2, 0), new PathCommand(0, points.length - 1), new PathCommand(4, 0)};
    }
}
