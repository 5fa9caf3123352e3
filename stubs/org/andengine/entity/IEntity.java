// Stand-in for the AndEngine game engine (org.andengine), which no package registry serves; it draws nothing.
package org.andengine.entity;

/** What the modifiers change on an entity. */
public interface IEntity {
	void setPosition(float x, float y);

	void setAlpha(float alpha);

	void setRotation(float rotation);
}
