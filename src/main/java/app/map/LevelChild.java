/*
 * Holds one child item of a map level: its id within the level, a running index, a position and
 * two names, with getters only for the load name and position.
 */
package app.map;

import com.badlogic.gdx.math.Vector2;

public class LevelChild {

	public int id = 0;
	public int index = 0;
	public Vector2 position = new Vector2();
	public float scale = 0f;
	public String loadName = "";
	public String showName = "";

	/**
	 * The scale field is not set here and keeps its default 0, and the position argument is stored
	 * as the same Vector2 object, not a copy.
	 */
	public LevelChild(int id, int index, Vector2 position,String loadName, String showName) {
		this.id = id;
		this.index = index;
		this.position = position;
		this.loadName=loadName;
		this.showName=showName;
	}


	public String getLoadName() {
		return loadName;
	}



	public Vector2 getPosition() {
		return position;
	}



}
