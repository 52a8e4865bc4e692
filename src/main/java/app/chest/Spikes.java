/*
 * Spawns five RockPiece actors from spawnPos with a shared rowType, then removes itself on its
 * first updateVisibility call.
 */
package app.chest;

import app.scene.GameLevel;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;

public class Spikes extends PhysicsActor {
	public Vector2 spawnPos;
	public int rowType;
	public Spikes(Vector2 spawnPos, int rowType, GameLevel screen) {
		super(screen);
		this.spawnPos=spawnPos;
		this.rowType=rowType;
		buildSpikes();
	}
	public final void buildSpikes() {
		// Each RockPiece gets spawnPos, its own Vector2 and a ±1 value; its position is then moved
		// using Align.center.
		RockPiece spt=new RockPiece(spawnPos,new Vector2(.8f,5f),-1,rowType,screen);
		spt.setPosition(spt.getX(), spt.getY()+spt.getHeight(),Align.center);
		RockPiece spt2=new RockPiece(spawnPos,new Vector2(-.8f,5f),1,rowType,screen);
		spt2.setPosition(spt2.getX()+spt2.getWidth(), spt2.getY()+spt2.getHeight(),Align.center);
		RockPiece spt3=new RockPiece(spawnPos,new Vector2(.8f,4f),-1,rowType,screen);
		spt3.setPosition(spt3.getX(), spt3.getY(),Align.center);
		RockPiece spt4=new RockPiece(spawnPos,new Vector2(-.8f,4f),1,rowType,screen);
		// Offset by spt2's width rather than spt4's.
		spt4.setPosition(spt4.getX()+spt2.getWidth(), spt4.getY(),Align.center);
		// The fifth piece is placed at spt4's adjusted position.
		new RockPiece(spawnPos,new Vector2(0,4f),1,rowType,screen).setPosition(spt4.getX(), spt4.getY(),Align.center);
			
	}
	@Override
	public void updateVisibility(float delta) {
		// The pieces were built by the constructor; this only removes the actor.
		remove();
	}

}
