package CalmeVo.IAP;

import CalmeVo.GDX;

import app.ads.MainGame;

import l.d.b.i_2;
import l.d.b.a0.g_2;
import l.d.b.a0.l_2;
import l.d.b.a0.m_2;

/**
 * Receives purchase and restore callbacks and hands accepted transactions to IAPController.
 */
public class MyPurchaseObserver implements l_2 {
  @Override
  public void handleInstall() {
  }

  @Override
  public void handleInstallError(Throwable e) {
    GDX.Show("handleInstallError :", e.getLocalizedMessage());
  }

  @Override
  public void handlePurchase(final m_2 transaction) {
    MainGame.platform.log("handlePurchase");
    GDX.Show("handlePurchase :", "SampleDev");

    // The check and hand-off run in a Runnable given to i_2.a.m rather than directly in this
    // callback. Only transactions whose d() returns true reach the controller.
    i_2.a.m(new Runnable() {
      @Override
      public void run() {
        GDX.Show("handlePurchaseKey :", transaction.a() + "  " + transaction.d());
        if (transaction.d()) {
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

    i_2.a.m(new Runnable() {
      @Override
      public void run() {
        // this error type triggers a restore of earlier purchases
        if (error instanceof g_2) {
          IAPController.instance.purchaseRestore();
        }
      }
    });
  }

  @Override
  public void handleRestore(m_2[] transactions) {
    MainGame.platform.log("handleRestore");
    GDX.Show("handleRestore :", transactions.length + "  " + transactions);

    // Restored transactions go to the controller without the d() check that new purchases pass.
    for (m_2 transaction : transactions) {
      GDX.Show("handleRestoreCheck :", transaction.a() + "  " + transaction.d() + "  " + transaction.b());
      IAPController.instance.handlePurchase(transaction);
    }
  }

  @Override
  public void handleRestoreError(Throwable e) {
    MainGame.platform.log("handleRestoreError");
    GDX.Show("handleRestoreError :", "SampleDev");
  }
}
