/*
 * JUnit tests for the mutable Vector2: creation through obtain, field and getter access, in-place
 * mutators, length and angle maths, and equality. Many results are compared with immutable V2
 * values such as ZERO, so the tests depend on equality between different V2 types by component
 * value. Mutators are chained, which shows they change the receiver and return it. Exact float
 * equality is used only where the arithmetic is exact, and closeTo elsewhere.
 */
package uk.calnotra.android.gametools.maths.vectors;

import static org.hamcrest.Matchers.closeTo;
import static org.hamcrest.Matchers.equalTo;
import static org.hamcrest.Matchers.greaterThan;
import static org.hamcrest.Matchers.is;
import static org.hamcrest.Matchers.not;
import static org.hamcrest.Matchers.sameInstance;
import static org.junit.Assert.assertThat;
import static org.junit.matchers.JUnitMatchers.both;
import static uk.calnotra.android.gametools.maths.vectors.Vector2s.ZERO;
import static uk.calnotra.android.gametools.maths.vectors.Vector2s.immutableV2;

import org.junit.Test;

public class Vector2Test
{
	@Test
	public void obtainIsZero() {
		// ZERO is an ImmutableV2, so this passes only if a Vector2 and another V2 type compare
		// equal by components.
		assertThat(Vector2.obtain(), is(equalTo(ZERO)));
	}
	
	@Test
	public void obtain_V2_ReturnsCorrectVector2() {
		assertThat(Vector2.obtain(Vector2s.immutableV2(0,0)), is(equalTo(ZERO)));
	}
	
	@Test(expected=NullPointerException.class)
	public void obtain_V2_ThrowsExceptionOnNullArg() {
		// The V2 overload must fail with NullPointerException instead of treating null as a zero
		// vector.
		Vector2.obtain(null);
	}
	
	@Test
	public void obtainXYIsXY() {
		final Vector2 v2 = Vector2.obtain(10, 20);
		assertThat(v2.x, is(equalTo(10f)));
		assertThat(v2.y, is(equalTo(20f)));
	}
	
	@Test
	public void getXEqualsX() {
		final Vector2 v2 = Vector2.obtain(23.564f, 0);
		// Both matchers must hold, so the getter and the public field are checked to agree.
		assertThat(v2.getX(), both(equalTo(v2.x)).and(equalTo(23.564f)));
	}
	
	@Test
	public void getYEqualsY() {
		final Vector2 v2 = Vector2.obtain(0, 2543.4653f);
		assertThat(v2.getY(), both(equalTo(v2.y)).and(equalTo(2543.4653f)));
	}
	
	@Test
	public void setXSetsX() {
		// The starting value is asserted first so the later assertion proves setX made the change.
		final Vector2 v2 = Vector2.obtain();
		assertThat(v2.x, is(equalTo(0f)));
		v2.setX(3512.234f);
		assertThat(v2.x, is(equalTo(3512.234f)));
	}
	
	@Test
	public void setYSetsY() {
		final Vector2 v2 = Vector2.obtain();
		assertThat(v2.y, is(equalTo(0f)));
		v2.setY(666);
		assertThat(v2.y, is(equalTo(666f)));
	}
	
	@Test
	public void coneCreatesNewInstance() {
		final Vector2 v2 = Vector2.obtain(234.634f, 73425.35f);
		// The clone must be equal in value but a different object, so changing it cannot affect
		// the source.
		assertThat(v2.clone(), is(both(equalTo(v2)).and(not(sameInstance(v2)))));
	}
	
	@Test
	public void clearReturnsVectorToZero() {
		final Vector2 v2 = Vector2.obtain(234.645f, 853.234f);
		// This precondition ensures clear really had something to reset.
		assertThat(v2, is(not(equalTo(ZERO))));
		v2.clear();
		assertThat(v2, is(equalTo(ZERO)));
	}
	
	@Test
	public void invertInvertsFields() {
		final Vector2 v2 = Vector2.obtain(724.3442f, 1634.2356f).invert();
		assertThat(v2.x, is(equalTo(-724.3442f)));
		assertThat(v2.y, is(equalTo(-1634.2356f)));
	}
	
	@Test
	public void invertTwiceYieldsOriginal() {
		final Vector2 original = Vector2.obtain(243.245f, 62345.324f);
		// Cloning first keeps the original intact for comparison, because invert changes the
		// vector it is called on.
		final Vector2 twiceInverted = original.clone().invert().invert();
		assertThat(twiceInverted, is(equalTo(original)));
	}
	
