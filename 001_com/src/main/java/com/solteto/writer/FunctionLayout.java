/*
 * Lays out a function as one grid row of two boxes, the name and then the argument. addChild sends
 * kind-14 parts to the name and kind-8 parts to the argument, and anything else throws.
 */
package com.solteto.writer;

class FunctionLayout extends MathGridLayout {
    private Box functionName;

    private Box argument;

    FunctionLayout(RunElement context) {
        super(context, 2);

        functionName = new Box(context);
        argument = new Box(context);
        TableRow row = new TableRow(this, context);
        row.addChild(functionName);
        row.addChild(argument);
        super.addChild(row);

        // This value is the horizontal gap between the two columns, so font size 20 gives 4.
        setRowSpacing(context.getRunPropsRaw().getFontSize() / 5f);
    }

    @Override
    void layout() {
        super.layout();
        setAxis(((Box) getChildren().get(0)).getAxis());
    }

    @Override
    void addChild(Box child) {
        switch (child.getContext().getParamProps().getKind()) {
            case 14:
                functionName.addChild(child);
                break;
            case 8:
                argument.addChild(child);
                break;
            default:
                throw new IllegalArgumentException("Function element can have only function name and argument parts.");
        }
    }
}
