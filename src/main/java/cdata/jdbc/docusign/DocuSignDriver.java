/*
 * Registers an instance with DriverManager when the class loads. It accepts URLs that start with
 * jdbc:docusign: in any case and builds a DocuSignConnection from the rest of the URL plus the
 * Properties. getPropertyInfo reports the four connection names with whatever values the URL and
 * Properties give them.
 */
package cdata.jdbc.docusign;

import IxlaRia.ConnectionSettings;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * DocuSign implementation of {@link Driver}. It takes URLs of the form
 * jdbc:docusign:BaseURL=https://.../accounts/;AccountId=...;OAuthAccessToken=...; the same names
 * may also come as Properties. OAuthServerURL, which is optional, gives the scheme and host of the
 * account server for the endpoints that are a whole URL.
 */
public class DocuSignDriver implements Driver {

    static final String PREFIX = "jdbc:docusign:";

    static {
        // Registration happens in the static initializer, so loading the class is enough. A
        // failure becomes an ExceptionInInitializerError, which leaves the class unusable.
        try {
            DriverManager.registerDriver(new DocuSignDriver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    @Override
    public boolean acceptsURL(String url) {
        // regionMatches with ignoreCase set accepts "JDBC:DocuSign:" as well; a null URL gives
        // false.
        return url != null && url.regionMatches(true, 0, PREFIX, 0, PREFIX.length());
    }

    @Override
    public Connection connect(String url, Properties info) {
        // Returning null for a foreign URL tells DriverManager to try the next registered driver.
        if (!acceptsURL(url))
            return null;
        return new DocuSignConnection(new ConnectionSettings(url.substring(PREFIX.length()), info));
    }

    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        String[] names = { "BaseURL", "AccountId", "OAuthAccessToken", "OAuthServerURL" };
        DriverPropertyInfo[] properties = new DriverPropertyInfo[names.length];
        // A URL this driver does not accept is replaced by "", so only the Properties supply
        // values.
        ConnectionSettings settings = new ConnectionSettings(acceptsURL(url) ? url.substring(PREFIX.length()) : "", info);
        for (int i = 0; i < names.length; i++) {
            properties[i] = new DriverPropertyInfo(names[i], settings.getParam(names[i]));
            // The first three names are marked required; OAuthServerURL, the fourth, is left
            // optional.
            properties[i].required = i < 3;
        }
        return properties;
    }

    @Override
    public int getMajorVersion() {
        return 1;
    }

    @Override
    public int getMinorVersion() {
        return 0;
    }

    @Override
    public boolean jdbcCompliant() {
        return false;
    }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException("The driver does not log through java.util.logging.");
    }
}
