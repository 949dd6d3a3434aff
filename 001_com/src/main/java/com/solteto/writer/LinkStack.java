/*
 * Keeps HtmlElement entries in one list in which a shared sentinel object marks scope boundaries.
 * clearToSentinel opens a scope by appending the sentinel, and popToSentinel drops the newest
 * scope. The index-based methods (getAt, setAt, insertAt, indexOf, size) work on the raw list, so
 * sentinel slots count as positions.
 */
package com.solteto.writer;

import java.util.ArrayList;

import app.chart.ListUtils;
import app.chart.StringUtils;

/**
 * Stack of HtmlElement entries split into scopes by a shared sentinel; lookups never cross the last
 * sentinel.
 */
class LinkStack
{
    /**
     * Static and compared by identity, so a single object marks scope boundaries for every
     * instance.
     */
    private static Object sentinel = new Object();

    private ArrayList items;

    LinkStack()
    {
        items = new ArrayList();
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
	HtmlElement getAt(int index)
    {
        // A sentinel slot reads as null.
        return items.get(index) != sentinel ? (HtmlElement)items.get(index) : null;
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
	HtmlElement findByTag(String name)
    {
        // Returns the newest match by tag name alone; unlike push, it ignores namespace and
        // attributes.
        for (int i = items.size() - 1; i >= 0; i--)
        {
            if (items.get(i) == sentinel)
            {
                break;
            }

            HtmlElement el = (HtmlElement) items.get(i);
            if (StringUtils.equal(el.getTagName(), name))
            {
                return el;
            }
        }

        return null;
    }

    @SuppressWarnings("unchecked")
	void clearToSentinel()
    {
        ListUtils.append(items, sentinel);
    }

    @SuppressWarnings("unchecked")
	void insertAt(int index, HtmlElement item)
    {
        items.add(index, item);
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
	void push(HtmlElement item)
    {
        HtmlElement oldest = null;

        int found = 0;
        // Counts entries in the current scope that match item by tag, namespace and attributes,
        // newest first, and stops at the third; the last one counted is the oldest of those three.
        // Example: pushing a matching A4 onto scope [A1, A2, A3] removes A1 and leaves A2, A3, A4,
        // so a scope never holds a fourth match.
        for (int i = this.items.size() - 1; i >= 0; i--)
        {
            if (this.items.get(i) == sentinel)
            {
                break;
            }

            HtmlElement el = (HtmlElement) items.get(i);
            boolean same = (StringUtils.equal(el.getTagName(), item.getTagName()) && StringUtils.equal(el.getNamespace(), item.getNamespace()) && el.getAttributes().sameAttributes(item.getAttributes()));

            if (same)
            {
                found++;
                oldest = el;
            }

            if (found >= 3)
            {
                break;
            }
        }

        if (found >= 3)
        {
            items.remove(oldest);
        }

        ListUtils.append(items, item);
    }

    void popToSentinel()
    {
        // With no sentinel present, the whole list is treated as one scope and cleared.
        int lastIdx = items.lastIndexOf(sentinel);
        if (lastIdx >= 0)
        {
            ListUtils.removeRange(items, lastIdx, items.size() - lastIdx);
        }
        else
        {
            items.clear();
        }
    }

    @SuppressWarnings("unchecked")
	void setAt(int index, HtmlElement item)
    {
        items.set(index, item);
    }

    void remove(HtmlElement item)
    {
        items.remove(item);
    }

    int size()
    {
        return items.size();
    }

    @SuppressWarnings("unchecked")
	int indexOf(HtmlElement item)
    {
        return items.indexOf(item);
    }
}
