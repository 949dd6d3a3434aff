/*
 * A Field subtype that adds and overrides nothing, keeping all inherited behavior.
 */
package com.solteto.writer;

class NoOpField extends Field
{
}
