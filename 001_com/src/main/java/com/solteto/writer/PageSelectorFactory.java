package com.solteto.writer;

class PageSelectorFactory extends SelectorFactory {
    @Override
    Matcher2 create(Selector selector) {
        // Only a selector with one part of type 0 yields a page-name matcher. Returning null lets
        // the next factory try.
        if (selector.getPartCount() == 1 && selector.getPart(0).getType() == 0) {
            return new PageNameMatcher(selector.getPart(0).getName());
        }
        return null;
    }
}
