/*
 * Turns a field's code into its Field object. FieldWalker.getVisitor calls runVisitor once per
 * matched field, so an unsupported code fails there.
 */
package com.solteto.writer;

import java.io.IOException;

/**
 * Maps a field code to a fresh Field instance on every call.
 */
class VisitorFactory {
   /**
    * Codes 0 and 2 share PlainField. Code 1 throws UnsupportedOperationException. Code 76, the
    * gaps 82 and 86, and every code outside 0-95 except 1980 and 100500 throw
    * IllegalArgumentException through the default branch. Adding a code means adding a case here,
    * or the walkers fail on that field.
    */
   private static Field createVisitor(int fieldCode) {
      // Switches on the code read from the start marker's getIndex3(). Each returned object is
      // new, even where several codes share a class, so state set by initNodes is never shared
      // between fields.
      switch(fieldCode) {
      case 0:
         return new PlainField();
      case 1:
         throw new UnsupportedOperationException("Should not reach this line.");
      case 2:
         return new PlainField();
      case 3:
         return new BookmarkRefCommand();
      case 4:
         return new FieldCodeReader();
      case 5:
         return new CommentField();
      case 6:
         return new ListField();
      case 7:
         return new ConditionalField();
      case 8:
         return new ProgressListener();
      case 9:
         return new NumberedListField();
      case 10:
         return new ShapeField();
      case 11:
         return new BookmarkStubA();
      case 12:
         return new RefField();
      case 13:
         return new ErrorMessages();
      case 14:
         return new InfoField();
      case 15:
         return new ReferenceField();
      case 16:
         return new HyperlinkField();
      case 17:
         return new RtfFieldCode();
      case 18:
         return new KeywordsField();
      case 19:
         return new NamedResultHandler();
      case 20:
         return new PlainTextField();
      case 21:
         return new CreateDateField();
      case 22:
         return new AuthorField();
      case 23:
         return new UnicodeRefCommand();
      case 24:
         return new DateField();
      case 25:
         // Code 25 yields a field whose result is the document's total editing time.
         return new ResultVisitor();
      case 26:
         return new NoOpField();
      case 27:
         return new DocPropertyField();
      case 28:
         return new TitleRefField();
      case 29:
         return new ListTextField();
      case 30:
         return new PageNumberField();
      case 31:
         return new CurrentDateTimeField();
      case 32:
         return new DefaultTextField();
      case 33:
         return new SimpleRefField();
      case 34:
         return new ExpressionField();
      case 35:
         return new TextUnescapeCommand();
      case 36:
         return new EmptyFieldOne();
      case 37:
         return new PageRefField();
      case 38:
         return new RtfTextControl();
      case 39:
         return new ModifierField();
      case 40:
         return new PlaceholderFieldD();
      case 41:
         return new NextRecordOp();
      case 42:
         return new NextRecordIfOp();
      case 43:
         return new SeqField();
      case 44:
         return new MergeRecordOp();
      case 45:
         return new PlaceholderFieldB();
      case 46:
         return new PlaceholderFieldA();
      case 47:
         return new GlossaryField();
      case 48:
         return new BookmarkStubC();
      case 49:
         return new FormulaTokenBuilder();
      case 50:
         return new PictureField();
      case 51:
         return new LinkField();
      case 52:
         return new RtfRunNode();
      case 53:
         return new RtfShapeControl();
      case 54:
         return new RtfSpaceControl();
      case 55:
         return new EmptyFieldTwo();
      case 56:
         return new TextStyleField();
      case 57:
         return new SymbolField();
      case 58:
         return new NoOpVisitor2();
      case 59:
         return new ImageField();
      case 60:
         return new FieldStubOne();
      case 61:
         return new FieldStubTwo();
      // PlaceholderFieldC also serves codes 78 and 87; a change to that class affects all three.
      case 62:
         return new PlaceholderFieldC();
      case 63:
         return new RtfSpecialControl();
      case 64:
         return new DocVariableField();
      case 65:
         return new SectionField();
      case 66:
         return new TableField();
      case 67:
         return new PageSizeField();
      case 68:
         return new IncludeField();
      case 69:
         return new FileSizeField();
      case 70:
         return new FormTextField();
      case 71:
         return new FormCheckBoxField();
      case 72:
         return new FieldWithSwitches();
      case 73:
         return new PlaceholderField();
      case 74:
         return new SpacerField();
      case 75:
         return new MergeSequenceOp();
      // Code 76 shares the default branch and throws like an unknown code.
      case 76:
      default:
         throw new IllegalArgumentException();
      case 77:
         return new BookmarkStubB();
      case 78:
         return new PlaceholderFieldC();
      case 79:
         return new RtfGroupNode();
      case 80:
         return new ProtectedResultHandler();
      case 81:
         return new RtfTableNode();
      // NodeRewriter handles code 83 start markers apart from the rest when copying, rewriting
      // their text from the run's display value.
      case 83:
         return new FieldNameField();
      case 84:
         return new RtfNoteControl();
      case 85:
         return new DocumentPropertyField();
      case 87:
         return new PlaceholderFieldC();
      case 88:
         return new DocumentInfoField();
      case 89:
         return new RtfWhitespaceControl();
      case 90:
         return new RowSpanField();
      case 91:
         return new DefaultField();
      case 92:
         return new BookmarkNode();
      case 93:
         return new RtfAddressBlockControl();
      case 94:
         return new GreetingLineField();
      case 95:
         return new NumberField();
      // 1980 and 100500 are the only accepted codes outside 0 to 95.
      case 1980:
         return new FieldContext();
      case 100500:
         return new RtfBreakControl();
      }
   }

   /**
    * The Field is created from the start marker's code and then given all three markers; for an
    * unsupported code the exception is thrown before initNodes.
    */
   static Field runVisitor(FieldStartMarker start, FieldSeparatorMarker separator, FieldEndMarker end) throws IOException {
      // A FieldWalker's nodeTypes filter runs first, so excluding a code there keeps it from
      // reaching this factory.
      Field visitor = createVisitor(start.getIndex3());
      visitor.initNodes(start, separator, end);
      return visitor;
   }
}
