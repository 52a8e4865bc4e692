/*
 * Base for a purchase manager that keeps one boolean preference per product. Subclasses fill
 * listKey_Packed with product identifiers and listPref_Packed with preference keys at the same
 * positions, and each product is addressed by a 1-based index into both. Received transactions
 * collect in listIAPData. handlePurchaseOpen then clears the flags of products with no
 * transaction, sets the flags of those that have one and announces those to the shop screen. A
 * subclass must supply the PurchaseManager before any purchase or product lookup.
 */
package CalmeVo.IAP;

import CalmeVo.GDX;

import game.prefs.Prefs;

import app.achieve.ShopScreen;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import com.badlogic.gdx.pay.Information;
import com.badlogic.gdx.pay.OfferType;
import com.badlogic.gdx.pay.PurchaseManager;
import com.badlogic.gdx.pay.Transaction;

public abstract class IAPManager {

    public int type_IAP = 0;
    public OfferType offerType;
    public PurchaseManager purchaseManager;
    public String[] listPref_Packed, listKey_Packed;

    /**
     * Transactions by product identifier; only the first transaction for an identifier is kept.
     */
    public HashMap<String, IAPData> listIAPData;

    public void handlePurchaseOpen(boolean isNetWork) {
        for (int i = 0; i < listKey_Packed.length; i++) {
            String key_packed = listKey_Packed[i];

            boolean isPackActive = getPref_Packed(getIndex_KeyPacked(key_packed));

            // With a network, a product marked active that has no recorded transaction loses its
            // flag. For subscriptions, the string preference named Subs plus the product's
            // position is also emptied.
            if (isPackActive && isNetWork && (listIAPData.size() == 0 || !listIAPData.containsKey(key_packed))) {
                GDX.Show("refun :", key_packed + "  " + isPackActive);
                if (this.offerType.equals(OfferType.SUBSCRIPTION)) {
                    Prefs.instance.putString("Subs" + (i + 1),
                        "");
                }
                setPref_PackedByKey(key_packed, false);
            }

        }
        handlePurchaseNetWork();
    }
    private void handlePurchaseNetWork() {

        for (int i = 0; i < listKey_Packed.length; i++) {
            String key_packed = listKey_Packed[i];

            boolean isPackActive = getPref_Packed(getIndex_KeyPacked(key_packed));
            IAPData iapData = listIAPData.get(key_packed);
            if (listIAPData.containsKey(key_packed) && iapData != null) {
                if (!isPackActive)
                    setPref_PackedByKey(key_packed, true);
            }
            GDX.Show("handlePurchaseNetWork :", key_packed + "  " + isPackActive + "  " + listIAPData.containsKey(key_packed));

            // Reread after the grant above, so a product first flagged in this pass is announced
            // in the same pass.
            boolean isPackActive1 = getPref_Packed(getIndex_KeyPacked(key_packed));
            GDX.Show("handlePurchaseNetWork2:", isPackActive1);
            if (isPackActive1 && iapData != null) {
                purchasePacked_Success(key_packed, iapData);
            }
        }
    }

    public void purchasePacked_Start(Transaction transaction) {
        int index_Packed = getIndex_KeyPacked(transaction.getIdentifier());
        GDX.Show("purchasePacked_Start :", transaction.getIdentifier() + "  " + index_Packed);
        // Identifiers this manager does not list are ignored, which lets the controller offer the
        // same transaction to both managers.
        if (index_Packed > 0) {
            addIAPData(transaction);
        }
    }

    public void purchasePacked_Success(String key_packed, IAPData iapData) {
        int index_Packed = getIndex_KeyPacked(key_packed);
        if (index_Packed > 0) {
            ShopScreen.instance.onPurchaseSuccess(key_packed, index_Packed, this, iapData);
        }
    }

    public void checkPurchasePacked(Transaction transaction) {
        GDX.Show("checkPurchasePacked :", transaction.getIdentifier());
        String idItem = transaction.getIdentifier();
        // Records the transaction without checking the list, but the success path below still
        // requires the identifier to be one of this manager's. A duplicate keeps the first
        // recorded entry.
        addIAPData(transaction);
        purchasePacked_Success(idItem, listIAPData.get(idItem));
    }

    public IAPManager(int type_IAP, OfferType offerType) {
        this.type_IAP = type_IAP;
        this.offerType = offerType;
        listIAPData = new HashMap<>();
    }

    public void addIAPData(Transaction transaction) {
        if (transaction == null) return;
        if (!listIAPData.containsKey(transaction.getIdentifier())) {
            IAPData iapData = new IAPData(transaction.getIdentifier(), transaction);
            listIAPData.put(transaction.getIdentifier(), iapData);
        }
    }

