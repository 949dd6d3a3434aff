/*
 * ArrayList of Term items; getTerm and the overridden get both cast to Term, so a read fails on
 * any other element.
 */
package com.solteto.writer;

import java.util.ArrayList;

class TermList extends ArrayList
{
	TermList()
	{
	}

	TermList(int i)
	{
		super(i);
	}

	TermList(ArrayList arraylist)
	{
		super(arraylist);
	}

	public Term getTerm(int i)
	{
		return (Term)super.get(i);
	}

	public void setTerm(int i, Term abg1)
	{
		super.set(i, abg1);
	}

	@Override
	public Object get(int i)
	{
		return getTerm(i);
	}
}
