/*
 * Holds the state shared by all readers of one SVG document. This covers id-to-XML definitions,
 * caches for clip paths and rendered definitions, the resource loader and the message reporter. It
 * also keeps a stack of drawing groups with a parallel stack of styles. Readers add elements to
 * the top group, and pushGroup and popState must be paired because both stacks move together.
 */
package com.solteto.writer;

import app.chart.AffineTransform;
import app.chart.ChartElement;
import app.chart.DrawingGroup;
import app.chart.NodeStack;
import app.chart.MatchGroup;
import app.chart.RegexPattern;
import app.chart.Strings;
import app.chart.UriUtils;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

class SvgContext
{
	private HashMap idToUrl = new HashMap();
	private String baseUrl;
	private ResourceCache resourceLoader;
	private HashMap clipPathCache = new HashMap();
	private HashMap renderedCache = new HashMap();
	private NodeStack groupStack = new NodeStack();
	private NodeStack styleStack = new NodeStack();
	private ElementHandler reporter;

	public SvgContext(String baseUrl, ResourceCache cache, ElementHandler reporter)
	{
		this.baseUrl = baseUrl;
		this.resourceLoader = cache != null ? cache : new ResourceCache();
		this.reporter = reporter;
		// The root group is pushed here, so currentGroup returns it until more groups are popped
		// than pushed.
		pushGroup(new DrawingGroup());
	}

	/**
	 * Unwraps url(...), takes the fragment with UriUtils and returns the XML registered for it, or
	 * null.
	 */
	private String lookupId(String id)
	{
		String definition = null;
		if(Strings.isNotEmpty(id))
		{
			String fragment = UriUtils.getFragment(unwrapUrl(id));
			definition = (String)idToUrl.get(fragment);
		}
		return definition;
	}

	/**
	 * Strips a url(...) wrapper, so url(#a) gives #a; other values pass through.
	 */
	private static String unwrapUrl(String url)
	{
		String result = url;
		if(result.startsWith("url"))
		{
			RegexPattern patten = new RegexPattern("url\\(([^\\(\\)]+)\\)");
			MatchGroup group = patten.match(url).getGroups().group(1);
			result = group.getText();
		}
		return result;
	}

	/**
	 * Parses a clip path once per unwrapped id and caches it. When no XML is registered nothing is
	 * cached and null is returned, and a null result is parsed again on the next call.
	 */
	AffineTransform loadClipPath(String clipId)
	{
		String clipIdResult = unwrapUrl(clipId);
		if(clipPathCache.get(clipIdResult) == null)
		{
			String clipPathXml = lookupId(clipIdResult);
			if(Strings.isNotEmpty(clipPathXml))
			{
				SvgElementReader reader = new SvgElementReader(clipPathXml, this);
				AffineTransform path = ShapeParser.parseClipPath(reader);
				clipPathCache.put(clipIdResult, path);
			}
		}
		return (AffineTransform)clipPathCache.get(clipIdResult);
	}

	void popState()
	{
		groupStack.pop();
		styleStack.pop();
	}

	void reportMessage(int messageCode, String message)
	{
		if(reporter != null)
		{
			reporter.handle(new WarningSource(messageCode, 0, message));
		}
	}

	void addElement(ChartElement element)
	{
		currentGroup().add(element);
	}

	void pushGroup(DrawingGroup group)
	{
		groupStack.push(group);
		// The new level inherits from the current style; with an empty stack a fresh style is
		// made.
		SvgStyle style = currentStyle() == null ? new SvgStyle(this) : currentStyle().copy();
		styleStack.push(style);
	}

	void registerId(String xml, String id)
	{
		if(Strings.isNotEmpty(id))
		{
			idToUrl.put(id, xml);
		}
	}

	DrawingGroup currentGroup()
	{
		return groupStack.size() > 0 ? (DrawingGroup)groupStack.peek() : null;
	}

	/**
	 * Renders a definition into a temporary group, serializes it, caches a non-empty result and
	 * pops the group so later elements go to the caller's group. An empty result is not cached and
	 * null is returned.
	 */
	String renderToString(String definition) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException,
			InvocationTargetException
	{
		String defId = unwrapUrl(definition);
		if(renderedCache.get(defId) == null)
		{
			pushGroup(new DrawingGroup());
			loadDefinition(defId);
			String result = TextSerializer.serialize(currentGroup());
			if(Strings.isNotEmpty(result))
			{
				renderedCache.put(defId, result);
			}
			popState();
		}
		return (String)renderedCache.get(defId);
	}

	SvgStyle currentStyle()
	{
		return styleStack.size() > 0 ? (SvgStyle)styleStack.peek() : null;
	}

	void loadDefinition(String definition) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException,
			InvocationTargetException
	{
		String xml = lookupId(definition);
		if(Strings.isNotEmpty(xml))
		{
			SvgReader.readElement(new SvgElementReader(xml, this));
		}
	}

	byte[] loadBytes(String url) throws IOException
	{
		return resourceLoader.getBytes(baseUrl, url);
	}
}
