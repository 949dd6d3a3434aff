package com.solteto.writer;

import app.chart.IntList;

class TableBuilder {
    private int tableDepth;
    private IntList stateStack;
    private Builder output;

    TableBuilder(Builder output) {
        stateStack = new IntList();
        this.output = output;
    }

    private void addCell(CellStyle arg) {
        if(currentState() == 3) {
            closeCell();
        }
        if(currentState() == 1) {
            reportWarning("Unexpected end of row, ignored.");
        } else {
            output.writeCellStyle(arg);
            setState(1);
        }
    }

    private void reportWarning(String message) {
        output.writeIntString(16777216, message);
    }

    private void closeCell() {
        if(currentState() != 0) {
            if(currentState() != 3) {
                throw new IllegalStateException(
                    "Unexpected table state at the end of the cell."
                );
            }
            output.endItem();
            setState(2);
        }
    }

    private void pushState(int state) {
        stateStack.add(state);
    }

    private void openTableLevels(LayoutFlags layout) {
        if(tableDepth > 0) {
            closePending();
        }
        while(tableDepth < layout.count) {
            output.beginBlock();
            pushState(1);
            closePending();
            tableDepth++;
        }
    }

    private void closePending() {
        if(currentState() == 1) {
            output.endGroup();
            setState(2);
        }
        if(currentState() == 2) {
            output.beginItem();
            setState(3);
        }
    }

    private void closeTable(LayoutFlags layout) {
        if(currentState() == 3) {
            reportWarning("Unexpected end of table, ignored.");
            layout.count = tableDepth;
        } else if(currentState() == 2) {
            reportWarning("Unexpected end of table, ignored.");
            closePending();
            layout.count = tableDepth;
        } else {
            if((layout.count + 1) != tableDepth) {
                reportWarning("Table end is at an incorrect nesting level.");
            }
            if(currentState() != 1) {
                throw new IllegalStateException("Table seem to be badly formed.");
            }
            output.beginGroup();
            popState();
            tableDepth--;
        }
    }

    private void popState() {
        stateStack.removeAt((stateStack.size() - 1));
    }

    /** How many tables are open around the current position; 0 outside any table. */
    int getDepth() {
        return tableDepth;
    }

    int currentState() {
        return (stateStack.size() > 0) ? stateStack.get((stateStack.size() - 1)) :
                0;
    }

    void setState(int state) { 
        stateStack.set((stateStack.size() - 1), state);
    }

    void adjustNesting(LayoutFlags layout) {
        if(layout.count > tableDepth) {
            openTableLevels(layout);
        } else if(layout.count < tableDepth) {
            closeTable(layout);
        } else if((layout.count > 0) && (!layout.hasLeftOrRight())) {
            closePending();
        }
    }

    void processCell(LayoutFlags layout, CellStyle info, char arg) {
        if(layout.hasLeftOrRight()) {
            addCell(info);
        } else if((arg == '\u0007') || (layout.cleared)) {
            closeCell();
        }
    }
}
