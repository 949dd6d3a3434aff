/*
 * Writes OLE objects into the RTF output as \object groups, taking the link kind, result type,
 * size, class and embedded data from a shape or from a link path. writeObject emits the whole
 * group, including the \result picture, and closes it. writeLinkedObject opens \object and \result
 * and leaves both open, so the caller writes the result and then calls closeObjectGroup to end the
 * two groups. writeResultType and writeObjectData are shared by both paths.
 */
package com.solteto.writer;

import app.chart.ByteArrayBuffer;
import app.chart.ByteWriter;
import app.chart.ImageProbe;
import app.chart.StorageDirectory;
import app.chart.Strings;
import app.chart.Units;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

class RtfObjectWriter
{
  /**
   * Ends \result and then \object, matching the two groups that writeLinkedObject leaves open.
   */
  static void closeObjectGroup(final StyleContext ctx) throws IOException {
    ctx.getBuilder().endGroup();
    ctx.getBuilder().endGroup();
  }

  static void writeObject(final StyleContext ctx, final Shape shape) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
    final ObjectPropertiesAccessor oe=shape.getGeometry();
    final RtfBuilder w=ctx.getBuilder();
    w.writeGroupText("\\object");
    // OLE control shapes come first; for the rest, a description means a link and no description
    // means embedded, and visibility picks \objautlink over \objlink.
    if(shape.isTypeOle()){
      w.writeIfValid("\\objocx");
    }else if(oe.hasDescription()){
      w.writeIfValid(oe.isVisible()?"\\objautlink":"\\objlink");
    }else{
      w.writeIfValid("\\objemb");
    }
    if(oe.hasDescription()){
      writeResultType(w,oe.getColumnCount());
    }
    // Width and height pass through Units.twentiethsRounded before they are written.
    w.writeControlWord("\\objw",Units.twentiethsRounded(shape.getWidth()));
    w.writeControlWord("\\objh",Units.twentiethsRounded(shape.getHeight()));
    w.writeGroupString("\\*\\objclass",oe.getTitle());
    // Stored data is written only for objects that have a data source with an ObjectPool storage:
    // SavePreparer registers none for an OLE control whose data is a package (hasGroupInfo).
    // Other described objects get package data, and the rest get no "\objdata" group.
    if(oe.getDataSourceValue()!=null && shape.hasGroupInfo()==false){
      // The storage is looked up in the render state's leadingBuffer by the data source's level
      // label and cast to StorageDirectory.
      final StorageDirectory storage=(StorageDirectory)ctx.getRenderState().leadingBuffer.get(oe.getDataSourceValue().levelLabel());
      final OleObject ole=new OleStaticObject(oe.getTitle(),storage,getResultImageBytes(shape));
      writeObjectData(w,ole);
    }else if(oe.hasDescription()){
      final OleObject owner=new OlePackageObject(oe,getResultImageBytes(shape));
      writeObjectData(w,owner);
    }
    w.writeGroupText("\\result");
    BodyWriter rw=null;
    // When the user data end flag is set, the body content goes into an extra \rtlch group ahead
    // of the picture, and the second check closes that group.
    if(shape.getUserDataRef().getEndValue().booleanValue()){
      w.writeGroupText("\\rtlch");
      rw=ctx.getBodyWriter();
      rw.writeContent(shape.getUserDataRef(),false);
    }
    final PictWriter pw=new PictWriter(ctx,shape);
    // The picture is written in every case, after any body content.
    pw.write(true,false,255);
    if(shape.getUserDataRef().getEndValue().booleanValue()){
      w.endGroup();
    }
    // These two calls close \result and then \object.
    w.endGroup();
    w.endGroup();
  }

  static void writeLinkedObject(final StyleContext ctx, final String path, final OleEmbeddingPart part) throws IOException {
    final RtfBuilder w=ctx.getBuilder();
    w.writeGroupText("\\object");
    final LinkSpecParser lsp=LinkSpecParser.parse(path);
    w.writeIfValid(lsp.isHidden()?"\\objautlink":"\\objlink");
    // A result type is written when the spacing is non-zero or the path contains \p; a zero
    // spacing then writes \rsltpict.
    if(lsp.getSpacing()!=0||Strings.contains(path," \\p ",false)) {
      writeResultType(w,lsp.getSpacing());
    }
    w.writeGroupString("\\*\\objclass",lsp.getName());
    // Only a part with storage adds \objdata, and no image bytes are passed for a link.
    if(part.getStorage()!=null){
      final OleObject oe=new OleStaticObject(lsp.getName(),part.getStorage(),null);
      writeObjectData(w,oe);
    }
    w.writeGroupText("\\result");
  }

  private static void writeResultType(final RtfBuilder w, final int column) throws IOException {
    // Codes 0 to 4 give \rsltpict, \rsltbmp, \rslthtml, \rsltrtf and \rslttxt; any other value
    // writes nothing.
    switch(column) {
        case 4: w.writeIfValid("\\rslttxt"); break;
        case 3: w.writeIfValid("\\rsltrtf"); break;
        case 2: w.writeIfValid("\\rslthtml"); break;
        case 1: w.writeIfValid("\\rsltbmp"); break;
        case 0: w.writeIfValid("\\rsltpict"); break;
        default: break;
    }
  }

  private static void writeObjectData(final RtfBuilder w, final OleObject oe) throws IOException {
    // The object is serialised into memory first, so the full byte array can be written after the
    // group opener and the separating space.
    if(oe!=null) {
      w.writeGroupText("\\*\\objdata");
      w.writeSpace();
      final ByteArrayBuffer bos=new ByteArrayBuffer();
      final ByteWriter bw=new ByteWriter(bos);
      oe.write(bw);
      w.writeBytes(bos.toArray());
      w.endGroup();
    }
  }

  /**
   * Returns null unless the image has a buffer and a count of 3, or a count of 2 on a placeholder.
   * With count 3 the embedded header is stripped; with count 2 a blank metafile of the image size
   * in twips stands in.
   */
  private static byte[] getResultImageBytes(final Shape shape) throws IOException {
    byte[] data=null;
    if(shape!=null) {
      final GraphicsState image=shape.getTextBody();
      if(image!=null && image.hasBuffer()) {
        if(image.getCount()==3) {
          data=ImageProbe.stripEmbeddedHeader(image.getBuffer());
        }else if(shape.getGeometry().isPlaceholder() && image.getCount()==2) {
          // createBlankBitmap takes the height first, then the width.
          data=ImageProbe.createBlankBitmap(image.getSize().getHeightPixels(),image.getSize().getWidthPixels());
        }
      }
    }
    return data;
  }
}
