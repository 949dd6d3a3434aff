/*
 * A LetterSetMatcher on LetterGroup.DEFAULT for '.' with argument 3.
 */
package com.solteto.writer;

class DotRule extends LetterSetMatcher {
    DotRule() {
        super(LetterGroup.DEFAULT, '.', 3);
    }
}
