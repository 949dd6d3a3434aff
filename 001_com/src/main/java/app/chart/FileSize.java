/*
 * Reports the byte length of the named file through java.io.File.
 */
package app.chart;

import java.io.File;

public class FileSize
{
    private File file;
    public FileSize(String fileName){file = new File(fileName);}
    public long getLength(){return file.length();}
}