	@Test
	public void resizeResultsInCorrectSize() {
		final Vector2 v2 = Vector2.obtain(16234.262f, 234.43f);
		assertThat(v2.length(), is(not(equalTo(10000f))));
		v2.resizeTo(10000f);
		// A tolerance is needed because resizing goes through float rounding and rarely lands
		// exactly on 10000.
		assertThat((double)v2.length(), is(closeTo(10000, 0.0001)));
	}
	
	@Test
	public void testScaleBy1() {
		final Vector2 x1y0 = Vector2.obtain(1,0);
		float previousLength = x1y0.length();
		// Exact equality is fine here since 1 × 2 = 2 exactly in float; the four scale tests cover
		// each axis direction, positive and negative.
		assertThat(previousLength, is(equalTo(1f)));
		float newLength      = x1y0.scaleBy(2).length();
		assertThat(newLength, is(equalTo(previousLength * 2)));
	}
	
	@Test
	public void testScaleBy2() {
		final Vector2 x1y0 = Vector2.obtain(0,1);
		float previousLength = x1y0.length();
		assertThat(previousLength, is(equalTo(1f)));
		float newLength      = x1y0.scaleBy(2).length();
		assertThat(newLength, is(equalTo(previousLength * 2)));
	}
	
	@Test
	public void testScaleBy3() {
		final Vector2 x1y0 = Vector2.obtain(0,-1);
		float previousLength = x1y0.length();
		assertThat(previousLength, is(equalTo(1f)));
		float newLength      = x1y0.scaleBy(2).length();
		assertThat(newLength, is(equalTo(previousLength * 2)));
	}
	
	@Test
	public void testScaleBy4() {
		final Vector2 x1y0 = Vector2.obtain(-1,0);
		float previousLength = x1y0.length();
		assertThat(previousLength, is(equalTo(1f)));
		float newLength      = x1y0.scaleBy(2).length();
		assertThat(newLength, is(equalTo(previousLength * 2)));
	}
	
	@Test
	public void testNormalise() {
		final Vector2 v2 = Vector2.obtain(5231.2344f, -15234.34f);
		assertThat(v2.length(), is(not(equalTo(1f))));
		// The starting length is about 16107, and after normalise it must be within 0.0001 of 1.
		assertThat((double)v2.normalise().length(), is(closeTo(1, 0.0001)));
	}
	
	@Test
	public void testSubtract() {
		final Vector2 six = Vector2.obtain(6, 6);
		final Vector2 two = Vector2.obtain(2, 2);
		
		// Each subtract changes six in place and returns it while two stays unchanged, so 6 - 2 -
		// 2 - 2 ends at 0 in both components.
		six
		  .subtract(two)
		  .subtract(two)
		  .subtract(two);
		
		assertThat(six.x, is(equalTo(0f)));
		assertThat(six.y, is(equalTo(0f)));
	}
	
	@Test
	public void testAdd() {
		final Vector2 zero = Vector2.obtain();
		final Vector2 three = Vector2.obtain(3, 3);
		
		// Likewise 0 + 3 + 3 + 3 = 9 on each axis.
		zero
		  .add(three)
		  .add(three)
		  .add(three);
		
		assertThat(zero.x, is(equalTo(9f)));
		assertThat(zero.y, is(equalTo(9f)));
	}
	
	@Test
	public void constrainDoesNotChangeShorterVector() {
		final V2 shortVec = immutableV2(5,5);
		
		// (5,5) has length about 7.07, under the limit of 20, so constrainTo must leave it as it
		// is.
		final Vector2 constrainedVec = Vector2.obtain(shortVec).constrainTo(20);
		assertThat(constrainedVec, is(equalTo(shortVec)));
	}
	
	@Test
	public void testConstrain() {
		final V2 longVec = immutableV2(100,150);
		
		// (100,150) has length sqrt(32500), about 180.3, so it is well past the limit before
		// constraining.
		assertThat(longVec.length(), is(greaterThan(20f)));
		
		final Vector2 constrainedVec = Vector2.obtain(longVec).constrainTo(20);
		assertThat(constrainedVec.length(), is(equalTo(20f)));
	}
	
	@Test
	public void testSetToFloatFloat() {
		final Vector2 vec = Vector2.obtain();
		// These checks make sure the values are not already present, so setTo must be what writes
		// them.
		assertThat(vec.x, is(not(equalTo(234.345f))));
		assertThat(vec.y, is(not(equalTo(666.666f))));
		
		vec.setTo(234.345f, 666.666f);
		assertThat(vec.x, is(equalTo(234.345f)));
		assertThat(vec.y, is(equalTo(666.666f)));
	}
	
