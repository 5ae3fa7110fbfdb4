/*
 * Loads "configuration.properties" from the classpath once, when the class is initialised, and
 * also works out the directory that holds this class's code source. Both are then read through
 * static getters; if loading fails, the error is logged, the properties stay empty and getProperty
 * returns null.
 */
package br.com.talbelia.infra;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Classe de configuracao da api
 *
 */
public class TalbeliaConfig {

    private static final Logger LOGGER = LogManager.getLogger(TalbeliaConfig.class.getName());

    private static Properties properties = new Properties();
    private static String servicePath;

    static {
        try {
            try (InputStream in = TalbeliaConfig.class.getClassLoader().getResource("configuration.properties").openStream()) {
                properties.load(in);
            }
        } catch (IOException e) {
            LOGGER.error("Erro ao carregar o arquivo properties", e);
        }

        servicePath = TalbeliaConfig.class.getProtectionDomain().getCodeSource().getLocation().getPath();
        // Keeps everything up to and including the last "/", so "/opt/app/service.jar" becomes
        // "/opt/app/"; a classes directory path that already ends in "/" stays the same.
        servicePath = servicePath.substring(0, servicePath.lastIndexOf("/") + 1);
    }

    public static String getProperty(String key) {
        return properties.getProperty(key);
    }

    public static String getServicePath() {
        return servicePath;
    }
}
