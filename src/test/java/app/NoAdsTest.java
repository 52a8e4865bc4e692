/*
 * Buys the remove-ads pack from the main menu twice. With the store the game already holds, the
 * next check finds nothing granted: the remove-ads flag and its preference stay false, money stays
 * 0 and the button stays visible. PayingStore is then put in as the purchase manager, and the same
 * tap must lead to the store's purchase, which calls the observer at once. Half a second later the
 * preference and flag are set, the button is hidden and the shop's pack1 is dismissed.
 */
package app;

import static app.GameHarness.after;
import static app.GameHarness.tap;
import static app.GameHarness.when;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Date;

import org.junit.Test;

import com.badlogic.gdx.pay.Information;
import com.badlogic.gdx.pay.PurchaseManager;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.Transaction;

import CalmeVo.GDX;
import CalmeVo.IAP.IAPController;
import app.achieve.MainMenu;
import app.achieve.ShopScreen;
import app.ads.MainGame;
import game.GameManager;

/**
 * The no-ads button buys the remove-ads pack. The desktop store answers unpaid and nothing
 * is granted; a paid purchase reaches the game only through the store's observer, and removes ads.
 */
public class NoAdsTest {
    @Test
    public void unpaidGrantsNothingAndAPaidPurchaseRemovesAds() {
        GameHarness.play(when("main menu", ShopTest::menuUp, () -> {
            assertTrue(MainMenu.instance.noAdsGroup.isVisible());
            tap(MainMenu.instance.noAdsGroup);
            // Clicks the shop's pack2 directly as well, so this path too must have granted nothing
            // by the next step.
            ShopScreen.instance.findIapPack("com.example.pack2").handleClick();
        }), after(0.5f, () -> {
            assertFalse(IAPController.instance.isRemovedAd());
            assertFalse(GDX.GetPrefBoolean("removedAds_SampleDev", false));
            assertEquals(0, GameManager.instance.getMoney());
            assertTrue(MainMenu.instance.noAdsGroup.isVisible());
            // From here purchases go to PayingStore, which pays for every purchase.
            MainGame.iapController.iapMangerNC.setPurchaseManager(new PayingStore());
            tap(MainMenu.instance.noAdsGroup);
        }), after(0.5f, () -> {
            assertTrue(GDX.GetPrefBoolean("removedAds_SampleDev", false));
            assertTrue(IAPController.instance.isRemovedAd());
            assertFalse(MainMenu.instance.noAdsGroup.isVisible());
            // A paid purchase also marks the shop's pack1 as dismissed.
            assertTrue(ShopScreen.instance.findIapPack("com.example.pack1").dismissed);
        }));
    }

    /** A test store that is paid for every purchase: it hands the observer a purchased Transaction, and restores them. */
    public static class PayingStore implements PurchaseManager {
        /**
         * Set by install, cleared by dispose; purchase and purchaseRestore call it without a
         * check, so install must come before them.
         */
        PurchaseObserver observer;
        /**
         * Keeps every purchase in order, so a restore hands all of them back; buying one id twice
         * lists it twice.
         */
        final ArrayList<Transaction> bought = new ArrayList<Transaction>();

        public String storeName() { return "Paying"; }
        public void install(PurchaseObserver observer, PurchaseManagerConfig config, boolean autoFetchInformation) { this.observer = observer; }
        public boolean installed() { return observer != null; }
        public void dispose() { observer = null; }
        public void purchaseRestore() { observer.handleRestore(bought.toArray(new Transaction[0])); }
        /**
         * No product information is given for any identifier.
         */
        public Information getInformation(String identifier) { return Information.UNAVAILABLE; }

        /**
         * Builds a transaction from the id, the store name and the current time, records it, then
         * hands it to the observer at once, with no pending or failed answer.
         */
        public void purchase(String identifier) {
            Transaction transaction = new Transaction();
            transaction.setIdentifier(identifier);
            transaction.setStoreName(storeName());
            transaction.setPurchaseTime(new Date());
            bought.add(transaction);
            observer.handlePurchase(transaction);
        }
    }
}
