/*
 * Declares an empty abstract base type with no members.
 */
package com.solteto.writer;

abstract class BaseField {
}
