/*
 * Builds one shop card for an in-app product. The constructor fetches store information from
 * IAPController, turns its price into a whole-number label with the currency code, and lays out
 * the background, overlay, title, an optional subtitle and a buy button; a sale tag and a second
 * pair of price labels are added when onSale is set. Releasing the buy button sends kind 1 to
 * ShopScreen.buyProduct and kind 2 to GameManager.buySubscription, and onBuySuccess then hides the
 * card and detaches it. checkSubscription keeps a subscription expiry in Prefs under "Subs" plus
 * period and runs a callback whenever it writes a new expiry.
 */
package app.chest;

import CalmeVo.ClickEvent;
import CalmeVo.GDX;
import CalmeVo.IAP.IAPController;
import CalmeVo.Language;
import CalmeVo.UI;
import CalmeVo.loader.Loader;
import CalmeVo.ui.GGroup;
import app.achieve.ShopScreen;
import app.ads.MainGame;
import game.GameManager;
import game.prefs.Prefs;

import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Date;

public class IapCard extends GGroup {
	public String titleLabel,subtitleLabel;
	public com.badlogic.gdx.pay.Information iapInfo;
	public GGroup buyButton,saleTag;
	public GGroup saleGroup;
	public com.badlogic.gdx.scenes.scene2d.ui.Label priceActor,titleActor,
			subtitleActor;
	public com.badlogic.gdx.scenes.scene2d.ui.Label originalPriceActor,
			salePriceActor,discountActor;
	public int shopIndex=0;
	public int packId=0;
	/**
	 * Product kind: 1 is a one-off purchase and 2 a subscription; handleClick does nothing for any
	 * other value.
	 */
	public int kind=0;
	/**
	 * For subscriptions, 1 selects the weekly label and any other value the monthly one; it also
	 * suffixes the Prefs key used by checkSubscription.
	 */
	public int period = 0;
	public String productId="";
	/**
	 * Set only when store information was found; it then holds the integer part of the price plus
	 * the currency code.
	 */
	public String priceText;
	public String iconName,overlayName;
	public String priceLabel;
	public String periodLabel="";
	/**
	 * Shown twice: as a raw number with "$" and rounded to a percentage, so 0.3 appears as "30%".
	 */
	public float discount;
	public boolean onSale;
	/**
	 * Filled lazily on the first checkSubscription call from period and productId.
	 */
	public String periodKey="";
	public boolean dismissed;
	public IapCard(final int shopIndex,int packId,final int kind,
				   int period,String productId,
				   String priceLabel,float discount,boolean onSale,
			String titleLabel,String subtitleLabel,
			String iconName,String overlayName) {
		super();
		this.shopIndex= shopIndex;
		this.packId = packId;
		this.kind = kind;
		this.period = period;
		this.priceLabel = priceLabel;
		this.discount = discount;
		this.onSale = onSale;
		this.productId = productId;
		this.titleLabel = titleLabel;
		this.subtitleLabel = subtitleLabel;
		this.iconName = iconName;
		this.overlayName = overlayName;
		// A null result leaves priceText unset, and the check at the end of the constructor then
		// hides the buy button.
		iapInfo= IAPController.instance.
			getInformation_IAP(kind, period,productId);
		if(iapInfo!=null){
			String cur = iapInfo.getPriceCurrencyCode().trim();
			// Splitting the double's text on the dot keeps only the integer part, so 1999.0
			// becomes "1999" and is formatted with default-locale grouping, for example "1,999
			// USD".
			String[] messages = iapInfo.getPriceAsDouble().toString().
					split("\\.");
			priceText =
					NumberFormat.getInstance().format(
							Integer.parseInt(messages[0]))+" "+cur;
			GDX.Show("BlockIAP :",priceText+" >> "+this.productId
					+" >> "+iapInfo.getLocalName()
					+" / "+iapInfo.getLocalPricing()
					+" / "+iapInfo.getFreeTrialPeriod()
					+" / "+iapInfo.getPriceCurrencyCode()
					+" / "+iapInfo.getLocalDescription()
					+" / "+iapInfo.getPriceAsDouble()
					+"");
		}
		com.badlogic.gdx.scenes.scene2d.Actor imgBack = UI.NewImage(Loader.getRegion(this
				.iconName), this);


		// The background image fixes the card size, and every later position depends on getWidth
		// and getHeight, so this has to run first.
		setSize(imgBack.getWidth(), imgBack.getHeight());
		imgBack.setPosition(0, 0);

		UI.NewImage(Loader.
			getRegion("iap_packed_kight"), getWidth() / 2,
			getHeight() * .65f, 1, this);

		// Added after the previous image at the same centred point, so it is drawn on top of it.
		UI.NewImage(Loader.
			getRegion(this.overlayName), getWidth() / 2,
			getHeight() * .65f, 1, this);

		addActor(buyButton = new GGroup());
		com.badlogic.gdx.scenes.scene2d.Actor button = UI.NewImage(Loader.
			getRegion("iapsub_bt_green"), buyButton);
		buyButton.setSize(button.getWidth(), button.getHeight());
		button.setPosition(0, 0);

		// The label is centred 5 units above the button's middle and limited to its width and
		// height.
		priceActor = UI.NewLabel(priceText+"",com.badlogic.gdx.graphics.Color.WHITE, .8f,
			buyButton.getWidth() / 2, buyButton.getHeight() / 2 + 5,
			1, buyButton.getWidth() * .99f,
			buyButton.getHeight() * .95f, buyButton);
		if(this.kind==2){
			// The stored value is the raw label key; getDisplayPrice translates it and
			// refreshLabels replaces this text.
			periodLabel = this.period==1?"lbWeek":"lbMonth";
			priceActor.setText(priceActor.getText()+"\u1ef4"+periodLabel);
			UI.SetText(priceActor, priceActor.getText()
					.toString(),.8f,true);
		}
		// The title sits at 30% of the height when there is no subtitle and rises to 39% when one
		// exists, leaving the 30% line for the subtitle.
		titleActor = UI.NewLabel(titleLabel+"",com.badlogic.gdx.graphics.Color.WHITE, .6f,
			getWidth() / 2,subtitleLabel.equals("")?
				getHeight() * .3f:getHeight() * .39f,
			1, getWidth(), buyButton.getHeight() * .5f,
			this);

		UI.SetText(titleActor, titleActor.getText()
				.toString(),.7f,true);
		if(!subtitleLabel.equals("")){
			subtitleActor = UI.NewLabel(subtitleLabel+"",
					com.badlogic.gdx.graphics.Color.GOLD, .55f,
				getWidth() / 2, getHeight() * .3f, 1,
				getWidth() * .99f, buyButton.getHeight() * .5f, this);
		}

		if(this.onSale){
			// The tag layer covers the whole card but has touch disabled, so presses still reach
			// the buy button below it.
			addActor(saleTag = new GGroup());
			saleTag.setSize(getWidth(), getHeight());
			saleTag.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
			UI.NewImage(Loader.getRegion("iap_tag_sale"), 0,
					saleTag.getHeight(), 10, saleTag);
			saleTag.setPosition(0, 0);

			saleGroup = new GGroup();
			buyButton.addActor(saleGroup);
			saleGroup.setSize(buyButton.getWidth(), buyButton.getHeight());

			// Alignment 2 pins the discount label to the top of the button, and alignment 4 at y 0
			// pins the sale price to the bottom.
			originalPriceActor = UI.NewLabel(discount+"$",
					com.badlogic.gdx.graphics.Color.BLACK, .7f,
					buyButton.getWidth() / 2, buyButton.getHeight(),
					2, buyButton.getWidth() * .95f,
					buyButton.getHeight() * .5f, saleGroup);
			salePriceActor = UI.NewLabel(priceText+"$",
					com.badlogic.gdx.graphics.Color.WHITE, .9f,
					buyButton.getWidth() / 2, 0,
					4, buyButton.getWidth() * .95f,
					buyButton.getHeight() * .5f, saleGroup);

			GGroup tag = new GGroup();
			saleGroup.addActor(tag);
			com.badlogic.gdx.scenes.scene2d.Actor tag_ = UI.NewImage(Loader.getRegion("iap_tag"),
					tag);
			tag.setSize(tag_.getWidth(), tag_.getHeight());
			tag_.setPosition(0, 0);

			discountActor = UI.NewLabel(Math.round(discount*100)+"%",
					com.badlogic.gdx.graphics.Color.WHITE, .5f,
					tag.getWidth() *.6f, tag.getHeight() / 2,
					1, tag.getWidth() * .8f,
					tag.getHeight() * .95f, tag);

			tag.setPosition(saleGroup.getWidth() * .85f,
					saleGroup.getHeight()*.78f,
					8);
			saleGroup.setPosition(0, 0);

			// The sale labels take over the button face, so the plain price label is hidden.
			priceActor.setVisible(false);
		}

		// With the origin at the centre, the 0.9 scale shrinks the button around its middle;
		// touchDown passes scale 1 to ScaleSmooth.
		buyButton.setOrigin(1);
		buyButton.setScale(.9f);
		buyButton.setPosition(getWidth() / 2, getHeight() * .02f,
			4);
		buyButton.addListener(new ClickEvent() {

			@Override
			public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x,
				float y, int pointer, int button) {

				ScaleSmooth(buyButton, 1, 1, .05f);

				return super.touchDown(event, x, y, pointer,
					button);
			}

			@Override
			public void touchUp(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y,
				int pointer, int button) {

				// The purchase starts on release, before the listener's own touchUp handling runs.
				handleClick();

				super.touchUp(event, x, y, pointer, button);
			}

		});
		// With no store information or no billing available, the card stays visible but cannot be
		// bought.
		if(this.iapInfo==null||
				!MainGame.platform.isBillingAvailable()){
			buyButton.setVisible(false);
		}
	}

	/**
	 * Re-reads the localized texts; the subtitle is prefixed with priceLabel, and the button shows
	 * priceText for kind 1 and the translated "lbSubscribe" otherwise.
	 */
	public void refreshLabels() {

		titleActor.setText((Language.instance.GetLang(titleLabel))+"");
		UI.SetText(titleActor, titleActor.getText()
				.toString(),.7f,true);

		if(!subtitleLabel.equals("")){

			subtitleActor.setText((priceLabel+" "+Language.instance.GetLang(subtitleLabel))+"");
			UI.SetText(subtitleActor, subtitleActor.getText()
					.toString(),.6f,true);

		}
			String buyStr = kind==1?
					priceText:
					Language.instance.GetLang("lbSubscribe");
			priceActor.setText(buyStr);
			UI.SetText(priceActor, priceActor.getText()
					.toString(),.8f,true);
	}

	public final void handleClick(){
			GDX.Show("clickBuyIAP :",productId+"  "+kind);
			if(kind==1)purchase();
		if(kind==2)GameManager.buySubscription();
	}

	public void purchase(){
		ShopScreen.instance.buyProduct(IapCard.this,
				IapCard.this.kind,IapCard.this.period);
	}

	/**
	 * The productId argument is only logged; the card hides its button, is marked dismissed and
	 * leaves its parent.
	 */
	public void onBuySuccess(String productId){
		GDX.Show("Buy_Succes :",this.productId+" >> "+productId);
		buyButton.setVisible(false);
		// saleTag exists only when onSale was true at construction.
		if(this.onSale)this.saleTag.setVisible(false);
		this.setDismissed(true);
		this.remove();
	}

	/**
	 * With no stored expiry, it stores purchase time plus the period and runs onUnSubs. Otherwise
	 * it parses the six stored fields and, if that expiry lies after the purchase time and before
	 * now, stores now plus the period and runs onUnSubs again. Any exception ends the method with
	 * nothing written.
	 */
	public void checkSubscription(com.badlogic.gdx.pay.Transaction iapManager,Runnable onUnSubs){
		if(this.kind!=2)return;
		if(this.periodKey.equals(""))
			this.periodKey = IAPController.getPeriod_Key(this.period,
					this.productId);

		// stored as year-month-day-hour-minute-second
		String date =
		Prefs.instance.getString("Subs"+period);
		Calendar sCalendar;
		try{
			if(date.equals("")){
				sCalendar = computeExpiry(iapManager.getPurchaseTime(), this.periodKey);
				// Months are written 1-based, and the parse below subtracts 1 to match Calendar's
				// 0-based months.
				Prefs.instance.putString("Subs"+period,
						sCalendar.get(Calendar.YEAR) + "-" +
								(sCalendar.get(Calendar.MONTH) + 1) + "-" +
								sCalendar.get(Calendar.DAY_OF_MONTH) + "-" +
								sCalendar.get(Calendar.HOUR_OF_DAY) + "-" +
								(sCalendar.get(Calendar.MINUTE)) + "-" +
								sCalendar.get(Calendar.SECOND));
				if(onUnSubs!=null)	onUnSubs.run();
			}else{
				String[] spl = date.split("-");
				Date lastDate = new Date();
				Date currentDate = iapManager.getPurchaseTime();
				sCalendar = Calendar.getInstance();
				sCalendar.set(Calendar.YEAR,
						Integer.parseInt(spl[0]));
				sCalendar.set(Calendar.MONTH,
						Integer.parseInt(spl[1])-1);
				sCalendar.set(Calendar.DAY_OF_MONTH,
						Integer.parseInt(spl[2]));
				sCalendar.set(Calendar.HOUR_OF_DAY,
						Integer.parseInt(spl[3]));
				sCalendar.set(Calendar.MINUTE,
						Integer.parseInt(spl[4]));
				sCalendar.set(Calendar.SECOND,
						Integer.parseInt(spl[5]));


				Calendar eCalendar;
				// Both bounds must hold: an expiry on or before the purchase time, or still in the
				// future, leaves Prefs untouched.
				if(sCalendar.getTime().after(currentDate)&&
						sCalendar.getTime().before(lastDate)){
					eCalendar = computeExpiry(lastDate,
							this.periodKey);

					Prefs.instance.putString("Subs"+period,
						eCalendar.get(Calendar.YEAR) + "-" +
							(eCalendar.get(Calendar.MONTH) + 1) + "-" +
							eCalendar.get(Calendar.DAY_OF_MONTH) + "-" +
							eCalendar.get(Calendar.HOUR_OF_DAY) + "-" +
							(eCalendar.get(Calendar.MINUTE)) + "-" +
							eCalendar.get(Calendar.SECOND));
					if(onUnSubs!=null)	onUnSubs.run();
				}
			}
		}catch(Exception e){

		}

	}

	/**
	 * Returns a new Calendar set to start plus the duration for key; an unknown key returns start
	 * unchanged.
	 */
	public final Calendar computeExpiry(Date start, String key) {
		Calendar c = Calendar.getInstance();
		c.setTime(start);

		switch (key) {
			case "P5MI": // 5 minutes after start
				c.add(Calendar.MINUTE, 5);
				break;
			case "P1W":  // 1 week after start
				c.add(Calendar.HOUR, 168);        // 7*24
				break;
			case "P1M":  // 1 month after start
				c.add(Calendar.MONTH, 1);
				break;
			case "P3M":  // 3 months after start
				c.add(Calendar.MONTH, 3);
				break;
			case "P6M":  // 6 months after start
				c.add(Calendar.MONTH, 6);
				break;
			case "P1Y":  // 1 year after start
				c.add(Calendar.YEAR, 1);
				break;
			default:
					 // unknown key: no duration added
		}

		return c;
	}

	public int getPeriod() {
		return period;
	}

	public String getProductId() { return productId; }

	/**
	 * Calls refreshLabels as a side effect, then returns priceText, with the separator and
	 * translated period label appended for subscriptions.
	 */
	public String getDisplayPrice() {
		refreshLabels();
		return kind == 2
				? priceText + "\u1ef4" + Language.instance.GetLang(periodLabel)
				: priceText;
	}



	public void setDismissed(boolean dismissed) {
		this.dismissed = dismissed;
	}
}
