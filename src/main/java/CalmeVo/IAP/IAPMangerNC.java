package CalmeVo.IAP;

import CalmeVo.IAP.IAPUtils.IAPUtilsNC;

import l.d.b.a0.h_2;
import l.d.b.a0.i_2;
import l.d.b.a0.j_2;
import l.d.b.a0.k_2;

public class IAPMangerNC extends IAPManager {

  public IAPMangerNC(int id, i_2 offerType) {
    super(id, offerType);

    // The two arrays are parallel: the product key at each index pairs with the preference name at
    // the same index, so both must keep the same order.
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
    if (!keyIAP.equals("")) {
      getPurchaseManager().a(keyIAP);

    }
  }

  @Override
  public void setPurchaseManager(j_2 purchaseManager) {
    super.setPurchaseManager(purchaseManager);
    // Every product is requested with this one offer type, which is set before the request list is
    // built.
    offerType = i_2.ENTITLEMENT;
    this.purchaseManager = purchaseManager;
    k_2 productRequests = new k_2();
    for (String key : listKey_Packed) {
      productRequests.a(new h_2().e(offerType)
                                      .d(key));
    }
    this.purchaseManager.b(new MyPurchaseObserver(), productRequests, true);
  }
}
