/*
 * Finds and creates the default placeholder controls that content controls fall back to. They are
 * kept both in an array indexed by control type and in a map keyed by placeholder name. On
 * construction, existing level-33 controls are sorted into slots by their text; later,
 * getControlFor looks up a tag's alias and, when asked, getControl builds a missing default with
 * its prompt text in a hidden gray style. Ids counted through removeControl and removeAll decide
 * which text controls removeUnusedControls keeps, and every other attached text control is
 * removed.
 */
package com.solteto.writer;

import app.chart.AttributeIndex;
import app.chart.ArgbColor;
import app.chart.SeedGenerator;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Keeps the default placeholder building blocks of a document, one per content control type.
 */
class PlaceholderManager {
	/**
	 * Each entry is indexed directly by control type, so getControl throws for types outside 0 to
	 * 13.
	 */
	private static int SLOT_COUNT = 14;
	/**
	 * Order matters: registerAll maps index 0 to the text slots, 1 to date, 2 to choice and 3 to
	 * building block.
	 */
	private static final AttributeIndex PLACEHOLDER_NAMES = new AttributeIndex(
		"DefaultPlaceholder_22675703", "DefaultPlaceholder_22675705", "DefaultPlaceholder_22675704",
		"DefaultPlaceholder_22675706");
	
	private ShapeNode[] slots = new ShapeNode[SLOT_COUNT];
	private DocumentStyle placeholderStyle;
	private FieldCollection document;
	/**
	 * Maps a placeholder name or alias to its control. The first registration wins, except for
	 * date and building-block entries, which overwrite.
	 */
	private HashMap controlsByKey = new HashMap();
	private Document2 documentSource;
	/**
	 * The ids counted here are the ones removeUnusedControls keeps.
	 */
	private ObjectCounter excludedIds = new ObjectCounter();
	
	PlaceholderManager(DocumentBase doc) {
		// A Document2 may have no field collection yet. In that case registerAll is skipped and
		// getDocument creates the collection on first use.
		if(doc instanceof Document2) {
			documentSource = (Document2) doc;
			document = documentSource.getDocumentPr();
		}
		else {
			document = (FieldCollection) doc;
			documentSource = null;
		}
		
		if(!isDocumentMissing())
			registerAll();
	}
	
	private ShapeNode createControl(String alias) throws IOException {
		// Must run before createControlWithPlaceholder reads placeholderStyle.getStyleId().
		ensurePlaceholderStyle();
		
		ShapeNode ctrl = new ShapeNode(getDocument());
		ctrl.setCategory("General");
		// registerAll filters on level 33, and isTextControl filters on level 33 with index 2, so
		// controls created here pass both checks.
		ctrl.setLevel(33);
		ctrl.setIndex(2);
		ctrl.setWeight(0);
		ctrl.setKind(SeedGenerator.deriveKey(alias));
		ctrl.setName(alias);
		return ctrl;
	}
	
	/**
	 * Builds control, Group, Body, Paragraph and TextNode as a chain, each appended to
	 * the one before, with the control attached to the document first.
	 */
	private ShapeNode createControlWithPlaceholder(String key, String placeholderText) throws IOException {
		ShapeNode control = createControl(key);
		getDocument().appendChild(control);
		
		Group block = new Group(getDocument());
		control.appendChild(block);
		
		Body tableRow = new Body(getDocument());
		block.appendChild(tableRow);
		
		ContentBlock paragraph = new ContentBlock(getDocument());
		tableRow.appendChild(paragraph);
		
		TextNode textNode = new TextNode(getDocument(), placeholderText);
		// Property 50 gets the id of the style that createControl ensured; placeholderStyle is
		// non-null here only because createControl ran first.
		textNode.getProperties().set(50, placeholderStyle.getStyleId());
		paragraph.appendChild(textNode);
		
		return control;
	}
	
	/**
	 * Keeps the first control registered for a type; later calls leave the slot unchanged.
	 */
	private void setSlot(int i, ShapeNode ctrl) {
		if(slots[i] == null)
			slots[i] = ctrl;
	}
	
	private void registerSlots(ShapeNode ctrl) {
		setSlot(11, ctrl);
		setSlot(12, ctrl);
		setSlot(9, ctrl);
		registerByKey("DefaultPlaceholder_22675703", ctrl);
	}
	
	private void registerByKey(String key, ShapeNode ctrl) {
		if(controlsByKey.containsKey(key) == false)
			controlsByKey.put(key, ctrl);
	}
	
	private ShapeNode createDefault(int type) throws IOException {
		ShapeNode control;
		
		switch(type) {
		// Types 9, 11 and 12 share the text placeholder, and 4 and 5 share the choice placeholder.
		// Types with no case return null and create nothing.
		case 9:
		case 11:
		case 12:
			control = createControlWithPlaceholder("DefaultPlaceholder_22675703",
				"Click here to enter text.");
			registerSlots(control);
			break;
		
		case 6:
			control = createControlWithPlaceholder("DefaultPlaceholder_22675705",
				"Click here to enter a date.");
			registerDateSlot(control);
			break;
		
		case 4:
		case 5:
			control = createControlWithPlaceholder("DefaultPlaceholder_22675704",
				"Choose an item.");
			registerChoiceSlot(control);
			break;
		
		case 7:
			control = createControlWithPlaceholder("DefaultPlaceholder_22675706",
				"Choose a building block.");
			registerBlockSlot(control);
			break;
		
		default:
			control = null;
			break;
		}
		
		return control;
	}
	
