/*
 * Receives gdx-pay store callbacks, logs each one, and passes purchased and restored transactions
 * to IAPController.instance.handlePurchase. Purchase results and purchase errors are moved onto
 * the libGDX application thread with Gdx.app.postRunnable before the controller is touched.
 * Restore results call the controller directly on the thread that delivers the callback. An
 * ItemAlreadyOwnedException from a purchase becomes a restore request, and its transactions come
 * back through handleRestore.
 */
package CalmeVo.IAP;

import CalmeVo.GDX;

import app.ads.MainGame;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.pay.ItemAlreadyOwnedException;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.Transaction;

public class MyPurchaseObserver implements PurchaseObserver {
  @Override
  public void handleInstall() {
  }

  @Override
  public void handleInstallError(Throwable e) {
    GDX.Show("handleInstallError :", e.getLocalizedMessage());
  }

  @Override
  public void handlePurchase(final Transaction transaction) {
    MainGame.platform.log("handlePurchase");
    GDX.Show("handlePurchase :", "SampleDev");

    Gdx.app.postRunnable(new Runnable() {
      @Override
      public void run() {
        GDX.Show("handlePurchaseKey :", transaction.getIdentifier() + "  " + transaction.isPurchased());
        // Only transactions that the store reports as purchased reach the controller; the others
        // are only logged.
        if (transaction.isPurchased()) {
          IAPController.instance.handlePurchase(transaction);
        }
      }
    });
  }

  @Override
  public void handlePurchaseCanceled() {
    GDX.Show("handlePurchaseCanceled :", "SampleDev");
    MainGame.platform.log("handlePurchaseCanceled");
  }

  @Override
  public void handlePurchaseError(final Throwable error) {
    MainGame.platform.log("handlePurchaseError");
    GDX.Show("handlePurchaseError :", error.getLocalizedMessage());

    Gdx.app.postRunnable(new Runnable() {
      @Override
      public void run() {
        // this error type triggers a restore of earlier purchases
        if (error instanceof ItemAlreadyOwnedException) {
          IAPController.instance.purchaseRestore();
        }
      }
    });
  }

  @Override
  public void handleRestore(Transaction[] transactions) {
    MainGame.platform.log("handleRestore");
    GDX.Show("handleRestore :", transactions.length + "  " + transactions);

    // Restored transactions are forwarded without the isPurchased check that handlePurchase
    // applies.
    for (Transaction transaction : transactions) {
      GDX.Show("handleRestoreCheck :", transaction.getIdentifier() + "  " + transaction.getRequestId() + "  " + transaction.getOrderId());
      IAPController.instance.handlePurchase(transaction);
    }
  }

  @Override
  public void handleRestoreError(Throwable e) {
    MainGame.platform.log("handleRestoreError");
    GDX.Show("handleRestoreError :", "SampleDev");
  }
}
