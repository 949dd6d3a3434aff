package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import app.chart.ArgbColor;
import app.chart.DoubleList;
import app.chart.DoubleStack;
import app.chart.NodeStack;
import app.chart.DataStream;
import app.chart.PsWriter;
import app.chart.StringBuilderUtil;
import app.chart.StringUtils;
import app.chart.Strings;
import app.chart.Units;

/**
 * Base class of the HTML writers, writing the CSS styles of the exported nodes.
 */
abstract class HtmlWriterBase
{

	/**
	 * The document to write to the document writer.
	 */
	private Document2 document;

	/**
	 * If this value is true then only the inner body of the document will be written. Otherwise, a fully formed HTML document will be
	 * written.
	 */
	private boolean fragment;

	/**
	 * The formatter used to format shapes.
	 */
	private ElementRenderer formatter;

	/**
	 * The resolver passed on when writing the formatting of an element.
	 */
	private ColorResolver glyphMetrics;

	/**
	 * The font stack retains the current font size as elements are descended in the execution
	 * stack. Ultimately, this stack is used for scaling font size, i.e. the font size at each
	 * node is scaled by the font size of its parent node.
	 */
	private DoubleStack fontSizeStack;

	/**
	 * The document writer context in use.
	 */
	private Reporter writerContext;

	/**
	 * If in CSS3 font scaling mode, this property is set to the current font size being used.
	 */
	private double currentFontSize;

	/**
	 * If in CSS3 font scaling mode, this property is set to the default font size in the document.
	 * This is the value that is used when a font scaling operation results in a default font reference.
	 */
	private double defaultFontSize;

	/**
	 * The error handler to report all encountered errors to.
	 */
	private ErrorReporter errorHandler;

	/**
	 * The current index of the section being rendered.
	 */
	private int sectionCount;

	/**
	 * The color declared at the current element, if any.
	 */
	private ArgbColor currentColor;

	/**
	 * The stack of the list margin widths of the enclosing elements.
	 */
	private DoubleList sizeStack;

	/**
	 * General options used to configure this export operation.
	 */
	private SaveOptions2 options;

	/**
	 * The background font table.
	 */
	private DocumentFontTable backgroundSource;

	/**
	 * A stack of the font states of the enclosing elements.
	 */
	private NodeStack styleStack;

	/**
	 * Creates a new HtmlWriterBase object.
	 * 
	 * @param document
	 *        The document to write to the document writer.
	 * @param fragment
	 *        Specifies whether the fragment is a fragmented export, or a full document export.
	 * @param options
	 *        General options used to configure this export operation.
	 * @param writerContext
	 *        Specifies the document writer context to use during this export operation.
	 * @param formatter
	 *        The formatter used to format shapes.
	 * @param glyphMetrics
	 *        The resolver passed on when writing the formatting of an element.
	 * @param errorHandler
	 *        The error handler to report all encountered errors to.
	 * @throws IOException
	 */
	protected HtmlWriterBase(Document2 document, boolean fragment, SaveOptions2 options, Reporter writerContext, ElementRenderer formatter,
			ColorResolver glyphMetrics, ErrorReporter errorHandler) throws IOException
	{
		DocumentStyle defaultStyle;

		// Set the member fields accordingly...

		this.document = document;
		this.fragment = fragment;
		this.writerContext = writerContext;
		this.formatter = formatter;
		this.glyphMetrics = glyphMetrics;
		this.errorHandler = errorHandler;

		this.options = options;

		// Null when background fonts are disabled; getBackgroundSource then returns null.
		backgroundSource = this.options.hasBackgroundFonts() ? this.document.getSettings() : null;

		// The font sizes are set only in font scaling mode; otherwise defaultFontSize and
		// currentFontSize stay 0.
		if (this.options.scalesFonts())
		{
			// The list format of the first section supplies the default size. When that section is
			// null, a TextStyle lookup is used instead.
			defaultStyle = this.document.getSections().getStyleAt(0);
			if (defaultStyle != null)
			{
				defaultFontSize = defaultStyle.getListFormat().getPoints();
			}
			else
			{
				defaultFontSize = Units.halfUnits(((Integer) TextStyle.lookup(190)).intValue());
			}

			currentFontSize = defaultFontSize;
		}

		this.sectionCount = 0;
		sizeStack = new DoubleList();

		// fontSizeStack exists only in scaling mode. Every use of it is guarded by
		// options.scalesFonts().
		if (this.options.scalesFonts())
		{
			fontSizeStack = new DoubleStack();
		}

		styleStack = new NodeStack();
	}

