package unnamed;

/**
 * Check the device capabilities (JSR's, Video Capture)
 */
public final class CapabilityChecker {

    /**
     * Required properties.
     */
    private static final String[] REQUIRED_PROPERTIES = {
        "microedition.pim.version",
        "microedition.io.file.FileConnection.version",
        "wireless.messaging.sms.smsc",
        "microedition.media.version",
        "supports.video.capture"
    };

    /**
     * Private constructor. Should never be called.
     */
    private CapabilityChecker() {
        
    }
    
    /**
     * Returns whether the given system property is available.
     *
     * @param prop required system property.
     * @return whether the given system property is available.
     */
    private static boolean hasProperty(String prop) {
        // Only the presence of the property is checked; its value, even an empty one, is ignored.
        if (System.getProperty(prop) != null) {
            return true;
        }
        return false;
    }

    /**
     * Returns whether JSR-75 is supported.
     *
     * @return whether JSR-75 is supported.
     */
    private static boolean hasPimApi() {
        // The helpers read REQUIRED_PROPERTIES by position; this one reads 0 and 1, PIM and
        // FileConnection. Reordering that array changes which property each helper checks.
        return hasProperty(REQUIRED_PROPERTIES[0]) && hasProperty(REQUIRED_PROPERTIES[1]);
    }

    /**
     * Returns whether JSR-82 is supported.
     *
     * @return whether JSR-82 is supported.
     */
    private static boolean hasBluetoothApi() {
        try {
            // Bluetooth support is detected by looking up a class, not by a property.
            Class.forName("javax.bluetooth.DiscoveryAgent");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * Returns whether JSR-120 is supported.
     *
     * @return whether JSR-120 is supported.
     */
    private static boolean hasWirelessMessagingApi() {
        return hasProperty(REQUIRED_PROPERTIES[2]);
    }

    /**
     * Returns whether JSR-135 is supported.
     *
     * @return whether JSR-135 is supported.
     */
    private static boolean hasMediaApi() {
        return hasProperty(REQUIRED_PROPERTIES[3]);
    }

    /**
     * Returns whether Video Capture is supported.
     *
     * @return whether Video Capture is supported.
     */
    private static boolean hasVideoCapture() {
        return hasProperty(REQUIRED_PROPERTIES[4]);
    }

    /**
     * Returns true if this device supports all needed APIs.
     *
     * @return true if this device supports all needed APIs.
     */
    public static boolean isSupported() {
        // All five properties must be present, including the FileConnection one at index 1, which
        // hasPimApi also reads for the description.
        for (int i = 0; i < REQUIRED_PROPERTIES.length; i++) {
            if (!hasProperty(REQUIRED_PROPERTIES[i])) {
                return false;
            }
        }
        // Bluetooth is checked last, after all the properties.
        if (!hasBluetoothApi()) {
            return false;
        }
        return true;
    }

    /**
     * Prepares a detailed error message.
     *
     * @return detailed error message.
     */
    public static String describeMissing() {
        // The header is always included, even when nothing is missing.
        StringBuffer sb = new StringBuffer("Your device doesn't support:\n");
        if (!hasBluetoothApi()) {
            sb.append("- Bluetooth API (JSR-82)\n");
        }
        if (!hasWirelessMessagingApi()) {
            sb.append("- Wireless Messaging API (JSR-120)\n");
        }
        if (!hasPimApi()) {
            sb.append("- FileConnection and PIM API (JSR-75)\n");
        }
        if (!hasMediaApi()) {
            sb.append("- Mobile Media API (JSR-135)\n");
        }
        if (!hasVideoCapture()) {
            sb.append("- Video Capture\n");
        }
        return sb.toString();
    }
    
}
