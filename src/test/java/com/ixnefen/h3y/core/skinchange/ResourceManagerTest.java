package com.ixnefen.h3y.core.skinchange;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The skin manager answers before any login from the app's own resources, and a name it lacks throws
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceManagerTest {

    @Test(expected = Resources.NotFoundException.class)
    public void unknownNameThrows() {
        ResourceManager.getInstance().getResThrowException("no_such_resource", "drawable");
    }
}
