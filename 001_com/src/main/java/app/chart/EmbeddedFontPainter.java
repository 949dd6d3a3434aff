/*
 * Renders a metafile, first looking for a payload split across its records; when
 * options.isEnabled() and one is found, that payload is decoded as its own metafile, rendered, and
 * mapped into the outer metafile's bounds.
 */
package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

class EmbeddedFontPainter extends MetafileDecoder
 {
  public EmbeddedFontPainter(Metafile metafile, FlagResourceProvider provider)
  {
    super(metafile, provider);
  }

  private void attachResources(DrawingGroup result, Metafile metafile)
  {
    if (result.getResources() == null) {
      result.setResources(new AffineMatrix());
    }
    // Maps the nested metafile's bounds onto the outer one's and concatenates that matrix into the
    // group's resources, creating an AffineMatrix first if the group has none.
    AffineMatrix matrix = AffineMatrix.fromRectangles(metafile.getBounds(), getMetafile().getBounds());
    result.getResources().concatenate(matrix, 1);
  }

  @Override
  public DrawingGroup renderTo(RenderOptions2 options)
      throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException,
      InvocationTargetException
  {
    DrawingGroup result;
    if (options.isEnabled()) {
      byte[] fontData = new EmbeddedFontExtractor(getMetafile()).parseRecords();
      if (fontData != null) {
        MetafileDecoder nested = createFromBytes(fontData, context);
        result = nested.renderTo(options);
        attachResources(result, nested.getMetafile());
        return result;
      }
    }
    // Reached when options are disabled or no complete payload exists.
    result = super.renderTo(options);
    return result;
  }

  @Override
  protected DrawingGroup renderVector(RenderOptions2 options)
  {
    return new WmfRecordProcessor(getMetafile(), context).process(options.isSecondaryZero());
  }
}
