package com.ixlavik.printer.scan;

public interface ProgressUpdater {
    /**
     * per is the progress step out of 100; device_count is the number of devices found so far.
     */
    void DoUpdate(int per,int device_count);
}
