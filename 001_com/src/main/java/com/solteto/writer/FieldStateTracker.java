/*
 * Pairs field start, separator and end markers as they arrive in document order, using a stack,
 * and removes or completes broken fields with warnings. pushFieldStart and pushSeparator only push
 * markers. pushFieldEnd pops the pieces of the innermost field and checks them, and finish deals
 * with whatever is left after the last marker. A second stack tracks form fields: each form-type
 * start pushes false, markFormFieldEnd turns the top to true, and the matching end pops it.
 */
package com.solteto.writer;

import app.chart.BoolSentinel;
import app.chart.NodeStack;
import java.io.IOException;

class FieldStateTracker
{
	private NodeStack stack = new NodeStack();

	private NodeStack formStack = new NodeStack();
	private ElementHandler errorSink;

	FieldStateTracker(ElementHandler errorSink)
	{
		this.errorSink = errorSink;
	}

	private void report(int messageType, int code, String text)
	{
		// Warnings are dropped when no handler was given.
		if (errorSink != null)
		{
			WarningSource warning = new WarningSource(messageType, code, text);
			errorSink.handle(warning);
		}

	}

	private static boolean isFormFieldType(int fieldType)
	{
		boolean result;
		// Field types 70, 71 and 83 are treated as form fields.
		switch (fieldType)
		{
		case 70:
		case 71:
		case 83:
			result = true;
			break;
		default:
			result = false;
			break;
		}
		return result;
	}

	private DocumentRange popFieldParts()
	{
		// Pops at most one end, then one separator, then one start, each only when it is on top,
		// so a field with missing parts gives a range with nulls in those places.
		DocumentRange result = new DocumentRange();
		if (stack.size() > 0 && stack.peek() instanceof FieldEndMarker)
		{
			result.setEndNode((FieldEndMarker) stack.pop());
		}
		if (stack.size() > 0 && stack.peek() instanceof FieldSeparatorMarker)
		{
			result.setFieldNode((FieldSeparatorMarker) stack.pop());
		}
		if (stack.size() > 0 && stack.peek() instanceof FieldStartMarker)
		{
			result.setParagraphNode((FieldStartMarker) stack.pop());
		}
		return result;
	}

	void finish() throws IOException
	{
		FieldStartMarker fieldParagraph;
		FieldSeparatorMarker fieldNode;
		FieldEndMarker fieldEnd;

		// Each pass pops one group. A start without an end gets a new end marker, unless its type
		// is 0, in which case the group is removed. A separator with neither a start nor an end is
		// removed.
		while (stack.size() > 0)
		{
			DocumentRange parts = popFieldParts();
			fieldParagraph = parts.getParagraphNode();
			fieldNode = parts.getFieldNode();
			fieldEnd = parts.getEndNode();
			if (fieldParagraph != null && fieldEnd == null)
			{
				if (fieldParagraph.getIndex3() != 0)
				{
					boolean separatorPresent;
					ParentElement endParent;
					separatorPresent = fieldNode != null;
					// The new end goes into the separator's parent when there is a separator, and
					// otherwise into the start's parent or ancestor. It copies the start's run
					// properties and type.
					endParent = separatorPresent ? fieldNode.getParentNode() : fieldParagraph.getParentNodeOrAncestor();

					endParent.addChild(new FieldEndMarker(fieldParagraph.getDocument(), (TextStyle) fieldParagraph
							.getRunProps().copy(), fieldParagraph.getIndex3(), separatorPresent));
				}
				else
				{
					report(255, 18, "Fields with FieldType.FieldNone are not supported by Aspose.Words.");
					parts.commit();
				}
			}
			else
			{
				if (fieldParagraph == null && fieldEnd == null)
				{
					report(
							255,
							18,
							"FieldSeparator without corresponding FieldStart and FieldEnd was removed.");
					parts.commit();
				}
			}
		}
	}

	void pushFieldEnd(FieldEndMarker node) throws IOException
	{
		// The end is pushed and then popped at once, so the range always holds it, plus any
		// separator and start directly beneath it.
		stack.push(node);
		DocumentRange parts = popFieldParts();
		if (parts.getParagraphNode() == null)
		{
			report(
					255,
					18,
					"FieldSeparator without corresponding FieldStart was removed.");
			parts.commit();
		}
		if (isFormFieldType(node.getIndex3()))
		{
			// This flag belongs to the innermost form start. False means no form input was marked
			// for it, so the part from separator to end is handed to RangeJoinRemover.
			if (!BoolSentinel.toBoolean(formStack.pop()))
			{
				report(255, 18, "Field result of invalid form field was removed.");
				if (parts.getFieldNode() != null)
					RangeJoinRemover.removeRangeDefault(parts.getFieldNode(),
							false, parts.getEndNode(), false);
			}
		}
		if (parts.getParagraphNode() != null && parts.getEndNode() != null)
		{
			parts.syncFlags();
			// When the start's adjacent node is of type 4 and differs from the end's, the field
			// spans two stories and is removed.
			AbstractNode fieldStoryStart = parts.getParagraphNode().getAdjacentOfType(0);
			if (fieldStoryStart.getNodeType() == 4
					&& fieldStoryStart != parts.getEndNode()
							.getAdjacentOfType(0))
			{
				report(
						255,
						18,
						"Invalid field is located in different document stories, removed.");
				parts.commit();
			}
		}
	}

	void pushSeparator(FieldSeparatorMarker node)
	{
		stack.push(node);
	}

	void pushFieldStart(FieldStartMarker node)
	{
		stack.push(node);
		if (isFormFieldType(node.getIndex3()))
		{
			formStack.push(BoolSentinel.FALSE_SENTINEL);
		}
	}

	void markFormFieldEnd(FormInput inputNode)
	{
		// A form input with no open form field is removed from its parent.
		if (formStack.size() > 0)
		{
			formStack.pop();
			formStack.push(BoolSentinel.TRUE_SENTINEL);
		}
		else
		{
			report(255, 18, "Invalid form field was removed.");
			inputNode.removeFromParent();
		}
	}
}
