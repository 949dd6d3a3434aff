/*
 * A selector is just its token list, with no extra state.
 */
package com.solteto.writer;

class Selector extends TokenList {

}
