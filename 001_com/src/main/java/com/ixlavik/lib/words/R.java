package com.ixlavik.lib.words;

public final class R {
}
