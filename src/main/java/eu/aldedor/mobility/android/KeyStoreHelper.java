package eu.aldedor.mobility.android;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import eu.aldedor.mobility.android.util.Logger;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.RSAKeyGenParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * This class wraps the KeyStore provider in android and provides facilities to encrypt and decrypt
 * data using any key created by this class.
 */
public class KeyStoreHelper {

    private static final String ANDROID_KEY_STORE = "AndroidKeyStore";

    /**
     * Creates an RSA cipher without block mode and with PKCS1 padding.
     */
    private static Cipher createCipher() throws NoSuchPaddingException, NoSuchAlgorithmException {
        // Resolves to "RSA/NONE/PKCS1Padding". The padding must stay among those the key was
        // generated with, or the Android keystore refuses to initialise the cipher.
        return Cipher.getInstance(String.format("%s/%s/%s", KeyProperties.KEY_ALGORITHM_RSA, "NONE", KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1));
    }

    /**
     * Uses a public RSA key to encrypt a string generated based on the provided data. The output
     * will be base64 encoded.
     *
     * @throws {@link RuntimeException} when encryption fails for some reason.
     */
    public static <T> String encrypt(String keyAlias, T data) {
        try {
            // get a public key either from the keystore
            PublicKey publicKey = null;
            // On API 28 and later the key comes from the alias certificate. A missing alias or a
            // load failure is only logged and leaves publicKey null, so the failure shows at
            // cipher.init.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
                try {
                    KeyStore ks = KeyStore.getInstance(ANDROID_KEY_STORE);
                    ks.load(null);
                    PublicKey old = ks.getCertificate(keyAlias).getPublicKey();
                    if(old != null)
                        publicKey = old;
                } catch (Exception e) {
                    Logger.log("KeyStoreHelper",e.getMessage());
                }

            } else {
                // or from a keystore entry
                KeyStore.PrivateKeyEntry keyEntry = getPrivateKeyEntry(keyAlias);
                // getPrivateKeyEntry returns null for an absent alias, so this line throws and
                // encrypt wraps the error in a RuntimeException.
                publicKey = keyEntry.getCertificate().getPublicKey();
            }

            Cipher cipher = createCipher();
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);

            // The bytes use the platform default charset, and so does the String built in decrypt;
            // both sides must agree. A 2048-bit key with PKCS#1 v1.5 padding accepts at most 256 -
            // 11 = 245 bytes (117 bytes for older 1024-bit aliases), so longer data.toString()
            // output cannot be encrypted.
            byte[] cipherText = cipher.doFinal(data.toString().getBytes());
            // A 256-byte ciphertext becomes 344 Base64 characters on a single line.
            return Base64.encodeToString(cipherText, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Decrypts the passed data using an RSA private key from the Keystore if possible. Throws an
     * exception in any error case.
     *
     * @throws {@link InvalidKeyException}
     * @throws {@link IllegalBlockSizeException}
     * @throws {@link BadPaddingException}
     */
    public static String decrypt(String keyAlias, String encryptedData) throws NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException, InvalidKeyException, NoSuchAlgorithmException, IllegalArgumentException {
        // get a private key either from the keystore
        PrivateKey privateKey = null;
        // Unlike encrypt, failures here propagate as the declared checked exceptions. A failed key
        // lookup is only logged and leaves privateKey null.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            try {
                KeyStore ks = KeyStore.getInstance(ANDROID_KEY_STORE);
                ks.load(null);
                PrivateKey old = (PrivateKey) ks.getKey(keyAlias, null);
                ks.getCertificate(keyAlias).getPublicKey();
                if(old != null)
                    privateKey = old;
            } catch (Exception e) {
                Logger.log("KeyStoreHelper",e.getMessage());
            }

        } else {
            // or from a keystore entry
            KeyStore.PrivateKeyEntry keyEntry = getPrivateKeyEntry(keyAlias);
            // The alias must exist here, because a null entry makes this line throw.
            privateKey = keyEntry.getPrivateKey();
        }

        Cipher cipher = createCipher();
        cipher.init(Cipher.DECRYPT_MODE, privateKey);

        // Must use the same flag as encrypt. Malformed Base64 raises IllegalArgumentException.
        byte[] cipherText = Base64.decode(encryptedData, Base64.NO_WRAP);
        byte[] text = cipher.doFinal(cipherText);

        return new String(text);
    }

    /**
     * Generates a private RSA key that will be kept in the Android Keystore, unless a key with the
     * given alias already exists.
     *
     * @throws {@link InvalidAlgorithmParameterException}
     * @throws {@link NoSuchProviderException}
     * @throws {@link NoSuchAlgorithmException}
     */
    public static void generateKeyIfAbsent(Context context, String keyAlias) throws NoSuchProviderException, NoSuchAlgorithmException, InvalidAlgorithmParameterException {
        // check if key already exists
        boolean containsKey = false;

        try {
            KeyStore ks = KeyStore.getInstance(ANDROID_KEY_STORE);
            ks.load(null);
            containsKey = ks.containsAlias(keyAlias);
        } catch (Exception e) {
            Logger.log("KeyStoreHelper",e.getMessage());
        }

        // An existing alias is never replaced, so changes to the key spec affect only newly
        // created aliases. If the keystore cannot be read, containsKey stays false and generation
        // is attempted anyway.
        if (!containsKey) {
            try {
                generateKeyUsingKeyGenParameterSpec(keyAlias);
            } catch (NoSuchProviderException | NoSuchAlgorithmException | InvalidAlgorithmParameterException e) {
                // Generation failures reach the caller wrapped in RuntimeException.
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Generates a private RSA key that will be kept in the Android Keystore. This method
     * requires Android M or later.
     *
     * @throws {@link NoSuchProviderException}
     * @throws {@link NoSuchAlgorithmException}
     */
    @TargetApi(Build.VERSION_CODES.M)
    private static void generateKeyUsingKeyGenParameterSpec(String keyAlias) throws InvalidAlgorithmParameterException,
            NoSuchAlgorithmException, NoSuchProviderException {

        // creates a builder for key alias with encrypt and decrypt purposes
        KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(keyAlias,
                KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT);

        // The 2048-bit size with public exponent F4 (65537) sets the 245-byte plaintext limit seen
        // in encrypt. The PKCS1 padding here must match createCipher.
        KeyGenParameterSpec spec = builder
                .setAlgorithmParameterSpec(new RSAKeyGenParameterSpec(2048, RSAKeyGenParameterSpec.F4))
                .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
                .setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA384, KeyProperties.DIGEST_SHA512)
                .setUserAuthenticationRequired(false)
                .build();

        KeyPairGenerator generator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, "AndroidKeyStore");
        generator.initialize(spec);
        generator.generateKeyPair();
    }

    /**
     * Gets a private key entry from the Android KeyStore, or null if it is absent or cannot be read.
     */
    private static KeyStore.PrivateKeyEntry getPrivateKeyEntry(String keyAlias) {
        try {
            KeyStore keyStore = KeyStore.getInstance(ANDROID_KEY_STORE);
            keyStore.load(null);

            KeyStore.Entry entry = keyStore.getEntry(keyAlias, null);
            if (entry == null) {
                return null;
            }

            if (!(entry instanceof KeyStore.PrivateKeyEntry)) {
                return null;
            }

            return (KeyStore.PrivateKeyEntry) entry;
        } catch (Exception e) {
            Logger.log("KeyStoreHelper",e.getMessage());
        }
        return null;
    }
}
