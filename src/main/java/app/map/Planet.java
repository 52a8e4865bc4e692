/*
 * Holds one planet's image names, its star value and its ordered list of levels; addLevel appends
 * to that list and getLevel reads from it by list position.
 */
package app.map;

import java.util.ArrayList;

public class Planet {
	
	public int index = 0;
	public String dataImage = "";
	public String dataImageGlow= "";
	public int star= 0;
	/**
	 * Stored separately by setLevelCount, so it reports the count read from the file rather than
	 * the size of levels.
	 */
	public int levelCount = 0;
	public ArrayList<MapLevel> levels;

	public Planet(int index, String dataImage, String dataImageGlow,int star) {
		// levels is created here, so it is never null after construction.
		this.levels = new ArrayList<MapLevel>();
		this.index=index;
		this.dataImage=dataImage;
		this.dataImageGlow=dataImageGlow;
		this.star=star;
	}

	public MapLevel addLevel(int id, boolean haveDoor, String effect, String textureName,
			String avatarName) {
		MapLevel level = new MapLevel(id,haveDoor,effect,textureName,avatarName);
		this.levels.add(level);
		return level;
	}

	public int getLevelCount() {
		return levelCount;
	}

	public String getDataImage() {
		return dataImage;
	}

	public String getDataImageGlow() {
		return dataImageGlow;
	}

	public MapLevel getLevel(int index) {
		return levels.get(index);
	}
	
	public int getStar() {
		return star;
	}

	public void setLevelCount(int levelCount) {
		this.levelCount = levelCount;
	}

	
}
