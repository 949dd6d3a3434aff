/*
 * A StyleBase that holds a master page's layout Group, the name of its page layout style, and the
 * name of the style for the following page, each with a plain getter and setter.
 */
package com.solteto.writer;

class MasterPage extends StyleBase {
    private Group layout;
    private String pageLayoutName;
    private String nextStyleName;

    String getPageLayoutName() {
        return this.pageLayoutName;
    }

    void setLayout(Group layout) {
        this.layout = layout;
    }

    void setPageLayoutName(String pageLayoutName) {
        this.pageLayoutName = pageLayoutName;
    }

    String getNextStyleName() {
        return this.nextStyleName;
    }

    void setNextStyleName(String nextStyleName) {
        this.nextStyleName = nextStyleName;
    }

    Group getLayout() {
        return this.layout;
    }
}
