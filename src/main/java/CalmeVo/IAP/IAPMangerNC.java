/*
 * Configures a gdx-pay purchase manager for three one-time products and starts a purchase of one
 * of them by id. The constructor fills the key and preference arrays from IAPUtilsNC.
 * setPurchaseManager registers one ENTITLEMENT offer per key and installs the manager with a
 * MyPurchaseObserver, which receives the store's results.
 */
package CalmeVo.IAP;

import CalmeVo.IAP.IAPUtils.IAPUtilsNC;

import com.badlogic.gdx.pay.Offer;
import com.badlogic.gdx.pay.OfferType;
import com.badlogic.gdx.pay.PurchaseManager;
import com.badlogic.gdx.pay.PurchaseManagerConfig;

public class IAPMangerNC extends IAPManager {

  public IAPMangerNC(int id, OfferType offerType) {
    super(id, offerType);

    // Both arrays list the same three products in the same order.
    listKey_Packed = new String[]{
      IAPUtilsNC.REMOVE_AD_PACKED, IAPUtilsNC.REMOVEAD_MONEY_PACKED,
      IAPUtilsNC.ULOCK_SKIN_PACKED
    };
    listPref_Packed = new String[]{
      IAPUtilsNC.PREF_REMOVE_AD_PACKED, IAPUtilsNC.PREF_REMOVEAD_MONEY_PACKED,
      IAPUtilsNC.PREF_ULOCK_SKIN_PACKED
    };
  }

  @Override
  public void purchase_IAP(int id) {
    super.purchase_IAP(id);

    String keyIAP = getKey_Packed(id);
    // When getKey_Packed returns an empty string, no store purchase is started.
    if (!keyIAP.equals("")) {
      getPurchaseManager().purchase(keyIAP);

    }
  }

  @Override
  public void setPurchaseManager(PurchaseManager purchaseManager) {
    super.setPurchaseManager(purchaseManager);
    // The offer type given to the constructor is overwritten here, so every offer registered below
    // is an entitlement.
    offerType = OfferType.ENTITLEMENT;
    this.purchaseManager = purchaseManager;
    PurchaseManagerConfig productRequests = new PurchaseManagerConfig();
    for (String key : listKey_Packed) {
      productRequests.addOffer(new Offer().setType(offerType)
                                      .setIdentifier(key));
    }
    // The final true is gdx-pay's autoFetchInformation flag, which asks the store for offer
    // details during install.
    this.purchaseManager.install(new MyPurchaseObserver(), productRequests, true);
  }
}
