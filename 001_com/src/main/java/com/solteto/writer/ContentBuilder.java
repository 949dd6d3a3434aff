package com.solteto.writer;

import java.util.ArrayList;

interface ContentBuilder
{
int findIndex(ArrayList haystack, String needle);
}
