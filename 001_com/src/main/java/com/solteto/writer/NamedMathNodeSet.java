/*
 * Keeps named nodes in the order they were added, and a case-aware map by name turns away a second
 * node with a name already held. emitAll and iteration walk that list in order.
 */
package com.solteto.writer;

import java.util.ArrayList;
import java.util.Iterator;

import app.chart.CaseAwareTreeMap;
import app.chart.ListUtils;

class NamedMathNodeSet implements Iterable
{
    private CaseAwareTreeMap attrMap = new CaseAwareTreeMap();
    private ArrayList attrList = new ArrayList();
    //-------------------------------------------------
    void put(NamedMathNode nivo)
    {
        // The first node of a name wins; a later one with the same name is dropped, not swapped
        // in.
        if (!attrMap.hasKey(nivo.getName()))
        {
            attrMap.add(nivo.getName(), nivo);
            ListUtils.add(attrList, nivo);
        }
    }
    //-------------------------------------------------
    void emitAll(MessageSink ms)
    {
        Iterator iter = attrList.iterator();

        while (iter.hasNext())
            ((NamedMathNode) iter.next()).accept(ms);
    }
    //-------------------------------------------------
    @Override
    public Iterator iterator()
	{ return(attrList.iterator()); }
    //-------------------------------------------------
}
