/*
 * One tab button in a row of shop tabs. The slot picks the caption key (0, 1 or 2) and the x
 * position, and two images show the chosen and not-chosen states. Releasing a touch calls
 * setSelected(true), which notifies ShopScreen's selectTab once and swaps the images; deselecting
 * only swaps them back.
 */
package app.chest;

import CalmeVo.ClickEvent;
import CalmeVo.Language;
import CalmeVo.UI;
import CalmeVo.loader.Loader;
import CalmeVo.ui.GGroup;
import app.achieve.ShopScreen;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.graphics.Color;

public class SkinOptionButton extends GGroup {

	public Image chosenImage, notChosenImage;
	public int index = 0;
	public boolean selected =false ;
	public Label label;
	public String modeText ="";
	
	public SkinOptionButton(int slot, Group parent) {
		super();
		parent.addActor(this);
		this.index = slot;

		// Must run before the label is built, since the label starts with modeText; slots outside
		// 0 to 2 keep an empty caption.
		initModeText();

		chosenImage = UI.NewImage(Loader.getRegion("btblockskin_chose"), this);
		notChosenImage = UI.NewImage(Loader.getRegion("btblockskin_notchose"), this);

		setSize(chosenImage.getWidth(), chosenImage.getHeight());
		chosenImage.setPosition(0,0);
		notChosenImage.setPosition(0,0);
		
		// x is 3% of the parent's width plus slot × (button width + 2% of parent width); for a
		// 1000 parent and a 200 button, slot 2 sits at 30 + 2*220 = 470.
		setPosition(parent.getWidth() * .03f + (this.index * (this.getWidth()+parent.getWidth() * 0.02f)), 0);
		// Alignment 4 is the bottom, so the touch scale effect grows from the bottom edge.
		this.setOrigin(4);
		
		label = UI.NewLabel(modeText, Color.WHITE, 0.7f, getWidth() / 2, getHeight() / 2 , 1, getWidth(), getHeight(), this);
		
		highlightOwned();
		
		this.addListener(new ClickEvent(){
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				ClickEvent.ScaleSmooth(SkinOptionButton.this, 1f, 1f, 0.05f);
				return super.touchDown(event, x, y, pointer, button);
			}
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				SkinOptionButton.this.setSelected(true);
				super.touchUp(event, x, y, pointer, button);
			}
		});
	}

	public final void highlightOwned() {
		if(index==0) { label.setColor(Color.YELLOW); }
	}

	public final void initModeText() {
		if(index==0) modeText = "OWN";
		else 
			if(index==1) modeText = "ADS";
		else
			if(index==2) modeText = "BOSS";
	}

	public void refreshText() { 
		// modeText is a language key; the translated text is then passed to UI.SetText at the same
		// 0.7 scale.
		label.setText("" + Language.instance.GetLang(modeText));
		UI.SetText(label, label.getText().toString(), 0.7f, true); 
	}
	
	public void setSelected(boolean selected) {
		if(selected) {
			// Selecting a button that is already selected does nothing, so selectTab is not called
			// twice for it.
			if(this.selected==false) {
				ShopScreen.instance.selectTab(index, this);
				chosenImage.setVisible(true); notChosenImage.setVisible(false); this.selected = true;
			}
		}
		else
		if(this.selected==true){
			chosenImage.setVisible(false); notChosenImage.setVisible(true);  this.selected = false;
		}
	}

}
