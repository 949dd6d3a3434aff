package com.solteto.writer;

import app.chart.ArgbColor;
import app.chart.AffineTransform;
import app.chart.CubicCurve;
import app.chart.ElementC;
import app.chart.GroupElement;
import app.chart.ListUtils;
import app.chart.SolidColorBrush;

import java.util.ArrayList;

abstract class ShapeStructure
{
	private static int SLOT_COUNT = 4;

	private SolidColorBrush[] geometry;
	private AffineTransform[] slots = new AffineTransform[SLOT_COUNT];

	///  Initializes a new instance of the structure class.
	ShapeStructure()
	{
		initGeometry();
	}

	///  Gets or creates a child node at index for this feature shape geometry.
	private GroupElement getSlot(int index)
	{
		if (slots[index] == null)
			createSlot(index);
		return (GroupElement) slots[index].getChild(0);
	}

	///  Creates a new slot using the geometry at the supplied index as an identifier.
	private void createSlot(int index)
	{
		AffineTransform composite = new AffineTransform();
		composite.setBrush(geometry[index]);
		composite.addChild(new GroupElement());

		slots[index] = composite;
	}

	///  Populates the geometry field with default data.
	private void initGeometry()
	{
		geometry = new SolidColorBrush[SLOT_COUNT];
		geometry[0] = new SolidColorBrush(new ArgbColor(102, ArgbColor.BLACK));
		geometry[1] = new SolidColorBrush(new ArgbColor(51, ArgbColor.BLACK));
		geometry[2] = new SolidColorBrush(new ArgbColor(102, ArgbColor.WHITE));
		geometry[3] = new SolidColorBrush(new ArgbColor(51, ArgbColor.WHITE));
	}

	///  Collects the slots that have been created.
	ArrayList collectSlots()
	{
		ArrayList list = new ArrayList();
		if (slots[0] != null)
			ListUtils.add(list, slots[0]);
		if (slots[1] != null)
			ListUtils.add(list, slots[1]);
		if (slots[2] != null)
			ListUtils.add(list, slots[2]);
		if (slots[3] != null)
			ListUtils.add(list, slots[3]);
		return list;
	}

	///  Populates the slot at index with the given element.
	void applyFill(int index, ElementC element)
	{
	}

	///  Applies a curve element to the slot at index.
	void applyLine(int index, CubicCurve curve)
	{
	}

	///  Gets the first slot for this geometry.
	protected GroupElement getFirstSlot()
	{
		return getSlot(0);
	}

	///  Gets the second slot for this geometry.
	protected GroupElement getSecondSlot()
	{
		return getSlot(1);
	}

	///  Gets the third slot for this geometry.
	protected GroupElement getThirdSlot()
	{
		return getSlot(2);
	}

	///  Gets the fourth slot for this geometry.
	protected GroupElement getFourthSlot()
	{
		return getSlot(3);
	}
}
