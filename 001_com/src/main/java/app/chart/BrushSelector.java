/*
 * Resolves the brush for one drawing record: loadBrush reads either an inline ARGB color or an
 * object-table index, chosen by bit 0 of the current record, and getBrush turns that choice into a
 * Brush, so loadBrush must run first.
 */
package app.chart;

class BrushSelector
{
    private TextState context;
    private ChunkReader palette;
    private RecordReader reader;
    private ObjectTable objects;
    private ArgbColor color;
    private int brushIndex;
    private boolean useColor;

    public BrushSelector( TextState context )
    {
        this.context = context;
        this.palette = context.getStateTracker();
        this.reader = context.getReader();
        this.objects = context.getObjectTable();
    }

    public Brush getBrush()
    {
        // Color mode builds a new SolidColorBrush on each call; before any loadBrush, useColor is
        // false and brushIndex is 0, so object 0 is looked up.
        return ( this.useColor ? ( new SolidColorBrush( this.color ) ) : ( Brush )this.objects.getObject( this.brushIndex ) );
    }

    public void loadBrush()
    {
        this.useColor = this.palette.getRecord().testBit( 0 );
        if( this.useColor )
        {
            this.color = this.reader.readArgbColor();
        }
        else
        {
            this.brushIndex = this.reader.readInt();
        }
    }
}
