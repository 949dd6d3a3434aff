package com.ixlavik.printer.scan;

public interface ProgressUpdater {
    /**
     * step is the progress step out of 100; device_count is the number of devices found so far.
     */
    void DoUpdate(int step,int device_count);
}
