package IxlaRia;

import java.util.Properties;

import MeldaNo.ParamSource;

/**
 * The settings of a connection, names ignoring case: from the Name=Value; pairs after the URL's
 * prefix, then from the Properties.
 */
public class ConnectionSettings extends ParamSource {

    public ConnectionSettings(String pairs, Properties info) {
        for (String pair : pairs.split(";")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                setParam(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
        }
        if (info != null)
            for (String name : info.stringPropertyNames())
                setParam(name, info.getProperty(name));
    }
}
