// Stand-in for the licensing library's obfuscator (not served here): nothing is stored to obscure.
package com.google.android.vending.licensing;

public class AESObfuscator {
    public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
    }
}
