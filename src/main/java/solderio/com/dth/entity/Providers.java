/*
 * Top level of the plan data: one connection provider's name and code, plus the list of set-top
 * box Packages it offers, each carrying its own Plans.
 */
package solderio.com.dth.entity;

import java.util.ArrayList;

public class Providers {

    String connection_provider;
    String provider_code;
    ArrayList<Packages> packages;

    /**
     * Keeps the given list reference rather than a copy, so the caller and this object share the
     * same ArrayList of Packages.
     */
    public Providers(String connection_provider, String provider_code, ArrayList<Packages> packages) {
        this.connection_provider = connection_provider;
        this.provider_code = provider_code;
        this.packages = packages;
    }

    public String getConnection_provider() {
        return connection_provider;
    }

    public void setConnection_provider(String connection_provider) {
        this.connection_provider = connection_provider;
    }

    public String getProvider_code() {
        return provider_code;
    }

    public void setProvider_code(String provider_code) {
        this.provider_code = provider_code;
    }

    public ArrayList<Packages> getPackages() {
        return packages;
    }

    public void setPackages(ArrayList<Packages> packages) {
        this.packages = packages;
    }
}
