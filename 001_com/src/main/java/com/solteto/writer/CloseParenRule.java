/*
 * A LetterSetMatcher on LetterGroup.DEFAULT for ')' with argument 3.
 */
package com.solteto.writer;

class CloseParenRule extends LetterSetMatcher {
    CloseParenRule() {
        super(LetterGroup.DEFAULT, ')', 3);
    }
}
