package com.solteto.writer;

/** A placeholder "<<prefix_NAME_suffix>>": the field name and the text put around its value. */
class PlaceholderToken {
    private final String name;
    private final String prefix;
    private final String suffix;

    PlaceholderToken(String name, String prefix, String suffix) {
        this.name = name;
        this.prefix = prefix;
        this.suffix = suffix;
    }

    String getName() {
        return name;
    }

    String getPrefix() {
        return prefix;
    }

    String getSuffix() {
        return suffix;
    }

    /** The text around the name, prefix then suffix: "Dear " for "<<_BEFORE_Dear >>". */
    String getText() {
        return prefix + suffix;
    }
}
