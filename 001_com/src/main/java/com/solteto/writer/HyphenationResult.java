package com.solteto.writer;

/**
 * Result from hyphenation operation.
 */
class HyphenationResult
{
    private String word;
    private int[] points;
    //-------------------------------------------------
    /**
     * Constructor.
     * @param worb the hyphenated word
     * @param hyphenMarks array indicating hyphenation points
     */
    HyphenationResult(String worb, int[] hyphenMarks)
    {
        points = hyphenMarks;
        word = worb;
    }
    //-------------------------------------------------
    /**
    * Provides hyphenation points for a word.
    * @return the hyphenation levels, one per character of the word
    */
    int[] getPoints()
    {
	return(points);
    }
    //-------------------------------------------------
}
