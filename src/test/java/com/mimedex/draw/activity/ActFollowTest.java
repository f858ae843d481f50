/*
 * Builds the follow screen and checks its title text, that a view carrying the follow_us string is
 * on screen, and that clicking the back icon finishes the activity.
 */
package com.mimedex.draw.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.mimedex.draw.HostTest;
import com.mimedex.draw.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ActFollowTest extends HostTest {

    @Test
    public void invitesTheUserToFollowAndItsBackIconClosesIt() {
        ActFollow follow = Robolectric.buildActivity(ActFollow.class).setup().get();
        assertEquals("关注我们", ((TextView) follow.findViewById(R.id.tv_title)).getText().toString());
        // findViewsWithText matches by content, so the first match is the view with the follow_us
        // string, and isShown also needs all its ancestors visible.
        java.util.ArrayList<View> found = new java.util.ArrayList<View>();
        follow.getWindow().getDecorView().findViewsWithText(found, follow.getString(R.string.follow_us), View.FIND_VIEWS_WITH_TEXT);
        assertTrue(found.get(0).isShown());

        follow.findViewById(R.id.iv_back).performClick();
        assertTrue(follow.isFinishing());
    }
}
