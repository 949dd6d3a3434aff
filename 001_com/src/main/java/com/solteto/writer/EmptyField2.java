package com.solteto.writer;

/*package*/ class EmptyField2 extends Field {
}
