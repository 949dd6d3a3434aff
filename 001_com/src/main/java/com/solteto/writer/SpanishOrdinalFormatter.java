/*
 * Supplies Spanish word tables and joining rules to the number-words base class. The plain ones
 * and tens getters return ordinal forms and the feminine getters return cardinal forms.
 * appendNumberFull spells values under 100 from those forms, while getTeensNames hands back the
 * scale words and getConnector the ordinal suffix.
 */
package com.solteto.writer;

/** Spanish ordinal number formatter. */
class SpanishOrdinalFormatter extends NumberWords
{
	private static String[] units = new String[]
	{ "uno", "dos", "tres", "cuatro", "cinco", "seis", "siete", "ocho",
			"nueve", "diez", "once", "doce", "trece", "catorce", "quince",
			"dieciséis", "diecisiete", "dieciocho", "diecinueve" };

	private static String[] ordinalUnits = new String[]
	{ "primero", "segundo", "tercero", "cuarto", "quinto", "sexto", "séptimo",
			"octavo", "noveno", "décimo", "undécimo", "duodécimo",
			"decimotercero", "decimocuarto", "decimoquinto", "decimosexto",
			"decimoséptimo", "decimoctavo", "decimonoveno" };

	private static String[] tens = new String[]
	{ "veinte", "treinta", "cuarenta", "cincuenta", "sesenta", "setenta",
			"ochenta", "noventa" };

	private static String[] twenties = new String[]
	{ "veintiuno", "veintidós", "veintitrés", "veinticuatro", "veinticinco",
			"veintiséis", "veintisiete", "veintiocho", "veintinueve" };

	private static String[] ordinalTens = new String[]
	{ "vigésimo", "trigésimo", "cuadragésimo", "quincuagésimo", "sexagésimo",
			"septuagésimo", "octogésimo", "nonagésimo" };

	private static String[] hundreds = new String[]
	{ "ciento", "doscientos", "trescientos", "cuatrocientos", "quinientos",
			"seiscientos", "setecientos", "ochocientos", "novecientos" };

	private static String[] ordinalHundreds = new String[]
	{ "centésimo", "ducentésimo", "tricentésimo", "cuadringentésimo",
			"quingentésimo", "sexcentésimo", "septingentésimo", "octingésimo",
			"noningentésimo" };

	private static String[] scales = new String[]
	{ "mil", "millón", "mil millones" };

	@Override
	void appendNumber(StringBuilder s, int value, boolean isFeminine,
			boolean isPlural)
	{
		// The feminine flag picks the cardinal hundreds word and otherwise the ordinal one; value
		// is the hundreds digit and must be 1 to 9, e.g. 3 gives trescientos or tricentésimo.
		String name = isFeminine ? hundreds[value - 1]
				: ordinalHundreds[value - 1];
		appendWord(s, name, true);
	}

	@Override
	void appendNumberFull(StringBuilder s, int value, boolean isFeminine,
			boolean isPlural, boolean isFinal)
	{
		// Zero writes nothing here; 1 to 19 take a single unit word.
		if(value < 20)
		{
			if(value > 0)
			{
				appendWord(s, unitName(value, isFeminine), true);
			}
		}
		else if(value > 20 && value < 30)
		{
			// 21 to 29 reduce to 1 to 9. Feminine uses the fused twenties word, e.g. 23 gives
			// veintitrés; otherwise the tens word for 2, the separator and the unit word are
			// joined.
			value = value - 20;
			if(isFeminine)
			{
				appendWord(s, twenties[value - 1], true);
			}
			else
			{
				appendWord(s, tensName(2, false) + getSeparator()
						+ unitName(value, false), true);
			}
		}
		else
		{
			// Exactly 20, and 30 upward, land here; e.g. 45 splits into tens 4 and units 5, and a
			// zero units digit writes only the tens word.
			int tens = value / 10;
			int units = value - tens * 10;
			if(units == 0)
			{
				appendWord(s, tensName(tens, isFeminine), true);
			}
			else
			{
				String sep;
				if(isFeminine)
				{
					// Feminine joins tens and units with " y "; otherwise the separator from
					// getSeparator is used.
					sep = getMinusWord();
				}
				else
				{
					sep = getSeparator();
				}
				appendWord(s, tensName(tens, isFeminine) + sep
						+ unitName(units, isFeminine), true);
			}
		}
	}

	@Override
	boolean hasGenders()
	{
		return true;
	}

	@Override
	String getConnector()
	{
		return "ésimo";
	}

	@Override
	boolean usesDualForm()
	{
		return false;
	}

	@Override
	String getZero()
	{
		return "cero";
	}

	@Override
	String[] getTeensNames()
	{
		return scales;
	}

	@Override
	protected String getMinusWord()
	{
		return " y ";
	}

	@Override
	protected String[] getOnesNames()
	{
		return ordinalUnits;
	}

	@Override
	protected String[] getOnesFeminineNames()
	{
		return units;
	}

	@Override
	protected String[] getTensNames()
	{
		return ordinalTens;
	}

	@Override
	protected String[] getTensFeminineNames()
	{
		return tens;
	}

}
