/*
 * Turns off the TLS SNI extension for client connections, then starts the server from
 * jettyConfig.xml.
 */
package cn.com.privaria.gear;

import org.etnaframework.core.web.EtnaServer;

public class PrivaRiaGearLaunch {

    public static void main(String[] args) {
        System.setProperty("jsse.enableSNIExtension", "false");

        EtnaServer.start("jettyConfig.xml", args);
    }

}
