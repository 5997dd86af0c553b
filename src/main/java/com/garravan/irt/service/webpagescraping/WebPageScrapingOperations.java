/*
 * Builds an HTTP Basic Authorization header from an agent's stored credentials.
 */
package com.garravan.irt.service.webpagescraping;

import com.garravan.irt.common.model.Agent;
import com.garravan.irt.util.cipher.GarravanCipher;

import java.nio.charset.StandardCharsets;

import org.apache.http.message.BasicHeader;
import org.springframework.util.Base64Utils;

public class WebPageScrapingOperations {

    /**
     * Decrypts the stored password on each call, joins it to the username with a colon, and
     * Base64-encodes the UTF-8 bytes of that pair.
     */
    public static BasicHeader getBasicAuthHeader(Agent agent) {
        return new BasicHeader(
                "Authorization",
                String.format(
                        "Basic %s",
                        Base64Utils.encodeToString(
                                (agent.getUsername() + ":" + GarravanCipher.create().decrypt(agent.getPassword())).getBytes(StandardCharsets.UTF_8)
                        )
                )
        );
    }
}
