/*
 * Gathers the font names a document uses into a caller-supplied collection. initialize stores the
 * theme and sink, then walks the document with accept; each TextStyle the walk reports to
 * onDocument adds the fonts held under the four property ids, resolved against the theme. After
 * the walk, the theme's non-empty font names for every style key and the ASCII font name are
 * added.
 */
package com.solteto.writer;

import app.chart.ObjectCollection;
import app.chart.Strings;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

class PropertyCopier extends DocTreeWalker
{
	/**
	 * Property ids read as FontName values in copyAnnotations; absent ones are skipped.
	 */
	private static int[] propertyIds =
	{
			230,
			270,
			235,
			240
	};

	private DocumentTheme styleSheet;
	private ObjectCollection sink;

	private void applyStyles()
	{
		if(styleSheet != null)
		{
			for (int id : TextStyle.styleKeys)
			{
				String name = styleSheet.getText(id);
				if(Strings.isNotEmpty(name))
				{
					sink.add(name);
				}
			}

		}
		// Added even when there is no theme, so a non-null sink always ends up holding at least
		// this name.
		sink.add(TextStyle.asciiFontName());
	}

	private void copyAnnotations(TextStyle properties)
	{
		for (int id : propertyIds)
		{
			FontName name = (FontName) properties.getProperty(id);
			if(name != null)
			{
				sink.add(FontName.resolveName(name, styleSheet));
			}
		}

	}

	@Override
	protected void onDocument(TextStyle properties)
	{
		// With a null bag the walk still runs but collects nothing, and applyStyles is skipped.
		if(properties != null && sink != null)
		{
			copyAnnotations(properties);
		}
	}

	void initialize(DocumentBase context,
			ObjectCollection bag) throws IOException,
			IllegalAccessException,
			InstantiationException,
			InterruptedException,
			NoSuchMethodException,
			InvocationTargetException,
			URISyntaxException,
			InvalidKeyException,
			NoSuchAlgorithmException,
			BadPaddingException,
			IllegalBlockSizeException,
			NoSuchPaddingException
	{
		styleSheet = context.getLayoutEngine();
		sink = bag;
		context.accept(this);
		if(sink != null)
		{
			applyStyles();
		}
	}
}
