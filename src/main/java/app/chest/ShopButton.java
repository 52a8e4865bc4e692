/*
 * A shop category tab drawn as two stacked groups, a green selected look and a blue unselected
 * look. They are shown or hidden by setting their scale to 1 or 0, with a red badge marking new
 * content. Tapping the blue look selects the tab through setSelected, which tells the ShopScreen
 * listener to record this tab and show its category. The badge state is saved in preferences under
 * HaveNew2 plus shopId, so it persists between runs.
 */
package app.chest;

import CalmeVo.ClickEvent;
import CalmeVo.GDX;
import CalmeVo.UI;
import CalmeVo.loader.Loader;
import CalmeVo.ui.GGroup;

import app.achieve.ShopScreen;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;

public class ShopButton extends GGroup {

    public Group selectedGroup;
    public Group unselectedGroup;
    public Group newBadge;
    public boolean selected = false;
    public ShopScreen shopListener;
    public int shopId = 0;
    public boolean haveNew;
    public boolean pendingNew = false;
    public int itemIndex = 0;

    public ShopButton(int itemIndex, float x, float y, String iconName, boolean selected, int shopId, Group parent, ShopScreen listener) {
        parent.addActor(this);
        this.itemIndex = itemIndex;
        this.shopListener = listener;
        this.setPosition(x, y);
        this.selected = selected;
        this.shopId = shopId;
        this.addActor(this.selectedGroup = new GGroup());
        Actor bg = UI.NewImage(Loader.getRegion("Bttn_ShopGreen"), this.selectedGroup);
        this.selectedGroup.setSize(bg.getWidth(), bg.getHeight());
        // Origin at the right edge, so scaling grows and shrinks this look from that side.
        this.selectedGroup.setOrigin(16);
        bg.setPosition(0, 0);
        Actor icon = UI.NewImage(Loader.getRegion("shop_icon_" + iconName + "_chose"), this.selectedGroup);
        icon.setPosition(bg.getWidth() / 2, bg.getHeight() / 2 + 10, 1);
        this.setSize(bg.getWidth(), bg.getHeight());
        this.setPosition(x, y);
        // Both looks sit at the same spot; the selected one starts hidden at scale 0.
        this.selectedGroup.setScale(0);
        this.selectedGroup.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
            }
        });
        this.addActor(this.unselectedGroup = new GGroup());
        Actor bgg = UI.NewImage(Loader.getRegion("Bttn_ShopBlue"), this.unselectedGroup);
        this.unselectedGroup.setSize(bgg.getWidth(), bg.getHeight());
        this.unselectedGroup.setOrigin(16);
        bgg.setPosition(0, 0);
        Actor iconn = UI.NewImage(Loader.getRegion("shop_icon_" + iconName + "_none"), this.unselectedGroup);
        iconn.setPosition(bgg.getWidth() / 2, this.unselectedGroup.getHeight() / 2 + 10, 1);
        this.unselectedGroup.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Hides the blue look at once, then selects and lets the green look grow in over
                // 0.05 s.
                unselectedGroup.setScale(0);
                setSelected(true, true);
                ClickEvent.ScaleSmooth(selectedGroup, 1, 1, 0.05f);
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
            }
        });
        this.addActor(this.newBadge = new GGroup());
        Actor mark = UI.NewImage(Loader.getRegion("Bttn_Red"), 0, 0, 12, this.newBadge);
        mark.setSize(25, 25);
        this.newBadge.setSize(mark.getWidth(), mark.getHeight());
        mark.setPosition(this.newBadge.getWidth() / 2, this.newBadge.getHeight() / 2, 1);
        // Anchored by its top-left corner at 70% of the button width, on its top edge.
        this.newBadge.setPosition(getWidth() * 0.7f, getHeight(), 10);
        // Restores the saved badge state; a shop with no stored value starts without a badge.
        setHaveNew(GDX.GetPrefBoolean("HaveNew2" + shopId, false));
    }

    /**
     * 设置当前按钮的选中状态
     *
     * @param play        是否通知商店界面
     * @param isSelected  是否选中
     */
    public void setSelected(boolean play, boolean isSelected) {
        // Acts only on a change of state, so repeating the current state does nothing; selecting
        // also clears the badge and saves false.
        if (!this.selected && isSelected) {
            if (this.haveNew) this.setHaveNew(false);
            pendingNew = false;
            this.unselectedGroup.setScale(0);
            this.selectedGroup.setScale(1);
            if (play) {
                this.shopListener.setSelectedCategory(this);
                this.shopListener.showCategory(true, shopId);
            }
            this.selected = true;
        }
        // Deselecting notifies the listener whatever play is, and animates the blue look back over
        // 0.02 s.
        if (this.selected && !isSelected) {
            this.selected = false;
            this.selectedGroup.setScale(0);
            ClickEvent.ScaleSmooth(this.unselectedGroup, 1, 1, 0.02f);
            this.shopListener.showCategory(false, shopId);
        }
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setHaveNew(boolean new_) {
        this.haveNew = new_;
        if (this.haveNew)
            this.newBadge.setScale(1);
        else
            this.newBadge.setScale(0);
        // Each call writes the preference, even when the value is unchanged.
        GDX.SetPrefBoolean("HaveNew2" + shopId, this.haveNew);
    }
}
