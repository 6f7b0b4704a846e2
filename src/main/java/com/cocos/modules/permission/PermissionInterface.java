package com.cocos.modules.permission;

/**
 * What PermissionHelper asks for, and who hears the outcome.
 */
public interface PermissionInterface {

    String[] getPermissions();

    int getPermissionsRequestCode();

    void requestPermissionsSuccess();

    void requestPermissionsFail();
}
