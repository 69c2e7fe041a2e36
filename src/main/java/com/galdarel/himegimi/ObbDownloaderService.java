package com.galdarel.himegimi;

//==============================
// Keys for LVL and IAB
//==============================
/**
 * Holds the app's Base64 public key, which the licence checker and the billing helper are given,
 * and the salt of the licence obfuscator. The key here is a placeholder, never a working key.
 */
public class ObbDownloaderService {
    private static final String BASE64_PUBLIC_KEY = "UExBQ0VIT0xERVI=";
    private static final byte[] SALT = new byte[] {
        1, 43, -12, -1, 54, 98, -100, -12, 43, 2, -8, -4, 9, 5, -106, -108, -33, 45, -1, 84
    };

    public String getPublicKey() {
        return BASE64_PUBLIC_KEY;
    }

    public byte[] getSALT() {
        return SALT;
    }
}
