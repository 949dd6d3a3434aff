/*
 * Positions a spacing box taken from a list item: its coordinates and size come from the wrapped
 * node's left, top, right and bottom values, converted from thousandths by Units, and all read as
 * 0 when there is no node. layout visits this node, lays out the chain that starts at the list
 * item's next sibling, then leaves.
 */
package com.solteto.writer;

import app.chart.FloatRect;
import app.chart.Units;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

class SpacingLayout extends LayoutNode6
{
	/**
	 * Supplies only the width used by getBounds; the node supplies the other values.
	 */
	private BorderedRun spacing;

	SpacingLayout(final LayoutElement node, final BorderedRun spacing)
	{
		super(node);
		this.spacing = spacing;
	}

	@Override
	float getX()
	{
		return (this.node == null) ? 0.0f : Units
			.thousandthsToFloat(this.node.getLeft());
	}

	@Override
	void layout(final LayoutNodeVisitor visitor) throws IOException,
		IllegalAccessException, InstantiationException,
		InterruptedException, NoSuchMethodException,
		InvocationTargetException, URISyntaxException,
		InvalidKeyException, NoSuchAlgorithmException,
		BadPaddingException, IllegalBlockSizeException,
		NoSuchPaddingException
	{
		if (this.node != null)
		{
			// The wrapped node must be a ListItemBox here, or the cast throws ClassCastException.
			final ListItemBox node = (ListItemBox) this.node;
			visitor.visit(this);
			this.layoutChain(visitor, node.getNextSibling());
			visitor.leave(this);
		}
	}

	@Override
	float getY() throws IOException, IllegalAccessException,
		InstantiationException, InterruptedException,
		NoSuchMethodException, InvocationTargetException,
		URISyntaxException, InvalidKeyException, NoSuchAlgorithmException,
		BadPaddingException, IllegalBlockSizeException,
		NoSuchPaddingException
	{
		return (this.node == null) ? 0.0f : Units
			.thousandthsToFloat(this.node.getTop());
	}

	@Override
	FloatRect getBounds() throws IOException, IllegalAccessException,
		InstantiationException, InterruptedException,
		NoSuchMethodException, InvocationTargetException,
		URISyntaxException, InvalidKeyException, NoSuchAlgorithmException,
		BadPaddingException, IllegalBlockSizeException,
		NoSuchPaddingException
	{
		// The box starts at minus getX, so with getX of 3.0 its x is -3.0; the width comes from
		// the spacing run rather than the node, and spacing must be non-null.
		return new FloatRect(-this.getX(), 0.0f,
			Units.thousandthsToFloat(this.spacing.getRight()),
			this.getHeight());
	}

	@Override
	float getWidth() throws IOException, IllegalAccessException,
		InstantiationException, InterruptedException,
		NoSuchMethodException, InvocationTargetException,
		URISyntaxException, InvalidKeyException, NoSuchAlgorithmException,
		BadPaddingException, IllegalBlockSizeException,
		NoSuchPaddingException
	{
		return (this.node == null) ? 0.0f : Units
			.thousandthsToFloat(this.node.getRight());
	}

	@Override
	float getHeight() throws IOException, IllegalAccessException,
		InstantiationException, InterruptedException,
		NoSuchMethodException, InvocationTargetException,
		URISyntaxException, InvalidKeyException, NoSuchAlgorithmException,
		BadPaddingException, IllegalBlockSizeException,
		NoSuchPaddingException
	{
		return (this.node == null) ? 0.0f : Units
			.thousandthsToFloat(this.node.getBottom());
	}
}
