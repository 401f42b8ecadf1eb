/*
 * Immutable holder for three values, built through public constructors or the make factory. Each
 * setter returns a new triple with one element replaced. Equality compares all three elements
 * null-safely and requires the same runtime class, and the hash code is computed from the elements
 * on first use and then stored. The no-argument constructor gives a triple of three nulls.
 */
package uk.calnotra.android;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Triplet tuple.
 *
 * Immutable class which holds three instance variables.
 */
public final class Triple<First, Second, Third>
{
	private final First first;
	private final Second second;
	private final Third third;

	private Integer hashcode;

	public Triple()
	{
		this(null, null, null);
	}

	public Triple(final First first, final Second second, final Third third)
	{
		super();

		this.first = first;
		this.second = second;
		this.third = third;
	}

	public static <First, Second, Third> Triple<First, Second, Third> make(final First first, final Second second, final Third third)
	{
		return new Triple<First, Second, Third>(first, second, third);
	}

	public First first()
	{
		return this.first;
	}

	public Second second()
	{
		return this.second;
	}

	public Third third()
	{
		return this.third;
	}

	public Triple<First, Second, Third> setFirst(final First first)
	{
		// Returns a copy rather than changing this object, so existing references and any cached
		// hash stay valid.
		return new Triple<First, Second, Third>(first, this.second, this.third);
	}

	public Triple<First, Second, Third> setSecond(final Second second)
	{
		return new Triple<First, Second, Third>(this.first, second, this.third);
	}

	public Triple<First, Second, Third> setThird(final Third third)
	{
		return new Triple<First, Second, Third>(this.first, this.second, third);
	}

	@Override
	public boolean equals(final Object that)
	{
		if (that == null)
		{
			return false;
		}

		if (that == this)
		{
			return true;
		}

		if (that.getClass() != this.getClass())
		{
			return false;
		}

		Triple<?, ?, ?> t = (Triple<?, ?, ?>)that;
		return new EqualsBuilder().append(this.first, t.first).append(this.second, t.second).append(this.third, t.third).isEquals();
	}

	@Override
	public int hashCode()
	{
		if (this.hashcode == null)
		{
			// The two numbers are the builder's odd starting value and multiplier. The elements
			// are fed in order from first to third, so swapping two different elements usually
			// changes the hash.
			this.hashcode = new HashCodeBuilder(6553, 2467).append(this.first).append(this.second).append(this.third).toHashCode();
		}

		return this.hashcode;
	}

	@Override
	public String toString()
	{
		// Prints the class name and identity, followed by first, second and third with their
		// values.
		return new ToStringBuilder(this).append("first", this.first).append("second", this.second).append("third", this.third).toString();
	}
}
