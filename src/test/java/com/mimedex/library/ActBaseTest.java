/*
 * Drives ActBase through a small Screen subclass that records title-bar gestures and request
 * replies; Host sends touches and strokes and advances time. The request tests hand a
 * BLTAPPRequest to BLTAPPDo, then poll the reply fields with Host.until, which is why those fields
 * are volatile. ActBase.actList is static and outlives each test, so the finishAll test clears it
 * first and the destroy test checks that a screen leaves it.
 */
package com.mimedex.library;

import static org.junit.Assert.*;

import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.mimedex.draw.Host;
import com.mimedex.draw.HostTest;
import com.mimedex.framework.util.BLTAPPDo;
import com.mimedex.framework.util.BLTAPPRequest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ActBaseTest extends HostTest {

    /** a screen with the title bar, counting what its title bar tells it */
    public static class Screen extends ActBase {
        /**
         * Bumped by the two title-bar hooks on the main thread and read after the touches return.
         */
        int doubles, longs;
        /**
         * Written by the reply callbacks and polled by Host.until, hence volatile.
         */
        volatile Object reply;
        volatile String failure;
        /**
         * Records which thread delivered the reply or failure, so a test can compare it with the
         * main looper's thread.
         */
        volatile Thread replyThread;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(com.mimedex.draw.R.layout.act_follow);
            // Runs after setContentView, so the act_follow layout, which holds tv_title, is in
            // place when the title bar is set up.
            initTitleBar("screen");
        }

        @Override
        protected void setOnTitleBarDoubleClick() {
            doubles++;
        }

        @Override
        protected void setOnTitleBarLongClick() {
            longs++;
        }

        @Override
        public void onReply(Object o, int queryCode) {
            // The base call runs first and the fields are set last, so once a test sees reply set,
            // ActBase's own handling has already run.
            super.onReply(o, queryCode);
            replyThread = Thread.currentThread();
            reply = o;
        }

        @Override
        public void onFailReply(String info, int queryCode) {
            super.onFailReply(info, queryCode);
            replyThread = Thread.currentThread();
            failure = info;
        }
    }

    private Screen screen() {
        return Robolectric.buildActivity(Screen.class).setup().get();
    }

    @Test
    public void theTitleBarTellsTwoTapsWithinASecondAndALongPress() {
        Screen screen = screen();
        View title = screen.findViewById(R.id.tv_title);
        // Two downs with no time between them count as one double tap.
        Host.touch(title, MotionEvent.ACTION_DOWN);
        Host.touch(title, MotionEvent.ACTION_DOWN);
        assertEquals(1, screen.doubles);

        // With 1.1 seconds between the downs, the pair is no double tap and the count stays at 1.
        Host.touch(title, MotionEvent.ACTION_DOWN);
        Host.run(1100);
        Host.touch(title, MotionEvent.ACTION_DOWN);
        assertEquals(1, screen.doubles);

        // A down held 1.1 seconds and then released counts as one long press.
        Host.touch(title, MotionEvent.ACTION_DOWN);
        Host.run(1100);
        Host.touch(title, MotionEvent.ACTION_UP);
        assertEquals(1, screen.longs);
    }

    @Test
    public void aSwipeRightClosesTheScreenOnlyWhereEnabled() {
        Screen screen = screen();
        // The title's grandparent is the view the stroke is sent to.
        View root = (View) screen.findViewById(R.id.tv_title).getParent().getParent();
        // The same stroke does nothing at first and finishes the screen only after
        // isOpenLeftFinish is set.
        Host.stroke(root, 10, 100, 100, 100, 200, 100, 300, 100);
        assertFalse(screen.isFinishing());

        screen.isOpenLeftFinish = true;
        Host.stroke(root, 10, 100, 100, 100, 200, 100, 300, 100);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aRequestRunsOffTheUiThreadAndRepliesOnItTwoSecondsLaterClosingTheWaitDialog() {
        Screen screen = screen();
        screen.waitDlg.show();
        // Single-element arrays let the anonymous request record the thread it ran on and when it
        // finished.
        Thread[] worker = new Thread[1];
        long[] done = new long[1];
        BLTAPPDo.getInstance().sendRequest(new BLTAPPRequest(screen, 7) {
            @Override
            public Object toRequest() {
                worker[0] = Thread.currentThread();
                done[0] = System.currentTimeMillis();
                return "done";
            }
        }, screen);

        // Waits up to 5000 for the reply. The next check requires at least 2000 ms between
        // toRequest finishing and the reply being seen.
        Host.until(() -> screen.reply != null, 5000);
        assertTrue(System.currentTimeMillis() - done[0] >= 2000);
        assertEquals("done", screen.reply);
        // The request body must run off the main thread, while the reply must arrive on it.
        assertNotSame(Looper.getMainLooper().getThread(), worker[0]);
        assertSame(Looper.getMainLooper().getThread(), screen.replyThread);
        assertFalse(screen.waitDlg.isShowing());
    }

    @Test
    public void aRequestThatThrowsIsToldAsAFailureOnTheUiThread() {
        Screen screen = screen();
        screen.waitDlg.show();
        BLTAPPDo.getInstance().sendRequest(new BLTAPPRequest(screen, 7) {
            @Override
            public Object toRequest() {
                // The exception's message is what reaches onFailReply as the failure text.
                throw new IllegalStateException("no network");
            }
        }, screen);

        Host.until(() -> screen.failure != null, 5000);
        assertEquals("no network", screen.failure);
        assertSame(Looper.getMainLooper().getThread(), screen.replyThread);
        assertFalse(screen.waitDlg.isShowing());
    }

    @Test
    public void finishAllFinishesTheScreensOpenedBeforeIt() {
        ActBase.actList.clear(); // screens of earlier tests
        Screen first = screen();
        Screen second = screen();
        Screen last = screen();
        // Called on the last screen, finishAll finishes every earlier listed screen but leaves the
        // caller running.
        last.finishAll();
        assertTrue(first.isFinishing());
        assertTrue(second.isFinishing());
        assertFalse(last.isFinishing());
    }

    @Test
    public void aScreenTheSystemDestroysIsNoLongerListed() {
        ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).setup();
        // Passing through pause, stop and destroy, as the system would, must drop the screen from
        // actList.
        controller.pause().stop().destroy();
        assertFalse(ActBase.actList.contains(controller.get()));
    }
}
