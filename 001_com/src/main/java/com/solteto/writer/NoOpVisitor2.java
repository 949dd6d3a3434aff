package com.solteto.writer;

/**
 * Adds nothing to Node2. VisitorFactory returns it for field code 58.
 */
class NoOpVisitor2 extends Node2 {
}