	/**
	 * Applies the border for the current shape to the specified style builder.
	 * 
	 * @param shape
	 *        The shape to write border properties for.
	 * @param builder
	 *        The style builder to write to.
	 * @param returnValue
	 *        If true, 'border: none' is written when no border was written for the shape.
	 * @throws IOException
	 */
	private static void applyBorder(Shape shape, StyleBuilder builder, boolean returnValue) throws IOException
	{
		// Records whether any border declaration was written, which decides the border: none
		// fallback.
		boolean dirty;
		dirty = false;

		// Check if the shape has style that should be rendered...

		if (hasRenderableContent(shape))
		{
			// If an exporter line style is set, render this style...

			LineFormat lineStyle = shape.getTransformHelper();
			// A dashed line style with a visible line colour wins over text body borders. These
			// branches mirror hasRenderableContent.
			if (lineStyle.isDashEnabled() && (lineStyle.getHeadEnd().getAlpha() > 0))
			{
				BorderAttributes border = new BorderAttributes();
				border.setSize(ImageFileSaver.mapCompressionCode(lineStyle.getDashOffset()));
				border.setWidthUnchecked(lineStyle.getLineWidth());
				border.setStyle(lineStyle.getHeadEnd());

				dirty = BorderHelper.writeBorderShorthand(border, builder);
			}

			// Otherwise, render the borders of the text body...

			else if (shape.getPageIndex() == 0)
			{
				// Write the CSS3 border formatting rules...

				GraphicsState format = shape.getTextBody();
				if (format != null)
				{
					dirty = BorderHelper.writeBorderBox(builder, format.getTableHelper(), false, false);
				}
			}
		}

		// If no border was written, write an explicit 'none' border...

		if (!dirty && returnValue)
		{
			// With returnValue true, a shape that wrote no border gets an explicit border: none.
			builder.setString("border", "none");
		}
	}

	/**
	 * Applies float and positional elements values to the specified style builder.
	 * 
	 * @param element
	 *        The shape to apply the rules for.
	 * @param builder
	 *        The style builder to write to.
	 * @throws IOException
	 */
	private static void applyFloatAndPosition(ShapeElement element, StyleBuilder builder) throws IOException
	{
		AbstractNode parent;

		// Write CSS for the element's position alignment, if any...

		switch (element.getPageIndex())
		{
		case 2:
		case 4:
		case 5:
			builder.setQuad("margin", element.getLeftPx(), element.getBottomPx(), element.getTopPx(), element.getRightPx(), 4);
			// Fill style 3 floats right; every other value floats left.
			builder.setString("float", element.getFillStyle() == 3 ? "right" : "left");
			break;

		case 3:

			// Write the CSS for the absolute position...

			builder.setString("position", "absolute");

			double offset = AlignmentOffsets.alignOffset(element);
			// In a right-to-left parent paragraph the offset goes to margin-right, otherwise to
			// margin-left. When a parent paragraph exists, its left indent is subtracted.
			boolean fixed = element.getParentShapeCast() != null ? element.getParentShapeCast().getParagraphFormat().isBidi() : false;
			builder.setScaledLength(fixed ? "margin-right" : "margin-left",
					element.getParentShapeCast() != null ? offset - element.getParentShapeCast().getParagraphFormat().getLeftIndent() : offset, 4);
			builder.setScaledLength("margin-top", AlignmentOffsets.getOffset(element), 4);

			int levelNumber = (element.isCurved() ? element.getLineWeightProperty() - 65535 : element.getLineWeightProperty());
			parent = element.getParentNodeOrAncestor();
			// The ancestor must be a Paragraph, or the cast throws.
			builder.setLength("z-index", ((ContentBlock) parent).childText() instanceof StyleReferenceField ? levelNumber - 65536 : levelNumber);
			break;
		}
	}

