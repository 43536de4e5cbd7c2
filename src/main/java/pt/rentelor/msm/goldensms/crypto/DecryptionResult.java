package pt.rentelor.msm.goldensms.crypto;

public class DecryptionResult {
    
    public byte[] data;
    public String message;

    public DecryptionResult(String message, byte[] data) {
        this.data = data;
        this.message = message;
    }
    
}
