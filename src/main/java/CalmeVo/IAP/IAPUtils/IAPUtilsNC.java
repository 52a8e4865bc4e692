/*
 * Holds the store identifiers of three one-time products, plus the preference key names that
 * IAPMangerNC lists beside them in the same order.
 */
package CalmeVo.IAP.IAPUtils;

public class IAPUtilsNC {
  public static final String REMOVE_AD_PACKED = "com.example.pack1";
  public static final String REMOVEAD_MONEY_PACKED = "com.example.pack2";
  public static final String ULOCK_SKIN_PACKED = "com.example.pack3";

  public static final String PREF_REMOVE_AD_PACKED = "removedAds_SampleDev";
  public static final String PREF_REMOVEAD_MONEY_PACKED = "removeadmoney_SampleDev";
  public static final String PREF_ULOCK_SKIN_PACKED = "unlockAllSkin_SampleDev";
}
