/*
 * Stand-in for the phone's Android Keystore under Robolectric, which has none: a provider named
 * "AndroidKeyStore" with an in-memory KeyStore and an AES KeyGenerator that reads the alias and key
 * size of android.security.keystore.KeyGenParameterSpec. Sesi (EncryptedSharedPreferences) and
 * SidikJari use it as they would the phone's. Installed by the tests and the start, removed after.
 */
package tiruan;

import android.security.keystore.KeyGenParameterSpec;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Registers a provider named AndroidKeyStore whose KeyStore and AES KeyGenerator share one static
 * in-memory alias map, so a key generated under an alias is then found through KeyStore; pasang
 * puts it first with no keys and lepas removes it and clears them.
 */
public final class KeystoreTiruan extends Provider {
    private static final Map<String, Key> KUNCI = new ConcurrentHashMap<>();

    private KeystoreTiruan() {
        super("AndroidKeyStore", "1.0", "Keystore tiruan untuk Robolectric");
        putService(new Service(this, "KeyStore", "AndroidKeyStore", Toko.class.getName(), null, null) {
            @Override public Object newInstance(Object p) { return new Toko(); }
        });
        putService(new Service(this, "KeyGenerator", "AES", Pembuat.class.getName(), null, null) {
            @Override public Object newInstance(Object p) { return new Pembuat(); }
        });
    }

    /** Puts the provider first in the JVM's list, with no keys. */
    public static void pasang() {
        lepas();
        Security.insertProviderAt(new KeystoreTiruan(), 1);
    }

    public static void lepas() {
        Security.removeProvider("AndroidKeyStore");
        KUNCI.clear();
    }

    public static final class Toko extends KeyStoreSpi {
        @Override public Key engineGetKey(String alias, char[] password) { return KUNCI.get(alias); }
        @Override public Certificate[] engineGetCertificateChain(String alias) { return null; }
        @Override public Certificate engineGetCertificate(String alias) { return null; }
        /**
         * Always the current time, unlike the phone's keystore, which gives the time the entry was
         * made.
         */
        @Override public Date engineGetCreationDate(String alias) { return new Date(); }
        @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) { KUNCI.put(alias, key); }
        @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) { throw new UnsupportedOperationException(); }
        @Override public void engineSetCertificateEntry(String alias, Certificate cert) { throw new UnsupportedOperationException(); }
        @Override public void engineDeleteEntry(String alias) { KUNCI.remove(alias); }
        @Override public Enumeration<String> engineAliases() { return Collections.enumeration(KUNCI.keySet()); }
        @Override public boolean engineContainsAlias(String alias) { return KUNCI.containsKey(alias); }
        @Override public int engineSize() { return KUNCI.size(); }
        @Override public boolean engineIsKeyEntry(String alias) { return KUNCI.containsKey(alias); }
        @Override public boolean engineIsCertificateEntry(String alias) { return false; }
        @Override public String engineGetCertificateAlias(Certificate cert) { return null; }
        @Override public void engineStore(OutputStream stream, char[] password) { }
        @Override public void engineLoad(InputStream stream, char[] password) { }
        @Override public KeyStore.Entry engineGetEntry(String alias, KeyStore.ProtectionParameter p) {
            Key k = KUNCI.get(alias);
            return k instanceof SecretKey ? new KeyStore.SecretKeyEntry((SecretKey) k) : null;
        }
    }

    public static final class Pembuat extends KeyGeneratorSpi {
        private String alias;
        private int ukuran = 256;
        private SecureRandom acak = new SecureRandom();

        @Override protected void engineInit(SecureRandom random) { }
        @Override protected void engineInit(int keysize, SecureRandom random) { ukuran = keysize; }
        @Override protected void engineInit(AlgorithmParameterSpec spec, SecureRandom random) {
            KeyGenParameterSpec s = (KeyGenParameterSpec) spec;
            alias = s.getKeystoreAlias();
            if (s.getKeySize() > 0) ukuran = s.getKeySize();
        }
        @Override protected SecretKey engineGenerateKey() {
            byte[] isi = new byte[ukuran / 8];
            acak.nextBytes(isi);
            // The key bytes stay in memory and getEncoded returns them, unlike Android Keystore
            // keys, which cannot be exported.
            SecretKey k = new SecretKeySpec(isi, "AES");
            if (alias != null) KUNCI.put(alias, k);
            return k;
        }
    }
}
