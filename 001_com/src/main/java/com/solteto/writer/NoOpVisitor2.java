package com.solteto.writer;

/**
 * Adds nothing to Field. VisitorFactory returns it for field code 58.
 */
class NoOpVisitor2 extends Field {
}
