/*
 * Holds the shared state for playing back a metafile. It wraps the source stream in a record
 * reader and builds the helper objects, passing itself to most of them so they can reach one
 * another through its getters. It also routes log messages to the provider's logger. Error reports
 * additionally enable that provider.
 */
package app.chart;

class TextState
{
    private DpiScaler unitConverter;
    private RecordReader reader;
    private Metafile source;
    private ObjectTable objectTable;
    private CommandBlockDecoder textState;
    private RecordDrawer dispatcher;
    private RecordPlayer deviceContext;
    private ChunkReader stateTracker;
    private FlagResourceProvider logger;
    private PathDecoder penTable;

    public TextState( Metafile source, FlagResourceProvider logger )
    {
        this.source = source;
        this.logger = logger;
        // The reader must exist before the chunk reader that wraps it. The helpers built after it
        // receive this object, whose getters return null for any field not yet assigned.
        reader = new RecordReader( source.getStream() );
        stateTracker = new ChunkReader( reader );
        objectTable = new ObjectTable( this );
        penTable = new PathDecoder( this );
        deviceContext = new RecordPlayer( this );
        dispatcher = new RecordDrawer( this );
        textState = new CommandBlockDecoder( this );
        // Assigned last, so getUnitConverter returns null while the helpers above run their
        // constructors.
        unitConverter = new DpiScaler();
    }

    public RecordDrawer getDispatcher()
    {
        return dispatcher;
    }

    public void logUnsupportedRecord( int recordType )
    {
        // The record type fills the {0} placeholder in the message.
        getLog().log( 4, 3, "Record with '{0}' type is not supported.", recordType );
    }

    public void reportError( String message )
    {
        getLog().log( 0, 3, message );
        // Unlike the unsupported-record path, error reports also enable the provider after
        // logging.
        getLogger().setEnabled( true );
    }

    public void reportErrorWithDetail( String message, String detail )
    {
        getLog().log( 0, 3, message, detail );
        getLogger().setEnabled( true );
    }

    public FlagResourceProvider getLogger()
    {
        return logger;
    }

    public CommandBlockDecoder getTextState()
    {
        return textState;
    }

    public RecordPlayer getDeviceContext()
    {
        return deviceContext;
    }

    public ChunkReader getStateTracker()
    {
        return stateTracker;
    }

    public RecordReader getReader()
    {
        return reader;
    }

    public ObjectTable getObjectTable()
    {
        return objectTable;
    }

    public PathDecoder getPenTable()
    {
        return penTable;
    }

    /**
     * Fetches the logger through the provider on every call instead of keeping its own copy.
     */
    public Logger getLog()
    {
        return getLogger().getLogger();
    }

    public Metafile getSource()
    {
        return source;
    }

    public DpiScaler getUnitConverter()
    {
        return unitConverter;
    }
}
