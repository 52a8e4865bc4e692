/*
 * Subscription manager that lists two products, with their preference keys at matching positions.
 */
package CalmeVo.IAP;

import CalmeVo.GDX;

import com.badlogic.gdx.pay.Offer;
import com.badlogic.gdx.pay.OfferType;
import com.badlogic.gdx.pay.PurchaseManager;
import com.badlogic.gdx.pay.PurchaseManagerConfig;

public class IAPManagerSub extends IAPManager {
    public IAPManagerSub(int typeIap, OfferType offerType) {
        super(typeIap, offerType);
        this.listKey_Packed = new String[]{"com.example.sub1",
            "com.example.sub2"
        };
        this.listPref_Packed = new String[]{
            "iap_sub1_Sample",
            "iap_sub2_Sample"
        };
    }

    @Override
    public void purchase_IAP(int index) {
        super.purchase_IAP(index);
        String id_Item = getKey_Packed(index);
        GDX.Show("Purchase :", offerType + " >> " + index + " >> " + id_Item);
        // An out-of-range index gives an empty identifier and starts no purchase, and a valid
        // index needs setPurchaseManager to have run first.
        if (!id_Item.equals("")) getPurchaseManager().purchase(id_Item);
    }

    @Override
    public void setPurchaseManager(PurchaseManager purchaseManager) {
        super.setPurchaseManager(purchaseManager);
        // The offer type is forced to SUBSCRIPTION whatever the constructor received.
        offerType = OfferType.SUBSCRIPTION;
        this.purchaseManager = purchaseManager;
        PurchaseManagerConfig information = new PurchaseManagerConfig();
        for (int i = 0; i < listKey_Packed.length; i++) {
            information.addOffer(new Offer()
                .setType(offerType)
                .setIdentifier(listKey_Packed[i])
            );
        }
        // Installs with every listed product as a subscription offer. The final true asks the
        // manager to fetch product information at once, which getInformation_Packed reads later.
        this.purchaseManager.install(new MyPurchaseObserver(), information, true);
    }
}
