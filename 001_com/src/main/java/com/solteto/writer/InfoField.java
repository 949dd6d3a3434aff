package com.solteto.writer;

/*package*/ class InfoField extends Field {
}
