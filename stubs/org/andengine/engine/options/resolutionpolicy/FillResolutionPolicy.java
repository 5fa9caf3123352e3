// Stand-in for the AndEngine game engine (org.andengine), which no package registry serves; it draws nothing.
package org.andengine.engine.options.resolutionpolicy;

/** The render surface fills the space its layout gives it, as a plain View does. */
public class FillResolutionPolicy {
}
