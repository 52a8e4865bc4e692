/*
 * A level node on a scrolling map. It shows a background chosen by locked and completed state,
 * three star slots, a level number label and, optionally, an animated boss marker placed in the
 * parent. Progress lives in the shared ItemActor under levelKey: getValue reads stars, configure
 * raises them, and setUnlocked records completion. When the pointer exits after a touchDown,
 * updateSwipe starts the level through GameManager and sets the main scene's popup and busy flags.
 * updateVisibility hides the node and its boss marker while they are outside the visible span.
 */
package app.chest;

import CalmeVo.Animation;
import CalmeVo.ClickEvent;
import CalmeVo.GAction;
import CalmeVo.GDX;
import CalmeVo.UI;
import CalmeVo.loader.Loader;
import CalmeVo.ui.GGroup;
import app.achieve.MainScene;
import app.ui.SoundManager;
import game.GameManager;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.utils.Timer;

public class LevelStarButton extends GGroup {

	/**
	 * levelKey is base*10 + index + 1, so base 2 and index 4 give 25, and label shows the same
	 * number; levelNumber keeps base, and levelIndex is the strip id passed to startNewGame.
	 */
	public int levelNumber, levelKey, starCount = 0, levelIndex = 0;
	public String label;
	/**
	 * touched is set on touchDown and read on exit, so only an exit that follows a press can start
	 * the level.
	 */
	public boolean touched = false, unlocked, completed;
	
	public Image background, animatedImage, bossImage, star1, star2, star3, starFill1, starFill2, starFill3;
	/**
	 * Slot i of activeStars holds the filled star and slot i of dimStars the empty outline, so the
	 * star loops address both by one index.
	 */
	public Image[] activeStars = new Image[3],  dimStars = new Image[3];
	public ItemActor levelData; 
	public Animation animation;
	public Group bossGroup;
	public String bossSpec, prefKey = "";
	/**
	 * startX is compared with the data's offset and ratio in updateSwipe; spacing is the gap used
	 * to scale x here and multiplied by levelNumber in getCenterPoint.
	 */
	public float startX = 0, spacing = 0; 
	public Label levelTitle;

