/*
 * Keeps a list of polygons: insert folds a new polygon into each stored one that ContourOps.merge
 * joins with it, subtract replaces each stored polygon by ContourOps.difference and drops empty
 * results, and transform and setClosed pass one call on to every polygon.
 */
package com.solteto.writer;

import app.chart.AffineMatrix;
import app.chart.ListUtils;
import java.util.ArrayList;
import java.util.Iterator;

class ContourSet
{
    private ArrayList contours;

    ContourSet()
    {
        contours = new ArrayList();
    }

	ContourSet(Polygon poly)
	{
		this();
        ListUtils.add(contours, poly);
	}

    ContourSet(ContourSet list)
    {
        this();
		ListUtils.addAll(contours, list.contours);
    }

    ContourSet(Polygon poly1, Polygon poly2)
    {
        this();
        ListUtils.add(contours, poly1);
        ListUtils.add(contours, poly2);
	}


	/**
	 * Indices outside 0 to size() - 1 throw IllegalArgumentException.
	 */
	Polygon getContour(int index)
	{
        if (index < 0 || index >= size())
        {
            throw new IllegalArgumentException("Parameter name: index");
        }

		return (Polygon)contours.get(index);
	}

    ArrayList copyContours()
    {
        return ListUtils.copy(contours);
    }

	void transform(AffineMatrix xform)
	{
        Iterator iter = contours.iterator();

		while (iter.hasNext())
		{
            Polygon poly = (Polygon)iter.next();
			poly.transform(xform);
		}
	}

    void addAll(ContourSet images)
    {
        Iterator iter = images.contours.iterator();

        while (iter.hasNext())
        {
			insert((Polygon)iter.next());
        }
    }

    /**
     * Iterates a clone so removals do not disturb the loop. Each merge that yields a single
     * contour removes the stored polygon and the previous image, which may be an earlier merge
     * result, and appends the merged one, which becomes the image for the remaining polygons, so
     * one insert can absorb several. With no merge the image is appended as is.
     */
    void insert(Polygon image)
    {
        boolean merged = false;

        ArrayList copy = (ArrayList)contours.clone();

        for (int i = 0; i < copy.size(); i++)
        {
            Polygon poly = (Polygon)copy.get(i);

            ContourSet result = ContourOps.merge(poly, image);

            if (result.size() == 1)
            {
                contours.remove(poly);
				contours.remove(image);
				image = result.getContour(0);
				ListUtils.add(contours, image);
				merged = true;
               
            }
        }

        if (!merged)
        {
			ListUtils.add(contours, image);
        }
    }

    void setClosed(boolean value)
    {
        for (int i = 0; i < size(); i++)
        {
            ((Polygon)contours.get(i)).reverse(value);
        }
    }

    int size()
    {
        return contours.size();
    }
    
        
    void add(Polygon value)
    {
        ListUtils.add(contours, value);
    }

    /**
     * image is passed first and each stored polygon second.
     */
    void subtract(Polygon image)
    {
        ArrayList newContours = new ArrayList(contours.size());

        for (int i = 0; i < size(); i++)
        {
            Polygon poly = ContourOps.difference(image, getContour(i));

            if (poly.size() != 0)
            {
				ListUtils.add(newContours, poly);
            }
        }

        contours.clear();
        ListUtils.addAll(contours, newContours);		
    }        
}