	@Test
	public void testSetToV2() {
		final Vector2 vec = Vector2.obtain();
		assertThat(vec.x, is(not(equalTo(234.345f))));
		assertThat(vec.y, is(not(equalTo(666.666f))));
		
		vec.setTo(immutableV2(234.345f, 666.666f));
		assertThat(vec.x, is(equalTo(234.345f)));
		assertThat(vec.y, is(equalTo(666.666f)));
	}
	
	@Test
	public void testSetToVector2() {
		final Vector2 vec = Vector2.obtain();
		assertThat(vec.x, is(not(equalTo(234.345f))));
		assertThat(vec.y, is(not(equalTo(666.666f))));
		
		// This uses the Vector2 overload of setTo, separate from the V2 overload tested above.
		vec.setTo(Vector2.obtain(234.345f, 666.666f));
		assertThat(vec.x, is(equalTo(234.345f)));
		assertThat(vec.y, is(equalTo(666.666f)));
	}
	
	@Test
	public void zeroIsLength0() {
		final Vector2 zero = Vector2.obtain();
		assertThat(zero.length(), is(equalTo(0f)));
	}
	
	@Test
	public void testLength1() {
		assertThat(Vector2.obtain(2,0).length(), is(equalTo(2f)));
	}
	
	@Test
	public void testLength2() {
		assertThat(Vector2.obtain(0,2).length(), is(equalTo(2f)));
	}
	
	@Test
	public void testLength3() {
		assertThat(Vector2.obtain(0,-2).length(), is(equalTo(2f)));
	}
	
	@Test
	public void testLength4() {
		assertThat(Vector2.obtain(-2,0).length(), is(equalTo(2f)));
	}
	
	@Test
	public void testLength5() {
		// sqrt(432.623² + 423.43²) is about 605.356, allowing 0.001 of rounding.
		assertThat((double)Vector2.obtain(432.623f, -423.43f).length(), is(closeTo(605.35578384037917, 0.001f)));
	}
	
	@Test
	public void testLengthSquared1() {
		final Vector2 v2 = Vector2.obtain(432.63f,2342.53f);
		
		final float length = v2.length();
		// The 0.5 tolerance allows for squaring a float length near 2382, which magnifies its
		// rounding error.
		assertThat((double)v2.lengthSquared(), is(closeTo(length * length, 0.5)));
	}
	
	@Test
	public void angleBetween0and0is0() {
		final Vector2 a = Vector2.obtain(0,0);
		final Vector2 b = Vector2.obtain(0,0);
		// Identical points give atan2(0, 0), which is 0, not NaN.
		assertThat(a.angleTo(b), is(equalTo(0f)));
	}
	
	@Test
	public void angleIsEquivilentToAngleTo() {
		final Vector2 a = Vector2.obtain(1,1);
		final Vector2 b = Vector2.obtain(0,0);
		// angle() is the angle from the origin to the vector.
		assertThat(a.angle(), is(equalTo(b.angleTo(a))));
	}
	
	@Test
	public void testEquals() {
		final Vector2 a = Vector2.obtain(23,12);
		final Vector2 b = Vector2.obtain(1,0);
		final Vector2 clone = a.clone();
		final Object foo = new Object();
		
		// Covers a foreign type, a different value, null, and a clone that is equal yet a distinct
		// object.
		assertThat(foo, is(not(equalTo(a))));
		assertThat(a, is(not(equalTo(b))));
		assertThat(a, is(not(equalTo(null))));
		assertThat(a, both(equalTo(clone)).and(not(sameInstance(clone))));
	}
	
	@Test
	public void testDot() {
		float x1 = 424.7424f, y1 = 515.6246f, x2 = 961.3579f, y2 = -824.1693f;
		
		Vector2 v1 = Vector2.obtain(x1,y1);
		Vector2 v2 = Vector2.obtain(x2,y2);
		// The expected dot product is built from the same float inputs and compared within 0.001;
		// the second pair gives a negative result.
		assertThat((double)v1.dot(v2), closeTo((x1 * x2) + (y1 * y2), 0.001));
		
		x1 = -111.8064f;   y1 = -940.236f;
		x2 =  578.335f;   y2 = 767.3517f;
		
		v1 = Vector2.obtain(x1,y1);
		v2 = Vector2.obtain(x2,y2);
		assertThat((double)v1.dot(v2), closeTo((x1 * x2) + (y1 * y2), 0.001));
	}
}
