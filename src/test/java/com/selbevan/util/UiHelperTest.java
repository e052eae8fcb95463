/*
 * Checks that UiHelper.showToast called from a worker thread still produces a toast: the worker is
 * joined, then the main looper is idled so that any work posted to it runs before the latest
 * toast's text is read.
 */
package com.selbevan.util;

import static org.junit.Assert.assertEquals;


import com.evnovia.utils.ThreadUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UiHelperTest {

    @Test
    public void toastFromABackgroundThreadShowsOnTheMainThread() throws Exception {
        ThreadUtils.init();
        Thread worker = new Thread(() -> UiHelper.showToast("Recording saved", RuntimeEnvironment.getApplication()));
        worker.start();
        worker.join();

        ShadowLooper.shadowMainLooper().idle();

        assertEquals("Recording saved", ShadowToast.getTextOfLatestToast());
    }
}
