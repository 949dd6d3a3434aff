/*
 * Holds the settings of a content control container node: alias, tag, placeholder text, and lock,
 * read-only, hidden and multi-line flags. It also holds a type handler whose type code decides
 * whether the list-item and date-format accessors work. Its item index comes from the document's
 * font registry and its shape binding from the node registry. Visitors enter through visit and
 * leave through leave. Cloning gives the clone copies of the handler and of both style stores,
 * made by copy and cloneObject.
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

import app.chart.Strings;

public class ContentControl extends ParentElement implements NodeLike {
	private String alias;
	private CustomXmlBinding contentDef;
	private int typeId;
	private boolean typeSet;
	private boolean locked;
	private FlagEntry checkbox;
	private boolean placeholderShowing;
	private int dateOffset;
	private boolean multiLine;
	private ShapeNode binding;
	private boolean readOnly;
	private boolean hidden;
	private Run cachedStyle;
	private int itemIndex;
	private String placeholderText;
	private String tag;
	private int sdtType;
	private PropertyBase typeHandler;
	private TextStyle listItemsStore;
	private TextStyle listItemsAlt;

	/**
	 * Index -1 means no item index has been assigned yet, and childText and cloneWithVisitor test
	 * for it. The handler starts as an EmptyProperty, so getType works before setTypeHandler is
	 * called.
	 */
	ContentControl(DocumentBase context, int sdtType) {
		super(context);
		this.itemIndex = -1;
		this.placeholderText = "";
		this.tag = "";
		this.sdtType = sdtType;
		this.typeHandler = new EmptyProperty();
		this.listItemsStore = new TextStyle();
		this.listItemsAlt = new TextStyle();
	}

	/**
	 * The handler is null only if setTypeHandler was given null, since the constructor always
	 * installs one.
	 */
	private void ensureHandler() {
		if (this.getTypeHandler() == null)
			throw new IllegalStateException("Please report exception.");
	}

	public AttributeList getListItems() {
		ensureHandler();
		// The check uses the handler's type code, not the sdtType given to the constructor. When
		// codes 5 or 4 pass, the cast needs a PropertyBagBase handler, or it throws
		// ClassCastException.
		if (getType() != 5 && getType() != 4)
			throw new IllegalStateException(
					"ListItems is only accessible for ComboBox or DropDownList SDT types.");
		return ((PropertyBagBase) this.getTypeHandler()).getProperties();
	}

	public String getDateFormat() {
		ensureHandler();
		// Only type code 6 passes, and the handler is then cast to DateProperty, whose text is the
		// format.
		if (getType() != 6)
			throw new IllegalStateException(
					"DateDisplayFormat is only accessible for Date SDT type.");
		return ((DateProperty) this.getTypeHandler()).getText();
	}

	FlagEntry getCheckbox() {
		return this.checkbox;
	}

	boolean hasCheckbox() {
		return this.getCheckbox() != null;
	}

	boolean isPlaceholderShowing() {
		return this.placeholderShowing;
	}

	int getTypeId() {
		return this.typeId;
	}

	boolean isTypeSet() {
		return this.typeSet;
	}

	int getDateOffset() {
		return this.dateOffset;
	}

	TextStyle getListItemsStore() {
		return this.listItemsStore;
	}

	TextStyle getListItemsAlt() {
		return this.listItemsAlt;
	}

	CustomXmlBinding getContentDef() {
		return this.contentDef;
	}

	PropertyBase getTypeHandler() {
		return this.typeHandler;
	}

	@Override
	AbstractNode cloneWithVisitor(boolean deep, Codec codec) throws IOException {
		ContentControl cloned = (ContentControl) super.cloneWithVisitor(deep, codec);
		cloned.typeHandler = this.typeHandler.copy();
		cloned.listItemsStore = (TextStyle) this.listItemsStore.cloneObject();
		cloned.listItemsAlt = (TextStyle) this.listItemsAlt.cloneObject();
		// The clone gets the same binding reference, not a copy.
		if (this.binding != null)
			cloned.binding = this.binding;
		// A set index goes through uniqueOrNext in the clone's document, the same path
		// setItemIndex uses, and -1 is carried over unchanged.
		if (this.itemIndex != -1)
			cloned.itemIndex = cloned.getDocument().getFontRegistry()
					.uniqueOrNext(this.itemIndex);
		if (this.contentDef != null)
			cloned.contentDef = this.contentDef.copy();
		// The cached run style is dropped so the clone keeps nothing from the original's cache.
		cloned.cachedStyle = null;
		return cloned;
	}

	void setItemIndex(int itemIndex) {
		this.itemIndex = this.getDocument().getFontRegistry()
				.uniqueOrNext(itemIndex);
	}

	void setCheckbox(FlagEntry flag) {
		this.checkbox = flag;
	}

	void setContentDef(CustomXmlBinding ctrlBinding) {
		this.contentDef = ctrlBinding;
	}

	void setTypeHandler(PropertyBase propBase) {
		this.typeHandler = propBase;
	}

	void setAlias(String name) {
		// Names that isNotEmpty rejects leave the previous alias in place, so this method cannot
		// clear the alias.
		if (Strings.isNotEmpty(name))
			this.alias = name;
	}

	/**
	 * The binding is looked up only when forced or when none is cached, and only if an alias
	 * exists. Either way, the control is then removed from the node registry.
	 */
	void refresh(boolean force) throws IOException {
		if (force || this.binding == null) {
			if (Strings.isNotEmpty(getAlias()))
				this.binding = getDocument().getNodeRegistry()
						.getControlFor(this, true);
		}

		getDocument().getNodeRegistry().removeControl(this);
	}

	@Override
	public boolean accept(DrawingVisitor visitor) throws IOException,
			IllegalAccessException, InstantiationException,
			InterruptedException, NoSuchMethodException,
			InvocationTargetException, URISyntaxException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		return this.acceptVisitor(visitor);
	}

	@Override
	boolean canContain(AbstractNode node) {
		return NodeUtils.matchesKind((NodeLike) this, node);
	}

	@Override
	int visitStatus(DrawingVisitor visitor) throws IOException {
		return visitor.visit(this);
	}

	void childText() {
		// The index is assigned lazily: only the -1 value is replaced, so repeated calls keep the
		// first id.
		if (this.itemIndex == -1)
			this.itemIndex = this.getDocument().getFontRegistry().nextId();

	}

	public void setTag(String tag) {
		Strings.requireNonNull(tag, "value");
		this.tag = tag;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	/**
	 * Tests the argument, not this node's own sdtType, and returns true for codes 12, 11, 6 and 4.
	 */
	boolean isListType(int sdtType) {
		return sdtType == 12 || sdtType == 11 || sdtType == 6
				|| sdtType == 4;
	}

	@Override
	int visitCode(DrawingVisitor visitor) {
		return visitor.leave(this);
	}

	public ShapeNode getBinding() {
		return this.binding;
	}

	void setTypeId(int id) {
		// typeSet records that setTypeId has run, so a real id of 0 can be told apart from the
		// default.
		this.typeId = id;
		this.typeSet = true;
	}

	public void setPlaceholderText(String placeholderText) {
		Strings.requireNonNull(placeholderText, "value");
		this.placeholderText = placeholderText;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public String getAlias() {
		return this.alias;
	}

	void setDateOffset(int i) {
		this.dateOffset = i;
	}

	public int getSdtType() {
		return this.sdtType;
	}

	/**
	 * The value comes from the handler, so it can differ from getSdtType, which is fixed at
	 * construction and also returned by getKind.
	 */
	public int getType() {
		return this.getTypeHandler().getTypeCode();
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	@Override
	public int getKind() {
		return this.getSdtType();
	}

	public void setMultiLine(boolean multiLine) {
		this.multiLine = multiLine;
	}

	void setPlaceholderShowing(boolean placeholderShowing) {
		this.placeholderShowing = placeholderShowing;
	}

	public int getItemIndex() {
		return this.itemIndex;
	}

	public boolean isReadOnly() {
		return this.readOnly;
	}

	@Override
	public int getNodeType() {
		return 29;
	}

	public boolean isHidden() {
		return this.hidden;
	}

	public boolean isLocked() {
		return this.locked;
	}

	public String getTag() {
		return this.tag;
	}

	public boolean isMultiLine() {
		return this.multiLine;
	}

	public String getTooltip() {
		return this.placeholderText;
	}
}
