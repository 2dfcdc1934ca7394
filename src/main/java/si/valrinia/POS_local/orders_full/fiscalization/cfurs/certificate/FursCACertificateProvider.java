package si.valrinia.POS_local.orders_full.fiscalization.cfurs.certificate;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import si.valrinia.POS_local.GGlobals;

/**
 * The CA certificate (PEM) that the FURS server's TLS certificate chains to. The system property
 * furs.ca.pem names a PEM file to use instead of the asset furs_ca.pem, which a release build
 * ships with the real FURS CA; that CA can't be had here, so runs here set the property.
 */
public class FursCACertificateProvider {
    public static final String SETTING = "furs.ca.pem";
    private static final String ASSET = "furs_ca.pem";

    public String get() throws Exception {
        String path = System.getProperty(SETTING);
        if (path != null && !path.isEmpty()) {
            return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
        }
        try (InputStream in = GGlobals.APPLICATION_CONTEXT.getAssets().open(ASSET)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