    /**
     * Returns the 1-based position of the last matching identifier, or -1 when none matches; with
     * keys {a, b}, b gives 2.
     */
    public int getIndex_KeyPacked(String keyItem) {
        int index = -1;
        for (int i = 0; i < listKey_Packed.length; i++) {
            if (listKey_Packed[i].equals(keyItem)) {
                index = i + 1;
            }
        }
        return index;
    }

    /**
     * Inverse of getIndex_KeyPacked: index 1 gives the first key, and out-of-range values give an
     * empty string.
     */
    public String getKey_Packed(int Index_Packed) {
        String key_Packed = "";
        if (Index_Packed > 0 && listKey_Packed.length != 0 && Index_Packed <= listKey_Packed.length) {
            key_Packed = listKey_Packed[Index_Packed - 1];
        }
        return key_Packed;
    }


    public boolean checkPacked_Available(String key_packed) {
        Information information = purchaseManager.getInformation(key_packed);
        return information != null && !information.equals(Information.UNAVAILABLE);
    }

    public Information getInformation_Packed(String key_packed) {
        Information information = purchaseManager.getInformation(key_packed);
        // Maps a missing or UNAVAILABLE listing to null.
        return information == null || information.equals(Information.UNAVAILABLE) ? null : information;
    }

    public PurchaseManager getPurchaseManager() {
        return purchaseManager;
    }

    public void setPurchaseManager(PurchaseManager purchaseManager) {
    }


    /**
     * Index_Packed must lie in 1..listPref_Packed.length. Callers take it from getIndex_KeyPacked,
     * so both arrays must have the same length.
     */
    private void setPref_Packed(int Index_Packed, boolean value) {
        String key_index = listPref_Packed[Index_Packed - 1];
        GDX.Show("setPref_Packed :", offerType + "  " + key_index + "  " + value);
        GDX.SetPrefBoolean(key_index, value);
    }


    /**
     * Steps the purchase date forward one period at a time until it is no longer before now, then
     * logs the result. A weekly purchase made ten days ago steps to three days ago, then to four
     * days ahead. The date is reparsed from its string form, which drops sub-second precision.
     */
    public void getSubscriptionRenewingDate3(Date purchaseDate, String period) {
        GDX.Show("RenewingDate3 :", purchaseDate);
        Date date = new Date(String.valueOf(purchaseDate));

        Calendar cal = Calendar.getInstance();
        cal.setTime(date);

        Date dateTimeNow = new Date();
        while (cal.getTime().before(dateTimeNow)) {
            switch (period) {
                case IAPController.PERIOD_SUB_1:
                    cal.add(Calendar.HOUR, 7 * 24); // add 1 week to purchase date
                    break;
                case IAPController.PERIOD_SUB_2:
                    cal.add(Calendar.MONTH, 1); // add 1 month to purchase date
                    break;

                case "P3M":
                    cal.add(Calendar.MONTH, 3); // add 3 month to purchase date
                    break;

                case "P6M":
                    cal.add(Calendar.MONTH, 6); // add 6 month to purchase date
                    break;

                case "P1Y":
                    cal.add(Calendar.YEAR, 1); // add 1 year to purchase date
                    break;
            }
        }
        String datePeriod = String.valueOf(cal.getTime());
        GDX.Show("DatePeriod :", datePeriod + " >> " + purchaseDate);
    }

    public void purchase_IAP(int index) {

    }

    public void purchaseRestore() {
        purchase_Restore();
    }

    /**
     * Reads the flag of the product at the 1-based index; out-of-range indexes and unset
     * preferences read as false.
     */
    public boolean getPref_Packed(int Index_Packed) {
        GDX.Show("getPref_Packed:", Index_Packed + "  " + listPref_Packed.length);
        if (Index_Packed > 0 && listPref_Packed.length != 0 && Index_Packed <= listPref_Packed.length) {
            GDX.Show("getPref_Packed :", offerType + "  " + listPref_Packed[Index_Packed - 1] + "  " + GDX.GetPrefBoolean(listPref_Packed[Index_Packed - 1], false));
            return GDX.GetPrefBoolean(listPref_Packed[Index_Packed - 1], false);
        }
        return false;
    }

    public void setPref_PackedByKey(String keyItem, boolean value) {
        int index_packed = getIndex_KeyPacked(keyItem);
        GDX.Show("Pref_PackedByKey :", keyItem + "  " + index_packed);
        if (index_packed > 0) {
            setPref_Packed(index_packed, value);
        }
    }


    public void dispose() {
        if (purchaseManager != null) purchaseManager.dispose();
    }

    private void purchase_Restore() {
        if (purchaseManager != null) purchaseManager.purchaseRestore();
    }

    /**
     * True once a PurchaseManager has been assigned; restore and dispose do nothing before then.
     */
    public boolean available() {
        return purchaseManager != null;
    }
}