	/**
	 * Scale the font size for the specified element, by comparing it to the current font size. If the
	 * element does not specify a font size declaration, it is simply removed since this is the
	 * current font size in use.
	 * 
	 * @param builder
	 *        The style builder to scale font size for.
	 * @param applyToElement
	 *        Specifies if the scaled font size should become the current font size.
	 * @return True if a font size style declaration was applied, otherwise false.
	 */
	private boolean scaleFontSize(StyleBuilder builder, boolean applyToElement)
	{
		// Rewrites font-size as a ratio to currentFontSize: 18 against a current 12 becomes 1.5 in
		// unit 7. An equal size is removed because it would be inherited anyway. Returns false
		// both when there is no font-size and when it was removed.
		boolean returnValue;
		double sizeValue, scaleFactor;
		Term fontSize;
		returnValue = false;

		fontSize = builder.getValue("font-size");
		if (fontSize != null)
		{
			sizeValue = fontSize.valueIn(4);

			if (sizeValue != currentFontSize)
			{
				// If the new font size value is different to currentFontSize then scale
				// the value accordingly and update the value...

				scaleFactor = (sizeValue / currentFontSize);

				// Only with applyToElement does the new size become the base for later scaling;
				// otherwise currentFontSize is left untouched.
				if (applyToElement)
				{
					currentFontSize = sizeValue;
				}

				builder.setValue("font-size", Term.dimension(scaleFactor, 7));
				returnValue = true;
			}
			else
			{
				// If the new font size is the same as currentFontSize, then it will inherit
				// from it, so it can be removed from the builder collection...

				builder.removeProperty("font-size");
			}
		}

		return returnValue;
	}

	/**
	 * Gets a value specifying whether the specified shape has any associated formatting that will
	 * cause at least one piece of CSS to be written.
	 * 
	 * @param shape
	 *        The shape to check for renderable formatting.
	 * @return True if the shape has formatting that can be rendered as CSS, otherwise false.
	 */
	static boolean hasRenderableContent(Shape shape) throws IOException
	{
		// Mirrors the branches of applyBorder, so a true result means applyBorder has a border
		// source to write from.
		LineFormat lineStyle;

		// Verify if rules need to be declared for this shape...

		if (ImageFileSaver.isJpegLikeCode(shape.getShapeType()))
		{
			lineStyle = shape.getTransformHelper();
			if (lineStyle.isDashEnabled() && (lineStyle.getHeadEnd().getAlpha() > 0))
			{
				// Style declarations will be written for this shape...

				return true;
			}
			else if (shape.getPageIndex() == 0)
			{
				// Otherwise check the borders of the text body...

				GraphicsState format;
				format = shape.getTextBody();
				if (format != null)
				{
					// If there is a border on at least one side, then there is styling that will
					// need to be exported for this shape...

					Iterator<BorderAttributes> enumerator = format.getTableHelper().iterator();
					while (enumerator.hasNext())
					{
						// One visible side is enough.
						if (BorderHelper.isVisibleStyle(enumerator.next().getSize()))
						{
							return true;
						}
					}
				}
			}
		}

		// No borders and shading have been set. If we got to this point, then there is no formatting
		// to be written for the current shape...

		return false;
	}

	/**
	 * Scales the font size of a new element relative to the font size of the enclosing element, and
	 * pushes the resulting font size, if this style is in use.
	 * 
	 * @param builder
	 *        The style builder to export font size for.
	 */
	private void restoreFontSize(StyleBuilder builder)
	{
		// Scales against the enclosing size, which is the top of fontSizeStack or the default size
		// at the outermost level, then pushes the result. endElement pops it, so each push needs
		// one matching endElement.
		if (options.scalesFonts())
		{
			currentFontSize = fontSizeStack.getSize() > 0 ? fontSizeStack.peek() : defaultFontSize;
			scaleFontSize(builder, true);
			fontSizeStack.push(currentFontSize);
		}
	}

