/*
 * Immutable holder for two values, either of which may be null. Its setters return new pairs,
 * equality compares the values, and the hash code is computed on first use and then kept.
 */
package uk.calnotra.android;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Pair tuple.
 *
 */
public final class Pair<First, Second>
{
	private final First first;
	private final Second second;

	private Integer hashcode;

	private Pair()
	{
		this(null, null);
	}

	private Pair(final First first, final Second second)
	{
		super();

		this.first = first;
		this.second = second;
	}

	public static <First, Second> Pair<First, Second> make(final First first, final Second second)
	{
		return new Pair<First, Second>(first, second);
	}

	public static <First, Second> Pair<First, Second> make()
	{
		return make(null, null);
	}

	public First first()
	{
		return this.first;
	}

	public Second second()
	{
		return this.second;
	}

	/**
	 * Leaves this pair untouched, and the copy starts with no cached hash.
	 */
	public Pair<First, Second> setFirst(final First first)
	{
		return new Pair<First, Second>(first, this.second);
	}

	public Pair<First, Second> setSecond(final Second second)
	{
		return new Pair<First, Second>(this.first, second);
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

		// Requires the exact same runtime class; EqualsBuilder then compares the elements
		// null-safely and compares arrays by content.
		if (that.getClass() != this.getClass())
		{
			return false;
		}

		Pair<?, ?> t = (Pair<?, ?>)that;
		return new EqualsBuilder().append(this.first, t.first).append(this.second, t.second).isEquals();
	}

	@Override
	public int hashCode()
	{
		// Caching is possible because both fields are final, but the stored value does not follow
		// later changes made inside mutable elements.
		if (this.hashcode == null)
		{
			this.hashcode = new HashCodeBuilder(181, 599).append(this.first).append(this.second).toHashCode();
		}

		return this.hashcode;
	}

	@Override
	public String toString()
	{
		return new ToStringBuilder(this).append("first", this.first).append("second", this.second).toString();
	}
}