	private ShapeNode findOrCreateControl(ContentControl pt) {
		ShapeNode control;
		String key = pt.getAlias();
		
		if(controlsByKey.containsKey(key))
			control = (ShapeNode) controlsByKey.get(key);
		else
			control = null;
		
		// On a cache miss the document is searched by alias. A control that is found is cached and
		// fills the tag type's slot if that slot is empty. Nothing is created here, so null means
		// no match.
		if(control == null) {
			control = getDocument().findField(33, null, key);
			if(control != null) {
				registerByKey(key, control);
				setSlot(pt.getType(), control);
			}
		}
		
		return control;
	}
	
	private void registerChoiceSlot(ShapeNode ctrl) {
		setSlot(5, ctrl);
		setSlot(4, ctrl);
		registerByKey("DefaultPlaceholder_22675704", ctrl);
	}
	
	private void registerDateSlot(ShapeNode ctrl) {
		// Unlike setSlot, this assigns unconditionally, so the last date placeholder seen wins.
		slots[6] = ctrl;
		controlsByKey.put("DefaultPlaceholder_22675705", ctrl);
	}
	
	private void registerBlockSlot(ShapeNode ctrl) {
		slots[7] = ctrl;
		controlsByKey.put("DefaultPlaceholder_22675706", ctrl);
	}
	
	private void registerAll() {
		for(Iterator iter = getDocument().iterator(); iter.hasNext();) {
			final ShapeNode ctrl = (ShapeNode) iter.next();
			if(ctrl.getLevel() != 33)
				continue;
			
			// The position of the control's text in PLACEHOLDER_NAMES picks the registration; any
			// other result does nothing.
			switch(PLACEHOLDER_NAMES.indexOf(ctrl.childText())) {
			case 0:
				registerSlots(ctrl);
				break;
			case 1:
				registerDateSlot(ctrl);
				break;
			case 2:
				registerChoiceSlot(ctrl);
				break;
			case 3:
				registerBlockSlot(ctrl);
				break;
			}
		}
	}
	
	private static boolean isTextControl(ShapeNode ctrl) {
		return ctrl.getLevel() == 33 &&
		       ctrl.getIndex() == 2;
	}
	
	private void ensurePlaceholderStyle() throws IOException {
		if(placeholderStyle == null) {
			// Reuses an existing "Placeholder Text" style; otherwise creates one that is hidden,
			// has priority 99, uses a gray font color and is based on style 10.
			placeholderStyle = getDocument().getSections().fetchByName("Placeholder Text", false);
			if(placeholderStyle == null) {
				placeholderStyle = getDocument().getSections().addStyle(2, "Placeholder Text");
				placeholderStyle.setBaseStyleId(10);
				placeholderStyle.setPriority(99);
				placeholderStyle.setHidden(true);
				placeholderStyle.getFont().setColor(ArgbColor.argb(0, 128, 128, 128));
			}
		}
	}
	
	private FieldCollection getDocument() {
		// Lazy creation: when constructed without a field collection, a new one is set on the
		// source and then read back. With no source there is nothing to create from, so it throws.
		if(document == null) {
			if(documentSource == null)
				throw new IllegalStateException("Please report exception.");
			if(documentSource.getDocumentPr() == null)
				documentSource.setPageSetup(new FieldCollection());
			document = documentSource.getDocumentPr();
		}
		return document;
	}
	
	/**
	 * Example: a type-6 request with an empty slot builds the date placeholder, which
	 * registerDateSlot stores, so the next call returns the same control.
	 */
	ShapeNode getControl(int index) throws IOException {
		ShapeNode control = slots[index];
		if(control != null)
			return control;
		else
			return createDefault(index);
	}
	
	ShapeNode getControlFor(ContentControl tag, boolean create) throws IOException {
		ShapeNode control = null;
		// An empty alias skips the lookup. Then, only when create is true, the default for the
		// tag's type is returned, which may be null for unsupported types.
		if("".equals(tag.getAlias()) == false)
			control = findOrCreateControl(tag);
		if(create && control == null)
			control = getControl(tag.getType());
		return control;
	}
	
	void clear() {
		excludedIds.clear();
	}
	
	void removeControl(ContentControl tag) {
		if(tag.getBinding() != null)
			excludedIds.increment(tag.getBinding().childText());
	}
	
	void removeAll(Iterable customXmlId) {
		for(Iterator it = customXmlId.iterator(); it.hasNext();)
			excludedIds.increment(it.next());
	}
	
	/**
	 * Detached controls and controls that fail isTextControl are skipped; returns true if at least
	 * one control was removed.
	 */
	boolean removeUnusedControls() {
		boolean modified = false;
		for(Iterator it = getDocument().iterator(); it.hasNext();) {
			ShapeNode ctrl = (ShapeNode) it.next();
			if(ctrl.getParentNode() == null)
				continue;
			if(isTextControl(ctrl) == false)
				continue;
			if(!excludedIds.contains(ctrl.childText())) {
				ctrl.removeFromParent();
				modified = true;
			}
		}
		return modified;
	}
	
	Iterable getRegistered() {
		return excludedIds.getEntries();
	}
	
	/**
	 * True only for a Document2 source that had no field collection, before getDocument has
	 * created one.
	 */
	boolean isDocumentMissing() {
		return document == null;
	}
}
