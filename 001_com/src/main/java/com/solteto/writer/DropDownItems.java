package com.solteto.writer;

import java.util.ArrayList;
import java.util.Iterator;

import app.chart.StringUtils;
import app.chart.Strings;

// <summary>
// Options that are available in a drop down form field.
// The maximum number of items that can be added is 25.
// </summary>
public class DropDownItems implements Chainable, Iterable
{
    private ArrayList items = new ArrayList ();

    DropDownItems ()
    {
    }

    // <summary>
    // The number of items contained in the options.
    // </summary>
    public int size ()
    {
        return this.items.size ();
    }

    // <summary>
    // Adds the given item to the options.
    // </summary>
    public int addItem (String value)
    {
        int index = size ();
        insert (index, value);
        return index;
    }

    // <summary>
    // Gets the string at the given index.
    // </summary>
    public String get (int index)
    {
        return (String) this.items.get (index);
    }

    // <summary>
    // Sets the string at the given index.
    // </summary>
    public void set (int index, String value)
    {
        this.items.set (index, value);
    }

    // <summary>
    // Removes all items from the options.
    // </summary>
    public void clear ()
    {
        this.items.clear ();
    }

    // <summary>
    // Adds the given item at the given index
    // </summary>
    public void insert (int index, String value)
    {
        // The value is checked before the size limit.
        Strings.checkNotNull ((Object) value, "value");

        // A full list rejects every insert, even one at a valid index, so at most 25 items can be
        // held. ArrayList.add throws IndexOutOfBoundsException when index is below 0 or above
        // size.
        if (size () >= 25)
        {
            throw new IllegalStateException (
                    StringUtils.format ("There can be a maximum of {0} items in a dropdown form field.", 25));
        }

        this.items.add (index, value);
    }

    /**
     * Items are added one by one in iteration order, so the copy keeps the same order and can
     * never hold more than 25 items.
     */
    DropDownItems copy ()
    {
        DropDownItems clone = new DropDownItems ();

        for (String itemClone : (Iterable<String>) this)
        {
            clone.addItem (itemClone);
        }

        return clone;
    }

    @Override
    public Iterator iterator ()
    {
        return this.items.iterator ();
    }

    @Override
    public boolean isTerminal ()
    {
        return false;
    }

    /**
     * Returns a new independent copy rather than this instance.
     */
    @Override
    public Chainable advance ()
    {
        return copy ();
    }
}
