// Stand-in for the app store's purchase manager (gdx-pay's store back end), which is not rebuilt here.
// It answers unpaid: nothing is ever purchased, and a restore finds nothing.
package app.store;

import com.badlogic.gdx.pay.Information;
import com.badlogic.gdx.pay.PurchaseManager;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.Transaction;

public class UnpaidPurchaseManager implements PurchaseManager {
    private PurchaseObserver observer;

    public String storeName() {
        return "Unpaid";
    }

    public void install(PurchaseObserver observer, PurchaseManagerConfig config, boolean autoFetchInformation) {
        this.observer = observer;
        observer.handleInstall();
    }

    public boolean installed() {
        return observer != null;
    }

    public void dispose() {
        observer = null;
    }

    public void purchase(String identifier) {
        if (observer != null) observer.handlePurchaseCanceled();
    }

    public void purchaseRestore() {
        if (observer != null) observer.handleRestore(new Transaction[0]);
    }

    public Information getInformation(String identifier) {
        return Information.UNAVAILABLE;
    }
}
