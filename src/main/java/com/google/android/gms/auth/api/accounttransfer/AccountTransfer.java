/*
 * Holds the static client key and builder for the account transfer client, and builds an Api from
 * them once, when the class is first initialized.
 */
package com.google.android.gms.auth.api.accounttransfer;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.internal.auth.zzt;
import com.google.android.gms.internal.auth.zzu;

import internal.play.services.auth.api.accounttransfer.client.AccountTransferClientBuilder;

public final class AccountTransfer {

    // Key identifying the account transfer client connection.
    public static final Api.ClientKey<zzu> a =
            new Api.ClientKey<zzu>();

    // Builder that creates the account transfer client.
    public static final Api.AbstractClientBuilder<zzu, zzn> b =
            new AccountTransferClientBuilder();

    static {
        // Static initializers run in source order, so a and b are already set when this Api is
        // built from its name, the builder and the key.
        new Api<zzn>("AccountTransfer.ACCOUNT_TRANSFER_API", b,
                a);
        new zzt();
        new zzt();
    }
}
