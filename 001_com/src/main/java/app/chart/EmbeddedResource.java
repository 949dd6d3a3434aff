package app.chart;

import java.io.OutputStream;

/**
 * Represents a resource file with its name, URI and output stream.
 */
public class EmbeddedResource
{
    private OutputStream stream;

    private String fileName;

    private String fileUri;

    private boolean shared;

    private boolean uriSet;

    /**
     * Creates a new instance of a <code>EmbeddedResource</code> object.
     * @param fileName The name of the resource file.
     * @param fileUri The URI of the resource file.
     */
    public EmbeddedResource(String fileName, String fileUri)
    {
        super();
        this.fileName = fileName;
        this.fileUri = fileUri;
    }

    public String getFileName()
    {
        return this.fileName;
    }

    /**
     * Sets the stream containing the resource file.
     * @param stream A writable stream representing the resource file.
     */
    public void setStream(OutputStream stream)
    {
        this.stream = stream;
    }

    /**
     * Sets the name of the file containing the resource. The name
     * should be a file name only without a path.
     * @param value A <code>String</code> object containing the file name.
     */
    public void setFileName(String value)
    {
        Strings.requireNotNull(value, "ResourceFileName");
        if (! StringUtils.equal(FileUtil.getFileName(value), value))
        {
            throw new IllegalArgumentException("ResourceFileName must be a file name without path.");
        }

        this.fileName = value;
    }

    /**
     * Sets whether the resource is shared.
     */
    public void setShared(boolean value)
    {
        this.shared = value;
    }

    /**
     * Gets the URI of the resource file.
     */
    public String getFileUri()
    {
        return fileUri;
    }

    /**
     * Sets the URI of the file containing the resource.
     * @param value A URI of the resource file.
     */
    public void setFileUri(String value)
    {
        Strings.requireNotNull(value, "ResourceFileUri");
        this.fileUri = value;
        this.uriSet = true;
    }

    boolean isUriSet()
    {
        return this.uriSet;
    }

    /**
     * Gets the stream containing the resource file.
     */
    public OutputStream getStream()
    {
        return this.stream;
    }

    boolean hasStream()
    {
        return this.stream != null;
    }

    /**
     * Returns true if the resource is shared, otherwise, false.
     */
    public boolean isShared()
    {
        return this.shared;
    }
}
