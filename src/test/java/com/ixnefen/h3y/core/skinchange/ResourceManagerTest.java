package com.ixnefen.h3y.core.skinchange;

import android.content.res.Resources;

import com.ixnefen.android.h3y.R;
import com.ixnefen.h3y.application.H3yApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The skin manager answers before any login (default skin from the app's own resources), and a
 * skin whose package is not downloaded leaves the default skin in place
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceManagerTest {

    @After
    public void tearDown() throws Exception {
        Field instance = ResourceManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void defaultSkinResolvesAppResources() {
        ResourceManager rm = ResourceManager.getInstance();
        assertEquals(SkinType.DEFAULT, rm.getCurSkinType());
        SkinResEO topBar = rm.getResThrowException("bg_comm_topbar", "mipmap");
        assertEquals(R.mipmap.bg_comm_topbar, topBar.getResId());
        assertNotNull(topBar.getRes().getDrawable(topBar.getResId()));
        SkinResEO title = rm.getResThrowException("comm_title", "color");
        assertEquals(H3yApp.getContext().getResources().getColor(R.color.comm_title),
                title.getRes().getColor(title.getResId()));
    }

    @Test(expected = Resources.NotFoundException.class)
    public void unknownNameThrows() {
        ResourceManager.getInstance().getResThrowException("no_such_resource", "drawable");
    }

    @Test
    public void eachSkinType() {
        ResourceManager rm = ResourceManager.getInstance();
        assertTrue(rm.getSkinManagerParentDir().endsWith("/"));
        for (SkinType type : SkinType.values()) {
            rm.setSkinPath(type);
            // no skin package has been downloaded here, so every type falls back to the default
            assertEquals(SkinType.DEFAULT, rm.getCurSkinType());
            assertEquals(R.mipmap.bg_comm_topbar, rm.getResThrowException("bg_comm_topbar", "mipmap").getResId());
            if (type != SkinType.DEFAULT) {
                assertTrue(type.getApkHttpUrl().endsWith(".apk"));
            }
            assertNotNull(H3yApp.getContext().getResources().getDrawable(type.getBgResId()));
        }
    }
}