	/**
	 * Formats the specified styles to a single joined string that includes pretty-print formatting
	 * according to the options specified.
	 * 
	 * @param styles
	 *        The styles to format.
	 * @return The specified styles joined into a format-specific string, and which incorporates any
	 *         pretty-print formatting required.
	 */
	private String formatStyleBlock(ArrayList styles)
	{
		// With pretty printing, two styles A and B give "\r\n\t\t\tA\r\n\t\t\tB\r\n\t\t"; without
		// it they give "AB".
		String r, n, t, lineSeparator;
		StringBuilder builder;

		// Set the line separator formatting values if pretty-print formatting is
		// enabled...

		if (options.isPrettyPrint())
		{
			n = StringUtils.repeat('\t', 2);
			t = StringUtils.repeat('\t', 1);
			r = "\r\n";
		}
		else
		{
			n = "";
			t = "";
			r = "";
		}

		lineSeparator = r + n + t;

		builder = new StringBuilder(1024);
		// Every element must be a SelectorBlock, or the cast throws.
		for (SelectorBlock style : (ArrayList<SelectorBlock>) styles)
		{
			// Add a newline character before each style...

			StringBuilderUtil.appendNonNull(builder, lineSeparator);

			// Render the style, and add to the output...

			StringBuilderUtil.appendNonNull(builder, style.render(options.isPrettyPrint()));
		}

		StringBuilderUtil.appendNonNull(builder, r + n);

		return builder.toString();
	}

	/**
	 * Creates a new style builder for the specified node.
	 * 
	 * @param node
	 *        The node to generate the style for.
	 * @param format
	 *        The properties of the node to format.
	 * @param offset
	 *        The index offset in the specified property set.
	 * @return A new style builder object containing any style information for that should be
	 *         enqueued with the node being exported.
	 */
	protected abstract StyleBuilder createStyle(ContentBlock node, ParagraphProperties format, int offset) throws IOException;

	/**
	 * Collects and returns the styles that need to be declared for this writer.
	 * 
	 * @return A collection of the style blocks to declare for this document.
	 * @throws IOException
	 */
	abstract ArrayList collectStyles() throws IOException;

	/**
	 * Exports the stylings for the specified node.
	 * 
	 * @param node
	 *        The node to export styles for.
	 * @throws IOException
	 * @throws IllegalAccessException
	 * @throws InstantiationException
	 * @throws InterruptedException
	 * @throws NoSuchMethodException
	 * @throws InvocationTargetException
	 * @throws URISyntaxException
	 * @throws IOException
	 * @throws InvalidKeyException
	 * @throws NoSuchAlgorithmException
	 * @throws NoSuchPaddingException
	 * @throws IllegalBlockSizeException
	 * @throws BadPaddingException
	 */
	void renderElement(ContentBlock node) throws IOException, IllegalAccessException, InstantiationException, InterruptedException,
			NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
	{
		StyleBuilder builder;
		ParagraphListFormat charFormat;
		String imageName;
		double fontSize;
		Shape shape;

		// Render the shape, if any, and get the resulting name...

		fontSize = node.getTableFormat().getAttributeCache().getPoints();
		charFormat = node.getCharFormat();

		shape = charFormat.getListLevel().getPictureBullet();
		// The shape is rendered only when the font size is positive; otherwise the list style
		// receives an empty image name.
		if (shape != null && (fontSize > 0))
		{
			imageName = formatter.renderToString(shape, fontSize);
		}
		else
		{
			imageName = "";
		}

		// Generate the list style using the rendered name...

		builder = CssWriter.buildListStyle(options, node, imageName);

		// Scaled with applyToElement false, so the current font size stays as it was for following
		// content. The style goes on the list element the caller has just opened.
		applyFontSize(builder);
		writeStyle(builder);
	}

