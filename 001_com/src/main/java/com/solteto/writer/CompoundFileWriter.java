package com.solteto.writer;

import app.chart.DataStream;
import app.chart.ByteArrayBuffer;
import app.chart.Md5;
import app.chart.SortedParallelMap;
import app.chart.StorageDirectory;
import app.chart.TextEncoding;

import java.util.Map;

class CompoundFileWriter
{
    private Md5 output;
    
    CompoundFileWriter(final StorageDirectory storageDirectory) {
        this.output = new Md5();
        this.writeStorage(storageDirectory);
        this.output.finish();
    }
    
    private void writeStorage(final StorageDirectory storageDirectory) {
        this.writeBytes(storageDirectory.getClsid().toBytes());
        final SortedParallelMap sortedParallelMap = new SortedParallelMap(new NameComparator(this));
        final SortedParallelMap sortedParallelMap2 = new SortedParallelMap(new NameComparator(this));
        for (final Map.Entry entry : (Iterable<Map.Entry>) storageDirectory) {
            final String string = entry.getKey().toString();
            final Object value = entry.getValue();
            if (entry.getValue() instanceof DataStream) {
                if ("_signatures".equals(string) || "\tDRMContent".equals(string)) {
                    continue;
                }
                sortedParallelMap.add(string, value);
            }
            else {
                if (!(entry.getValue() instanceof StorageDirectory)) {
                    throw new IllegalStateException("Unknown object in memory storage.");
                }
                if ("\u0006DataSpaces".equals(string) || "\u0005Bagaaqy23kudbhchAaq5u2chNd".equals(string)) {
                    continue;
                }
                sortedParallelMap2.add(string, value);
            }
        }
        for (final Map.Entry entry2 : (Iterable<Map.Entry>) sortedParallelMap) {
            this.encodeName((String)entry2.getKey());
            final ByteArrayBuffer byteArrayBuffer = (ByteArrayBuffer)entry2.getValue();
            this.writeBytesCount(byteArrayBuffer.getBytes(), (int)byteArrayBuffer.size());
        }
        for (final Map.Entry entry3 : (Iterable<Map.Entry>) sortedParallelMap2) {
            this.encodeName((String)entry3.getKey());
            this.writeStorage((StorageDirectory)entry3.getValue());
        }
    }
    
    private void writeBytes(final byte[] array) {
        this.writeBytesCount(array, array.length);
    }
    
    private void writeBytesCount(final byte[] array, final int n) {
        this.output.update(array, n);
    }
    
    private void encodeName(final String s) {
        this.writeBytes(TextEncoding.getUnicodeEncoding().getBytes(s));
    }
    
    static String sanitizeName(final String s) {
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); ++i) {
            final char char1 = s.charAt(i);
            if (Character.isLetterOrDigit(char1) || char1 == '_') {
                sb.append(char1);
            }
        }
        return sb.toString();
    }
    
    byte[] toBytes() {
        return this.output.getDigest();
    }
}
