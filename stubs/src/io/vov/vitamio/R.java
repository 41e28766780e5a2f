/*
 * Stand-in for Vitamio's own resources (io.vov.vitamio.R), which no registry serves as a jar.
 * Here: the one library resource the app names, mapped to the framework's transparent color.
 */
package io.vov.vitamio;

/**
 * Vitamio 资源 (stand-in)
 */
public final class R {
    public static final class color {
        public static final int transparent = android.R.color.transparent;
    }
}
