/*
 * Exercises the date, JSON, memory-log, API-level and SDK wrapper utilities under Robolectric.
 * Times are built as offsets from System.currentTimeMillis() using SECOND, HOUR and DAY, so that
 * each check lands inside one step of the relative-time or age scale. The last test runs the SDK
 * wrappers on a bare Activity and checks that the ad banner adds exactly one child to its layout.
 */
package com.mimedex.framework.util;

import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.mimedex.library.model.ListFind;
import com.mimedex.library.sdk.utils.AdUtil;
import com.mimedex.library.sdk.utils.FeedBackUitl;
import com.mimedex.library.sdk.utils.UpdateUtil;
import com.mimedex.library.util.DateFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.text.SimpleDateFormat;

@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {

    /**
     * Millisecond units: HOUR is 3,600,000 and DAY is 86,400,000.
     */
    private static final long SECOND = 1000, HOUR = 3600 * SECOND, DAY = 24 * HOUR;

    @Test
    public void relativeTimesStepFromSecondsToMinutesHoursDaysAndADate() {
        long now = System.currentTimeMillis();
        // Accepts 30 or 31 seconds, because the clock may tick between reading now and the call.
        assertTrue(DateFormat.DateFormatByLong(now - 30 * SECOND).matches("3[01]秒前"));
        assertEquals("1分钟前", DateFormat.DateFormatByLong(now - 90 * SECOND));
        // The extra SECOND keeps the gap past two full hours, so the count is 2 even if no time
        // elapses.
        assertEquals("2小时前", DateFormat.DateFormatByLong(now - 2 * HOUR - SECOND));
        assertEquals("昨天", DateFormat.DateFormatByLong(now - 30 * HOUR));
        assertEquals("前天", DateFormat.DateFormatByLong(now - 50 * HOUR));
        // Ten days back is past the day-before-yesterday step, so the result is the absolute date,
        // formatted here with the same pattern for comparison.
        assertEquals(new SimpleDateFormat("yyyy年MM月dd").format(now - 10 * DAY), DateFormat.DateFormatByLong(now - 10 * DAY));
        // ten digits are seconds
        assertEquals("2小时前", DateFormat.DateFormatByLong((now - 2 * HOUR - SECOND) / 1000));
        String tenDaysAgo = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(now - 10 * DAY);
        // The string form gives back only the date part before the space; an unparsable input gets
        // the error text appended to it.
        assertEquals(tenDaysAgo.split(" ")[0], DateFormat.DateFormatByStr(tenDaysAgo));
        assertEquals("now输入的日期格式有误！", DateFormat.DateFormatByStr("now"));
    }

    @Test
    public void agesCountDaysThenYears() {
        long now = System.currentTimeMillis();
        // Under 365 days the age is a day count. At 365 days plus an hour it already reads 2, and
        // at 730 days it reads 3, so the year count is one above the whole years elapsed.
        assertEquals("364天", DateFormat.DateFormatByLong2Age(now - 364 * DAY - HOUR));
        assertEquals("2岁", DateFormat.DateFormatByLong2Age(now - 365 * DAY - HOUR));
        assertEquals("3岁", DateFormat.DateFormatByLong2Age(now - 730 * DAY - HOUR));
    }

    @Test
    public void theJsonUtilReadsAndWritesAndGivesNullForBadJson() {
        ListFind list = (ListFind) BLTJsonUtil.getModelByJson("{\"status\":\"1\",\"data\":[{\"title\":\"t\"}]}", ListFind.class);
        assertEquals("t", list.data.get(0).title);
        assertTrue(BLTJsonUtil.getJsonByObject(list).contains("\"status\":\"1\""));
        // Malformed JSON yields null instead of an exception.
        assertNull(BLTJsonUtil.getModelByJson("{not json", ListFind.class));
    }

    @Test
    public void memoryVersionsAndTheSdkWrappersOverTheirStandIns() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BLTMemoryInfo.displayBriefMemory(activity);
        assertTrue(ShadowLog.getLogsForTag("displayBriefMemory").get(0).msg.startsWith("系统剩余内存:"));
        // Taken together, the 34 and 35 checks fix which SDK level this run reports.
        assertTrue(BltNewApiMethods.isVersionHigher(34));
        assertFalse(BltNewApiMethods.isVersionHigher(35));
        assertFalse(BltNewApiMethods.isDestoryed(activity));

        RelativeLayout adLayout = new RelativeLayout(activity);
        AdUtil.initAd(activity, adLayout);
        assertEquals(1, adLayout.getChildCount()); // the banner's place
        AdUtil.showSpotAd(activity);
        AdUtil.dismissSpotAd(activity);
        FeedBackUitl.initFeedBack(activity);
        FeedBackUitl.startFeedBackAct();
        UpdateUtil.initUpdate(activity);
        UpdateUtil.checkUpdate(activity);
    }
}
