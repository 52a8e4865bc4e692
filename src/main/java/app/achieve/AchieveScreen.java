/*
 * Builds and runs a popup listing star-count achievements, each with a progress bar and a claim
 * button that pays a coin reward. The constructor publishes the screen as the shared static
 * instance before building the panel, close button, banner, one star tab and the scrolling item
 * list, and then counts the claimable items. Items and star buttons call back through that
 * instance. Each item compares the player's stars with its target, and the screen keeps a running
 * count of reached-but-unclaimed items that drives the main menu badge. Claims are saved as
 * preferences so they survive restarts, and showing or closing the popup pushes it onto or removes
 * it from the main scene's screen stack.
 */
package app.achieve;

import CalmeVo.ClickEvent;
import CalmeVo.GAction;
import CalmeVo.GDX;
import CalmeVo.Language;
import CalmeVo.Particle;
import CalmeVo.UI;
import CalmeVo.loader.Loader;
import CalmeVo.ui.GGroup;

import game.GameManager;

import app.ui.bar.ProgressBar;

import com.badlogic.gdx.utils.Timer;

import app.chest.CoinCollect;

import java.util.ArrayList;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import app.ads.MainGame;

public class AchieveScreen extends PopupBase{
    /**
     * Set in the constructor; AchieveItem and StarButton reach the screen through it, so only the
     * most recently built screen receives their badge and selection updates.
     */
    public static AchieveScreen instance;
    /**
     * The star tab currently shown as selected; select() swaps the old one out so only one tab
     * looks selected at a time.
     */
    public StarButton selectedStar;
    public StarButton[] stars = new StarButton[2];
    /**
     * Number of items that are reached but not yet claimed; changed only through addGiftCount.
     */
    public int giftCount = 0;
    public ScrollPane scrollPane;
    public Table table;
    public Group panel,closeButton,bannerGroup,scrollGroup;
    public Image bannerImage;
    public ArrayList<AchieveItem> items;
    public Group coinGroup;
    public Particle coinParticle;
    public AchieveScreen(Group parent, float x, float y){
        super(parent, x, y);
        setAlpha(0.8f);
        // Must be assigned before buildUI, because the first StarButton.select and each item's
        // markReady call back through instance.
        instance = this;

        buildUI();

        coinGroup = new GGroup();
        coinGroup.setTransform(true);
        addActor(coinGroup);

        coinParticle = new Particle("GiftCoin",coinGroup, 0, 0);
        coinParticle.Loop(true);
        coinParticle.setStopWhenComp(true);

        // Align 1 is center, so the coin group's center sits at the screen's center.
        coinGroup.setPosition(this.getWidth()/2, this.getHeight()/2, 1);

        // Runs after buildUI has created every item, so each reached and unclaimed item adds one
        // to giftCount, guarded by its countedReady flag.
        checkReadyItems();
    }
    /**
     * Redraws progress from each item's stored star count; it does not re-read the inventory, so
     * call updateItems first when the count may have changed.
     */
    public void refreshItems(boolean animated){
        for (int i = 0; i < items.size(); i++) {
            items.get(i).refresh(animated);
        }
    }
    /**
     * Reloads language-dependent text and re-reads the player's star count, which can raise the
     * gift count for newly reached items.
     */
    public void updateItems(boolean animated){
        for (int i = 0; i < items.size(); i++) {
            items.get(i).refreshTexts(animated);
        }
    }
    public void checkReadyItems(){
        for (int i = 0; i < items.size(); i++) {
            items.get(i).markReady();
        }
    }
    /**
     * Creates the scroll area inside panel, so it must run after panel is built, and starts items
     * as a fresh list.
     */
    public void buildItems(){
        items = new ArrayList<AchieveItem>();

        scrollGroup = new GGroup();
        panel.addActor(scrollGroup);
        scrollGroup.setSize(panel.getWidth()*0.95f, panel.getHeight()*0.8f);
        // Align 4 is bottom, so the list is centered horizontally with its bottom edge at 8% of
        // the panel height.
        scrollGroup.setPosition(panel.getWidth()/2, panel.getHeight()*0.08f, 4);

        table = new Table();
        table.setSize(scrollGroup.getWidth(), scrollGroup.getHeight());
        // Align 12 combines bottom and left for where the table lays out its rows.
        table.align(12);
        scrollPane = UI.newScroll(table,scrollGroup.getWidth()/2, scrollGroup.getHeight()/2,1,scrollGroup.getWidth(),scrollGroup.getHeight(), scrollGroup);
        // Only vertical scrolling is allowed.
        scrollPane.setScrollingDisabled(true,false);
        scrollPane.setOrigin(1);
        // three milestones for every 30 stars: 6, 15 and 30 stars past the previous step
        int itemCount = GameManager.instance.getInventoryTotal() / 10;
        for (int j = 0; j < itemCount; j++) {
            for (int i = 0; i < 3; i++) {
                int type = 1;
                // Worked example for j = 1: the base is 60, so the three targets become 36, 45 and
                // 60 stars.
                int requiredStar = (j+1)*30;
                if(i==0){
                    requiredStar = requiredStar - 24;
                }else if(i==1){
                    requiredStar = requiredStar - 15;
                }

                // The reward is the target plus 24, so targets 6, 15 and 30 pay 30, 39 and 54
                // coins. Every target is distinct, which keeps each item's saved claim key
                // distinct.
                AchieveItem e = new AchieveItem(type,requiredStar+24, requiredStar);
                items.add(e);
                // One item per row, with 20 pixels of padding above it.
                table.add(e).center().padTop(20);
                table.row();
            }
        }
    }
    public final void buildUI(){
        //============================Panel
        panel = new GGroup();
        addActor(panel);
        Actor fi = UI.NewImage(Loader.getRegion("Board_DGift_Achive"), 0, 0, 12, panel);
        panel.setSize(fi.getWidth(), fi.getHeight());
        // Centered horizontally, with its center at 55% of the screen height.
        panel.setPosition(this.getWidth() / 2, this.getHeight() * 0.55f, 1);
        panel.setOrigin(1);

        //=============================Close button
        closeButton = new GGroup();
        panel.addActor(closeButton);
        Actor closeBackground = UI.NewImage(Loader.getRegion("Bttn_Red"), closeButton);
        closeButton.setSize(closeBackground.getWidth(), closeBackground.getHeight());
        closeBackground.setPosition(0, 0);

        UI.NewImage(Loader.getRegion("Icon_Exit"), closeButton).setPosition(closeButton.getWidth() / 2, closeButton.getHeight() / 2, 1);

        // The button's center sits 20% of its size inside the panel's top-right corner, so it
        // overhangs that corner by 30% of its width and height.
        closeButton.setPosition(panel.getWidth() - closeButton.getWidth() * 0.2f, panel.getHeight() - closeButton.getHeight() * 0.2f, 1);
        closeButton.setOrigin(1);
        closeButton.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // The popup closes on press rather than on release; the scale call only gives
                // press feedback.
                ScaleSmooth(closeButton, 1, 1, 0.05f);
                onBackPressed();
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
            }
        });

        //===================================== Title banner
        bannerGroup = new GGroup();
        panel.addActor(bannerGroup);
        Actor banner = UI.NewImage(Loader.getRegion("Banner_DailyGift"), 0, 0, 12, bannerGroup);
        bannerGroup.setSize(banner.getWidth(), banner.getHeight());
        bannerGroup.setPosition(panel.getWidth()/2, panel.getHeight() * 0.97f, 1);

        // The title image is looked up through a language key so it matches the current language;
        // onShow reloads it.
        bannerImage = UI.NewImage(Loader.getRegion(Language.instance.GetLang("LbImgPnAchie")), 0, 0, 12, bannerGroup);
        bannerImage.setPosition(bannerGroup.getWidth()/2, bannerGroup.getHeight()*0.5f, 1);


        //===================================Star bar
        UI.NewImage(Loader.getRegion("AchieveMedal"), 0,0, 12,panel).setPosition(panel.getWidth()*0.07f, panel.getHeight(), 1);

        GGroup starsGroup = new GGroup();
        panel.addActor(starsGroup);
        starsGroup.setSize(191,panel.getHeight()*0.7f);
        starsGroup.setPosition(-11, panel.getHeight()*0.08f, 4);

        // Only one star tab is built, and selecting it at once also records it as selectedStar.
        StarButton bt_star = new StarButton(0, starsGroup.getHeight(), 10, "IconStar",true, 1,starsGroup);
        bt_star.select(true);
        stars[0] = bt_star;

        // Items are built after the panel exists because the scroll group is sized from the panel.
        buildItems();

        // Starts at scale 0; onShow scales it to 0.95 and onBackPressed shrinks it back.
        panel.setScale(0);
    }
    public StarButton getSelectedStar() {
        return selectedStar;
    }
    public void setSelectedStar(StarButton selectedStar) {
        this.selectedStar = selectedStar;
    }
    /**
     * Pausing stops act for the screen and its items.
     */
    public void setPaused(boolean paused){
        setPause(paused);
    }

    /**
     * m may be negative. The badge shows only while the count is above zero, and its text is the
     * count or an empty string; for example a count of 1 plus -1 gives 0, which hides the badge
     * and clears the text.
     */
    public void addGiftCount(int m){
        giftCount += m;
        String s = "";
        if(giftCount>0){
            s = giftCount + "";
        }

        if(giftCount<=0){
            MainMenu.instance.setAchieveBadge(false);
        }else {
            MainMenu.instance.setAchieveBadge(true);
        }

        MainMenu.instance.setAchieveText(s);
    }
    /**
     * Called by StarButton.select before the new star is stored, so it toggles the previously
     * selected star off; with no earlier selection it does nothing.
     */
    public void activateSelectedStar(){
        if(getSelectedStar()!=null)
            getSelectedStar().select(true);
    }
    public void showRewardPopup(int rewardCoin) {
        GGroup group = new GGroup();
        addActor(group);

        // The placeholder text is replaced a few lines down with the real amount.
        Label rewardLabel = UI.NewLabel("+500", com.badlogic.gdx.graphics.Color.YELLOW, 1, group.getWidth() / 2, group.getHeight() / 2, 1, group);
        // The group is centered 200 pixels from the left and 50 below the top, starting at scale
        // 0.
        group.setPosition(200, getHeight()-50, 1);
        group.setScale(0);

        rewardLabel.setText("+" + rewardCoin);

        // Hands the coin particle and the label group to CoinCollect, which is constructed for its
        // effect and not stored.
        new CoinCollect(this,coinParticle,group,rewardCoin);
    }
    @Override
    public void onBackPressed() {
        // Shrinks the panel to zero over 0.1 s while the popup is hidden and removed from the
        // scene's screen stack.
        GAction.ScaleTo(panel, 0, 0, 0.1f, Interpolation.linear, new Action() {
            @Override
            public boolean act(float percent) {
                return false;
            }
        });
        hide();
        MainScene.instance.removeScreen(this);
        // Pairs with the true call in onShow.
        MainGame.instance.trackPopup("Achieve",false);
    }
    @Override
    public void onShow() {
        // Reloads the banner on every show, since the language may have changed; the size is reset
        // because regions for different languages can differ in size.
        TextureRegion region = Loader.getRegion(Language.instance.GetLang("LbImgPnAchie"));
        bannerImage.setDrawable(new TextureRegionDrawable(region));
        bannerImage.setSize(region.getRegionWidth(), region.getRegionHeight());
        bannerImage.setPosition(bannerGroup.getWidth()/2, bannerGroup.getHeight()*0.65f, 1);
        panel.setScale(0.95f);
        onShown();
        // Items refresh 0.3 s after showing, from their stored star counts, so the bars animate
        // while the popup is already open.
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                AchieveScreen.this.refreshItems(false);
            }
        },0.3f);
        show();
        MainGame.instance.trackPopup("Achieve",true);
    }
    /**
     * Registers the popup on the main scene's screen stack; onBackPressed removes it.
     */
    public final void onShown(){
        MainScene.instance.pushScreen(this);
    }
    @Override
    public void onHide() {
        initBackdrop();
    }
    @Override
    public void initContent() {

    }
    /**
     * One achievement row. It reads the player's star count and its own saved claim state on
     * creation, and keeps reached, claimed and countedReady in step with the screen's gift count.
     */
    public class AchieveItem extends GGroup{

        public Group lockOverlay,claimButton;
        public com.badlogic.gdx.scenes.scene2d.ui.ProgressBar progressBar;
        public Image coinIcon,lockIcon,enabledButton,disabledButton;
        public Label rewardLabel,claimLabel,titleLabel,progressLabel;

        public int type = 0;
        public int rewardAmount = 0;
        /**
         * currentStars is a snapshot of the inventory size, updated only by refreshTexts.
         */
        public int currentStars,requiredStars = 0;
        /**
         * countedReady records whether this item has already added one to the screen's gift count,
         * so it is added and removed at most once.
         */
        public boolean claimed,reached,countedReady = false;
        public String title;
        public AchieveItem(int type,int rewardCoin,int requireStar){
            this.type = type;
            this.rewardAmount = rewardCoin;
            this.requiredStars = requireStar;
            // Star progress uses the inventory size, while the number of items in buildItems comes
            // from the inventory total.
            this.currentStars = GameManager.instance.getInventorySize();
            Actor fi = UI.NewImage(Loader.getRegion("Achievement_minibar1"), this);
            setSize(fi.getWidth(), fi.getHeight());
            fi.setPosition(0, 0);

            this.title = "Collect "+requiredStars+" Star";
            // A claim is stored as the integer 1 under "Star2" followed by the target, so a target
            // of 15 uses the key Star215.
            claimed = (GDX.GetPrefInteger("Star2"+requiredStars,0)==1)  ;

            titleLabel = UI.NewLabel(title, com.badlogic.gdx.graphics.Color.WHITE, 0.5f, getWidth()/2, getHeight()*0.97f, 2, getWidth(), getHeight()*0.2f, this);

            //==============Reward bar
            GGroup minibar = new GGroup();
            addActor(minibar);
            Actor progressHolder = UI.NewImage(Loader.getRegion("Achievement_minibar2"), minibar);
            minibar.setSize(progressHolder.getWidth(), progressHolder.getHeight());
            minibar.setPosition(getWidth()/2, getHeight()*0.05f, 4);
            progressHolder.setPosition(0,0);

            //==============Reward coins
            GGroup coinGroup = new GGroup();
            minibar.addActor(coinGroup);
            coinIcon = UI.NewImage(Loader.getRegion("DailyGift_Tien4"), coinGroup);
            coinGroup.setSize(coinIcon.getWidth(), coinIcon.getHeight());
            coinIcon.setPosition(0, 0);
            coinGroup.setPosition(minibar.getWidth()*0.02f, minibar.getHeight()/2, 8);

            rewardLabel = UI.NewLabel("+"+rewardAmount, com.badlogic.gdx.graphics.Color.GOLD, 1f, coinGroup.getWidth(), coinGroup.getHeight()/2, 8, coinGroup.getWidth(), coinGroup.getHeight()*0.5f, coinGroup);
            UI.SetText(rewardLabel,rewardLabel.getText().toString(),1,true);
            rewardLabel.setWrap(true);

            GGroup starMissionGroup = new GGroup();
            addActor(starMissionGroup);
            starMissionGroup.setSize(getWidth()*0.3f, getHeight()*0.15f);
            starMissionGroup.setPosition(getWidth()/2, getHeight()*0.56f, 1);

            // Shows current and required star counts joined by the same separator that refresh
            // uses.
            progressLabel = UI.NewLabel(currentStars+"Ỵ"+requiredStars, com.badlogic.gdx.graphics.Color.WHITE, 0.5f, 0, 0, 12, getWidth()*0.3f, getHeight()*0.15f, starMissionGroup);

            Actor icon = UI.NewImage(Loader.getRegion("minibar_icon2"),starMissionGroup);
            icon.setOrigin(1);
            icon.setScale(0.5f);
            icon.setPosition(starMissionGroup.getWidth()*0.8f, starMissionGroup.getHeight()/2, 1);

            claimButton = new GGroup();
            addActor(claimButton);

            // Both backgrounds sit at the same spot; refresh shows exactly one of them depending
            // on whether the target is reached.
            disabledButton = UI.NewImage(Loader.getRegion("Bttn_Xam"), claimButton);
            enabledButton = UI.NewImage(Loader.getRegion("Bttn_Green2"), claimButton);
            enabledButton.setVisible(false);

            claimButton.setSize(disabledButton.getWidth(), disabledButton.getHeight());
            claimButton.setPosition(getWidth()*0.85f, getHeight()*0.4f, 1);
            disabledButton.setPosition(0,0);
            enabledButton.setPosition(0,0);

            claimLabel = UI.NewLabel("Get", com.badlogic.gdx.graphics.Color.WHITE, 1, claimButton.getWidth()/2, claimButton.getHeight()*0.6f, 1, claimButton.getWidth(), claimButton.getHeight(),claimButton);
            claimButton.setOrigin(1);
            claimButton.addListener(new ClickEvent(){
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // Claims only once the target is reached and not yet claimed; other presses
                    // just animate the button. Returning true keeps this listener receiving the
                    // matching touchUp.
                    if(reached && !claimed) {
                        clickClaim(AchieveItem.this);
                    }else {
                        ScaleSmooth(claimButton,1,1,0.05f);
                    }
                    return true;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    super.touchUp(event, x, y, pointer, button);
                }
            });

            buildProgressBar();
            buildOverlay();
            // Already-claimed items load with the button hidden and the received overlay shown
            // without animation.
            if(claimed){
                claimButton.setScale(0);
                setOverlayVisible(true,false);
            }
            // Sets reached and the button state right away so checkReadyItems can count this item.
            refresh(false);
        }
        public static void clickClaim(AchieveItem item){
            item.claim();
        }
        /**
         * Order matters: claimed is set before the check below, so an item counted as ready
         * removes itself from the gift count once. The saved preference keeps the item claimed on
         * the next start.
         */
        public final void claim(){
            instance.showRewardPopup(rewardAmount);
            claimed = true;
            GDX.SetPrefInteger("Star2"+requiredStars,1);
           setOverlayVisible(true,true);

            if(reached && claimed && countedReady){
                countedReady = false;
                instance.addGiftCount(-1);
            }
            // Hides the claim button so it cannot be pressed again.
            claimButton.setScale(0);
        }
        /**
         * Shows or hides the dim overlay and grows or shrinks the received icon, over 0.1 s when
         * animate is true or instantly otherwise.
         */
        public final void setOverlayVisible(boolean visible,boolean animate){
            if(visible){
                lockOverlay.setVisible(true);
                if(animate) {
                    ClickEvent.ScaleSmooth(lockIcon, 1, 1, 0.1f);
                }else {
                    lockIcon.setScale(1);
                }
            }else{
                lockOverlay.setVisible(false);
                if(animate) {
                    ClickEvent.ScaleSmooth(lockIcon, 0, 0, 0.1f);
                }else {
                    lockIcon.setScale(0);
                }
            }
        }
        public void refreshTexts(boolean animated){
            lockIcon.setDrawable(new TextureRegionDrawable(Loader.getRegion(Language.instance.GetLang("LbImAchRecieved"))));

            // The title is rebuilt from translated words: the Collect word, the target such as 45,
            // then the Star word.
            title = Language.instance.GetLang("Collect")+" "+requiredStars+" "+Language.instance.GetLang("Star");

            titleLabel.setText(title);
            claimLabel.setText(Language.instance.GetLang("Get"));

            currentStars = GameManager.instance.getInventorySize();
            // Float division: 12 of 15 stars gives 0.8, which is not reached; 15 or more stars
            // gives at least 1, which is reached.
            float progress = (float)currentStars/requiredStars;
            if(progress<1){
                reached = false;
            }else {
                reached = true;
            }
            // A newly reached item adds itself to the gift count here.
            markReady();

        }
        /**
         * Counts this item only if it is reached, unclaimed and not yet counted, so repeated calls
         * change nothing.
         */
        public void markReady(){
            if(reached && !claimed && !countedReady){
                countedReady = true;
                instance.addGiftCount(1);
            }
        }
        /**
         * Works from the stored currentStars and leaves countedReady alone, so the badge changes
         * only through markReady and claim.
         */
        public void refresh(boolean animated){
            lockIcon.setDrawable(new TextureRegionDrawable(Loader.getRegion(Language.instance.GetLang("LbImAchRecieved"))));
            progressLabel.setText(currentStars+"Ỵ"+requiredStars);

            float progress = (float)currentStars/requiredStars;
            claimLabel.setText(Language.instance.GetLang("Get"));
            if(progressBar.getValue() != progress) {
                progressBar.setValue(progress);
            }
            if(progress<1){
                reached = false;
                enabledButton.setVisible(false);
                disabledButton.setVisible(true);
            }else {
                reached = true;
                enabledButton.setVisible(true);
                disabledButton.setVisible(false);
            }
        }
        public final void buildProgressBar() {
            GGroup bar = new GGroup();
            addActor(bar);
            Actor fi = UI.NewImage(Loader.getRegion("AchieBar_BG"), bar);
            bar.setSize(fi.getWidth(), fi.getHeight());
            bar.setPosition(getWidth() / 2, getHeight() * 0.3f, 1);
            bar.setOrigin(1);
            fi.setPosition(0,0);

            // The fill bar is 365 by 53 and is centered inside the background group.
            progressBar = new ProgressBar(365, 53, "AchieBar_BG", "AchieBar_Fill", bar);

            progressBar.setPosition(bar.getWidth()/2,bar.getHeight()/2,1);
            progressBar.setValue(0);
            // Unclaimed items animate their fill over 1 second; claimed items jump straight to
            // their value.
            float p = (!claimed) ? 1:0;
            progressBar.setAnimateDuration(p);

            // The border image is added last so it draws over the fill.
            UI.NewImage(Loader.getRegion("AchieBar_Border"),bar);
        }
        public final void buildOverlay() {
            lockOverlay = new GGroup();
            addActor(lockOverlay);
            lockOverlay.setSize(getWidth(), getHeight());

            UI.NewImage(Loader.getRegion("shadowBAchieve"),lockOverlay);

            // The icon starts at scale 0 inside the hidden overlay; setOverlayVisible scales it
            // in.
            lockIcon = UI.NewImage(Loader.getRegion(Language.instance.GetLang("LbImAchRecieved")),lockOverlay);
            lockIcon.setPosition(lockOverlay.getWidth() / 2, lockOverlay.getHeight() / 2, 1);

            lockIcon.setOrigin(1);
            lockIcon.setScale(0);

            lockOverlay.setVisible(false);
        }
    }
    /**
     * A selectable tab with two overlapping looks; select keeps exactly one of the two groups at
     * scale 1.
     */
    public class StarButton extends GGroup {
        public Group unselectedGroup;
        public Group selectedGroup;
        public boolean selected = false;
        public int index = 0;
        public StarButton(float x,float y,int align,String type,boolean select,int index,Group parent){
            parent.addActor(this);
            this.index = index;

            addActor(selectedGroup = new GGroup());
            Actor border = UI.NewImage(Loader.getRegion("Bttn_ShopGreen"),selectedGroup);
            selectedGroup.setSize(border.getWidth(), border.getHeight());
            selectedGroup.setOrigin(1);
            border.setPosition(0,0);
            // The logo region name is built from the type prefix, so a type of IconStar loads
            // IconStar_AchieveChose.
            Actor logo = UI.NewImage(Loader.getRegion(type+"_AchieveChose"),selectedGroup);
            logo.setPosition(border.getWidth()/2, border.getHeight()/2+10,1);

            setSize(border.getWidth(), border.getHeight());
            setPosition(x,y,align);
            setOrigin(1);
            addActor(unselectedGroup = new GGroup());
            Actor border1 = UI.NewImage(Loader.getRegion("Bttn_ShopBlue"),unselectedGroup);
            // The width comes from the blue border but the height from the green one, so both
            // groups share the same height.
            unselectedGroup.setSize(border1.getWidth(), border.getHeight());
            unselectedGroup.setOrigin(1);
            border1.setPosition(0,0);
            Actor logo2 = UI.NewImage(Loader.getRegion(type+"_AchieveUnChose"),unselectedGroup);
            logo2.setPosition(border1.getWidth()/2, unselectedGroup.getHeight()/2+10, 1);

            addListener(new ClickEvent(){
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // Only an unselected tab selects itself; pressing the current tab leaves it
                    // selected.
                    if(!isSelected()){
                        select(true);
                    }
                    ScaleSmooth(StarButton.this,1,1,0.05f);
                    return super.touchDown(event, x, y, pointer, button);
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    super.touchUp(event, x, y, pointer, button);
                }
            });
        }
        /**
         * Selecting first toggles the previous tab off through activateSelectedStar and then
         * stores this tab. A call on an already selected tab swaps it back to the unselected look.
         */
        public void select(boolean v){
            if(!selected) {
                unselectedGroup.setScale(0);
                selectedGroup.setScale(1);
                selected = true;

                instance.activateSelectedStar();
                instance.setSelectedStar(this);
            }else{
                selected = false;
                selectedGroup.setScale(0);
                unselectedGroup.setScale(1);
            }
        }

        public boolean isSelected() {
            return selected;
        }
    };
}
