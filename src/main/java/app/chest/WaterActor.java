package app.chest;

import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Shape;
import app.scene.GameLevel;

public class WaterActor extends PhysicsActor {
	public int mode = 0;
	public float fillHeight = 0;
	public float maxHeight = 0;
	public float lastScale = 1;
	public boolean hideLabel = false;
	public WaterActor(GameLevel level, l.d.b.y.s_2 myPos,
			l.d.b.v.m_2 set, int mode,boolean hideLabel,float 
				fillRatio,float rotation) {
		super(level);
		this.mode = mode;
		this.hideLabel = hideLabel;
		this.region = new l.d.b.v.s.p_2(set);
		if(this.mode==1){
			setSize(set.e0()/100f, set.b0()/100f);
			setRegionAndSize(region, set.e0(), set.b0());
		}else{
			set.T(l.d.b.v.m_2.c.Repeat, l.d.b.v.m_2.c.Repeat);
			region.n(0, 0, set.e0(), (int)
					(set.b0()*fillRatio));
			setSize(set.e0()/100f, (set.b0()/100f)*fillRatio);
			setRegionAndSize(region, set.e0(), set.b0()*fillRatio);
		}

		createBody();
		if(this.mode==1){
			syncPosition(0);
			setRotation(0);
			setPosition(myPos.e, myPos.f, 1);
		}else{
			// A bottom-centre origin with a Y scale of -1 flips the image about its base.
			// lastScale then starts at -1, so updateHeight takes effect.
			setOrigin(getWidth()/2,0);
			setScale(getScaleX(), -1);
			setRotation(rotation);
			setPosition(myPos.e, myPos.f, 4);
		}

		bodyWidth = 4;

		if(this.hideLabel)
			if(image!=null)
				image.setVisible(false);
		lastScale = getScaleY();
		maxHeight = region.b();
	}

	/**
	 * This only acts while lastScale is not positive; once it turns positive, no further update
	 * happens. For example, time 0.5 and inputRatio 0.1 give lastScale -0.6, so the height becomes
	 * 0.6 of maxHeight.
	 */
	public void updateHeight(float time,float inputRatio){

		if(lastScale<=0 && time<=0){
			lastScale = (time-inputRatio);
			fillHeight = -lastScale*maxHeight;
			region.q((int) fillHeight);
			setHeight(fillHeight/100f);
			image.setHeight(fillHeight/100f);
		}else if(lastScale<=0 && time>0){
			lastScale = ((1-time)*-1)-inputRatio;
			fillHeight = -lastScale*maxHeight;
			region.q((int) fillHeight);
			setHeight(fillHeight/100f);
			image.setHeight(fillHeight/100f);
		}
	}

	@Override
	public void updateVisibility(float dt){

	}

	@Override
	public void updateGround(){

	}

	@Override
	public void updatePlayerContact(){

	}

	public void createBody(){
		l.d.b.b0.a.a def = new l.d.b.b0.a.a();
		def.b.n(getX(), getY());
		def.a_4 = l.d.b.b0.a.a.a_2.DynamicBody;
		setBody(world.g(def));
		getBody().s(0);

		l.d.b.b0.a.f_2 fix = new l.d.b.b0.a.f_2();
		Shape shape = new CircleShape();
		shape.b(0.01f);
		// collision category and mask bits
		fix.f.a=256;
		fix.f.b=1040;
		fix.a = shape;
		fix.e = true;
		getBody().c(fix).i(this);
	}

	@Override
	public void onOverlapStay(){

	}

}