	/**
	 * Enqueues the specified style for writing to the current element stack.
	 * 
	 * @param node
	 *        The node to generate the style for.
	 * @param format
	 *        The formatting properties of the node.
	 * @param clone
	 *        True if the node starts a new element whose list margin, font state and font size are
	 *        pushed on the stacks.
	 * @param offset
	 *        The offset in the specified property set that contains the custom style to export.
	 * @throws IOException
	 */
	void renderWithStyle(ContentBlock node, ParagraphProperties format, boolean clone, int offset) throws IOException
	{
		FontWriteState state;

		StyleBuilder stylings = createStyle(node, format, offset);

		if (clone)
		{
			// Determine and write the margin and padding information...

			ListMarkerMetrics metrics = ListMarkerMetrics.createForItem(node, options.isExactIndentMode());

			// Subtract any margins already added to the stack by the enclosing elements...

			for (int index = 0; index < sizeStack.getSize(); index++)
			{
				metrics.setMarginWidth(metrics.getMarginWidth() - sizeStack.get(index));
			}

			// Margin plus padding is pushed here and removed by endElement, so a cloned call and
			// endElement must come in pairs.
			sizeStack.add(metrics.getMarginWidth() + metrics.getPaddingWidth());

			metrics.applyTo(stylings, node.getParagraphFormat().isBidi());

			// Reuse the font state of the enclosing element, if any...

			if (styleStack.size() > 0)
			{
				// The same state object is pushed again, so a nested element shares it with the
				// enclosing one.
				state = (FontWriteState) styleStack.peek();
			}
			else
			{
				state = new FontWriteState();
			}

			// Write the element's formatting using the font state...

			CssWriter.writeDisplay(stylings, node, glyphMetrics, state);

			styleStack.push(state);

			// Scale the current font size for the new element, if this style is in use...

			restoreFontSize(stylings);

			// Remember the color declared at the current element, if one is set...

			Term term = stylings.getValue("color");
			// currentColor holds only the color declared on this element. The non-clone path and
			// startInlineElement reset it to null.
			currentColor = term != null ? term.getColor() : null;
		}
		else
		{
			// Apply the list metrics for this line of text...

			ListMarkerMetrics metrics = ListMarkerMetrics.createForLine(node, options.isExactIndentMode());
			metrics.applyTo(stylings, node.getParagraphFormat().isBidi());

			// Reset the current character color...

			currentColor = null;
		}

		// Write zero side margins for formatted paragraphs that declare none...

		if (node.getParagraphFormat().isBidi())
		{
			// Only missing sides are filled; a margin shorthand or an explicit side value is left
			// as it is.
			if (stylings.getValue("margin") == null)
			{
				if (stylings.getValue("margin-right") == null)
				{
					stylings.setScaledLength("margin-right", 0, 4);
				}

				if (stylings.getValue("margin-left") == null)
				{
					stylings.setScaledLength("margin-left", 0, 4);
				}
			}
		}

		writeStyle(stylings);
	}

	protected void applyFontSize(StyleBuilder builder)
	{
		if (options.scalesFonts())
		{
			scaleFontSize(builder, false);
		}
	}

	/**
	 * Applies a declaration for the default font size for the specified paragraph, if font scaling is
	 * enabled for this export operation.
	 * 
	 * @param builder
	 *        The style builder to write the font size to.
	 * @param node
	 *        The paragraph to apply the default font size to.
	 * @param forceApply
	 *        Specifies whether the font size of the paragraph's style should be written when the
	 *        builder declares no font size.
	 * @throws IOException
	 */
	protected void applyFontSizeFor(StyleBuilder builder, ContentBlock node, boolean forceApply) throws IOException
	{
		double sizeValue;

		if (options.scalesFonts())
		{
			// If there is a font-size value already built into the stylings, then simply scale it accordingly...

			currentFontSize = defaultFontSize;
			if (!scaleFontSize(builder, true) && node != null)
			{
				// Next, use the font size of the paragraph's style...

				sizeValue = node.getDefaultStyle().getListFormat().getPoints();
				if (forceApply)
				{
					builder.setValue("font-size", Term.dimension(sizeValue / currentFontSize, 7));
				}

				currentFontSize = sizeValue;
			}
		}
	}

	/**
	 * Apply an annotation to the conversion context of the specified tagged object.
	 * 
	 * @param taggedObject
	 *        The tagged object instance to apply annotation for.
	 */
	abstract void writeAnnotation(StyledElement taggedObject);

	/**
	 * Writes the class attribute of the next section, if section classes are enabled.
	 * 
	 * @param section
	 *        The section to render.
	 */
	void writeSection(Group section)
	{
		if (options.hasSectionClasses())
		{
			// Pre-increment gives Section1, Section2 and so on. The counter advances only while
			// section classes are enabled.
			getWriter().writeAttributeEscaped("class", StringUtils.format("Section{0}", ++sectionCount));
		}
	}

