package com.solteto.writer;

/**
 * openLink is called for BookmarkStartNode and closeLink for NamedNode. Neither is called while the
 * visitor is inside.
 */
abstract class Annotations
{
  abstract void openLink(String p0);

  abstract void closeLink(String p0);
}
