package solderio.com.eb;

/**
 * An electricity board: its name (connection_provider) and its code (provider_code).
 */
public class EB {

    private String provider;
    private String providerCode;

    public EB(String provider, String providerCode) {
        this.provider = provider;
        this.providerCode = providerCode;
    }

    public String getProvider() {
        return provider;
    }

    public String getProviderCode() {
        return providerCode;
    }
}