	/**
	 * Renders the specified shape geometry block.
	 * 
	 * @param shape
	 *        The shape to render.
	 * @param mergeWithStyles
	 *        True if 'border: none' should be written when the shape has no border.
	 * @throws IOException
	 */
	void writeBlock(ShapeElement shape, boolean mergeWithStyles) throws IOException
	{
		StyleBuilder builder = new StyleBuilder();
		// Only nodes of type 18 are cast to Shape and get borders; other shape elements get float
		// and position only.
		if (shape.getNodeType() == 18)
		{
			applyBorder((Shape) shape, builder, mergeWithStyles);
		}
		applyFloatAndPosition(shape, builder);

		// Write any shape styling as CSS...

		if (builder.size() > 0)
		{
			writeStyle(builder);
		}
	}

	/**
	 * Writes the specified picture.
	 * 
	 * @param picture
	 *        The current picture to export.
	 * @param dpi
	 *        The picture value to export with.
	 * @throws IOException
	 */
	abstract void writeImage(Table picture, double dpi) throws IOException;

	/**
	 * Writes the specified form control.
	 * 
	 * @param control
	 *        The control to be written.
	 * @throws IOException
	 */
	abstract void writeForm(Slot control) throws IOException;

	/**
	 * Writes a run of text.
	 * 
	 * @param node
	 *        The textual content.
	 * @param length
	 *        The length of the text to write.
	 * @param index
	 *        The index of the text to write.
	 * @throws IOException
	 */
	abstract void writeText(Run node, int length, int index) throws IOException;

	/**
	 * Writes the specified formatting declaration to an HTML style attribute.
	 * 
	 * @param declaration
	 *        The declaration to write.
	 */
	protected void writeStyleAttribute(String declaration)
	{
		// An empty or null declaration leaves no style attribute.
		if (Strings.isNotEmpty(declaration))
		{
			getWriter().writeAttributeEscaped("style", declaration);
		}
	}

	/**
	 * Writes the specified styles as a style element.
	 * 
	 * @param styles
	 *        A collection of CSS styles to be written as a style element.
	 * @throws IOException
	 */
	protected void writeStyleElement(ArrayList styles) throws IOException
	{
		// Export the style to the document writer as a style element...
		getWriter().beginElement("style");
		getWriter().writeAttributeEscaped("type", "text/css");
		getWriter().writeRaw(formatStyleBlock(styles));
		getWriter().closeElement("style");
	}

	/**
	 * Ends the specified element.
	 */
	void endElement()
	{
		// Removes the entries pushed by a cloned renderWithStyle; with empty stacks the removal
		// fails.
		sizeStack.removeAt(sizeStack.getSize() - 1);
		styleStack.pop();

		if (options.scalesFonts())
		{
			fontSizeStack.pop();
		}
	}

	/**
	 * Starts an inline HtmlElement with the specified styles.
	 * 
	 * @param node
	 *        The node to generate the style for.
	 * @param format
	 *        The formatting for the node.
	 * @param offset
	 *        The offset in the specified property set containing the custom formatting data.
	 * @throws IOException
	 */
	void startInlineElement(ContentBlock node, ParagraphProperties format, int offset) throws IOException
	{
		currentColor = null;
		writeStyle(createStyle(node, format, offset));
	}

	/**
	 * Writes the specified stylings block as an HTML style attribute to the current HtmlElement.
	 * 
	 * @param builder
	 *        The style builder to write as a style attribute.
	 */
	protected void writeStyle(StyleBuilder builder)
	{
		writeStyleAttribute(builder.toCss(options.isPrettyPrint()));
	}

