/*
 * Integer plugin ids; plugins store theirs, and some send it in bridge payloads.
 */
package com.cocos.plugins;

public interface PluginConfig {
    int GUEST = 0;
    int FACEBOOK = 1;
    int GOOGLE_PLAY = 2;
    int BUGLY = 3;
    int APPLE = 4;
    int ALI_CLOUD_OSS = 5;

}
