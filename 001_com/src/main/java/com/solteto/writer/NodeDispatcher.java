package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Runs the layout routine that matches an element's flag value; elements that are already valid
 * are left alone.
 */
class NodeDispatcher
{
	private ElementLayouter textHandler = new ElementLayouter();
	private LayoutWalker drawHandler = new LayoutWalker();

	private static void resolveWidth(FrameNode parent) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
	{
		LineBreaker2 breaker = new LineBreaker2();
		// Without a following element, the fixed 1073741823 replaces the frame's bottom as the
		// second argument to run.
		breaker.run(parent, parent.next == null ? 1073741823 : parent.getBottom(), true, false);
		parent.setHidden(true);
	}

	private static void layoutContainer(ListItemBox box) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
	{
		box.initSizes();
		LineBreaker2 breaker = new LineBreaker2();
		breaker.run(box, 1073741823, true, false);
		box.layoutChildren();
		// The rows of the box's tables are aligned again once its height and top are set, with
		// the call LineBreaker2.finishPass makes after line breaking.
		LayoutEngine.layoutChildren(box);
		// The box is marked valid, and its delegate dirty, only after that call returns.
		box.setHidden(true);
		box.getDelegate().setDirty(true);
	}

	void dispatch(LayoutElement element) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
	{
		if (!element.isValid())
		{
			// Flags must equal one listed value exactly, since combined bits throw, and the
			// element must be of the class cast for that value.
			switch (element.getFlags())
			{
				case 1:
					this.textHandler.run((BorderedRun)element);
					break;
				case 8:
					LayoutEngine.performLayout((RowBox)element);
					break;
				case 16:
					LineOps.finishLine((CellLayout)element, false);
					break;
				case 32:
					this.drawHandler.layoutTree((LineBox)element, 1073741823);
					break;
				case 1024:
					layoutContainer((ListItemBox)element);
					break;
				case 2048:
					resolveWidth((FrameNode)element);
					break;
				default:
					throw new IllegalStateException();
			}

		}
	}
}
