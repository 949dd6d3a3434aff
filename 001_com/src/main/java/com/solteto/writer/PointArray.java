/*
 * A token built with code 2 that holds a key, a value, a language and a required flag. All four
 * are set only in the constructor, and getValue6 returns the stored value.
 */
package com.solteto.writer;

class PointArray extends TypedToken
{
    private String key;
    private String value2;
    private String language;
    private boolean required;

    PointArray(String key, String value, String language, boolean required)
    {
        super(2);
        this.key = key;
        this.value2 = value;
        this.language = language;
        this.required = required;
    }

    String getKey()
    {
        return this.key;
    }

    String getValue6()
    {
        return this.value2;
    }

    String getLanguage()
    {
        return this.language;
    }

    boolean isRequired()
    {
        return this.required;
    }
}
