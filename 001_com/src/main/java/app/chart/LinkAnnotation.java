/*
 * Link annotation over a page rectangle that either targets a named destination or runs an action.
 * In action mode the action is created at construction from the name and the document options. In
 * destination mode the destination is looked up only when apply runs with the document's name map,
 * just before writing. write emits the annotation dictionary with the border, flag and
 * structure-parent entries that the document settings call for.
 */
package app.chart;

import java.io.IOException;
import java.util.ArrayList;

class LinkAnnotation extends ResourceObject implements DeferredLink, LinkElement
{
	private ExplicitDestination destination;

	private Action action;

	private ElementWriter structParent;

	private FloatRect rect = FloatRect.EMPTY;

	private String name2;

	private boolean useDestination;

	LinkAnnotation(PdfDocument context, FloatRect rect, String name, boolean useDestination)
	{
		super(context);

		this.rect = rect;
		this.name2 = name;
		this.useDestination = useDestination;
		createAction(name, context);
	}

	/**
	 * Tries the name as given and then with a "#" prefix, so "sec1" matches either "sec1" or
	 * "#sec1"; if neither is found, the destination stays null.
	 */
	private void applyDestination(StringKeyMap map)
	{
		if (useDestination)
		{
			destination = (ExplicitDestination)map.get(name2);

			if (destination == null)
			{
				destination = (ExplicitDestination)map.get("#" + name2);
			}
		}
	}

	private void createAction(String name, PdfDocument context)
	{
		if (!useDestination)
		{
			// With the options' allowCopy flag on (from allowAnnotations), the link becomes a JavaScript
			// call that opens the URL in a new window; otherwise it is a plain URI action.
			action = context.getOptions().isAllowCopy() ? new LaunchUrlAction(name, true) : new UriAction(name);
		}
	}

	/**
	 * The link is one annotation: itself.
	 */
	public ArrayList getAnnotations()
	{
		ArrayList result = new ArrayList();
		result.add(this);
		return result;
	}

	public void setStructParent(ElementWriter structParent)
	{
		this.structParent = structParent;
	}

	@Override
	public void write(XrefTable writer) throws IOException
	{
		writer.writeObject(resolveResources());
		writer.writeObject(this);
		writer.beginDictionary();
		writer.writeNamedValue("/Type", "/Annot");
		writer.writeNamedValue("/Subtype", "/Link");
		
		// /F 28 (4 + 8 + 16) is written only for compressed documents.
		if (context.isCompressed())
		{
			writer.writeNamedInt("/F", 28);
		}

		writer.writeNamedRect("/Rect", rect);

		// When modification is not allowed, the border is a solid style of width 0.
		if (!context.getOptions().isAllowModify())
		{
			writer.writeNamedValue("/BS", "<</Type/Border/S/S/W 0>>");
		}

		if (useDestination)
		{
			// An unresolved destination leaves out /Dest entirely, so the link has no target.
			if (destination != null)
			{
				writer.writeRaw("/Dest");
				destination.write(writer);
			}
		}
		else
		{
			writer.writeRaw("/A");
			action.writeAction(writer);
		}

		if (structParent != null)
		{
			writer.writeNamedInt("/StructParent", structParent.getId());
		}

		writer.endDictionary();
		writer.writeEnd();
	}

	/**
	 * Resolving the destination before calling write is what allows destination-mode links to emit
	 * /Dest.
	 */
	@Override
	public void apply(XrefTable writer, StringKeyMap map) throws IOException
	{
		applyDestination(map);
		write(writer);
	}
}