	public LevelStarButton(Vector2 position, float startX, String key, ItemActor data, Group parent, int base, int index, float gap, int stripId) {
		super();
		parent.addActor(this);
		this.startX = startX; this.spacing = gap;
		// unlocked starts from a stored preference under prefKey, default false, which
		// markBossSeen sets to true.
		this.prefKey = key; label = "" + ( (base*10) + index + 1); this.levelData = data; boolean opened = GDX.GetPrefBoolean(prefKey,false); this.unlocked = opened;

		levelNumber = base; this.levelKey = (base*10) + (index+1);
		starCount = levelData.getValue(levelKey);
		completed = levelData.isAvailable(levelKey);
		
		this.levelIndex = stripId;
		
		// The background is created first because its size becomes the node's size, and every star
		// and label position below is a fraction of that size.
		background = UI.NewImage(Loader.getRegion("Blank_Xam"), 0, 0, 12, this);
		setSize(background.getWidth(), background.getHeight());
		background.setPosition(0,0);

		// scale the design position (1280x720) to the panel
		float panelHeight = parent.getHeight();
		// Design y counts down from the top of a 720-high layout; with a 600-high panel, y 360
		// maps to 600 - 0.5*600 = 300. x is scaled from 1280 to the gap, and the caller's Vector2
		// is overwritten.
		float newY = panelHeight - (position.y / 720f) * panelHeight;
		float newX = (position.x / 1280f) * gap;
		position.y = newY; position.x = newX;
		
		// Alignment 1 is the centre, so the mapped point becomes the node's centre and scaling
		// grows from it.
		setPosition(position.x, position.y ,1); this.setOrigin(1); background.setOrigin(1);
		background.setTouchable(Touchable.disabled);
		
		// The first outline is shrunk to 40% and the other two copy its size; the outer stars sit
		// at 1.1 times the height and the middle one at 1.25, forming an arc anchored by the
		// bottom edge (alignment 4).
		star1 = UI.NewImage(Loader.getRegion("Star_Empty"), this); star1.setSize(star1.getWidth() * 0.4f, star1.getHeight() * 0.4f); star1.setPosition(getWidth() * 0f, getHeight() * 1.1f,4);
		star2 = UI.NewImage(Loader.getRegion("Star_Empty"), this); star2.setSize(star1.getWidth(), star1.getHeight());  star2.setPosition(getWidth() * 0.5f, getHeight() * 1.25f,4);	
		star3 = UI.NewImage(Loader.getRegion("Star_Empty"), this); star3.setSize(star1.getWidth(), star1.getHeight());  star3.setPosition(getWidth(), getHeight() * 1.1f,4);	

		// Each filled star is centred on its outline with a centred origin, so its scale animation
		// grows from the middle of the slot.
		starFill1 = UI.NewImage(Loader.getRegion("Star"), this);  starFill1.setOrigin(1); starFill1.setPosition(star1.getX() + star1.getWidth() / 2,star1.getY() + star1.getHeight() / 2, 1);	 
		starFill2 = UI.NewImage(Loader.getRegion("Star"), this);   starFill2.setOrigin(1); starFill2.setPosition(star2.getX() + star2.getWidth() / 2,star2.getY() + star2.getHeight() / 2, 1);	   
		starFill3 = UI.NewImage(Loader.getRegion("Star"), this);   starFill3.setOrigin(1); starFill3.setPosition(getWidth() , getHeight() * 1f,1);
		starFill3.setPosition(star3.getX() + star3.getWidth() / 2,star3.getY() + star3.getHeight() / 2, 1);
		
		// All stars start hidden; showStars reveals the outlines and applyStars reveals the earned
		// filled stars.
		star1.setVisible(false); starFill1.setVisible(false); 
		star2.setVisible(false); starFill2.setVisible(false); 
		star3.setVisible(false); starFill3.setVisible(false);
 
		this.activeStars[0] = this.starFill1; this.dimStars[0] = this.star1;
		this.activeStars[1] = this.starFill2; this.dimStars[1] = this.star2;
		this.activeStars[2] = this.starFill3; this.dimStars[2] = this.star3;
		
		levelTitle = UI.NewLabel("" + label, Color.WHITE, 1f, this.getWidth() / 2, this.getHeight() * 0.6f, 1, this);

		// isJump is false here, so building the node does not call handleTouchUp.
		this.setUnlocked(unlocked,false);

		// Not animated: earned stars appear at once at half scale, without timers.
		this.applyStars(starCount, false, false); 
		
		this.addListener(new ClickEvent() {		
			public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
				if(LevelStarButton.this.touched) { ClickEvent.ScaleSmooth(LevelStarButton.this, 1f, 1f, 0.05f); updateSwipe();	}
				LevelStarButton.this.touched = false;
				super.exit(event, x, y, pointer, toActor);
			}
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				LevelStarButton.this.touched = true;
				return super.touchDown(event, x, y, pointer, button);
			}
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
			}
		});
		
		// A level whose key is below levelData.getCount() and is not yet recorded as available is
		// recorded now, so such nodes leave the constructor completed with their outlines shown.
		if(completed==false && levelKey<levelData.getCount() && completed==false) {
			completed = true;
			levelData.setUnlocked(levelKey, true);
			showStars();
		}
		// Nodes start hidden; updateVisibility shows them once they come into view.
		setVisible(false); 
	}

	/**
	 * Returns true only when the level was actually started; the key is selected in levelData
	 * before the game begins.
	 */
	public boolean tryComplete() {
		if( !unlocked ) return false;
		if( !levelData.isActive() ) return false;
		if( !MainScene.instance.canExit() ) return false;
		
		levelData.select(levelKey);
		GameManager.instance.startNewGame(levelIndex, levelKey, label, prefKey);
		return true;
	}

	public void act(float delta) {
		super.act(delta);
		// Boss frames advance only while the boss marker is visible.
		if( animation!=null && bossGroup.isVisible()) animation.Update(delta);
	}

	public void updateSwipe() {
		// Bails out when the node is locked, the data reports ready, both the left and right edges
		// lie left of the offset, or startX lies beyond the ratio; in those cases the popup flag
		// is set and busy is cleared.
		if(!unlocked || levelData.isReady() || ( (startX < levelData.getOffset() && startX + getWidth() < levelData.getOffset() ) || startX > levelData.getRatio())|| levelData.isReady() ) {
			MainScene.instance.setPopupShowing(true);
			MainScene.instance.setBusy(false);
			return ;
		}

		boolean success = tryComplete();
		if( !success ) { return; }
		MainScene.instance.setPopupShowing(false);
		MainScene.instance.setBusy(true);
	}

	/**
	 * With isJump, levelData.handleTouchUp receives the node's bottom-centre point (getX(1),
	 * getY()).
	 */
	public void setUnlocked(boolean isUnlocked, boolean isJump) {
		this.unlocked = isUnlocked;
		if(isUnlocked) {
			if(isJump) levelData.handleTouchUp(new Vector2(this.getX(1), this.getY() ) );

			if(completed==false) 	this.background.setDrawable(new TextureRegionDrawable(Loader.getRegion("Blank_Xanh")));
			if(completed==true) 	this.background.setDrawable(new TextureRegionDrawable(Loader.getRegion("Blank_Do")));

		}
		else {
			this.background.setDrawable(new TextureRegionDrawable(Loader.getRegion("Blank_Xam")));
		}
	}

	/**
	 * drawPositionX is justMove minus |getX|; with x 100, width 80, justMove 50 and getX -300 it
	 * is -250, the right edge lands at -70 < 0, and the node hides. The third argument acts as the
	 * right bound. Visibility changes only when the state flips.
	 */
	public void updateVisibility(float getX, float justMove, float height) {
		float drawPositionX = justMove - Math.abs(getX);
		if( ( getX() + drawPositionX) + getWidth() <0 || ( getX() + drawPositionX) > height ) {
			
			if(isVisible()==true) {
				setVisible(false);
				if(bossGroup!=null) bossGroup.setVisible(false);
			}
		}

		else 
		{ 
			if(isVisible()==false) {
				setVisible(true);
				if(bossGroup!=null) bossGroup.setVisible(true);
			}
		}
		
	}
	
	public boolean isLevelDone() {
		return levelData.isAvailable(levelKey);
	}
 
	/**
	 * Frames src_0 to src_(frameCount-1) are added, and frame 0 also serves as the still image.
	 * Names are tested for "3", then "4", then "5", so the first digit found in that order picks
	 * the offset. bossGroup must already exist.
	 */
	public final void initAnimation(Group parent, String src, int frameCount) {
		animatedImage = UI.NewImage(Loader.getRegion(src + "_" + 0), parent);
		animation = new Animation(animatedImage, src, 0f);
		for(int i = 0; i < frameCount ; i++) {animation.addTextureRegion(Loader.getRegion(src + "_" + i)); } animation.Start(0.02f);
		
		if(src.contains("3")) animatedImage.setY(bossGroup.getHeight() * 0.37f); 
		else
		if(src.contains("4")) { animatedImage.setScale(0.75f); animatedImage.setPosition(animatedImage.getX() - 5, bossGroup.getHeight() * 0.43f); }
		else
		if(src.contains("5")) { animatedImage.setScale(0.8f); animatedImage.setPosition(animatedImage.getX() - 15, bossGroup.getHeight() * 0.45f); }
		
		animatedImage.setOrigin(1);
		animatedImage.setTouchable(Touchable.disabled);
		bossGroup.setTouchable(Touchable.disabled);
	}

	// builds the boss marker from bossSpec ("name:frameCount")
	public void loadBossGroup(String spec) {
		// Reads the bossSpec field, not the parameter: "Boss:12" gives the name Boss and 12
		// frames. A spec without a colon throws ArrayIndexOutOfBoundsException, and a non-numeric
		// count throws NumberFormatException.
		String[] parts = bossSpec.split(":");
		int frameCount = Integer.parseInt(parts[1]);
		String srcBossName = parts[0];

		// The marker is added to the node's parent, not the node, so the node must already have a
		// parent; the marker is positioned in parent coordinates and removed separately.
		bossGroup = new GGroup(); getParent().addActor(bossGroup);
		bossImage = (UI.NewImage(Loader.getRegion("Local_Boss"), bossGroup.getWidth() / 2, 0, 4, bossGroup));
		bossImage.setTouchable(Touchable.disabled);
		// The group is sized from bossImage, since it is empty until that image is added.
		bossGroup.setSize(bossImage.getWidth(), bossImage.getHeight());
		bossImage.setPosition(0, 0);
		UI.NewImage(Loader.getRegion("Local_BossBG"), bossGroup.getWidth() / 2, bossGroup.getHeight() / 2, 1, bossGroup);
		initAnimation(bossGroup, srcBossName, frameCount);
		// Moves bossImage last in the child order so it draws over the background and the
		// animation.
		bossImage.setZIndex( bossGroup.getChildren().size - 1);

		// The marker's bottom centre sits above the node's centre, at 1.3 times the node's height.
		bossGroup.setPosition(getX() + getWidth() / 2, getY() + getHeight() * 1.3f, 4);
	}

	public int refreshStarCount() {
		int stars = levelData.getValue(levelKey); this.starCount = stars; return stars;
	}

	public int getLevelNumber() { return levelNumber; }

	/**
	 * levelNumber*spacing turns the local x into a strip-wide x: level 2, spacing 1000, x 300 and
	 * width 80 give 2000 + 340 = 2340, with y at 1.5 times the height.
	 */
	public Vector2 getCenterPoint() { return new Vector2(getLevelNumber()*spacing+ (getX() + getWidth() / 2), getY() + getHeight() * 1.5f); }

	public int getLevelIndex() { return levelIndex; }

	public void refreshIfUnlocked() {
		if(this.unlocked==true) this.tryComplete();
	}

	/**
	 * Looks up every region again and rebuilds the boss marker, removing the old group first so no
	 * duplicate stays in the parent.
	 */
	public void refreshImages() { 
		String levelBgRegion = "Blank_Xam";
		if(unlocked==true && completed==false) levelBgRegion = "Blank_Xanh";
		if(unlocked==true && completed==true) levelBgRegion = "Blank_Do";
		Loader.setDrawableImage(background, levelBgRegion);
		
		Loader.setDrawableImage(star1, "Star_Empty"); Loader.setDrawableImage(starFill1, "Star");
		
		Loader.setDrawableImage(star2, "Star_Empty"); Loader.setDrawableImage(starFill2, "Star");
		
		Loader.setDrawableImage(star3, "Star_Empty"); Loader.setDrawableImage(starFill3, "Star");

		if(bossSpec!=null && bossSpec.equals("")==false) {
			if(bossGroup!=null) bossGroup.remove();
			loadBossGroup(bossSpec);
		}
	}

	/**
	 * An empty spec builds no boss marker; otherwise the marker is built at once, which needs a
	 * parent.
	 */
	public void setBossSpec(String spec) {
		bossSpec = spec;
		if(bossSpec.equals("")==false) {
			if(bossSpec!=null) loadBossGroup(bossSpec);
		}
	}

	/**
	 * The stored count is only ever raised, never lowered; the visible stars are updated by
	 * applyStars, not here.
	 */
	public void setStarCount(int stars) {
		if(levelData.getValue(levelKey) < stars) { 
			levelData.configure(levelKey, stars);
		} 
		if (completed == false) { completed = true; levelData.setUnlocked(levelKey, true); showStars(); }
	}

	public void markBossSeen() { GDX.SetPrefBoolean(prefKey,true); }

	/**
	 * isFailed still marks the level completed and uses the "Blank_Do" background, even when no
	 * stars were earned; starCount only grows.
	 */
	public void applyStars(int stars, boolean isActive, boolean isFailed) {
		if(isFailed==true) {
			if(completed==false) {
				completed = true; levelData.setUnlocked(levelKey, true);
				this.background.setDrawable(new TextureRegionDrawable(Loader.getRegion("Blank_Do")) ); 
				showStars();
			}
		}
		if(stars>starCount) this.starCount = stars;

		if(this.starCount > 0 && stars > this.starCount) { }
		else
		levelData.resetState();
		
		// In animated mode, earned stars are revealed after 0.7, 1.4 and 2.1 seconds. Unearned
		// filled stars are hidden at scale 5 so that a later reveal shrinks them to 0.5, and
		// outlines show only on completed levels.
		for(int i = 0 ; i < 3 ; i ++) {
			if(i < this.starCount){
				if(isActive==true) Timer.schedule(new StarRevealTask(this, i, i), (i + 1) * 0.7f);
				else {
					dimStars[i].setVisible(false); activeStars[i].setVisible(true); activeStars[i].setScale(0.5f);
				}
			}
			else{
				activeStars[i].setScale(5.0f); 
				activeStars[i].setVisible(false); if(completed==true) { dimStars[i].setVisible(true); }	
			}
		}
	}

	/**
	 * The constructor passes the same value for index and count; count equal to starCount - 1
	 * marks the final reveal, which resets the data state.
	 */
	public class StarRevealTask extends Timer.Task {
		public final LevelStarButton outer; public final int index, count;

		public StarRevealTask(LevelStarButton outer, int index, int count) { this.outer = outer; this.index = index; this.count = count; }
		
		public void run() {
			outer.dimStars[index].setVisible(false); outer.activeStars[index].setVisible(true);	
			// The callback clears the star's actions, which removes the callback too, so its body
			// runs once even though it returns false.
			GAction.ScaleTo(outer.activeStars[index], 0.5f, 0.5f, 0.5f, Interpolation.linear, new Action(){				
					@Override
					public boolean act(float delta) {
						// actor is the actor this action runs on
						actor.clearActions();
						StarRevealTask.this.outer.levelData.handleTouchDown(new Vector2(StarRevealTask.this.outer.getX(1), StarRevealTask.this.outer.getY(1) ));
							SoundManager.instance.playRandomTrack(1,3,"Star");
							if(StarRevealTask.this.count == StarRevealTask.this.outer.starCount - 1)
								StarRevealTask.this.outer.levelData.resetState();
						return false;
					}} );
		}
	}

	/**
	 * Shows only the empty outlines; filled stars are controlled by applyStars.
	 */
	public final void showStars() {
		star1.setVisible(true); star2.setVisible(true); star3.setVisible(true);
	}



}
