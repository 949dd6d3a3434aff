package app.chart;

import java.util.Collection;

/*
Represents a storage of named streams and sub-storages that also contains the class ID for the storage.
 */
public class StorageDirectory extends SortedParallelMap {
    private BlipHeader storageClsid = BlipHeader.DEFAULT;

    public StorageDirectory() {
        this(BlipHeader.DEFAULT);
    }

    public StorageDirectory(BlipHeader storageClsid) {
        super(new StorageNameComparator());
        this.storageClsid = storageClsid;
    }

    // Returns the specified stream, positioned at its start.
    public ByteArrayBuffer getStream(String streamName) {
        var result = (ByteArrayBuffer)Casts.cast(this.get(streamName), ByteArrayBuffer.class);
        if (result != null) {
            // Rewinds the stored buffer before returning it, so each lookup reads from the start.
            result.seek(0);
        }
        return result;
    }

    // Gets the class ID for this storage.
    public BlipHeader getClsid() {
        return this.storageClsid;
    }

    public void setClsid(BlipHeader value) {
        this.storageClsid = value;
    }

    // Adds the specified stream to this storage.
    public void addStream(String streamName, DataStream stream) {
        super.add(streamName, stream);
    }

    public void addStorage(String streamName, StorageDirectory subStorage) {
        super.add(streamName, subStorage);
    }

    public ByteArrayBuffer getRequiredStream(String streamName) {
        var result = this.getStream(streamName);
        if (result == null) {
            // Unlike getStream, a missing stream throws IllegalStateException instead of returning
            // null.
            throw new IllegalStateException(StringUtils.format("Cannot find stream '{0}' in the storage.", new Object[]{streamName}));
        }
        return result;
    }

    // Returns the specified sub-storage.
    public StorageDirectory getStorage(String storageName) {
        // A plain cast: a value that is not a StorageDirectory throws ClassCastException, unlike
        // getStream.
        var result = (StorageDirectory)this.get(storageName);
        return result;
    }

    public StorageDirectory getRequiredStorage(String storageName) {
        var result = this.getStorage(storageName);
        if (result == null) {
            // A missing storage throws IllegalStateException instead of returning null.
            throw new IllegalStateException(StringUtils.format("Cannot find storage '{0}'.", new Object[]{storageName}));
        }
        return result;
    }

    public Object findEntry(Object name) {
        return get(name);
    }

    public BlipHeader getClassId() {
        return getClsid();
    }
}
