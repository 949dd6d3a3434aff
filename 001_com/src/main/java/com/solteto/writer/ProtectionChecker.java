package com.solteto.writer;

import app.chart.CompoundFile;

/**
 * Refuses a document whose content is rights-managed: its text sits encrypted in the DRM content
 * stream and cannot be read.
 */
class ProtectionChecker
{
    static void checkProtection(CompoundFile file, FontSettings settings)
    {
        if (file.getRoot().get("\tDRMContent") != null)
        {
            throw new IllegalStateException("The document is protected by rights management and cannot be read.");
        }
    }
}
