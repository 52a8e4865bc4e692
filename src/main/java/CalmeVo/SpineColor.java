/*
 * Drives dark-color tinting of a MySpine in two modes, advanced by UpdateColor each frame. A
 * one-time flash tints the whole skeleton with clFadeOnTime for about 0.1 seconds and then returns
 * it to black. A repeating mode alternates the dark color between clFadeNolimit and black, either
 * on the whole body or on the slot named nameSlotFadeNolimit, as isFadeAllBody chooses.
 * startFadeColorSpine gates all per-frame work, and the repeating mode is held off while a flash
 * runs.
 */
package CalmeVo;

import CalmeVo.GSpine.MySpine;

import com.badlogic.gdx.graphics.Color;

public class SpineColor {
	private MySpine mySpine;
	private boolean startFadeColorSpine = false, isFadeAllBody;
	private boolean isFadeColorOneTime = false, isFadeColorNolimit = false;
	private float timetoFadeOneTime = 0.1f, timetoFadeNolimit = 0.1f;
	private Color clFadeOnTime, clFadeNolimit;
	private String nameSlotFadeOneTime="", nameSlotFadeNolimit="";
	private boolean isColorIn = false, isColorOut = false;

	public SpineColor(MySpine mySpine, Color clFade, Color clFade2,
			String nameSlotFade, String nameSlot, boolean isAllBody) {
		this.mySpine = mySpine;
		this.clFadeOnTime = clFade;
		this.clFadeNolimit = clFade2;
		this.nameSlotFadeOneTime = nameSlotFade;
		this.nameSlotFadeNolimit = nameSlot;
		this.isFadeAllBody = isAllBody;
	}

	/**
	 * Timer example: starting at 0.1 with dt 0.016, six calls leave 0.004, the seventh takes it to
	 * -0.012, and the eighth call resets the color.
	 */
	private  void ChangeColorSprite(float dt) {
		if (isStartFadeColorSpine()) {

			if (isFadeColorOneTime()) {
				if (getTimetoFadeOneTime() > 0) {
					setTimetoFadeOneTime(getTimetoFadeOneTime() - dt);
				} else {
					resetColor();
					// The repeating mode is already flagged here, so startFadeNolimit returns at
					// once through its own guard: the in/out flags keep their earlier values and
					// only the flash ends.
					if (isFadeColorNolimit()) {
						setFadeColorOneTime(false);
						startFadeNolimit(true);
					} else {
						setFadeColorOneTime(false);
						setStartFadeColorSpine(false);
					}
				}
			}
			if (isFadeColorNolimit()) {
				if (!isFadeColorOneTime()) {
					// The switch depends on reading back the color that was just set; if it reads
					// back equal at once, this block and the next both run in one call, and the
					// frame ends on black with in set again.
					if (isColorIn()) {
						setColorNolimit(getClFadeNolimit());
						if (getColorNolimit().equals(getClFadeNolimit())) {
							setColorIn(false);
							setColorOut(true);
						}
					}

					if (isColorOut()) {
						setColorNolimit(Color.BLACK);
						if (getColorNolimit().equals(Color.BLACK)) {
							setColorIn(true);
							setColorOut(false);
						}
					}
				}
			}
		}
	}

	private Color getColorNolimit() {
		// isFadeAllBody picks between the skeleton-wide dark color and the one on slot
		// nameSlotFadeNolimit; setColorNolimit makes the same choice, so reads and writes hit the
		// same target.
		return	isFadeAllBody==true?mySpine.getDarColor():	mySpine.getNameDarkColor(getNameSlotFadeNolimit());
	}

	private void setColorNolimit(Color color) {
		if(isFadeAllBody==true)mySpine.setDarkColorTime(color);
		else	mySpine.setNameDarkColorTime(color, getNameSlotFadeNolimit());
	}

	public  void UpdateColor(float dt) {
		ChangeColorSprite(dt);
	}

	public Color getClFadeNolimit() {
		return clFadeNolimit;
	}

	public Color getClFadeOnTime() {
		return clFadeOnTime;
	}

	public MySpine getMySpine() {
		return mySpine;
	}

	public String getNameSlotFadeNolimit() {
		return nameSlotFadeNolimit;
	}

	public String getNameSlotFadeOneTime() {
		return nameSlotFadeOneTime;
	}

	public float getTimetoFadeNolimit() {
		return timetoFadeNolimit;
	}

	public float getTimetoFadeOneTime() {
		return timetoFadeOneTime;
	}

	public boolean isColorIn() {
		return isColorIn;
	}

	public boolean isColorOut() {
		return isColorOut;
	}

	public boolean isFadeColorNolimit() {
		return isFadeColorNolimit;
	}

	public boolean isFadeColorOneTime() {
		return isFadeColorOneTime;
	}

	public boolean isStartFadeColorSpine() {
		return startFadeColorSpine;
	}

	public void removeColor() {
		mySpine.remItemSpineFadeColor(this);
	}

	public  void resetColor() {
		mySpine.dardColorr(Color.BLACK);
	}

	public void resetStartFade() {
		setFadeColorOneTime(false);
		setFadeColorNolimit(false);
	}

	public void setClFadeNolimit(Color clFadeNolimit) {
		this.clFadeNolimit = clFadeNolimit;
	}

	public void setClFadeOnTime(Color clFadeOnTime) {
		this.clFadeOnTime = clFadeOnTime;
	}

	public void setColorIn(boolean isColorIn) {
		this.isColorIn = isColorIn;
	}

	public void setColorOut(boolean isColorOut) {
		this.isColorOut = isColorOut;
	}

	public void setFadeColorNolimit(boolean isFadeColorNolimit) {
		this.isFadeColorNolimit = isFadeColorNolimit;
	}

	public void setFadeColorOneTime(boolean isFadeColorOneTime) {
		this.isFadeColorOneTime = isFadeColorOneTime;
	}

	public void setMySpine(MySpine mySpine) {
		this.mySpine = mySpine;
	}

	public void setNameSlotFadeNolimit(String nameSlot) {
		this.nameSlotFadeNolimit = nameSlot;
	}

	public void setNameSlotFadeOneTime(String nameSlotFadeOneTime) {
		this.nameSlotFadeOneTime = nameSlotFadeOneTime;
	}

	public void setStartFadeColorSpine(boolean startFadeColorSpine) {
		this.startFadeColorSpine = startFadeColorSpine;
	}

	public void setTimetoFadeNolimit(float timetoFadeNolimit) {
		this.timetoFadeNolimit = timetoFadeNolimit;
	}

	public void setTimetoFadeOneTime(float timetoFadeOneTime) {
		this.timetoFadeOneTime = timetoFadeOneTime;
	}

	public void startFadeNolimit(boolean isColorSprite) {
		// Calling it again while the repeating mode is on does not restart the cycle. Passing
		// false leaves start set with neither mode on, so per-frame updates then do nothing.
		if (isFadeColorNolimit()) {
			return;
		}

		resetColor();

		setColorIn(true);
		setColorOut(false);
		setFadeColorNolimit(isColorSprite);
		setStartFadeColorSpine(true);
	}

	public void startFadeOneTime() {
		setStartFadeColorSpine(false);
		resetColor();
		// The flash always tints the whole skeleton through dardColorr and always restarts the
		// timer, even when a flash is already running.
		setTimetoFadeOneTime(0.1f);
		mySpine.dardColorr(clFadeOnTime);
		setFadeColorOneTime(true);
		setStartFadeColorSpine( true);
	}

	public void stopColor() {
		setStartFadeColorSpine(false);
		resetColor();
		resetStartFade();
	}


}
