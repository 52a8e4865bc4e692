/*
 * Reads the map layout from two text files into Planet, MapLevel and LevelChild objects. The
 * constructor first runs loadPlanetMap, which builds the planets list from PlanetMap.txt. It then
 * runs loadLevelMap, which looks up each planet by its position in that list and attaches levels
 * and children to it, so the two calls must run in that order. Along the way it gathers non-empty
 * avatar names into levelNames and numbers every child with one counter that runs across all
 * planets. computeTotalCount later sums the saved star counts for each planet.
 */
package app.map;

import CalmeVo.GDX;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import game.prefs.Prefs;

public class MapLoader {

	public int planetCount = 0;
	public ArrayList<Planet> planets = new ArrayList<Planet>();;
	public List<String> levelNames = new ArrayList<String>();
	/**
	 * Running number given to each child across the whole file; it starts at 1, and after loading
	 * it holds one more than the number of children read.
	 */
	public int childIndex=1;
	public int totalCount=0;

	public MapLoader() {

		loadPlanetMap();
		loadLevelMap();
		
	}

	public void loadLevelMap() {

		com.badlogic.gdx.files.FileHandle level = Gdx.files
				.internal("data/LevelMap.txt");
		BufferedReader br = null;

		String line = "";
		try {
			br = new BufferedReader(level.reader());

			// This local planetCount hides the field, so the field keeps the value read from
			// PlanetMap.txt.
			int planetCount, levelCount, childCount;
			
			/** Đọc số planet cho ra planetCount **/
			String countLine = br.readLine();
			// Reset here so that each call numbers children from 1 again.
			childIndex=1;
			planetCount = Integer.parseInt(countLine);
			/** Đọc planetCount lần đầu tiên nhớ thông tin từng planet đầu tiên **/
			for (int j = 0; j < planetCount; j++) {

				/** Đọc thông tin # **/
				if (br.readLine().equals("#Planet")) {
					/* Đọc thông tin it Level **/
					levelCount = Integer.parseInt(br.readLine());

					/* Đọc thông tin number Level **/
					br.readLine();
					// Relies on loadPlanetMap having added at least j+1 planets, since
					// ArrayList.get throws for a missing index.
					Planet planet = planets.get(j);
					planet.setLevelCount(levelCount);

					for (int k = 0; k < levelCount; k++) {
						br.readLine();

						/** Đọc thông tin Level **/
						line = br.readLine();
						if (line != null) {
							if (line.equals("-MapLevel:")) {
								// Each level block is read as tagged lines in a fixed order:
								// HaveDoor, Effect, NameTextureMap, NameAvatar, then the
								// LevelChild marker. Each value is the text after its tag, so a
								// line HaveDoor:true gives true.
								Boolean haveDoor=Boolean.parseBoolean(br.readLine().split("HaveDoor:")[1]);
								String[] effectParts = br.readLine().split("Effect:");
								// An Effect line with nothing after the tag splits into a single
								// part, so the effect becomes null.
								String effect = effectParts.length > 1 ? effectParts[1]
										: null;
								String textureName=br.readLine().split("NameTextureMap:")[1];
								String[] avatarParts=br.readLine().split("NameAvatar:");
								String avatarName="";
								if(avatarParts.length>1)
									if(avatarParts[1]!=null)
										avatarName=avatarParts[1];
								// Levels without an avatar are left out of levelNames.
								if(!avatarName.equals("")){
									levelNames.add(avatarName);
								}
								MapLevel level2 = planet.addLevel(k,haveDoor,effect,textureName,avatarName);
								
								String checkLine=br.readLine();
									if(checkLine.equals("LevelChild:")){
										/** Đọc số diamond trong 1 level **/
										childCount = Integer.parseInt(br.readLine().split("@CountChild:")[1]);
										// A count of 0 leaves the level's childCount at its
										// default 0, and no child lines are read.
										if (childCount>0) {
											level2.setChildCount(childCount);
											for(int moneyIndex=0;moneyIndex<childCount;moneyIndex++){
												/** Đọc thông tin @Child tên file **/
												if(br.readLine().equals("@Child:")){
													String loadName = br.readLine().split("NameLoad:")[1];
													String showName = br.readLine().split("NameShow:")[1];
													/** Đọc thông tin vị trí diamond **/
													String[] positionStr = br.readLine().split("Position:")[1].split(",");
													Vector2 position = new Vector2(Float.parseFloat(positionStr[0]),Float.parseFloat(positionStr[1]));
													// If two levels hold 3 and 2 children, the children
													// get indices 1 to 5 and childIndex ends at 6.
													level2.addChild(moneyIndex, childIndex,position,loadName,showName);
													childIndex++;
												}
											}
										}
										
									}
								
							}
						}else{
							// A missing level line ends loading early, so later levels and planets
							// are left unfilled.
							return;
						}
					}
				}else{
					return;
				}
			}
		} catch (FileNotFoundException ex) {
			GDX.Show("FILENot"+ ex);
			ex.printStackTrace();
		} catch (IOException ex) {
			GDX.Show("Not");
			ex.printStackTrace();
		}finally {
			// Errors from closing are swallowed, including the NullPointerException raised when
			// the reader was never created.
			try {
				br.close();
			} catch (Throwable t) {
			}
		}
	}

	public void loadPlanetMap() {
		com.badlogic.gdx.files.FileHandle level = Gdx.files
				.internal("data/PlanetMap.txt");
		BufferedReader br = null;

		try {
			br = new BufferedReader(level.reader());

			/** Đọc số planet cho ra planetCount **/
			planetCount = Integer.parseInt(br.readLine());

			/** Đọc planetCount lần đầu tiên nhớ thông tin từng planet đầu tiên **/
			for (int j = 0; j < planetCount; j++) {

				/** Đọc thông tin # **/
				if (br.readLine().equals("Planet")) {

					// Each planet block is a Planet header line followed by -DataImage:,
					// -DataImageGlow: and -Star: lines, and the planet's index is its loop
					// position j.
					String dataImage = br.readLine().split("-DataImage:")[1];
					String dataImageGlow = br.readLine().split("-DataImageGlow:")[1];
					int star = Integer.parseInt(br.readLine().split("-Star:")[1]);
					Planet planet = new Planet(j,dataImage,dataImageGlow,star);
					planets.add(planet);

				}

			}
		} catch (FileNotFoundException ex) {
			ex.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		}finally {
			try {
				br.close();
			} catch (Throwable t) {
			}
		}

	}
	
	public ArrayList<Planet> getPlanets() {
		return planets;
	}

	public int computeTotalCount() {
		totalCount=0;
		// Sums Prefs.getCollectAllStar over indices 0 to planetCount-1, using the planet count
		// from PlanetMap.txt; for example, saved values 3, 5 and 0 give 8.
		for(int i=0;i<planetCount;i++){
			int star = Prefs.getCollectAllStar(i);
			totalCount+=star;
		}
		return totalCount;
	}

	public int getChildIndex() {
		return childIndex;
	}

	public void reset() {
		
	}

}
