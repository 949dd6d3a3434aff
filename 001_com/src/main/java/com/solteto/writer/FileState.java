package com.solteto.writer;

import java.io.IOException;

/**
 * The caller's hook for loading outside files of a document: resolve fills the file's data,
 * read from its name, or leaves it empty to have it skipped.
 */
public interface FileState {
	void resolve(FontFile file) throws IOException;
}
