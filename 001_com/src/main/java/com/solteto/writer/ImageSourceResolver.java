/*
 * Works out the base name, directory and identifier used to place and resolve image files, or
 * leaves all three empty when a resource base is given. The constructor sets these fields once;
 * resolveRelative then joins scheme-less hrefs onto the directory, and validateName throws with
 * the stored message when no base name is set.
 */
package com.solteto.writer;

import app.chart.BlipHeader;
import app.chart.FileUtil;
import app.chart.RegexPattern;
import app.chart.StringUtils;
import app.chart.Strings;
import app.chart.UriUtils;
import java.io.IOException;

class ImageSourceResolver
{
    protected String message;
    protected String baseName;
    protected String directory;
    protected String identifier;
    protected PendingElementSink resourceBase;

    private static RegexPattern leadingDotPattern = new RegexPattern("^\\.($|[/\\\\])", 0);

    ImageSourceResolver(String source, PendingElementSink resourceBase, String baseName, String baseUrl, String message)
        throws IOException
    {
        this.resourceBase = resourceBase;
        this.message = message;

        // No file names are calculated when a resource base is given.
        if (this.resourceBase != null)
            this.baseName = this.directory = identifier = "";
        else
        {
            boolean baseNameExists = Strings.isNotEmpty(baseName);
            boolean baseUrlExists = Strings.isNotEmpty(baseUrl);

            boolean sourceExists = Strings.isNotEmpty(source);

            if (baseNameExists)
                this.baseName = baseName;
            else if (sourceExists)
                this.baseName = FileUtil.getDirectory(FileUtil.getBaseName(source));
            else
                this.baseName = "";

            // Without a base URL, the given base name is used as the directory; the source never
            // supplies it.
            if (!baseUrlExists)
                baseUrl = baseNameExists ? baseName : "";

            this.directory = baseUrl;
            // Strips a leading "." segment, so "./img/" becomes "img/" and "." becomes empty,
            // while "../img" stays unchanged because its second character is a dot.
            this.directory = leadingDotPattern.replaceFirst(this.directory, "");
            this.identifier = sourceExists ? FileUtil.getIdentifier(source) :
                StringUtils.format("Sample.Docs.{0}", new Object[]{BlipHeader.getVersion()});
        }
    }

    /**
     * Resolves relative image source URI to absolute one.
     * @param href Image source URI.
     * @return Possibly absolute URI.
     */
    String resolveRelative(String href)
    {
        // Hrefs that have a scheme are returned as they are; all others are normalized and joined
        // onto the directory.
        return !UriUtils.hasScheme(href) ? UriUtils.joinPath(this.directory, FileUtil.normalizePath(href)) : href;
    }

    /**
     * Ensures that base of resolved file names exists.
     */
    protected void validateName()
    {
        if (!Strings.isNotEmpty(baseName))
            throw new IllegalStateException(message);
    }
}
