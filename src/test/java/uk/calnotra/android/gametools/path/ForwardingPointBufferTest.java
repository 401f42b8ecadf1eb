/*
 * Checks that ForwardingPointBuffer hands every PointBuffer call to its target exactly once, using
 * a jMock mock in place of a real buffer. Each test builds its own mock and forwarder, declares
 * the single expected call, then makes that call on the forwarder. Vector appends are expected to
 * arrive at the target as plain coordinate pairs.
 */
package uk.calnotra.android.gametools.path;

import org.jmock.Expectations;
import org.jmock.Mockery;
import org.jmock.integration.junit4.JMock;
import org.jmock.integration.junit4.JUnit4Mockery;
import org.junit.Test;
import org.junit.runner.RunWith;

import uk.calnotra.android.gametools.maths.vectors.Vector2;
import uk.calnotra.android.gametools.maths.vectors.Vector2s;

/**
 * The JMock runner checks the mockery after each test, so a missing call or any call not declared
 * in the expectations fails the test.
 */
@RunWith(JMock.class)
public class ForwardingPointBufferTest {
    /**
     * JUnit creates a new test instance for each test method, so each test gets a fresh mockery
     * and its expectations do not carry over.
     */
    private Mockery context = new JUnit4Mockery();

    @Test
    public void appendForwardsToTarget() {
        final PointBuffer target = context.mock(PointBuffer.class);
        PointBuffer forwarder = new ForwardingPointBuffer(target);

        context.checking(new Expectations() {{
            // oneOf requires exactly one call with these exact arguments, so forwarding the point
            // twice or altering it fails.
            oneOf(target).append(0f, 0f);
        }});

        forwarder.append(0f, 0f);
    }

    @Test
    public void appendV2ForwardsToTarget() {
        final PointBuffer target = context.mock(PointBuffer.class);
        PointBuffer forwarder = new ForwardingPointBuffer(target);

        context.checking(new Expectations() {{
            // Vector appends pass through append(float, float), so a subclass sees them too.
            oneOf(target).append(1f, 1f);
        }});

        forwarder.append(Vector2s.ONE);
    }

    @Test
    public void appendVector2ForwardsToTarget() {
        final PointBuffer target = context.mock(PointBuffer.class);
        PointBuffer forwarder = new ForwardingPointBuffer(target);

        context.checking(new Expectations() {{
            // The expectation matches exact values, so this test relies on a freshly obtained
            // Vector2 holding (0, 0).
            oneOf(target).append(0f, 0f);
        }});

        forwarder.append(Vector2.obtain());
    }

    @Test
    public void getXForwardsToTarget() {
        final PointBuffer target = context.mock(PointBuffer.class);
        PointBuffer forwarder = new ForwardingPointBuffer(target);

        context.checking(new Expectations() {{
            // No return value is declared here; the test checks only that the same index reaches
            // the target, not what the forwarder returns.
            oneOf(target).getX(0);
        }});

        forwarder.getX(0);
    }

    @Test
    public void getYForwardsToTarget() {
        final PointBuffer target = context.mock(PointBuffer.class);
        PointBuffer forwarder = new ForwardingPointBuffer(target);

        context.checking(new Expectations() {{
            oneOf(target).getY(0);
        }});

        forwarder.getY(0);
    }

    @Test
    public void sizeForwardsToTarget() {
        final PointBuffer target = context.mock(PointBuffer.class);
        PointBuffer forwarder = new ForwardingPointBuffer(target);

        context.checking(new Expectations() {{
            oneOf(target).size();
        }});

        forwarder.size();
    }

    @Test
    public void clearForwardsToTarget() {
        final PointBuffer target = context.mock(PointBuffer.class);
        PointBuffer forwarder = new ForwardingPointBuffer(target);

        context.checking(new Expectations() {{
            oneOf(target).clear();
        }});

        forwarder.clear();
    }

    @Test
    public void isClearableForwardsToTarget() {
        final PointBuffer target = context.mock(PointBuffer.class);
        PointBuffer forwarder = new ForwardingPointBuffer(target);

        context.checking(new Expectations() {{
            oneOf(target).isClearable();
        }});

        forwarder.isClearable();
    }
}