	/**
	 * Exports the specified styles according to the configuration of the writer.
	 * 
	 * @param styles
	 *        The styles to export, as fully-formatted style blocks.
	 * @throws IOException
	 */
	void writeStyles(ArrayList styles) throws IOException
	{
		DocumentSink writer;
		PartWriter part;
		DataStream target;
		String content;
		PsWriter formatWriter;

		// Nothing to write if there are no styles...

		if (styles.size() == 0)
		{
			return;
		}

		// Without a style exporter this stays true, so styles are embedded, or reported when
		// exporting a fragment.
		boolean dirty = true;

		// If the style exporter is enabled, then export to that instance as a text string...

		if (options.getEventListener() != null)
		{
			part = new PartWriter(document);

			options.getEventListener().onEvent(part);
			if (part.hasStream())
			{
				// Format the styles in a single string, and write it to the underlying stream...

				writer = part.createWriter();
				target = writer.getBox();
				content = joinStyles(styles);

				formatWriter = new PsWriter(target);
				formatWriter.write(content);
				formatWriter.close();

				writer.finish();
			}

			// Once the exporter has run, the dirty flag of the part decides whether styles are
			// still embedded; when it is false nothing more is written.
			dirty = part.isDirty();
		}

		// Verify if the output is associated with a fragmented document, i.e. the style content is
		// being appended to another document...

		if (!dirty)
		{;
		}
		else if (fragment)
		{
			// Styles can't be embedded into a fragment, so report it...

			if (errorHandler != null)
			{
				errorHandler.report(1, "Embedded and external CSS styles aren't available" + " when a document fragment is exported!");
			}
		}
		else
		{
			writeStyleElement(styles);
		}
	}

	/**
	 * Gets a value specifying whether the previous node is a paragraph with the same style as the
	 * specified node.
	 * 
	 * @param node
	 *        The node to check for.
	 * @return True if the previous node is a paragraph with the same style, otherwise false.
	 * @throws IOException
	 */
	protected boolean isPrecededBySameTag(ContentBlock node) throws IOException
	{
		ContentBlock preceedingNode;
		boolean returnValue;
		returnValue = false;

		if (node.getPreviousNode() != null)
		{
			// Only a previous node of type 8 is compared, and it is cast to Paragraph.
			if (node.getPreviousNode().getNodeType() == 8)
			{
				// Compare the styles of both paragraphs...

				preceedingNode = (ContentBlock) node.getPreviousNode();

				// The node itself must have a style; the names are compared with
				// StringUtils.equal.
				returnValue = (node.hasStyle() && StringUtils.equal(node.getDefaultStyle().getName(), preceedingNode
						.getDefaultStyle().getName()));
			}
		}

		return returnValue;
	}

	protected SaveOptions2 getOptions()
	{
		return options;
	}

	/**
	 * Unlike formatStyleBlock, this puts CRLF only between blocks, with no indentation or trailing
	 * separator: [A, B] gives "A\r\nB".
	 */
	protected String joinStyles(ArrayList styles)
	{
		StringBuilder builder;
		boolean first;
		first = true;

		builder = new StringBuilder();

		for (Iterator enumerator = styles.iterator(); enumerator.hasNext();)
		{
			SelectorBlock style = (SelectorBlock) enumerator.next();

			// Separate each style with a newline character...

			if (!first)
			{
				StringBuilderUtil.appendNonNull(builder, "\r\n");
			}

			first = false;

			StringBuilderUtil.appendNonNull(builder, style.render(options.isPrettyPrint()));
		}

		return builder.toString();
	}

	/**
	 * Gets a value specifying whether the next node is a paragraph with the same style as the
	 * specified node.
	 * 
	 * @param node
	 *        The node to check for.
	 * @return True if the next node is a paragraph with the same style, otherwise false.
	 * @throws IOException
	 */
	protected boolean isFollowedBySameTag(ContentBlock node) throws IOException
	{
		ContentBlock followingNode;
		boolean returnValue;
		returnValue = false;

		if (node.getNextNode() != null)
		{
			// Only a next node of type 8 is compared, and it is cast to Paragraph.
			if (node.getNextNode().getNodeType() == 8)
			{
				// Compare the styles of both paragraphs...

				followingNode = (ContentBlock) node.getNextNode();

				returnValue = (node.hasStyle() && StringUtils.equal(node.getDefaultStyle().getName(), followingNode
						.getDefaultStyle().getName()));
			}
		}

		return returnValue;
	}

	protected DocumentFontTable getBackgroundSource()
	{
		return backgroundSource;
	}

	protected MessageSink getWriter()
	{
		// Read from writerContext on every call.
		return writerContext.getSummary();
	}

	protected ColorResolver getErrorHandler()
	{
		// Returns the ColorResolver passed as glyphMetrics, not the ErrorHandler.
		return glyphMetrics;
	}

	protected ArgbColor getCurrentColor()
	{
		return currentColor;
	}
}
