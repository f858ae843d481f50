package com.mimedex.draw;

import com.nineoldandroids.animation.ValueAnimator;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Base of the tests that run screens. Robolectric keeps one main thread for all tests and empties
 * its looper after each; nineoldandroids keeps its running animations per thread and waits for a
 * frame message that the emptied looper lost, so each test starts with none.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTest {

    @Before
    public void noAnimationsLeftOver() {
        ValueAnimator.clearAllAnimations();
    }
}
