package com.ixnefen.h3y.application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class H3yAppTest {
    @Test
    public void manifestAndApplicationLoad() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof H3yApp);
        assertEquals(RuntimeEnvironment.getApplication(), H3yApp.getContext());
        assertEquals("com.ixnefen.android.h3y", H3yApp.getContext().getPackageName());
        assertTrue(H3yApp.getAppCacheFilePath().endsWith("/"));
    }
}
