/*
 * Pairs a product identifier with the Transaction received for it. IAPManager stores these in a
 * map under that same identifier, one entry per identifier.
 */
package CalmeVo.IAP;

import com.badlogic.gdx.pay.Transaction;

public class IAPData {
    private String key_packed = "";
    private Transaction transaction = null;

    public IAPData(String key_packed, Transaction transaction) {
        this.key_packed = key_packed;
        this.transaction = transaction;
    }

    public String getKey_packed() {
        return key_packed;
    }

    public Transaction getTransaction() {
        return transaction;
    }

    public void setKey_packed(String key_packed) {
        this.key_packed = key_packed;
    }

    public void setTransaction(Transaction transaction) {
        this.transaction = transaction;
    }
}
