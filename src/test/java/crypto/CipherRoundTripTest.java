/*
 * Generates a 1024-bit RSA pair. It encrypts a sample record with AesCipher under a 16-character
 * key, and encrypts that key with RsaCipher under the public key. It then opens the key with the
 * private key and the record with the opened key. Both must come back unchanged. Keys pass between
 * the ciphers as single-line Base64 of their encoded forms.
 */
package crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.util.Base64;

import java.security.KeyPair;
import java.security.KeyPairGenerator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The upload's encryption: values under a fresh AES key, that key under the server's RSA key. */
@RunWith(RobolectricTestRunner.class)
public class CipherRoundTripTest {
    @Test
    public void aesKeyWrappedWithRsaOpensTheValues() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        // getEncoded gives X.509 bytes for the public key and PKCS#8 bytes for the private one.
        // NO_WRAP keeps the Base64 on one line.
        String publicKey = Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP);
        String privateKey = Base64.encodeToString(pair.getPrivate().getEncoded(), Base64.NO_WRAP);

        // The key is 16 ASCII characters, which is 16 bytes.
        String aesKey = "0123456789abcdef";
        // The record mixes ASCII and Chinese characters, so the round trip covers multibyte text.
        String record = "20260101120000000|ERROR||id|崩溃 trace";
        String cipherText = AesCipher.getInstance().encryptString(record, aesKey);
        String keyData = RsaCipher.getInstance().encryptString(aesKey, publicKey);
        assertNotEquals(record, cipherText);

        // The key is opened first because the values can only be decrypted with the AES key
        // recovered here.
        String openedKey = RsaCipher.getInstance().decryptString(keyData, privateKey);
        assertEquals(aesKey, openedKey);
        assertEquals(record, AesCipher.getInstance().decryptString(cipherText, openedKey));
    }
}
