/*
 * Holds what an encryption step returns: the ciphertext bytes and the key to use for the next
 * step.
 */
package pt.rentelor.msm.goldensms.crypto;

public class EncryptionResult {
    
    public byte[] nextKey;
    public byte[] ciphertext;

    public EncryptionResult(byte[] nextKey, byte[] ciphertext) {
        this.nextKey = nextKey;
        this.ciphertext = ciphertext;
    }
    
}
