// Stand-in for the AndEngine game engine (org.andengine), which no package registry serves; it draws nothing.
package org.andengine.entity;

import java.util.ArrayList;
import java.util.List;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.modifier.IEntityModifier;

/**
 * A node of the scene graph with its state, children, update handlers and modifiers. The lists may
 * change while they are run (a callback may remove itself or clear them), so they are run by index,
 * backwards.
 */
public class Entity implements IEntity {
	private float x;
	private float y;
	private float alpha = 1;
	private float rotation;
	private int tag;
	private boolean disposed;
	private boolean cullingEnabled;
	private Entity parent;
	private final List<Entity> children = new ArrayList<Entity>();
	private final List<IUpdateHandler> updateHandlers = new ArrayList<IUpdateHandler>();
	private final List<IEntityModifier> entityModifiers = new ArrayList<IEntityModifier>();

	public Entity() {
	}

	public Entity(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	@Override
	public void setPosition(float x, float y) {
		this.x = x;
		this.y = y;
	}

	@Override
	public void setAlpha(float alpha) {
		this.alpha = alpha;
	}

	public float getRotation() {
		return rotation;
	}

	@Override
	public void setRotation(float rotation) {
		this.rotation = rotation;
	}

	public int getTag() {
		return tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	public void setCullingEnabled(boolean cullingEnabled) {
		this.cullingEnabled = cullingEnabled;
	}

	public boolean isDisposed() {
		return disposed;
	}

	public void dispose() {
		disposed = true;
	}

	public void attachChild(Entity child) {
		// A child that already has a parent is re-parented here and stays in the old parent's
		// list, whereas AndEngine's attachChild throws an IllegalStateException for such a child.
		child.parent = this;
		children.add(child);
	}

	public int getChildCount() {
		return children.size();
	}

	public boolean detachChild(Entity child) {
		if (children.remove(child)) {
			child.parent = null;
			return true;
		}
		return false;
	}

	public void detachChildren() {
		for (Entity child : children) {
			child.parent = null;
		}
		children.clear();
	}

	public boolean detachSelf() {
		return parent != null && parent.detachChild(this);
	}

	public void registerUpdateHandler(IUpdateHandler updateHandler) {
		updateHandlers.add(updateHandler);
	}

	public boolean unregisterUpdateHandler(IUpdateHandler updateHandler) {
		return updateHandlers.remove(updateHandler);
	}

	public void clearUpdateHandlers() {
		updateHandlers.clear();
	}

	public void registerEntityModifier(IEntityModifier entityModifier) {
		entityModifiers.add(entityModifier);
	}

	public void clearEntityModifiers() {
		entityModifiers.clear();
	}

	public int getEntityModifierCount() {
		return entityModifiers.size();
	}

	/** Runs the update handlers, then the modifiers (dropping finished ones), then the children. */
	public void onUpdate(float seconds) {
		for (int i = updateHandlers.size() - 1; i >= 0; i--) {
			if (i < updateHandlers.size()) {
				updateHandlers.get(i).onUpdate(seconds);
			}
		}
		for (int i = entityModifiers.size() - 1; i >= 0; i--) {
			if (i < entityModifiers.size()) {
				final IEntityModifier entityModifier = entityModifiers.get(i);
				entityModifier.onUpdate(seconds, this);
				if (entityModifier.isFinished()) {
					entityModifiers.remove(entityModifier);
				}
			}
		}
		for (int i = children.size() - 1; i >= 0; i--) {
			if (i < children.size()) {
				children.get(i).onUpdate(seconds);
			}
		}
	}
}
