/*
 * Coordinates two purchase managers, one for entitlements (type 1) and one for subscriptions (type
 * 2), and answers which features the stored purchase flags unlock. A purchase started through
 * purchase_IAP remembers its manager, and handlePurchase later passes incoming transactions to
 * that manager. When no manager is remembered, each transaction goes to both managers, and each
 * keeps only identifiers it lists. handlePurchaseStart records the network state and requests
 * restores, and handlePurchaseOpen uses that recorded state to reconcile the stored flags.
 */
package CalmeVo.IAP;

import CalmeVo.GDX;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.pay.Information;
import com.badlogic.gdx.pay.OfferType;
import com.badlogic.gdx.pay.Transaction;
import com.badlogic.gdx.utils.Timer;

import app.ads.MainGame;

public class IAPController {
    public IAPManager iapManagerPurchase;
    public boolean isConnect_NetWork;

    public void purchase_IAP(int type_IAP, int index) {
        // Any type other than 1 selects the subscription manager.
        iapManagerPurchase = type_IAP == 1 ? iapMangerNC : iapMangerSUB;
        iapManagerPurchase.purchase_IAP(index);
    }

    public void handlePurchaseStart() {
        isConnect_NetWork = MainGame.platform.isNetworkConnected();
        if (isConnect_NetWork) {
            iapMangerNC.purchaseRestore();
            iapMangerSUB.purchaseRestore();
        }
    }

    public void handlePurchase(Transaction transaction) {
        GDX.Show("handlePurchaseCT :", transaction.getIdentifier());
        // The work is posted to the libGDX application thread, so it runs on a later frame rather
        // than on the caller's thread.
        Gdx.app.postRunnable(() -> {
            if (iapManagerPurchase != null) {
                GDX.Show("handlePurchaseCT 1:", transaction.getIdentifier());
                iapManagerPurchase.checkPurchasePacked(transaction);
            } else {
                GDX.Show("handlePurchaseCT 2:", transaction.getIdentifier());
                iapMangerNC.purchasePacked_Start(transaction);
                iapMangerSUB.purchasePacked_Start(transaction);
            }
        });
    }

    /**
     * isConnect_NetWork stays false until handlePurchaseStart has run, and while it is false no
     * stored flag is revoked.
     */
    public void handlePurchaseOpen() {
        GDX.Show(" :", isConnect_NetWork );
        iapMangerNC.handlePurchaseOpen(isConnect_NetWork);
        iapMangerSUB.handlePurchaseOpen(isConnect_NetWork);
    }

    public void purchaseRestore() {
        if (iapManagerPurchase != null) {
            GDX.Show("purchaseRestore_1:", "IAP");
            iapManagerPurchase.purchaseRestore();
        } else {
            GDX.Show("purchaseRestore_2:", "IAP");
            iapMangerNC.purchaseRestore();
            iapMangerSUB.purchaseRestore();
        }
    }

    public IAPMangerNC iapMangerNC;
    public IAPManagerSub iapMangerSUB;

    public IAPController() {
        instance = this;
        iapMangerNC = new IAPMangerNC(1, OfferType.ENTITLEMENT);
        iapMangerSUB = new IAPManagerSub(2, OfferType.SUBSCRIPTION);
    }


    public static final String PERIOD_SUB_1 = "P1W";
    public static final String PERIOD_SUB_2 = "P1M";

    /**
     * Maps type 1 to a one-week and type 2 to a one-month ISO 8601 period, and any other type to
     * an empty string.
     */
    public static String getPeriod_Key(int type_IAP, String Key_Packed) {
        String period = "";
        switch (type_IAP) {
            case 1:
                period = PERIOD_SUB_1;
                break;
            case 2:
                period = PERIOD_SUB_2;
                break;
        }

        return period;
    }

    public Information getInformation_IAP(int type_IAP, int Index, String key_packed) {
        if (GDX.isDesktop()) return null;
        Information information = null;
        information = (type_IAP == 1 ? iapMangerNC : iapMangerSUB).getInformation_Packed(key_packed);
        return information;
    }

    public boolean checkPref_IAP(int type_IAP, int Index) {
        return (type_IAP == 1 ? iapMangerNC : iapMangerSUB).getPref_Packed(Index);
    }

    public boolean isPopupOpening() {
        return iapPopupOpening;
    }

    public boolean iapPopupOpening;
    public final String URL_TERM_USE = "https://studio.example/terms-of-use.html";
    public final String URL_PRIVACY = "https://studio.example/privacy.html";

    public static IAPController instance;

    /**
     * The popup flag stays set for one more second after this call, through a libGDX Timer task.
     */
    public void closePurchasePopup() {
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                iapPopupOpening = false;
            }
        }, 1f);
    }

    public boolean isRemovedAd() {
        // Ads count as removed with entitlement pack 1 or 2 or either subscription.
        // isUnlockAllSkin instead needs entitlement pack 3 or a subscription.
        boolean b = checkPref_IAP(1, 1) || checkPref_IAP(1, 2) || checkPref_IAP(2, 1) || checkPref_IAP(2, 2);
        return b;
    }

    public boolean isUnlockAllSkin() {
        boolean b = checkPref_IAP(1, 3) || checkPref_IAP(2, 1) || checkPref_IAP(2, 2);
        return b;
    }

    public boolean isAvailableSubs() {
        GDX.Show("isAvailableSubs :", checkPref_IAP(2, 1) + " >> " + checkPref_IAP(2, 2));
        return !checkPref_IAP(2, 1) && !checkPref_IAP(2, 2);
    }

}
