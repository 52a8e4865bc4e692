/*
 * Holds the store identifiers of two subscription products and a matching preference key name for
 * each.
 */
package CalmeVo.IAP.IAPUtils;

public class IAPUtilsSubs {
  public static final String IAP_SUB1_PACKED = "com.example.sub1";
  public static final String IAP_SUB2_PACKED = "com.example.sub2";

  public static final String PREF_IAP_SUB1_PACKED = "iap_sub1_SampleDev";
  public static final String PREF_IAP_SUB2_PACKED = "iap_sub2_SampleDev";
}
