package pt.rentelor.msm.goldensms.crypto;

public class EncryptionResult {
    
    public byte[] ciphertext;
    public byte[] iv;

    public EncryptionResult(byte[] ciphertext, byte[] iv) {
        this.ciphertext = ciphertext;
        this.iv = iv;
    }
    
}
