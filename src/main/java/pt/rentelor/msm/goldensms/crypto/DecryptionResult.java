/*
 * Holds what a decryption step returns: the recovered message text and the key to use for the next
 * step.
 */
package pt.rentelor.msm.goldensms.crypto;

public class DecryptionResult {
    
    public byte[] nextKey;
    public String message;

    public DecryptionResult(String message, byte[] nextKey) {
        this.nextKey = nextKey;
        this.message = message;
    }
    
}
