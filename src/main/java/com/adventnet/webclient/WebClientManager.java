package com.adventnet.webclient;

import com.adventnet.webclient.session.WebClientSession;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Single point of access to the logging and the client session of the webclient components.
 */
public class WebClientManager {

    /**
     * Created when the class loads, so getInstance needs no locking and every caller shares one
     * logger and one client session.
     */
    private static final WebClientManager instance = new WebClientManager();

    private final Logger logger = Logger.getLogger("com.adventnet.webclient");
    private final WebClientSession webClientSession = new WebClientSession();

    private WebClientManager() {
    }

    public static WebClientManager getInstance() {
        return instance;
    }

    /**
     * Logs the message at the java.util.logging level of that number, for example 500 for FINE
     * and 800 for INFO.
     */
    public void log(String message, int level) {
        // The number is passed as text because Level.parse takes a name or a number as a string,
        // for example "500" gives FINE.
        logger.log(Level.parse(String.valueOf(level)), message);
    }

    public WebClientSession getWebClientSession() {
        return webClientSession;
    }
}
