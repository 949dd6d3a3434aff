/*
 * Resolves the bookmark named by the field's first text item and picks the field's result: an
 * error text, the resolved value, or a relative phrase such as "on page 3", "above" or "below".
 * getResult supplies the bookmark's start marker and caches it until that node loses its parent.
 * describePosition and getRangeInfo both build on that marker, and createRunner is the entry point
 * that chooses among these outcomes.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

class PageRefField extends Field implements Indexer
{
	private static final app.chart.AttributeIndex emptyPattern;
	
	private AbstractNode cachedResult;
	
	static
	{
		emptyPattern = new app.chart.AttributeIndex("", "");		
	}

	private static String formatPageLocation(int pageNumber)
	{
		return app.chart.StringUtils.format("on page {0}", new Object[] { pageNumber });
	}

	private String describePosition(IntValue position) throws IOException, IllegalAccessException, InstantiationException,
			InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, 
			NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
	{
		String text;
		// The value is truncated to an int, so 4.0 gives page 4 and the text "on page 4".
		int pageNumber = (int) position.getDoubleValue();
		ShapeLayout gridContext;
		AbstractNode abstractNode;
		if (hasNestedField())
		{
			text = formatPageLocation(pageNumber);
		}
		else
		{
			gridContext = getFieldContext().getLayoutCache();
			
			// When the layout cache's index for the field's start node equals the bookmark page,
			// the text is "above" if the bookmark marker shares an ancestor with the field start,
			// otherwise "below".
			if (TreeNode.getIndex(gridContext.getNodeByKey(getStart())) != pageNumber)
			{
				text = formatPageLocation(pageNumber);
			}
			else
			{
				abstractNode = getResult();
				text = abstractNode.hasCommonAncestor(getStart()) ? "above" : "below";
			}
		}
		return text;
	}

	private boolean hasBookmarkName() throws IOException
	{
		return app.chart.Strings.isNotEmpty(getBookmarkName());
	}

	@Override
	FieldResult createRunner() throws IOException, IllegalAccessException, InstantiationException, InterruptedException,
			NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, 
			NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
	{
		Value value;
		
		FieldResult errorResult;
		if (!hasBookmarkName())
		{
			errorResult = new ErrorResult(this, "Error! No bookmark name given.");
		}
		else
		{
			value = getResourceLoader().getEvents().resolve(this);
			if (value == null)
			{
				// When the bookmark is found but no value resolves, the result is null rather than
				// an error.
				errorResult = getResult() == null ? new ErrorResult(this, "Error! Bookmark not defined.") : null;
			}
			else
			{
				// The relative phrase is used only when the switch flag is set, there is no nested
				// general switch and there is no "\#" entry; the value must then be an IntValue,
				// or the cast throws.
				if (hasSwitchFlag() && getFormatter().firstGeneralSwitch().firstGeneralSwitch() == null && !getFieldResult().hasField(
						"\\#"))
				{
					errorResult = new ResultWithValue(this, describePosition((IntValue) value));
				}
				else
				{
					errorResult = new ResultWithValue(this, value);
				}
			}
		}
		return errorResult;
	}

	@Override
	Group getRangeInfo() throws IOException, IllegalAccessException, InstantiationException, InterruptedException,
			NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, 
			NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
	{
		// Null when no bookmark resolves; otherwise the marker's ancestor of type 2, which must be
		// a Group.
		return (Group) (getResult() != null ? getResult().getAncestorByType(2) : null);
	}

	@Override
	public int indexOf(String text)
	{
		// Match results 0 and 1 both give 1; any other result gives 0.
		switch (emptyPattern.match(text))
		{
		case 0:
		case 1:
			return 1;
		default:
			return 0;
		}
	}

	void setResult(AbstractNode cachedResult)
	{
		this.cachedResult = cachedResult;
	}

	@Override
	public int indexAt(int index)
	{
		return 0;
	}

	AbstractNode getResult() throws IOException, IllegalAccessException, InstantiationException, InterruptedException,
			NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, 
			NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
	{
		Bookmark bookmark;
		AbstractNode selection = null;
		// The cache is rebuilt when it is empty or when its node has been detached. A missing name
		// or an unknown bookmark returns null and leaves the cache as it was.
		if (cachedResult == null || cachedResult.getParentNode() == null)
		{
			if (!hasBookmarkName())
			{
				return selection;
			}
			bookmark = FieldUtil.evaluate(this, getBookmarkName());
			if (bookmark == null)
			{
				return selection;
			}
			cachedResult = bookmark.getStartMarker();
		}
		return cachedResult;
	}

	String getBookmarkName() throws IOException
	{
		return getFieldResult().getTextAt(0);
	}

	boolean hasEmptyPlaceholder() throws IOException
	{
		return getFieldResult().hasField("");
	}

	boolean hasSwitchFlag() throws IOException
	{
		return getFieldResult().hasField("");
	}
}
