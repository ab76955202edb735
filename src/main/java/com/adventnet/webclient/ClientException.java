package com.adventnet.webclient;

/**
 * Thrown by the webclient components when a request can not be served, for example when a
 * class can not be instantiated or a tree node can not be rendered.
 */
public class ClientException extends Exception {

    /**
     * Only a message is kept, so a cause is folded into its text, as WebClientUtil.createInstance
     * does.
     */
    public ClientException(String message) {
        super(message);
    }
}
