/*
 * Rewrites page border art values and fills compatibility settings, based on a compatibility flag
 * computed once at construction. write passes four border attribute sets from the group state
 * through remapBorderArt. That method swaps selected art values for others and reports each swap
 * as a warning through the optional handler. writeCompatSettings adds or updates named settings on
 * a CompatSettings object, depending on its mode and on the flag.
 */
package com.solteto.writer;

import app.chart.Casts;
import app.chart.Formats;
import java.io.IOException;

class CompatibilityWriter {
	private boolean compatMode;
    private ElementHandler writer;

	CompatibilityWriter(SaveFormat saveFormat, ElementHandler writer, ModeFlags modeFlags) {
		// Any nonzero level combined from the flags and the save options turns on compatibility
		// mode for the writer's whole lifetime.
		compatMode = ModeFlags.combineLevels(modeFlags, (DocumentSaveOptions)Casts.cast(saveFormat, DocumentSaveOptions.class)) != 0;
		this.writer = writer;
	}

	/**
	 * In compatibility mode, 208–213 become 207. Otherwise only values of 228 and above are
	 * mapped, for example 228 to 121, 230 to 207 and 234 to 214. Unlisted values pass through
	 * unchanged and raise no warning.
	 */
	private int remapBorderArt(int art) {
		boolean changed = true;
        if(compatMode) {
            switch(art) {
                case 208:
                case 209:
                case 210:
                case 211:
                case 212:
                case 213:
                    art = 207;
                    break;
                default:
                    changed = false;
                    break;
            }
        } else if(art >= 228) {
            switch(art) {
                case 228:
                    art = 121;
                    break;
                case 229:
                case 230:
                case 231:
                case 232:
                    art = 207;
                    break;
                case 233:
                case 234:
                case 235:
                	art = 214;
                	break;

                default:
                    changed = false;
                    break;
            }
        } else {
            changed = false;
        }

		if(changed)
            reportWarning(16711680, "Replaced PageBorderArt value with ISO29500-compliant.");

		return art;
	}

	/**
	 * With no handler the warning is dropped silently.
	 */
	private void reportWarning(int code, String message) {
		if(writer != null)
            writer.handle(new WarningSource(code, 10, message));
	}

	/**
	 * Only wide borders are remapped, and the remapped value is written back through setSize.
	 */
	private void writeIfPresent(BorderAttributes border) throws IOException {
		if(border.isWide()) {
            border.setSize(remapBorderArt(border.getSize()));
        }
	}

	/**
	 * Looks up by name only, so a second call updates the value instead of adding a duplicate, and
	 * an existing entry keeps its own uri.
	 */
	private static void setSetting(final CompatSettings settings, final String name, final String uri, final String value) {
		CustomSettingEntry existing = settings.getAttributes().findByName(name);
		if(existing == null) {
            settings.getAttributes().add(new CustomSettingEntry(name, uri, value));
		} else {
            existing.setValue(value);
		}
	}

	void write(Group group) throws IOException {
		writeIfPresent(group.getState().getHeaderStories());
		writeIfPresent(group.getState().getFooterStories());
		writeIfPresent(group.getState().getEvenHeaderStories());
		writeIfPresent(group.getState().getFirstFooterStories());
	}

	void writeCompatSettings(CompatSettings settings) {
		if(settings.getMode() >= 11) {
            setSetting(settings, "compatibilityMode", "http://schemas.microsoft.com/office/word", Formats.intToString(settings.getMode()));
		}

		// These four flags are set either in compatibility mode or from mode 15 upward.
		if(compatMode || settings.getMode() >= 15) {
            setSetting(settings, "overrideTableStyleFontSizeAndJustification", "http://schemas.microsoft.com/office/word", "1");
            setSetting(settings, "enableOpenTypeFeatures", "http://schemas.microsoft.com/office/word", "1");
            setSetting(settings, "doNotFlipMirrorIndents", "http://schemas.microsoft.com/office/word", "1");
            setSetting(settings, "differentiateMultirowTableHeaders", "http://schemas.microsoft.com/office/word", "1");
		}
	}
}
