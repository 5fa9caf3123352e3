// Stand-in for the AndEngine game engine (org.andengine), which no package registry serves; it draws nothing.
package org.andengine.opengl.vbo;

/** Would hold the vertex buffers sent to the GPU; nothing is sent here. */
public class VertexBufferObjectManager {
}
