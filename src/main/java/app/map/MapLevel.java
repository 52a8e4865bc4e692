/*
 * Describes one level: a door flag, an effect, texture and avatar names, and an ordered list of
 * child items that addChild builds and getChild reads by list position.
 */
package app.map;

import java.util.ArrayList;

import com.badlogic.gdx.math.Vector2;

public class MapLevel {

	public int id = 0;
	/**
	 * Set only through setChildCount, so it is separate from the size of children and stays 0
	 * unless a caller sets it.
	 */
	public int childCount = 0;
	public boolean haveDoor = false;
	public String effect = "";
	public ArrayList<LevelChild> children = new ArrayList<LevelChild>();
	/** Name texture map **/
	public String textureName = "";
	public String avatarName = "";

	public MapLevel(int id, boolean haveDoor, String effect, String textureName,
			String avatarName) {
		this.id = id;
		this.haveDoor = haveDoor;
		this.effect = effect;
		this.textureName = textureName;
		this.avatarName = avatarName;
	}

	/**
	 * Builds the child and appends it, so its list position follows call order, then returns it so
	 * the caller can use it.
	 */
	public LevelChild addChild(int id, int index, Vector2 position,String loadName, String showName) {
		LevelChild diamond = new LevelChild(id, index, position,loadName,showName);
		this.children.add(diamond);
		return diamond;
	}

	public int getChildCount() {
		return childCount;
	}

	public String getAvatarName() {
		return avatarName;
	}

	public String getTextureName() {
		return textureName;
	}

	public String getEffect() {
		return effect;
	}

	public LevelChild getChild(int index) {
		return children.get(index);
	}

	public boolean hasDoor() {
		return haveDoor;
	}

	public void setChildCount(int childCount) {
		this.childCount = childCount;
	}

}
