// Stand-in for the AndEngine game engine (org.andengine), which no package registry serves; it draws nothing.
package org.andengine.opengl.texture;

/** Would hold the textures loaded to the GPU; nothing is uploaded here. */
public class TextureManager {
}
