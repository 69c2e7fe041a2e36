// Stand-in for the licensing library's policy (not served here): it holds nothing, as no answer is kept.
package com.google.android.vending.licensing;

import android.content.Context;

public class ServerManagedPolicy {
    public ServerManagedPolicy(Context context, AESObfuscator obfuscator) {
    }
}
